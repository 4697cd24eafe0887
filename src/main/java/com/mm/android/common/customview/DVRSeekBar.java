/*
 * Draws a custom horizontal seek bar: a rounded background track, one rounded segment per ClipRect
 * and a round thumb bitmap, all placed from values on a 0 to max scale. setProgress and
 * setClipRects decide what is drawn, and onDraw lays it out from the size recorded in
 * onSizeChanged. onTouchEvent moves the thumb and reports start, move and stop to an
 * OnDVRSeekBarChangeListener. Track and clips span getSeekBarWidth, the width minus mMargin on
 * each side. Only the two-argument constructor builds the thumb bitmap; without it setProgress
 * stores the value and onDraw skips the thumb.
 */
package com.mm.android.common.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.common.R;
import com.mm.android.common.utility.UIUtility;

import java.util.ArrayList;

public class DVRSeekBar extends View {
    private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
    /**
     * Horizontal inset in pixels on each side of the track; stays 0 unless the padding attribute
     * gives a nonzero value.
     */
    private float mMargin = 0;// padding
    private float mThumbTop = 0;
    private float mSeekTop = 0;
    private float mWidth = 0;
    private float mHeight = 0;
    /**
     * Upper end of the progress scale; setMax replaces values of 0 or less with 1.
     */
    private float max = 100;
    private float mThumbX = mMargin;
    private Bitmap mThumb;
    /**
     * Last progress value, set by setProgress and by touches; onSizeChanged reapplies it after a
     * resize.
     */
    private float m_curPos = 0;
    private Rect mThumbRect;
    private RectF mThumbRectF;
    /**
     * Track thickness in pixels; the two-argument constructor replaces this 3 dp default with the
     * seekbar_height dimension.
     */
    private int SEEKBARHEIGHT = UIUtility.dip2px(getContext(), 3);
    private ArrayList<ClipRect> mClipRects;
    private OnDVRSeekBarChangeListener mSeekBarListener;

    /**
     * When false, setProgress centres the thumb on nonzero positions instead of placing its left
     * edge there.
     */
    private boolean mBDVR = true;
    private boolean mCanTouch = true;
    public interface OnDVRSeekBarChangeListener {
        /**
         * The callbacks receive a pixel x position, not a progress value, along with the view
         * height.
         */
        public void onProgressChanged(DVRSeekBar seekBar, float progress, float height);

        public void onStartTrackingTouch(DVRSeekBar seekBar, float progress, float height);

        public void onStopTrackingTouch(DVRSeekBar seekBar);
    }

