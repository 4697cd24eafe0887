// Stand-in for the vendor media SDK's logger (com.lorreno.common.log, a native library that can't be had):
// writes to android.util.Log, and to a file when one is set.
package com.lorreno.common.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;

public class Logger {
    private static int sLevel = 5;
    private static String sFile;

    public static void setLogLevel(int level, String name) {
        sLevel = level;
    }

    public static void setLogFile(String file, int fileSize, int mode) {
        sFile = file;
    }

    public static void e(String tag, String msg) { log(1, Log.ERROR, tag, msg); }
    public static void w(String tag, String msg) { log(2, Log.WARN, tag, msg); }
    public static void i(String tag, String msg) { log(3, Log.INFO, tag, msg); }
    public static void d(String tag, String msg) { log(4, Log.DEBUG, tag, msg); }

    private static void log(int level, int priority, String tag, String msg) {
        if (level > sLevel) {
            return;
        }
        Log.println(priority, tag, String.valueOf(msg));
        if (sFile != null) {
            try (FileWriter w = new FileWriter(sFile, true)) {
                w.write(tag + ": " + msg + "\n");
            } catch (IOException ignored) {
            }
        }
    }
}
