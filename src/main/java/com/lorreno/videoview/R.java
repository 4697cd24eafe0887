package com.lorreno.videoview;

/** @hide */
public final class R {
    public static final class mipmap {
        public static final int small_add = 2130903041;
        public static final int video_icon_h_add = 2130903042;
    }

    public static final class string {
        public static final int lcsdk_name = 2131296870;
    }
}
