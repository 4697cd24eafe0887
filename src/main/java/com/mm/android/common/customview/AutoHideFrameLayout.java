/*
 * Fades itself out and becomes GONE after five seconds without touch input, then tells an optional
 * listener. Attaching to a window arms the countdown through a Handler bound to the creating
 * thread's Looper. Every touch passing through the layout rearms it, and detaching cancels it.
 * setEnableHide turns the countdown off or on, manualHide skips the wait, and manualShow makes the
 * view visible again and starts a fresh countdown.
 */
package com.mm.android.common.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class AutoHideFrameLayout extends FrameLayout {

    /**
     * Delay in milliseconds before the automatic hide; 5 * 1000 is five seconds.
     */
    private static int HIDE_TIME = 5 * 1000;
    boolean mEnableHide = true;

    /**
     * Shared fade from fully opaque (1) to fully transparent (0), reused by every call to
     * hideSmooth.
     */
    AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0);

    private AutoHideListener mAutoHideListener;

    public interface AutoHideListener {
        public void onAutoHideFinished();
    }

    private int mMode = 0;

    /**
     * Used only to post and remove mHideRunnable; messages get no handling beyond the superclass.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideSmooth();
        }
    };

    public AutoHideFrameLayout(Context context) {
        super(context);

    }

    public AutoHideFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public AutoHideFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoHideFrameLayout (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoHideProcess();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps a pending hide from running after the view has left the window.
        mHandler.removeCallbacks(mHideRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any touch routed through this layout restarts the countdown; the superclass result is
        // returned, so children still get the event.
        startAutoHideProcess();
        return super.onInterceptTouchEvent(ev);
    }

    private void startAutoHideProcess() {
        // Removing first keeps at most one hide pending, so repeated calls push the deadline back
        // instead of stacking hides; when hiding is disabled the pending one is just cancelled.
        mHandler.removeCallbacks(mHideRunnable);
        if (!mEnableHide) return;
        mHandler.postDelayed(mHideRunnable, HIDE_TIME);
    }

    public void setEnableHide(boolean enableHide) {
        mEnableHide = enableHide;
        startAutoHideProcess();
    }

    public boolean getEnableHide() {
        return mEnableHide;
    }

    public void setAutoHideListener(AutoHideListener autoHideListener) {
        mAutoHideListener = autoHideListener;
    }

    public void manualHide() {
        mHandler.removeCallbacks(mHideRunnable);
        hideSmooth();
    }

    public void manualShow() {
        setVisibility(VISIBLE);
        startAutoHideProcess();
    }

    private void hideSmooth() {
        // A 10 ms duration makes the fade nearly instant.
        mAlphaAnimation.setDuration(10);
        this.startAnimation(mAlphaAnimation);
        // Each call installs a new listener on the shared animation, replacing the earlier one;
        // when the fade ends the view goes GONE and the listener, if set, is told.
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
                if (null != mAutoHideListener) mAutoHideListener.onAutoHideFinished();
            }
        });
    }

}