    public DVRSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumb = createPoint();
        int padding = attrs.getAttributeResourceValue(NAMESPACE, "padding", 0);
        if (padding != 0) {
            mMargin = padding;
        }
        SEEKBARHEIGHT = context.getResources().getDimensionPixelOffset(R.dimen.seekbar_height);
    }

    public DVRSeekBar(Context context) {
        super(context);
    }

    public void setOnSeekBarChangeListener(OnDVRSeekBarChangeListener l) {
        mSeekBarListener = l;
    }

    private Bitmap createPoint() {
        // RGB_565 has no alpha channel, so the 50x50 thumb is a filled circle on an opaque white
        // square.
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#16A1F5"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawARGB(255, 255, 255, 255);
        canvas.drawCircle(25, 25, 25, paint);// 绘制圆
        return bitmap;
    }

    public void unInit(){
        // After this call there is no thumb, so onDraw draws none and setProgress only stores the
        // value.
        if(mThumb != null){
            mThumb.recycle();
            mThumb = null;
        }
        mSeekBarListener = null;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
        // 防止出现除0的问题
        if (this.max <= 0) this.max = 1;
    }

    public ArrayList<ClipRect> getClipRects() {
        return mClipRects;
    }

    public void setClipRects(ArrayList<ClipRect> clipRects) {
        this.mClipRects = clipRects;
    }

    public float getSeekBarWidth() {
        return mWidth - 2 * mMargin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the track vertically; if the view is shorter than the track, the track starts at
        // the top.
        mSeekTop = ((mHeight - SEEKBARHEIGHT) / 2) > 0 ? ((mHeight - SEEKBARHEIGHT) / 2) : 0;
        // 画seekbar背景
        drawBack(canvas);
        // 画seekbar已加载段
        drawFill(canvas);

        // 画原点
        if (mThumb != null) {
            mThumbTop = ((mHeight - mThumb.getHeight()) / 2) > 0 ? ((mHeight - mThumb.getHeight()) / 2) : 0;
            // The source rectangle is built only on the first draw. The destination is rebuilt on
            // every draw from mThumbX, which setProgress, onTouchEvent and onSizeChanged update.
            if (mThumbRect == null) {
                mThumbRect = new Rect(0, 0, mThumb.getWidth(), mThumb.getHeight());
            }
            mThumbRectF = new RectF(mThumbX, mThumbTop, mThumbX + mThumb.getWidth(), mThumb.getHeight() + mThumbTop);
            canvas.drawBitmap(mThumb, mThumbRect, mThumbRectF, new Paint());

        }

    }

    public void clear() {
        mClipRects = null;
        setProgress(0);
        invalidate();
    }

    private void drawFill(Canvas canvas) {
        if (mClipRects != null && mClipRects.size() > 0) {
            for (int i = 0; i < mClipRects.size(); i++) {
                // Clip bounds map onto the track like progress does: with max 100, a 500 px track
                // and margin 20, a clip from 20 to 40 spans x 120 to 220.
                float startX = (getSeekBarWidth() * mClipRects.get(i).start) / max + mMargin;
                float endX = (getSeekBarWidth() * mClipRects.get(i).end) / max + mMargin;
                // Each clip is drawn as a left half-circle cap, a body rectangle and a right
                // half-circle cap, inset half a pixel at top and bottom.
                RectF leftF = new RectF(startX, (float) (mSeekTop + 0.5), startX + SEEKBARHEIGHT, (float) (SEEKBARHEIGHT + mSeekTop - 0.5));
                Paint leftP = new Paint();
                leftP.setAntiAlias(true);
                leftP.setStyle(Paint.Style.FILL);
                // Both gradient colours are the same resource, so clips are filled with a solid
                // colour.
                LinearGradient lg = new LinearGradient(0, 0, 0, SEEKBARHEIGHT, getResources().getColor(R.color.colour_playback_seek_bg), getResources().getColor(R.color.colour_playback_seek_bg), Shader.TileMode.CLAMP);
                leftP.setShader(lg);
                canvas.drawArc(leftF, 90, 180, true, leftP);

                float bodyLeft = (startX + SEEKBARHEIGHT + startX) / 2 - 1;
                float bodyRight = endX - SEEKBARHEIGHT / 2;
                float bodyTop = (float) (mSeekTop + 0.5);
                float bodyBottom = (float) (SEEKBARHEIGHT + mSeekTop - 0.5);
                canvas.drawRect(bodyLeft, bodyTop, bodyRight, bodyBottom, leftP);

                RectF rightF = new RectF(endX - SEEKBARHEIGHT, mSeekTop, endX, SEEKBARHEIGHT + mSeekTop);
                canvas.drawArc(rightF, 270, 180, true, leftP);
            }

        }
    }

    private void drawBack(Canvas canvas) {
        // The background uses the same three-part shape over the whole track, from the left cap at
        // mMargin to the right cap ending at mWidth - mMargin.
        RectF leftF = new RectF(mMargin, mSeekTop, mMargin + SEEKBARHEIGHT + 1, SEEKBARHEIGHT + mSeekTop);
        Paint leftP = new Paint();
        leftP.setAntiAlias(true);
        leftP.setStyle(Paint.Style.FILL);
        LinearGradient lg = new LinearGradient(0, 0, 0, SEEKBARHEIGHT, getResources().getColor(R.color.colour_seek_bg_begin_color), getResources().getColor(R.color.colour_seek_bg_end_color), Shader.TileMode.CLAMP);
        leftP.setShader(lg);
        canvas.drawArc(leftF, 90, 180, true, leftP);

        float bodyLeft = (mMargin + SEEKBARHEIGHT + mMargin) / 2;
        float bodyRight = mWidth - SEEKBARHEIGHT / 2 - mMargin;
        float bodyTop = mSeekTop;
        float bodyBottom = (SEEKBARHEIGHT + mSeekTop);
        canvas.drawRect(bodyLeft, bodyTop, bodyRight, bodyBottom, leftP);

        RectF rightF = new RectF(mWidth - SEEKBARHEIGHT - mMargin, mSeekTop, mWidth - mMargin, SEEKBARHEIGHT + mSeekTop);
        canvas.drawArc(rightF, 270, 180, true, leftP);
    }

    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        m_curPos = progress;
        if (mThumb == null) return;
        // Example: max 100, a 500 px track, margin 20, a 50 px thumb and progress 50 give x 250.
        // In non-DVR mode this becomes 250 - 25 = 225, the cap at 500 - 50 = 450 does not apply,
        // and adding the margin gives 245 (270 in DVR mode).
        float x = (progress / max) * getSeekBarWidth();
        if ((!mBDVR) && (0 != progress)) {
            x -= mThumb.getWidth() / 2;
            if (x < 0) {
                x = 0;
            }
        }

        // 到达最后，不超过seekbar
        if (x > (getSeekBarWidth() - mThumb.getWidth())) {
            x = getSeekBarWidth() - mThumb.getWidth();
        }
        x += mMargin;
        mThumbRectF = new RectF(x, mThumbTop, mThumb.getWidth() + x, mThumb.getHeight() + mThumbTop);
        mThumbX = x;
        invalidate();
    }

    public void setDVR(boolean bDVR) {
        mBDVR = bDVR;
    }

    public float getProgress() {
        return m_curPos;
    }

    public void setCanTouch(boolean bTouch){
        mCanTouch = bTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // When touch is disabled, events are still consumed, because true is returned in every
        // case.
        if(mCanTouch){
            float x = event.getX();

            // 边界控制
            if (x < 0) {
                x = 0;
            }
            if (x > mWidth) {
                x = mWidth;
            }

            // Progress uses the raw x over the full width, margins included: x 250 in a 500 px
            // view with max 100 gives 50.
            m_curPos = (x / mWidth) * max;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setPressed(true);
                    if (mSeekBarListener != null) {
                        mSeekBarListener.onStartTrackingTouch(this, x, mHeight);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While dragging, the thumb's left edge is held between mMargin and mWidth -
                    // mMargin - thumb width.
                    if (x <= mMargin) {
                        x = mMargin;
                    } else if (x > (mWidth - mMargin - mThumb.getWidth())) {
                        x = mWidth - mMargin - mThumb.getWidth();
                    }
                    mThumbRectF = new RectF(x, mThumbTop, mThumb.getWidth() + x, mThumb.getHeight() + mThumbTop);
                    mThumbX = x;
                    invalidate();

                    if (mSeekBarListener != null) {
                        mSeekBarListener.onProgressChanged(this, x, mHeight);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like lifting the finger, so a cancelled gesture also ends
                // tracking.
                case MotionEvent.ACTION_UP:
                    if (mSeekBarListener != null) {
                        mSeekBarListener.onStopTrackingTouch(this);
                    }
                    setPressed(false);
                    break;
            }

        }

        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mWidth = w;
        // Scales the thumb position by the ratio of the new track width to the old one;
        // setProgress then recomputes it from m_curPos whenever a thumb bitmap exists.
        int x = (int) (mThumbX / (oldw - 2*mMargin) * (w - 2*mMargin));
        if (mThumb != null) mThumbRectF = new RectF(x, mThumbTop, mThumb.getWidth() + x, mThumb.getHeight() + mThumbTop);
        mThumbX = x;
        setProgress(m_curPos);
        invalidate();
    }

}
