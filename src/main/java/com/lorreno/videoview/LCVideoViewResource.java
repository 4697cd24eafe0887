package com.lorreno.videoview;

/**
 * Colours (as "#RRGGBB" strings) and the open image of the video view. PlayWindowResource
 * overwrites them from the view's attributes; these are the values used without attributes.
 */
public class LCVideoViewResource {
    public static String mVideoViewBgColor = "#000000";
    public static String mSelectedWindowBorderColor = "#1E88E5";
    public static String mUnselectedWindowBorderColor = "#424242";
    public static String mMaxedWindowBorderColor = "#1E88E5";
    public static String mDraggingSrcWindowBorderColor = "#FB8C00";
    public static String mDraggingDesWindowBorderColor = "#43A047";
    public static String mOpenImage;
}
