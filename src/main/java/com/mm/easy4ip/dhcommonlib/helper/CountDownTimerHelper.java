/*
 * Platform CountDownTimer that reports only completion: ticks do nothing, and onFinish forwards to
 * the OnCountDownListener given to the constructor.
 */
package com.mm.easy4ip.dhcommonlib.helper;

import android.os.CountDownTimer;

public class CountDownTimerHelper extends CountDownTimer{

    private OnCountDownListener mOnCountDownListener;

    public CountDownTimerHelper(long millisInFuture, long countDownInterval,OnCountDownListener listener) {
        super(millisInFuture, countDownInterval);
        this.mOnCountDownListener = listener;
    }

    @Override
    public void onTick(long l) {
    }

    @Override
    public void onFinish() {
        // The listener may be null; the timer then finishes without any callback.
        if(mOnCountDownListener != null) {
            mOnCountDownListener.onFinish();
        }
    }

    public interface OnCountDownListener{
        void onFinish();
    }
}
