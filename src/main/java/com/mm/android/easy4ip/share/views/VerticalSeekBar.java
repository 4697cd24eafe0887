/*
 * Lets a standard SeekBar work upright by swapping width and height in measuring and sizing,
 * rotating the canvas before drawing, and mapping the finger's y to progress itself instead of
 * using the base class's touch handling. The listener is kept here as well, so touches can report
 * start, change and stop to it directly.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A seek bar standing upright: the bottom is 0 and the top is the maximum. */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class lays out a horizontal track, so it gets the swapped size and its track
        // length becomes this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as if horizontal, then swaps the result so the view comes out tall and narrow.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees puts the track's start at the bottom; translating by minus the
        // height brings the drawing back into view.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Running the size step again makes the base class place the thumb for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setProgressFromY(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromY(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromY(event.getY());
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        // Every touch is consumed while enabled, so a parent does not take over the drag.
        return true;
    }

    private void setProgressFromY(float y) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        // y grows downwards, so the fraction is inverted: top padding 0, height 200, y 50 gives
        // 0.75, and max 100 gives progress 75.
        float fraction = 1 - (y - getPaddingTop()) / height;
        fraction = Math.max(0, Math.min(1, fraction));
        int progress = Math.round(fraction * getMax());
        if (progress != getProgress()) {
            // The listener is detached during the base call so it hears this change once, from the
            // call below with fromUser true.
            super.setOnSeekBarChangeListener(null);
            super.setProgress(progress);
            super.setOnSeekBarChangeListener(mListener);
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            if (mListener != null) {
                mListener.onProgressChanged(this, progress, true);
            }
        }
    }
}
