package com.mm.progressbar;

public final class R {
    public static final class attr {
        public static final int background_color = 2130772321;
        public static final int date_text_color = 2130772328;
        public static final int date_text_size = 2130772327;
        public static final int fill_bg_color = 2130772330;
        public static final int fill_color = 2130772322;
        public static final int fill_height = 2130772325;
        public static final int max_time = 2130772329;
        public static final int scale_text_color = 2130772323;
        public static final int scale_text_size = 2130772326;
        public static final int thumb_color = 2130772324;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131427362;
        public static final int activity_vertical_margin = 2131427423;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837921;
    }

    public static final class id {
        public static final int hour_24 = 2131755099;
        public static final int hour_48 = 2131755100;
    }

    public static final class string {
        public static final int app_name = 2131296400;
    }

    public static final class styleable {
        public static final int TimeBar_background_color = 0;
        public static final int TimeBar_date_text_color = 7;
        public static final int TimeBar_date_text_size = 6;
        public static final int TimeBar_fill_bg_color = 9;
        public static final int TimeBar_fill_color = 1;
        public static final int TimeBar_fill_height = 4;
        public static final int TimeBar_max_time = 8;
        public static final int TimeBar_scale_text_color = 2;
        public static final int TimeBar_scale_text_size = 5;
        public static final int TimeBar_thumb_color = 3;
        public static final int[] TimeBar = {R.attr.background_color, R.attr.fill_color, R.attr.scale_text_color, R.attr.thumb_color, R.attr.fill_height, R.attr.scale_text_size, R.attr.date_text_size, R.attr.date_text_color, R.attr.max_time, R.attr.fill_bg_color};
    }
}
