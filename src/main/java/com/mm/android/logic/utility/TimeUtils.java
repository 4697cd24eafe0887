package com.mm.android.logic.utility;

import com.company.NetSDK.NET_TIME;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Conversions between the device SDK's NET_TIME (local wall-clock fields), Date, the cloud's
 * UTC time stamps and the display strings the screens use.
 */
public class TimeUtils {
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static Date clonDate(Date date) {
        return date == null ? null : new Date(date.getTime());
    }

    public static NET_TIME Date2NetTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        NET_TIME t = new NET_TIME();
        t.dwYear = c.get(Calendar.YEAR);
        t.dwMonth = c.get(Calendar.MONTH) + 1;
        t.dwDay = c.get(Calendar.DAY_OF_MONTH);
        t.dwHour = c.get(Calendar.HOUR_OF_DAY);
        t.dwMinute = c.get(Calendar.MINUTE);
        t.dwSecond = c.get(Calendar.SECOND);
        return t;
    }

    public static Date NetTimeToData(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) t.dwYear, (int) t.dwMonth - 1, (int) t.dwDay, (int) t.dwHour, (int) t.dwMinute, (int) t.dwSecond);
        return c.getTime();
    }

    /** The start (00:00:00) of the day the time falls on. */
    public static Date NetTimeToDataEX(NET_TIME t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set((int) t.dwYear, (int) t.dwMonth - 1, (int) t.dwDay, 0, 0, 0);
        return c.getTime();
    }

    /** Seconds since the epoch. */
    public static long NetTimeToSecode(NET_TIME t) {
        return NetTimeToData(t).getTime() / 1000;
    }

    /** Negative, zero or positive as a is before, at or after b. */
    public static int compareNetTime(NET_TIME a, NET_TIME b) {
        long d = NetTimeToSecode(a) - NetTimeToSecode(b);
        return d < 0 ? -1 : (d > 0 ? 1 : 0);
    }

    public static Date string2Date(String time, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Re-formats a date string given as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"; other text is returned as it is. */
    public static String Date2String(String date, String format) {
        if (date == null) {
            return "";
        }
        for (String in : new String[]{DATE_TIME_FORMAT, "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(format, Locale.US).format(new SimpleDateFormat(in, Locale.US).parse(date));
            } catch (ParseException e) {
                // try the next form
            }
        }
        return date;
    }

    /** "MM-dd HH:mm" (a summer-time bound) in milliseconds, counted in 1970, or 0 when it does not parse. */
    public static long changeDateToUnix(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** A cloud time stamp (seconds since the epoch, or milliseconds) as local "yyyy-MM-dd HH:mm:ss". */
    public static String changeUTC(long time) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.US).format(new Date(toMillis(time)));
    }

    public static String changeUTCToLocal(long time) {
        return changeUTC(time);
    }

    public static String stampToDate(String stamp) {
        try {
            return changeUTC(Long.parseLong(stamp.trim()));
        } catch (Exception e) {
            return stamp;
        }
    }

    /** "HH:mm:ss" from a local file named by its "yyyyMMddHHmmss" time; other names are returned bare. */
    public static String getTimeFromPath(String path) {
        String name = fileName(path);
        if (!name.matches("\\d{14}.*")) {
            return name;
        }
        return name.substring(8, 10) + ":" + name.substring(10, 12) + ":" + name.substring(12, 14);
    }

    /** "yyyy-MM-dd HH:mm:ss" from a local file named by its "yyyyMMddHHmmss" time; other names are returned bare. */
    public static String getDateFromPath(String path) {
        String name = fileName(path);
        if (!name.matches("\\d{14}.*")) {
            return name;
        }
        return name.substring(0, 4) + "-" + name.substring(4, 6) + "-" + name.substring(6, 8) + " " + getTimeFromPath(name);
    }

    private static String fileName(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static long toMillis(long time) {
        return time < 100000000000L ? time * 1000 : time;
    }
}
