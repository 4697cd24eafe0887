package com.mm.android.easy4ip.share.views.TimeWhell;

import android.content.Context;
import android.util.AttributeSet;

import com.mm.android.easy4ip.share.views.wheelpicker.AbstractWheel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Wheel of the hours of one day, latest first, for finding cloud recordings by time. An item
 * "18" stands for the hour up to 18:00; for today the first item is the current time ("HH:mm")
 * and the hours before it follow. Dragging towards later hours can be turned off.
 */
public class TimeWhell extends AbstractWheel {

    public interface OnItemSelectedListener {
        void onItemSelected(TimeWhell picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        /** The scroll state and the item under the middle row at that time. */
        void onMyWheelScrollStateChanged(int state, String nowHour);
    }

    public interface OnTimeWhellTouchListener {
        /** False when a touch on the wheel begins, true when it ends. */
        void onTouchEvent(boolean isFinish);
    }

    private OnItemSelectedListener mItemSelectedListener;
    private OnWheelChangeListener mWheelChangeListener;
    private OnTimeWhellTouchListener mTouchListener;
    private Date mDate = new Date();
    private boolean mAllowScrollUp = true;

    public TimeWhell(Context context) {
        this(context, null);
    }

    public TimeWhell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mWheelChangeListener = listener;
    }

    public void setTimeWhellTouchListener(OnTimeWhellTouchListener listener) {
        mTouchListener = listener;
    }

    public void setLineWidth(int width) {
        setMinimumWidth(width);
    }

    public void setDate(Date date) {
        mDate = date == null ? new Date() : (Date) date.clone();
    }

    /** The day as PlayActivity keeps it, "yyyy-MM-dd"; an unreadable day leaves the date as it is. */
    public void setDate(String day) {
        try {
            setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
        } catch (java.text.ParseException | NullPointerException e) {
            // keeps the current date
        }
    }

    public boolean isToday() {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return day.format(mDate).equals(day.format(new Date()));
    }

    /** Whether dragging may move to later hours. */
    public void setIsAllowScrollUp(boolean allow) {
        mAllowScrollUp = allow;
    }

    @Override
    protected boolean canMoveToLater() {
        return mAllowScrollUp;
    }

    /** Rebuilds the hours for the date set. */
    public void updateData() {
        List<String> hours = new ArrayList<String>();
        int last = 24;
        if (isToday()) {
            Calendar now = Calendar.getInstance();
            hours.add(new SimpleDateFormat("HH:mm", Locale.US).format(now.getTime()));
            last = now.get(Calendar.HOUR_OF_DAY);
        }
        for (int h = last; h >= 1; h--) {
            hours.add(String.valueOf(h));
        }
        setWheelData(hours);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (mTouchListener != null) {
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                mTouchListener.onTouchEvent(false);
            } else if (event.getAction() == android.view.MotionEvent.ACTION_UP
                    || event.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
                mTouchListener.onTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onItemSelected(int position) {
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(this, mData.get(position), position);
        }
    }

    @Override
    protected void onScrollStateChanged(int state) {
        if (mWheelChangeListener != null) {
            String now = mData.isEmpty() ? "" : String.valueOf(mData.get(getSelectedPosition()));
            mWheelChangeListener.onMyWheelScrollStateChanged(state, now);
        }
    }
}
