/*
 * A HorizontalScrollView whose scrolling can be switched off. While the flag is false it neither
 * intercepts nor handles touches, so a drag stays with the child and the view does not move.
 * MotionAreaView turns the flag off on finger down and back on at up or cancel.
 */
package com.mm.android.easy4ip.share.views.motionareaview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** Horizontal scroll view around the motion grid; scrolling stops while a MotionAreaView is drawn on. */
public class CustomHScrollView extends HorizontalScrollView {
    private boolean mScrollingEnabled = true;

    public CustomHScrollView(Context context) {
        super(context);
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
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
