package com.mm.android.common.utility;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * File helpers for the assets and the local photo and video folders. Local files are named by
 * their time, "yyyyMMddHHmmss" plus a suffix, so sorting the names newest first sorts by time.
 */
public class FileUtils {

    /** Copies an asset into destDir under the same name; false when the asset cannot be read. */
    public static boolean copyFileFromAssets(Context context, String assetName, String destDir) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(destDir);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            in = context.getAssets().open(assetName);
            out = new FileOutputStream(new File(dir, assetName));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** "yyyy-MM-dd" from a path whose file name begins with "yyyyMMdd". */
    public static String getPathName(String path) {
        int begin = path.lastIndexOf('/') + 1;
        return path.substring(begin, begin + 4) + "-" + path.substring(begin + 4, begin + 6) + "-"
                + path.substring(begin + 6, begin + 8);
    }

    /** The files of dir with one of the suffixes, newest name first. */
    private static List<File> listFiles(String dir, String... suffixes) {
        List<File> result = new ArrayList<File>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            for (String suffix : suffixes) {
                if (file.getName().endsWith(suffix)) {
                    result.add(file);
                    break;
                }
            }
        }
        Collections.sort(result, Collections.reverseOrder());
        return result;
    }

    /**
     * Fills the photo lists from dir: each photo's path, its thumbnail (the photo itself), and
     * the photos grouped by their "yyyy-MM-dd" day.
     */
    public static void getFilePath(Context context, String dir, ArrayList<String> photoPaths,
                                   ArrayList<String> photoThumbs, HashMap<String, ArrayList<String>> groups,
                                   String photoEnd) {
        groups.clear();
        for (File file : listFiles(dir, photoEnd)) {
            String path = file.getAbsolutePath();
            photoPaths.add(path);
            photoThumbs.add(path);
            String day = getPathName(path);
            ArrayList<String> group = groups.get(day);
            if (group == null) {
                group = new ArrayList<String>();
                groups.put(day, group);
            }
            group.add(path);
        }
    }

    /**
     * Fills the video lists from dir: each recording (videoEnd or mp4End), its picture (the same
     * base name with photoEnd) and that picture as thumbnail.
     */
    public static void getFilePath(Context context, String dir, ArrayList<String> videoPaths,
                                   ArrayList<String> videoPicPaths, ArrayList<String> videoPicThumbs,
                                   String videoEnd, String mp4End, String photoEnd) {
        for (File file : listFiles(dir, videoEnd, mp4End)) {
            String path = file.getAbsolutePath();
            String pic = path.substring(0, path.lastIndexOf('.')) + photoEnd;
            videoPaths.add(path);
            videoPicPaths.add(pic);
            videoPicThumbs.add(pic);
        }
    }
}
