/*
 * Takes its data through setData and forwards the base wheel's callbacks to up to three listeners,
 * each of them optional. A selection reaches the change listener first, as a position. It then
 * reaches the item listener with the picker, the data item and its position.
 */
package com.mm.android.easy4ip.share.views.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

/** A wheel of texts (the start times of the cloud recordings); a tap on it is an item click. */
public class WheelPicker extends AbstractWheel {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    public interface OnItemClickListener {
        void onItemClick();
    }

    private OnItemSelectedListener mItemSelectedListener;
    private OnWheelChangeListener mWheelChangeListener;
    private OnItemClickListener mItemClickListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<?> data) {
        setWheelData(data);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mItemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mWheelChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    protected void onItemSelected(int position) {
        if (mWheelChangeListener != null) {
            mWheelChangeListener.onWheelSelected(position);
        }
        if (mItemSelectedListener != null) {
            // The position is in range because the base class clamps it into the non-empty list
            // before calling.
            mItemSelectedListener.onItemSelected(this, mData.get(position), position);
        }
    }

    @Override
    protected void onScrollStateChanged(int state) {
        if (mWheelChangeListener != null) {
            // States arrive as AbstractWheel's constants: 1 when a drag starts, then 2 and 0
            // together on release, or 0 alone on cancel.
            mWheelChangeListener.onWheelScrollStateChanged(state);
        }
    }

    @Override
    protected void onItemClicked() {
        // Called on any release that did not become a drag, so also on every press while scrolling
        // is disabled.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick();
        }
    }
}
