/*
 * Reports a swap when the dragged view's centre, taken from getLeft/getTop in parent coordinates,
 * falls inside the other view's bounds.
 */
package com.lorreno.videoview;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.ViewGroup;

public class CellWindowRectUtil {
    static public boolean isWindowSwapEventHappen(ViewGroup orgWin, ViewGroup moveWin) {
        Point movePoint = new Point(moveWin.getLeft() + moveWin.getWidth() / 2, moveWin.getTop() + moveWin.getHeight() / 2);
        Rect rect = new Rect(orgWin.getLeft(), orgWin.getTop(),
                orgWin.getLeft() + orgWin.getWidth(), orgWin.getTop() + orgWin.getHeight());
        // Rect.contains includes the left and top edges but excludes right and bottom.
        return rect.contains(movePoint.x, movePoint.y);
    }
}
