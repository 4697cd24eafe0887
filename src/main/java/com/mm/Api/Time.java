package com.mm.Api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A point of stream time in seconds since 1970 (for a local file, seconds from its start).
 */
public class Time {
    private final long mSeconds;

    public Time(long seconds) {
        mSeconds = seconds;
    }

    public long toSeconds() {
        return mSeconds;
    }

    private String format(String pattern, boolean utc) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (utc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(new Date(mSeconds * 1000));
    }

    /** Time of day, e.g. "13:05:09". */
    public String toShortString() {
        return format("HH:mm:ss", false);
    }

    /** The seconds as a duration from zero, e.g. 65 gives "00:01:05". */
    public String toShortStringWithZeroHour() {
        return format("HH:mm:ss", true);
    }

    @Override
    public String toString() {
        return format("yyyy-MM-dd HH:mm:ss", false);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Time && ((Time) o).mSeconds == mSeconds;
    }

    @Override
    public int hashCode() {
        return (int) (mSeconds ^ (mSeconds >>> 32));
    }
}
