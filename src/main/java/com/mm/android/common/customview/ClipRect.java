package com.mm.android.common.customview;

/** A span on a time bar, in seconds from the bar's start: a recording or a planned period. */
public class ClipRect {
    public long start;
    public long end;

    public ClipRect(long start, long end) {
        this.start = start;
        this.end = end;
    }
}
