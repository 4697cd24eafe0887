/*
 * Password-strength indicator built from a layout of three TextView segments whose top compound
 * drawables switch between an _h and an _n image, with more _h segments at higher levels.
 * updateBar turns a numeric level into that choice, filling from red to blue;
 * setBarTextColorAndSize styles all three labels alike.
 */
package com.mm.easy4ip.dhcommonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.easy4ip.dhcommonlib.R;

public class PwdStrengthBar extends LinearLayout {

    private TextView mRedBar;
    private TextView mYellowBar;
    private TextView mBlueBar;

    /**
     * Every constructor ends here, so the layout is inflated exactly once however the bar is
     * created.
     */
    public PwdStrengthBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PwdStrengthBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwdStrengthBar(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's children to the bar itself, and the
        // return value is this bar.
        View view = inflater.inflate(R.layout.pwd_strength_bar, this);
        this.mRedBar = (TextView)view.findViewById(R.id.pwd_strength_bar_red);
        this.mYellowBar = (TextView)view.findViewById(R.id.pwd_strength_bar_yellow);
        this.mBlueBar = (TextView)view.findViewById(R.id.pwd_strength_bar_blue);
    }

    /**
     * Thresholds are tested from highest down: 70 or more gives all three _h images, 50 to 69
     * leaves blue on _n, and anything lower, negatives included, keeps only red on _h. For 65 the
     * first test fails and the second passes, so red and yellow get _h and blue _n.
     */
    public void updateBar(int pwdLevel) {
        if(pwdLevel >= 70) {
            this.mRedBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.device_body_passwordstrength_weak_h, 0, 0);
            this.mYellowBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.device_body_passwordstrength_middle_h, 0, 0);
            this.mBlueBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.device_body_passwordstrength_better_h, 0, 0);
        } else if(pwdLevel >= 50) {
            this.mRedBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.device_body_passwordstrength_weak_h, 0, 0);
            this.mYellowBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.device_body_passwordstrength_middle_h, 0, 0);
            this.mBlueBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.device_body_passwordstrength_better_n, 0, 0);
        } else {
            this.mRedBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.device_body_passwordstrength_weak_h, 0, 0);
            this.mYellowBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.device_body_passwordstrength_middle_n, 0, 0);
            this.mBlueBar.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.device_body_passwordstrength_better_n, 0, 0);
        }

    }

    public void setBarTextColorAndSize(int color, int textSize) {
        this.mRedBar.setTextColor(color);
        this.mYellowBar.setTextColor(color);
        this.mBlueBar.setTextColor(color);
        // TextView.setTextSize(float) reads the value as scaled pixels.
        this.mRedBar.setTextSize(textSize);
        this.mYellowBar.setTextSize(textSize);
        this.mBlueBar.setTextSize(textSize);
    }
}
