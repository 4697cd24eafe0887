/*
 * Forwards to android.util.Log at debug, info or error level while the static switch is on, and
 * otherwise drops the message.
 */
package com.lorreno.videoview;

import android.util.Log;

/**
 * Log output of the video view, on unless setEnabled(false).
 */
public class LogUtil {
    private static boolean sEnabled = true;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            // String.valueOf turns a null message into "null" before it goes to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
