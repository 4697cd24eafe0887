/*
 * Single callback handing a touch event to zoom handling and returning a boolean.
 */
package com.lorreno.videoview;

import android.view.MotionEvent;

/*
 * 缩放事件监听回调
 */
public interface onZoomListener {
    public boolean onZoom(MotionEvent ev);
}
