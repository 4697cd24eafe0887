package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the home screen's tabs. Pages change only through the tabs, at once and without a
 * swipe, so horizontal gestures stay with the pages' own content.
 */
public class MyCustomScrollViewPager extends ViewPager {

    public MyCustomScrollViewPager(Context context) {
        super(context);
    }

    public MyCustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
