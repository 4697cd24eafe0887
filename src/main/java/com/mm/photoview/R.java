package com.mm.photoview;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427362;
        public static final int activity_vertical_margin = 2131427423;
    }

    public static final class string {
        public static final int app_name = 2131296400;
    }
}
