package com.lorreno.videoview;

/**
 * How many windows a page of the video view shows.
 */
public enum SpliteMode {
    ONE_WINDOW(1),
    FOUR_WINDOW(4),
    NINE_WINDOW(9),
    SIXTEEN_WINDOW(16);

    private final int mCount;

    SpliteMode(int count) {
        mCount = count;
    }

    public int getCount() {
        return mCount;
    }
}
