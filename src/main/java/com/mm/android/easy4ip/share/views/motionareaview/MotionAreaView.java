package com.mm.android.easy4ip.share.views.motionareaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The motion-detection grid drawn over the video: rows x columns cells, each on (1) or off (0).
 * Touching and dragging sets the cells passed over on in mode 0 and off in any other mode. While
 * a finger is down the surrounding scroll views stop scrolling.
 */
public class MotionAreaView extends View {
    private byte[][] mAreas = new byte[0][0];
    private int mMode;
    private CustomScrollView mScrollView;
    private CustomHScrollView mHScrollView;
    private View mPlayView;
    private final Paint mGridPaint = new Paint();
    private final Paint mCellPaint = new Paint();

    public MotionAreaView(Context context) {
        this(context, null);
    }

    public MotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(0x80FFFFFF);
        mCellPaint.setColor(0x66E53935);
    }

    public void setScrollView(CustomScrollView scrollView, CustomHScrollView hScrollView) {
        mScrollView = scrollView;
        mHScrollView = hScrollView;
    }

    /** The video view under the grid. */
    public void setPlayView(View playView) {
        mPlayView = playView;
    }

    /** 0 draws cells on; any other mode erases them. */
    public void setMode(int mode) {
        mMode = mode;
    }

    /** Starts an empty grid of rows x cols. */
    public void setRowAndCol(int rows, int cols) {
        mAreas = new byte[rows][cols];
        invalidate();
    }

    /** Copies the cells of areas into the grid (as far as the grid reaches). */
    public void setAreas(byte[][] areas) {
        for (int r = 0; r < mAreas.length && r < areas.length; r++) {
            for (int c = 0; c < mAreas[r].length && c < areas[r].length; c++) {
                mAreas[r][c] = areas[r][c] != 0 ? (byte) 1 : (byte) 0;
            }
        }
        invalidate();
    }

    /** A copy of the grid. */
    public byte[][] getAreas() {
        byte[][] copy = new byte[mAreas.length][];
        for (int r = 0; r < mAreas.length; r++) {
            copy[r] = mAreas[r].clone();
        }
        return copy;
    }

    /** Turns every cell off. */
    public void clearAerea() {
        for (byte[] row : mAreas) {
            java.util.Arrays.fill(row, (byte) 0);
        }
        invalidate();
    }

    /** Turns every cell off, with the grid sized as region. */
    public void clearAerea(byte[][] region) {
        setRowAndCol(region.length, region.length > 0 ? region[0].length : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScrolling(false);
                mark(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                mark(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrolling(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setScrolling(boolean enabled) {
        if (mScrollView != null) {
            mScrollView.setScrollingEnabled(enabled);
        }
        if (mHScrollView != null) {
            mHScrollView.setScrollingEnabled(enabled);
        }
    }

    private void mark(float x, float y) {
        if (mAreas.length == 0 || mAreas[0].length == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int row = (int) (y * mAreas.length / getHeight());
        int col = (int) (x * mAreas[0].length / getWidth());
        if (row < 0 || row >= mAreas.length || col < 0 || col >= mAreas[row].length) {
            return;
        }
        byte value = mMode == 0 ? (byte) 1 : (byte) 0;
        if (mAreas[row][col] != value) {
            mAreas[row][col] = value;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAreas.length == 0 || mAreas[0].length == 0) {
            return;
        }
        float cellH = (float) getHeight() / mAreas.length;
        float cellW = (float) getWidth() / mAreas[0].length;
        for (int r = 0; r < mAreas.length; r++) {
            for (int c = 0; c < mAreas[r].length; c++) {
                if (mAreas[r][c] != 0) {
                    canvas.drawRect(c * cellW, r * cellH, (c + 1) * cellW, (r + 1) * cellH, mCellPaint);
                }
                canvas.drawRect(c * cellW, r * cellH, (c + 1) * cellW, (r + 1) * cellH, mGridPaint);
            }
        }
    }
}
