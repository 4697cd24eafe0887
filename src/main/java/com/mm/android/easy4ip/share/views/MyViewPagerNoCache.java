/*
 * Wraps ViewPagerNoCache so that a CanScrollListener can block paging. When a listener is set and
 * its canScroll returns true, touch and intercept events return false without reaching the base
 * pager; otherwise the base pager handles them as usual.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPagerNoCache extends ViewPagerNoCache {

    public MyViewPagerNoCache(Context context) {
        super(context);
    }

    public MyViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mListener == null || !mListener.canScroll()) {
            return super.onTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mListener == null || !mListener.canScroll()) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    public interface CanScrollListener {
        boolean canScroll();
    }

    public void setListener(CanScrollListener listener) {
        this.mListener = listener;
    }

    /**
     * Optional; while null, the base pager's touch handling is unchanged.
     */
    private CanScrollListener mListener;
}
