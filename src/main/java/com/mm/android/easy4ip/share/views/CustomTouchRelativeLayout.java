/*
 * Relative layout that tells an optional listener about touches passing down to its children
 * without taking them. Each onInterceptTouchEvent call fires the listener first and then returns
 * the base result. Touch routing therefore stays as in RelativeLayout, and the listener may fire
 * several times in one gesture.
 */
package com.mm.android.easy4ip.share.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 自定义一个触摸事件监听的relativeLayout
 * 在onInterceptTouchEvent()中回调监听，再交给父类处理
 */
public class CustomTouchRelativeLayout extends RelativeLayout {
    public CustomTouchRelativeLayout(Context context) {
        super(context);
    }

    public CustomTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (null != mListener) {
            mListener.onMyTouch();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface OnMyTouchListener{
        void onMyTouch();
    }

    /**
     * Null means no notification; set through setOnMyTouchLister.
     */
    public OnMyTouchListener mListener;

    public void setOnMyTouchLister(OnMyTouchListener lister){
        this.mListener = lister;
    }
}
