package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager whose swiping can be turned off; pages then change only through setCurrentItem. It keeps
 * only the pages next to the current one.
 */
public class ViewPagerNoCache extends ViewPager {
    private boolean mSlideEnabled = true;

    public ViewPagerNoCache(Context context) {
        super(context);
    }

    public ViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void slidePageEnable(boolean enable) {
        mSlideEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSlideEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSlideEnabled && super.onInterceptTouchEvent(ev);
    }
}
