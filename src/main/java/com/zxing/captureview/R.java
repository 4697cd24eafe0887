package com.zxing.captureview;

public final class R
{
    public static final class attr
    {
        public static final int CaptureHeight = 0x7f0100bf;
        public static final int CaptureTopOffset = 0x7f0100c0;
        public static final int CaptureWidth = 0x7f0100be;
        public static final int hintText = 0x7f0100bd;
    }

    public static final class color
    {
        public static final int capture_background = 0x7f0f0015;
        public static final int contents_text = 0x7f0f0053;
        public static final int encode_view = 0x7f0f0070;
        public static final int possible_result_points = 0x7f0f00b2;
        public static final int result_minor_text = 0x7f0f00bc;
        public static final int result_points = 0x7f0f00bd;
        public static final int result_text = 0x7f0f00be;
        public static final int result_view = 0x7f0f00bf;
        public static final int status_text = 0x7f0f00c6;
        public static final int transparent = 0x7f0f00d1;
        public static final int viewfinder_laser = 0x7f0f00d2;
        public static final int viewfinder_mask = 0x7f0f00d3;
    }

    public static final class drawable
    {
        
        public static final int device_scanning_area_bottom_left_n = 0x7f020161;
        public static final int device_scanning_area_bottom_right_n = 0x7f020162;
        public static final int device_scanning_area_top_left_n = 0x7f020163;
        public static final int device_scanning_area_top_right_n = 0x7f020164;
        public static final int device_scanning_strip_n = 0x7f020165;
    }

    public static final class id
    {
        public static final int capture_crop_view = 0x7f1000d5;
        public static final int capture_crop_view_ll = 0x7f1000d4;
        public static final int capture_preview = 0x7f1000d3;
        public static final int capture_scan_line = 0x7f1000d6;
        public static final int capture_view_hint = 0x7f1000d7;
        public static final int decode = 0x7f100004;
        public static final int decode_failed = 0x7f100005;
        public static final int decode_succeeded = 0x7f100006;
        public static final int launch_product_query = 0x7f10000c;
        public static final int margin_top_view = 0x7f1000d8;
        public static final int quit = 0x7f10000f;
        public static final int restart_preview = 0x7f100010;
        public static final int return_scan_result = 0x7f100011;
    }

    public static final class layout
    {
        public static final int capture = 0x7f040025;
    }

    public static final class raw
    {
        public static final int beep = 0x7f080001;
    }

    public static final class string
    {
        public static final int app_name = 0x7f090090;

        public static final int zxing_name = 0x7f090422;
    }

    public static final class styleable
    {
        public static final int[] CaptureView = new int[] { R.attr.hintText, R.attr.CaptureWidth, R.attr.CaptureHeight, R.attr.CaptureTopOffset };
        public static final int CaptureView_CaptureHeight = 2;
        public static final int CaptureView_CaptureTopOffset = 3;
        public static final int CaptureView_CaptureWidth = 1;
        public static final int CaptureView_hintText = 0;
    }
}
