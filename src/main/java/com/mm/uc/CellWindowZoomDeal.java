/*
 * Tracks a two-finger pinch from raw touch events and reports it to the ICellWindow as a begin,
 * incremental scale steps and an end. dealZoomMode returns true when it consumed the event, so
 * callers can skip other gesture handling.
 */
package com.mm.uc;

import android.view.MotionEvent;

import com.mm.Interface.ICellWindow;

public class CellWindowZoomDeal {
    int mode = NONE;

    static final int NONE = 0;

    static final int DRAG = 1;

    static final int ZOOM = 2;

    /**
     * Total scale since the pinch began; it lets each onDoingZoom receive only the ratio to the
     * previous step.
     */
    float currentScale = 1.0f;

    float zoomStartdis;

    float zoomEnddis;

    ICellWindow mListener;

    CellWindowZoomDeal(ICellWindow lis) {
        mListener = lis;
    }

    public int getMode() {
        return this.mode;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public boolean dealZoomMode(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // If only one pointer remains while zooming, the pinch ends as NONE.
                if (ev.getPointerCount() == 1 && this.mode == ZOOM) {
                    this.mode = NONE;
                    currentScale = 1.0f;
                    mListener.onZoomEnd(NONE);
                    return true;
                }

                // Example: start spacing 100, previous total 1.2, current spacing 150 gives
                // zoomscale 1.5. It sends dScale 1.25 and the total becomes 1.5.
                if (this.mode == ZOOM) {
                    zoomEnddis = spacing(ev);
                    float zoomscale = zoomEnddis / zoomStartdis;
                    float dScale = zoomscale / currentScale;
                    mListener.onDoingZoom(dScale);
                    currentScale = zoomscale;
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (this.mode == ZOOM) {
                    // The end reports ZOOM when the fingers finished farther apart than they
                    // started, otherwise NONE.
                    if (zoomEnddis > zoomStartdis) {
                        mListener.onZoomEnd(ZOOM);
                    } else {
                        mListener.onZoomEnd(NONE);
                    }
                    currentScale = 1.0f;
                    this.mode = NONE;
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                // A second pointer starts a zoom and records the start spacing; spacing reads
                // pointers 0 and 1 only.
                if (ev.getPointerCount() > 1) {
                    this.mode = ZOOM;
                    zoomStartdis = spacing(ev);
                    zoomEnddis = zoomStartdis;
                    mListener.onZoomBegin();
                    return true;
                }
                break;
        }
        return false;
    }
}
