/*
 * Gates debug logging on three static switches and a tag list: d asks isLoggable first, then
 * prints to logcat, appends to a dated file under the save path, or both. The switches are plain
 * static fields set without the class lock, while the tag list check and the file writes run under
 * it.
 */
package com.mm.android.dahua.utility;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Debug log switch. setLogMode turns printing to logcat and writing to a file in the save path
 * on or off; with the filter on, only the tags in the filter list are logged.
 */
public class LogHelper {
    private static boolean sPrint = false;
    private static boolean sSave = false;
    private static boolean sFilter = false;
    private static String sSavePath;
    /**
     * setFilterTagList copies the caller's tags into this list, so later changes to the caller's
     * list are not seen here.
     */
    private static final List<String> sFilterTags = new ArrayList<String>();

    public static void setLogMode(boolean print, boolean save, boolean filter) {
        sPrint = print;
        sSave = save;
        sFilter = filter;
    }

    public static void setLogSavePath(String path) {
        sSavePath = path;
    }

    public static synchronized void setFilterTagList(List<String> tags) {
        sFilterTags.clear();
        if (tags != null) {
            sFilterTags.addAll(tags);
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!isLoggable(tag)) {
            return;
        }
        if (sPrint) {
            Log.d(tag, msg, tr);
        }
        // A save needs a path as well as the switch, so with no path set, a save-only mode writes
        // nothing even when isLoggable passes.
        if (sSave && sSavePath != null) {
            save(tag, msg, tr);
        }
    }

    static synchronized boolean isLoggable(String tag) {
        if (!sPrint && !sSave) {
            return false;
        }
        // With the filter off every tag passes; with it on and an empty list, no tag does.
        return !sFilter || sFilterTags.contains(tag);
    }

    private static synchronized void save(String tag, String msg, Throwable tr) {
        File dir = new File(sSavePath);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The day alone names the file, so each calendar day gets its own log file, and the append
        // flag below keeps the lines already written that day.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(new File(dir, "log_" + day + ".txt"), true));
            out.println(time + " D/" + tag + ": " + msg);
            if (tr != null) {
                tr.printStackTrace(out);
            }
        } catch (IOException e) {
            Log.w("LogHelper", "log file not written", e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
