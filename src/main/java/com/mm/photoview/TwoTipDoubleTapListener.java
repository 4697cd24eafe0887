package com.mm.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap with two steps: a fitted image zooms to twice its size about the tap, a zoomed one
 * returns to fitted.
 */
public class TwoTipDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private final PhotoViewAttacher mAttacher;

    public TwoTipDoubleTapListener(PhotoViewAttacher attacher) {
        mAttacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mAttacher.getScale() < PhotoViewAttacher.MID_SCALE) {
            mAttacher.setScale(PhotoViewAttacher.MID_SCALE, e.getX(), e.getY());
        } else {
            mAttacher.setScale(PhotoViewAttacher.MIN_SCALE, e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
