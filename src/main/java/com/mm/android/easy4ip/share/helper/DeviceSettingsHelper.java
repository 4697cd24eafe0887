package com.mm.android.easy4ip.share.helper;

import java.io.File;

/** File helpers of the device settings. */
public class DeviceSettingsHelper {

    /** Deletes a file, or a folder with everything in it. A missing path is left alone. */
    public static void DeleteFolder(String path) {
        if (path == null) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }
}
