/*
 * Drives a TextView as a resend countdown: while ticking it shows whole seconds left and cannot be
 * clicked, and on finish it restores the retrieve text, clickability and blue colour. Nothing
 * happens until a caller calls start().
 */
package com.mm.android.easy4ip.login.helper;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.mm.android.common.utility.StringUtility;
import com.mm.android.easy4ip.login.R;

public class TextViewCountDownHelper extends CountDownTimer {

    private TextView mTextView;
    private Context mContext;


    public TextViewCountDownHelper(Context context, TextView textView, long millisInFuture,
                                   long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mContext = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division floors the seconds, so 59999 ms left shows 59s.
        mTextView.setText(StringUtility.appendStr(String.valueOf(millisUntilFinished / 1000), "s"));
        mTextView.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
    }

    @Override
    public void onFinish() {
        mTextView.setText(mContext.getResources().getString(R.string.register_email_retrieve));
        mTextView.setClickable(true);
        mTextView.setTextColor(mContext.getResources().getColor(R.color.device_add_text_blue));
    }
}
