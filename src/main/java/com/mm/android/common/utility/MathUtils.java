package com.mm.android.common.utility;

import android.graphics.Point;

import java.util.Locale;

/** Geometry of the PTZ rudder and size formatting. */
public class MathUtils {

    /** Distance between two points, rounded down. */
    public static int getLength(float x1, float y1, float x2, float y2) {
        return (int) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
    }

    /**
     * Angle of the line from a to b in radians, as Math.atan2 gives it with y down the screen:
     * 0 to the right, positive below, negative above.
     */
    public static float getRadian(Point a, Point b) {
        return (float) Math.atan2(b.y - a.y, b.x - a.x);
    }

    /** The point at radius from center in the direction of point. */
    public static Point getBorderPoint(Point center, Point point, int radius) {
        float radian = getRadian(center, point);
        return new Point(center.x + (int) (radius * Math.cos(radian)),
                center.y + (int) (radius * Math.sin(radian)));
    }

    /** Bytes in GB with two decimals, e.g. 1610612736 gives "1.50". */
    public static String getSizeGB(long bytes) {
        return String.format(Locale.US, "%.2f", bytes / (1024.0 * 1024.0 * 1024.0));
    }
}
