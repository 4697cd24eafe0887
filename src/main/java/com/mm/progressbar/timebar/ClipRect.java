package com.mm.progressbar.timebar;

/** The time-bar span under the name the playback time bar uses. */
public class ClipRect extends com.mm.android.common.customview.ClipRect {

    public ClipRect(long start, long end) {
        super(start, end);
    }
}
