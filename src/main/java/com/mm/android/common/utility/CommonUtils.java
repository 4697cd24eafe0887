package com.mm.android.common.utility;

import java.util.Locale;

/**
 * Times of day in the record plans. A plan keeps a time as "HHmm" ("0830"; "08:30" is read too),
 * the device takes it as "THHmmss" ("T083000"), and the screens show "HH:mm".
 */
public class CommonUtils {

    /** Seconds since midnight of a "HHmm" or "HH:mm" time, e.g. "0830" gives 30600. */
    public static long convertTimeInfo(String time) {
        String t = time.replace(":", "").trim();
        int hours = Integer.parseInt(t.substring(0, 2));
        int minutes = Integer.parseInt(t.substring(2, 4));
        return hours * 3600L + minutes * 60L;
    }

    /** "HH:mm" of seconds since midnight, e.g. 30600 gives "08:30". */
    public static String formatTime2String(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 3600, (seconds % 3600) / 60);
    }

    /** The device form of a "HHmm" plan time, e.g. "0830" gives "T083000". */
    public static String assembleTimeInfo(String time) {
        return "T" + time.replace(":", "") + "00";
    }

    /** True when the two periods share some time; periods that only touch do not overlap. */
    public static boolean isTimePeriodOverlap(String begin1, String end1, String begin2, String end2) {
        return convertTimeInfo(begin1) < convertTimeInfo(end2) && convertTimeInfo(begin2) < convertTimeInfo(end1);
    }

    /** Index of the first element equal to str, or -1. */
    public static int findStrPosition(String[] array, String str) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(str)) {
                return i;
            }
        }
        return -1;
    }
}
