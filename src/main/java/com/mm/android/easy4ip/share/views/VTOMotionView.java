/*
 * Draws a half-disc motion-zone picker whose height is half its width. Five 36° sectors of the
 * outer ring are zones 1 to 5, and a centre label is zone 6, which is always shown Off. On every
 * draw, onDraw lays down in order the detection-area fill, a cover over each sector that is off,
 * the ring and divider lines, the zone labels and the distance labels. drawText rebuilds the label
 * boxes on each draw, and onTouchEvent hit-tests those boxes: a tap toggles a sector in the shared
 * states array, and the listener receives that array. setMotionAreaRadius maps a range of 5 to 20
 * onto the radius of the fill circle.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class VTOMotionView extends View {

    /**
     * Half the measured width. It is both the view height and the disc radius, and the centre sits
     * at (mHeight, mHeight) on the bottom edge.
     */
    private                 int                     mHeight;
    private                 int                     mWidth;
    private                 Paint                   linePaint;
    private                 Paint                   textPaint;
    private                 Paint                   fillPaint;
    private                 Paint                   arcPaint;
    private                 Paint                   textFTPaint;
    private                 Paint                   whitePaint;
    private                 int                     mMotionAreaRadius;
    /**
     * onMeasure copies this value back into mMotionAreaRadius, so a re-measure keeps the last
     * radius set.
     */
    private                 int                     mMotionSavedRadius = 0; // 当前的移动侦测半径
    /**
     * Label hit boxes for zones 0 to 5, refilled by drawText. Taps match nothing until the view
     * has been drawn once.
     */
    private                 SparseArray<Rect>       rects              = new SparseArray<>();
    /**
     * Zone index to on/off: 0 to 4 are the ring sectors and 5 is the centre label, which every
     * code path holds at false.
     */
    private                 SparseArray<Boolean>    states             = new SparseArray<>();
    private                 VTOMotionListener       mListener;

    public VTOMotionView(Context context) {
        this(context, null);
    }

    public VTOMotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTOMotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public void setListener(VTOMotionListener listener) {
        mListener = listener;
    }

    /**
     * Returns the live array, so changes made by the caller show up on the next draw.
     */
    public SparseArray<Boolean> getStates() {
        return states;
    }

    /**
     * Keeps the caller's array as the live state, and touches then change that same array.
     * drawArcArea and drawText read indices 0 to 5 of it.
     */
    public void setStates(SparseArray<Boolean> arrayInput) {
        this.states = arrayInput;
        postInvalidate();
    }

    public interface VTOMotionListener {
        void onVTOMotionChangeResult(SparseArray<Boolean> area);
    }

    private void init() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(30);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textFTPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textFTPaint.setColor(Color.WHITE);
        textFTPaint.setStyle(Paint.Style.FILL);
        textFTPaint.setStrokeWidth(1);
        textFTPaint.setTextSize(35);
        textFTPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#ff16a1f5"));
        fillPaint.setStyle(Paint.Style.FILL);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(Color.parseColor("#2F4F4F"));
        arcPaint.setStyle(Paint.Style.STROKE);
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.parseColor("#2F4F4F"));
        whitePaint.setStyle(Paint.Style.FILL);
        // Starts with sectors 0 to 4 on and the centre zone 5 off.
        for (int i = 0; i < 6; i++) {
            states.put(i, true);
            if (i == 5) {
                states.put(i, false);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = mWidth / 2;
        setMeasuredDimension(mWidth, mHeight);
        // The labels keep 30 and 35 px on wide screens and shrink with a narrower half-disc, where
        // they would run into each other.
        textPaint.setTextSize(Math.min(30, mWidth / 24f));
        // At a width of 720 px the sizes are 30 and 35; at 480 px they become 480/24=20 and
        // 480*35/720≈23.3.
        textFTPaint.setTextSize(Math.min(35, mWidth * 35 / 720f));

        // 初始化时，移动侦测区域半径为0
        mMotionAreaRadius = mMotionSavedRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMotionArea(canvas);
        drawArcArea(canvas);
        drawLine(canvas);
        drawText(canvas);
        drawFTText(canvas);
    }

    private void drawArcArea(Canvas canvas) {
        // The oval is inset 2/7·mHeight, so the stroke is centred at a radius of 5/7·mHeight. Its
        // width of 4/7·mHeight then covers radii 3/7 to 1, the whole ring outside the inner
        // circle.
        RectF rectF = new RectF(mHeight * 2 / 7, mHeight * 2 / 7,
                mHeight * 2 - mHeight * 2 / 7,
                mHeight * 2 - mHeight * 2 / 7);
        arcPaint.setStrokeWidth(mHeight * 4 / 7);
        for (int i = 0; i < 5; i++) {
            // Only sectors that are off are painted over, so an off zone hides the detection fill
            // beneath it.
            if (!states.get(i)) {
                // Angles run clockwise from 3 o'clock, so 180+i·36 puts zone 0 at the left end
                // (180° to 216°) and zone 4 at the right end (324° to 360°).
                canvas.drawArc(rectF, 180 + i * 36, 36, false, arcPaint);
            }
        }
    }

    private void drawMotionArea(Canvas canvas) {
        // With no radius set, the whole disc gets the plain paint. Otherwise the fill circle is
        // drawn and then the inner 3/7 disc is covered again, so the fill shows only in the ring.
        if (mMotionAreaRadius == 0) {
            canvas.drawCircle(mHeight, mHeight, mHeight, whitePaint);
        } else {
            canvas.drawCircle(mHeight, mHeight, mMotionAreaRadius, fillPaint);
            canvas.drawCircle(mHeight, mHeight, mHeight * 3 / 7, whitePaint);
        }
    }

    private void drawLine(Canvas canvas) {
        // The outer rim, the 6/7 ring and the 3/7 inner ring; the 2 px inset keeps the 3 px stroke
        // of the rim inside the view.
        canvas.drawCircle(mHeight, mHeight, mHeight - 2, linePaint);
        canvas.drawCircle(mHeight, mHeight, mHeight * 6 / 7 - 2, linePaint);
        canvas.drawCircle(mHeight, mHeight, mHeight * 3 / 7 - 2, linePaint);

        canvas.save();
        // Rotations add up to -54°, -18°, 18° and 54° from vertical. These are the four borders
        // between the five 36° sectors, each drawn from the rim down to the 3/7 ring, and
        // restore() clears the rotation.
        canvas.rotate(-54, mHeight, mHeight);
        canvas.drawLine(mHeight, 0, mHeight, mHeight * 4 / 7, linePaint);

        canvas.rotate(36, mHeight, mHeight);
        canvas.drawLine(mHeight, 0, mHeight, mHeight * 4 / 7, linePaint);

        canvas.rotate(36, mHeight, mHeight);
        canvas.drawLine(mHeight, 0, mHeight, mHeight * 4 / 7, linePaint);

        canvas.rotate(36, mHeight, mHeight);
        canvas.drawLine(mHeight, 0, mHeight, mHeight * 4 / 7, linePaint);
        canvas.restore();
    }

    private void drawFTText(Canvas canvas) {
        Paint.FontMetricsInt fontMetricsInt = textFTPaint.getFontMetricsInt();
        // The "20FT" label sits in the outer ring, between the rim and the 6/7 ring. The "5FT" label
        // sits just above y = 4/7 mHeight, which is the 3/7 inner ring.
        Rect rect1 = new Rect(mHeight - mHeight * 3 / 14, 0, mHeight + mHeight * 3 / 14, mHeight / 7);
        // Centres text vertically in the box. For a box from 0 to 40 with font top -30 and bottom
        // 8, (40+0-8+30)/2 gives a baseline of 31.
        int baseline1 = (rect1.bottom + rect1.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText("20FT", rect1.centerX(), baseline1, textFTPaint);

        Rect rect2 = new Rect(mHeight - mHeight * 3 / 14, mHeight * 4 / 7 - mHeight / 14, mHeight + mHeight * 3 / 14, mHeight * 4 / 7);
        int baseline2 = (rect2.bottom + rect2.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText("5FT", rect2.centerX(), baseline2, textFTPaint);

    }

    private void drawText(Canvas canvas) {
        // Each box is 3/7·mHeight wide. Boxes 0 and 4 sit at the left and right ends, 1 to 3 are
        // spread over the upper ring, and 5 sits just above the centre point.
        rects.put(0, new Rect(mHeight * 3 / 7 - mHeight * 3 / 14, mHeight - mHeight * 3 / 7, mHeight * 3 / 7 + mHeight * 3 / 14, mHeight));
        rects.put(1, new Rect(mHeight * 5 / 7 - mHeight * 3 / 14 - mHeight * 1 / 14, mHeight - mHeight * 6 / 7 + mHeight * 1 / 7, mHeight * 5 / 7 + mHeight * 3 / 14 - mHeight * 1 / 14, mHeight - mHeight * 3 / 7 + mHeight * 1 / 7));
        rects.put(2, new Rect(mHeight - mHeight * 3 / 14, mHeight * 1 / 7, mHeight + mHeight * 3 / 14, mHeight * 4 / 7));
        rects.put(3, new Rect(mHeight * 2 - mHeight * 5 / 7 - mHeight * 3 / 14 + mHeight * 1 / 14, mHeight - mHeight * 6 / 7 + mHeight * 1 / 7, mHeight * 2 - mHeight * 5 / 7 + mHeight * 3 / 14 + mHeight * 1 / 14, mHeight - mHeight * 3 / 7 + mHeight * 1 / 7));
        rects.put(4, new Rect(mHeight * 8 / 7 + mHeight * 3 / 7 - mHeight * 3 / 14, mHeight - mHeight * 3 / 7, mHeight * 8 / 7 + mHeight * 3 / 7 + mHeight * 3 / 14, mHeight));
        rects.put(5, new Rect(mHeight - mHeight * 3 / 14, mHeight - mHeight * 3 / 14, mHeight + mHeight * 3 / 14, mHeight));
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        for (int i = 0; i < rects.size(); i++) {
            Rect rect = rects.get(i);
            int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
            String str = "Zone" + (i + 1) + (states.get(i) ? " On" : " Off");
            // The centre label always reads Off, whatever its stored state.
            if (i == 5) {
                str = "Zone" + (i+1) + " Off";
            }
            canvas.drawText(str, rect.centerX(), baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the first box that holds the touch point is changed, then the loop stops.
                for (int i = 0; i < rects.size(); i++) {
                    Rect rect = rects.get(i);
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        // Zone 5 is set back to false instead of toggled.
                        if (i == 5) {
                            states.put(i, false);
                        } else {
                            states.put(i, !states.get(i));
                        }
                        invalidate();
                        break;
                    }
                }
                // The listener is called on every ACTION_DOWN, even when no box was hit, and it
                // receives the live states array.
                mListener.onVTOMotionChangeResult(states);
                break;

            default:
                break;
        }
        // Returning true claims the whole gesture, including any tap outside the boxes.
        return true;
    }

    /**
     * 设置移动侦测范围
     *
     * @param radius 5-20
     */
    public boolean setMotionAreaRadius(int radius) {
        if (radius >= 5 && radius <= 20) {
            // With mHeight=360, 5 gives 1080/7=154 (the inner ring), 10 gives 154+205·5/15=222,
            // and 20 gives 154+205=359, close to the rim.
            mMotionAreaRadius = mHeight * 3 / 7 + (mHeight * 4 / 7) * (radius - 5) / 15;

            mMotionSavedRadius = mMotionAreaRadius; // 保存当前的移动侦测范围大小

            states.put(5, false);
            postInvalidate();
        }

        // The result is false for every input, accepted or not.
        return false;
    }

    /**
     * 设置初始的移动侦测范围
     *
     * @param states 移动侦测设置的信息数组
     */
    public void setInitArea(SparseArray<Boolean> states) {
        // 如果没有任何区域被选中，则应当取消半圆移动侦测区域
        boolean     clearView   = false;
        // This reads the argument only to decide whether any zone 0 to 5 is on; the array is not
        // stored.
        for (int i = 0; i < 6; i++) {
            if (states.get(i)) {
                clearView = true;
                break;
            }
        }

        // With no zone on, the radius goes to 0, so drawMotionArea fills the whole disc plainly
        // and no detection area shows.
        if (!clearView) {
            this.states.put(5, false);
            mMotionAreaRadius = 0;
        }

        postInvalidate();
    }

}
