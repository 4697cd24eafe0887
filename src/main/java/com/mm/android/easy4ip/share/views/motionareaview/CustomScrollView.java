/*
 * A vertical ScrollView with the same switch. With the flag false, touches pass straight to the
 * child, so dragging on the motion grid marks cells instead of scrolling. MotionAreaView sets the
 * flag in pairs: off on finger down, on at up or cancel.
 */
package com.mm.android.easy4ip.share.views.motionareaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** Vertical scroll view around the motion grid; scrolling stops while a MotionAreaView is drawn on. */
public class CustomScrollView extends ScrollView {
    private boolean mScrollingEnabled = true;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollingEnabled && super.onTouchEvent(ev);
    }
}
