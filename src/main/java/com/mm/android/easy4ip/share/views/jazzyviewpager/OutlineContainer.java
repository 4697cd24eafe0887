/*
 * Draws its child views and then, while setOutlineShown(true) is in effect, a 2 dp stroked
 * rectangle over their edges in a fixed colour.
 */
package com.mm.android.easy4ip.share.views.jazzyviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A frame around one page of a JazzyViewPager that draws an outline while the page moves. */
public class OutlineContainer extends FrameLayout {
    private final Paint mOutlinePaint = new Paint();
    private boolean mOutlineShown;

    public OutlineContainer(Context context) {
        this(context, null);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        // The colour is fixed here; no setter changes it.
        mOutlinePaint.setColor(0xFF1E88E5);
    }

    public void setOutlineShown(boolean shown) {
        mOutlineShown = shown;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the outline on top, so page content cannot cover it.
        super.dispatchDraw(canvas);
        if (mOutlineShown) {
            // Insetting by half the stroke width keeps the whole line inside the frame.
            float half = mOutlinePaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mOutlinePaint);
        }
    }
}
