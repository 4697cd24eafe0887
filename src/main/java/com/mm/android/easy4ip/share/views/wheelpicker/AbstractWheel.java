/*
 * Draws its items as centred text rows, with the selected item in the middle row, and turns
 * vertical drags into a new selection. onTouchEvent keeps a pixel drag offset that onDraw adds to
 * every row's position. On release the offset is rounded to whole rows and folded into the
 * selection through setSelection, which reports to the subclass. Settling is instant: state 2 and
 * state 0 are reported back to back with no animation between.
 */
package com.mm.android.easy4ip.share.views.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The wheel under WheelPicker and TimeWhell: a vertical list of texts with the selected one in
 * the middle row. Dragging moves the list; on release it settles on the nearest item, which
 * becomes the selection. A tap without a drag is a click. Scroll states: 0 idle, 1 dragging,
 * 2 settling.
 */
public abstract class AbstractWheel extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    /**
     * Never null: setWheelData swaps null for an empty list, and the touch and selection code
     * return early when it is empty.
     */
    protected List<?> mData = new ArrayList<Object>();
    private int mSelected;
    private int mVisibleItemCount = 5;
    private boolean mScrollEnabled = true;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurtainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mItemTextColor = 0xFF9E9E9E;
    private int mSelectedItemTextColor = 0xFF1E88E5;
    private boolean mRoundCurtain;
    private boolean mFillCurtain;
    private int mCurtainColor = 0xFF1E88E5;
    private float mDownY;
    /**
     * Drag distance in pixels, positive when the finger moved down; it is reset to 0 on release,
     * on cancel and on new data.
     */
    private float mOffset;
    private boolean mDragging;
    private final int mTouchSlop;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    protected abstract void onItemSelected(int position);

    protected abstract void onScrollStateChanged(int state);

    protected void onItemClicked() {
    }

    public List<?> getData() {
        return mData;
    }

    protected void setWheelData(List<?> data) {
        mData = data == null ? new ArrayList<Object>() : data;
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    public void setVisibleItemCount(int count) {
        mVisibleItemCount = Math.max(1, count);
        invalidate();
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    public void setItemTextSize(int size) {
        mTextPaint.setTextSize(size);
        invalidate();
    }

    /** Draws a rounded frame round the selected row. */
    public void setRoundCurtain(boolean round) {
        mRoundCurtain = round;
        invalidate();
    }

    /** Fills the selected row with the curtain colour. */
    public void setFillCurtain(boolean fill) {
        mFillCurtain = fill;
        invalidate();
    }

    public void setRoundCurtainColor(int color) {
        mCurtainColor = color;
        invalidate();
    }

    public void setScroll(boolean enabled) {
        mScrollEnabled = enabled;
    }

    /** Whether a drag may move the list towards its later items. */
    protected boolean canMoveToLater() {
        return true;
    }

    private float itemHeight() {
        // Rows share the view height evenly, so 250 px with 5 visible rows gives 50 px rows.
        return (float) getHeight() / mVisibleItemCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // With scrolling off, moves are swallowed and no drag starts, so the release is
                // reported as a click.
                if (!mScrollEnabled) {
                    return true;
                }
                float dy = event.getY() - mDownY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                    onScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                if (mDragging) {
                    // A negative dy brings later items to the centre; when a subclass forbids
                    // that, the offset is held at 0.
                    if (dy < 0 && !canMoveToLater()) {
                        dy = 0;
                    }
                    mOffset = dy;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    onScrollStateChanged(SCROLL_STATE_SCROLLING);
                    // The offset is negated because a drag upward moves forward: with 50 px rows
                    // an offset of -120 gives round(2.4) = 2, two items later.
                    int steps = Math.round(-mOffset / itemHeight());
                    mOffset = 0;
                    // setSelection clamps, so a drag past either end stops at the first or last
                    // item.
                    setSelection(mSelected + steps);
                    onScrollStateChanged(SCROLL_STATE_IDLE);
                } else {
                    onItemClicked();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mOffset = 0;
                mDragging = false;
                // Snaps back and reports idle even when no drag had started.
                onScrollStateChanged(SCROLL_STATE_IDLE);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Selects the item at position (kept within the list) and reports it. */
    public void setSelection(int position) {
        if (mData.isEmpty()) {
            return;
        }
        // With 10 items, 12 becomes 9 and -3 becomes 0; the subclass is told even when the
        // position is unchanged.
        mSelected = Math.max(0, Math.min(mData.size() - 1, position));
        invalidate();
        onItemSelected(mSelected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        if (mRoundCurtain || mFillCurtain) {
            mCurtainPaint.setColor(mCurtainColor);
            mCurtainPaint.setStyle(mFillCurtain ? Paint.Style.FILL : Paint.Style.STROKE);
            float r = itemHeight / 2;
            // The curtain is one row tall around the centre; the rounded form uses half the row
            // height as corner radius, which gives fully round ends.
            canvas.drawRoundRect(0, centerY - r, getWidth(), centerY + r, mRoundCurtain ? r : 0, mRoundCurtain ? r : 0, mCurtainPaint);
        }
        for (int i = 0; i < mData.size(); i++) {
            // Row i sits (i - selected) rows from the centre, shifted by the drag offset; with
            // selected 3 and 50 px rows, row 5 is 100 px below the centre. Rows more than one row
            // height outside the view are not drawn.
            float y = centerY + (i - mSelected) * itemHeight + mOffset;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            // The highlight is used only at rest, so no row is highlighted mid-drag.
            mTextPaint.setColor(i == mSelected && mOffset == 0 ? mSelectedItemTextColor : mItemTextColor);
            // Moves the baseline by half of ascent plus descent so the glyphs centre vertically on
            // y.
            float baseline = y - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(mData.get(i)), getWidth() / 2f, baseline, mTextPaint);
        }
    }
}
