/*
 * Fills the padded area with the background paint, then draws each clip with the fill paint. A
 * clip's seconds are mapped to x from the scale and the progress. Each setter stores its value and
 * invalidates, so onDraw recomputes every position from the current state.
 */
package com.mm.android.common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A bar for one day (0 to 86400 seconds) with its clips filled in. The scale zooms the day in
 * (1 shows the whole day) and the progress, in seconds, is the time shown at the bar's left end.
 */
public class TimeBlockBar extends View {
    public static final int MAX = 24 * 3600;

    private final Paint mBgPaint = new Paint();
    private final Paint mFillPaint = new Paint();
    private ArrayList<ClipRect> mClipRects;
    private float mScale = 1;
    private long mProgress;

    public TimeBlockBar(Context context) {
        this(context, null);
    }

    public TimeBlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(0xFFE0E0E0);
        mFillPaint.setColor(0xFF1E88E5);
    }

    public void setClipRects(ArrayList<ClipRect> clipRects) {
        mClipRects = clipRects;
        invalidate();
    }

    public void setScale(float scale) {
        // A zero or negative scale falls back to 1. This also keeps the division in onDraw from
        // dividing by zero.
        mScale = scale <= 0 ? 1 : scale;
        invalidate();
    }

    public void setProgress(long progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(getPaddingLeft(), top, getPaddingLeft() + width, bottom, mBgPaint);
        if (mClipRects == null) {
            return;
        }
        // Seconds that fit across the width. For example, scale 2 shows 43200 seconds.
        float secondsShown = MAX / mScale;
        for (ClipRect clip : mClipRects) {
            // For example, with width 1000, scale 2 and progress 3600, a clip starting at 25200
            // maps to padding + 1000 * 21600 / 43200, which is padding + 500.
            float left = getPaddingLeft() + width * (clip.start - mProgress) / secondsShown;
            float right = getPaddingLeft() + width * (clip.end - mProgress) / secondsShown;
            // Clamping to the padded area cuts off the parts of a clip before the progress or past
            // the right edge. A clip lying wholly outside ends with right not above left and is
            // skipped.
            left = Math.max(left, getPaddingLeft());
            right = Math.min(right, getPaddingLeft() + width);
            if (right > left) {
                canvas.drawRect(left, top, right, bottom, mFillPaint);
            }
        }
    }
}
