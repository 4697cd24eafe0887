/*
 * Draws a horizontal, zoomable time axis that spans TIME hours from a start date. The thumb stays
 * at the view's centre while the timeline scrolls and scales beneath it. onSizeChanged sets up the
 * pixel geometry, and onTouchEvent turns one-finger drags into setMove and two-finger pinches into
 * setZoom; both end in controlSide, which keeps the thumb inside the timeline. onDraw paints the
 * background, the recorded clip ranges, the tick labels, the thumb and the current date and time.
 * Progress is seconds from the start date, read from where the thumb falls on the timeline, and a
 * listener hears about drags, pinches and a stop callback 500 ms after release.
 */
package com.mm.progressbar.timebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.progressbar.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DateSeekBar extends View {
    /**
     * Gesture modes for onTouchEvent: NONE between gestures, DRAG for one pointer, ZOOM for two or
     * more.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Static, so every instance shares the span set by whichever view ran init last; init
     * overwrites it from the max_time attribute.
     */
    private static int TIME = 24;
    /**
     * Length of the axis in seconds; progress, clip ranges and setProgress all use this unit. For
     * the default 24 hours it is 86400.
     */
    public static int MAX = TIME * 60 * 60;
    /**
     * Delay in milliseconds between releasing a drag and the onStopTrackingTouch callback.
     */
    private static final int SEEK_DELEY = 500;
    private int mMode = NONE;
    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;
    /**
     * Timeline width in pixels as committed at the end of the last gesture; setZoom scales from it
     * and progress is measured against it.
     */
    private float mWidth = 0.f;
    private float mHeight = 0.f;//控件高
    private float mSourceWidth = 0f;//原始宽度
    private float mDrawWidth = 0f;//绘制宽度
    /**
     * X position of the timeline's start (time 0); it goes negative when the timeline is zoomed or
     * scrolled left past the view.
     */
    private float mDrawStart = 0f;
    private float mDrawEnd = 0f;
    private int mOrientation = LANDSCAPE;
    /**
     * time axis x pos
     */
    private float mThumbX = 0f;
    /**
     * two pointer center x pos
     */
    private float mMidX = 0f;
    /**
     * two pointer center y pos
     */
    private float mMidY = 0f;
    /**
     * one pointer start x pos
     */
    private float mStartX = 0f;
    /**
     * one pointer start y pos
     */
    private float mStartY = 0f;
    /**
     * scale text size
     */
    private float mScaleTextSize = sp2px(12);//时间刻度文字大小
    /**
     * date text size
     */
    private float mDateTextSize = sp2px(14);
    /**
     * the maximum zoom scale
     */
    private int mMaxScale = 360;
    /**
     * current time position
     */
    private float mCurPos = 0;
    /**
     * Zoom factor committed after each pinch, kept between 1 and mMaxScale; drawText picks its
     * label spacing from it.
     */
    private float mCurrentScale = 1f;

    /**
     * Snapshot of mDrawStart and mDrawEnd at the start of a gesture; setMove and setZoom offset
     * from this snapshot, not from the last frame.
     */
    private float mCurrentStart = 0;
    private float mCurrentEnd = 0;
    /**
     * two pointer distance before zoom
     */
    private float mZoomStartdis = 0f;
    /**
     * two pointer distance after zoom
     */
    private float mZoomEnddis = 0f;
    /**
     * Pinch ratio of the gesture in progress; it is multiplied into mCurrentScale on release and
     * then reset to 1.
     */
    private float mZoomScale = 1f;
    private int mBackGroundColor;
    private int mFillBgColor;
    private int mFillColor;
    private int mScaleTextColor;
    private int mDateTextColor;
    private int mThumbColor;
    private float mFillHeight = 0;//填充信息颜色高度，横屏时为控件全高，竖屏时为m/2.5
    /**
     * Margin past each end of the timeline; onSizeChanged sets it to half the view width, so an
     * end of the timeline can scroll up to the centred thumb.
     */
    private float mEmptyWidth;//控件端点空出
    private boolean mCanTouch = true;
    /**
     * Last day of the span, set by setStartDate to TIME/24 - 1 days after the start date;
     * getDateStr shows it for later positions.
     */
    private Date mEnDate;
    private Date mStartDate;
    /**
     * Created lazily on the first drag release and reused afterwards, so later stop callbacks run
     * on the same background thread.
     */
    private Timer mSeekTimer = null;

    /**
     * Pending delayed stop callback; a new touch-down or drag release cancels it, so only the
     * latest release reports.
     */
    private TimerTask mSeekTimerTask = null;

    public DateSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public DateSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Falls back to the platform seek bar style for defaults not set in the layout.
     */
    public DateSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    /**
     * Reads the TimeBar attributes, then derives MAX from the new TIME and places the progress
     * mid-span (43200 s for 24 hours). The start date becomes the current moment, and setStartDate
     * derives the end date from it.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimeBar);
        mBackGroundColor = a.getColor(R.styleable.TimeBar_background_color, 0xFFFFFFFF);
        mFillBgColor = a.getColor(R.styleable.TimeBar_fill_bg_color, 0xFF000000);
        mFillColor = a.getColor(R.styleable.TimeBar_fill_color, 0xFFFFFFFF);
        mScaleTextSize = a.getDimension(R.styleable.TimeBar_scale_text_size, sp2px(12));
        mScaleTextColor = a.getColor(R.styleable.TimeBar_scale_text_color, 0xFFFFFFFF);
        mDateTextSize = a.getDimension(R.styleable.TimeBar_date_text_size, sp2px(14));
        mDateTextColor = a.getColor(R.styleable.TimeBar_date_text_color, 0xFFFFFFFF);
        mThumbColor = a.getColor(R.styleable.TimeBar_thumb_color, 0xFFFFFFFF);
        // This writes the shared static, so it changes MAX for instances that already exist.
        TIME = a.getInt(R.styleable.TimeBar_max_time, 24);
        a.recycle();
        MAX = TIME * 60 * 60;
        mCurPos = MAX / 2;
        Date date = new Date();
        setStartDate(date);
    }


    /**
     * Paints back to front, so the thumb and the date/time text end up on top of the fill and the
     * ticks.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawBack(canvas);     //绘制表盘底纹
        drawFill(canvas);     //绘制表盘有数据的底纹
        drawText(canvas);     //绘制表盘时间刻度文字
        drawThumb(canvas);     //绘制表盘时间指针
        drawCurPos(canvas);
    }

    /**
     * Extends the fill by mEmptyWidth past both ends, so the margin next to the thumb is painted
     * when an end of the timeline sits at the centre.
     */
    private void drawBack(Canvas canvas) {

        Paint paint = new Paint();//创建画笔
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mBackGroundColor);
        canvas.drawRect(mDrawStart - mEmptyWidth, 0, mDrawEnd + mEmptyWidth, mHeight, paint);
    }

    private void drawFill(Canvas canvas) {
        /**画表底纹**/
        Paint paintBg = new Paint();//创建画笔
        paintBg.setAntiAlias(true);
        paintBg.setStyle(Paint.Style.FILL);
        paintBg.setColor(mFillBgColor);
        canvas.drawRect(mDrawStart - mEmptyWidth, mHeight / 2 - mFillHeight / 2, mDrawEnd + mEmptyWidth, mHeight / 2 + mFillHeight / 2, paintBg);
        /**画表有数据的颜色**/
        if (mClipRects == null || mClipRects.size() <= 0) {
            return;
        }

        // Maps each range from seconds to x. Example: width 2000, mDrawStart -500, start 21600 of
        // MAX 86400 gives 2000*0.25 - 500 = 0.
        for (ClipRect cr : mClipRects) {
            float start = mDrawWidth * cr.start / MAX + mDrawStart;
            float end = mDrawWidth * cr.end / MAX + mDrawStart;
            Paint paint = new Paint();//创建画笔
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mFillColor);
            canvas.drawRect(start, mHeight / 2 - mFillHeight / 2
                    , end, mHeight / 2 + mFillHeight / 2, paint);
        }
    }

    private void drawText(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);//给画笔定义抗锯齿属性
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mScaleTextColor);
        paint.setTextAlign(Paint.Align.LEFT);
        // Pixel width of one minute. For a 1000 px timeline over 24 hours that is 1000/1440 ≈ 0.69
        // px, so at scale 1 the 4-hour labels fall about 167 px apart.
        float scale = mDrawWidth / (float) (TIME * 60);//一个刻度宽度
        paint.setTextSize(mScaleTextSize);
        float a = dip2px(5);


        // Walks every minute of the span, and the scale bands below choose which minutes get a
        // label. Each band is half-open, so only one of them matches at a time.
        for (int i = 0; i <= TIME * 60; i++) {
            float xPos = i * scale + mDrawStart;
            if (mCurrentScale >= 1f && mCurrentScale < 2f && i % 240 == 0) {
                drawCell(canvas, paint, a, xPos, "%02d:%02d", timeTo24H(i / 60), 0);
            }
            if (mCurrentScale >= 2f && mCurrentScale < 4f && i % 120 == 0) {
                drawCell(canvas, paint, a, xPos, "%02d:%02d", timeTo24H(i / 60), 0);
            }
            if (mCurrentScale >= 4f && mCurrentScale < 16f && i % 60 == 0) {
                drawCell(canvas, paint, a, xPos, "%02d:%02d", timeTo24H(i / 60), 0);
            }
            if (mCurrentScale >= 16f && mCurrentScale < 40f && i % 30 == 0) {
                // At this spacing i/30 alternates between even and odd, so the minute field
                // becomes 0 or 30. Example: i=90 gives hour 1 and minute 30, shown as 01:30.
                drawCell(canvas, paint, a, xPos, "%02d:%02d", timeTo24H(i / 60), ((i / 30) % 2) * 30);
            }
            if (mCurrentScale >= 40f && mCurrentScale < 100f && i % 10 == 0) {
                drawCell(canvas, paint, a, xPos, "%02d:%02d", timeTo24H(i / 60), i % 60);
            }
            if (mCurrentScale >= 100f && mCurrentScale < 240f && i % 5 == 0) {
                drawCell(canvas, paint, a, xPos, "%02d:%02d", timeTo24H(i / 60), i % 60);
            }
            // From scale 240 up, every minute is labelled.
            if (mCurrentScale >= 240f) {
                drawCell(canvas, paint, a, xPos, "%02d:%02d", timeTo24H(i / 60), i % 60);
            }
        }

    }

    /**
     * draw time cell
     *
     * @param canvas
     * @param paint
     * @param a
     * @param xPos
     * @param format
     * @param args
     */
    private void drawCell(Canvas canvas, Paint paint, float a, float xPos, String format, Object... args) {
        // Skips labels outside the visible view width, so off-screen minutes cost only the loop
        // step.
        if (xPos < 0 || xPos > mSourceWidth)
            return;
        String dateStr = String.format(format, args);
        float w = paint.measureText(dateStr);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int dirHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        // In portrait the tick hangs below the fill band with the text under it. In landscape the
        // band fills the full height, so the tick rises from the bottom edge with the text just
        // above.
        if (mOrientation == PORTRAIT) {
            canvas.drawLine(xPos, mHeight / 2 + mFillHeight / 2, xPos, mHeight / 2 + mFillHeight / 2 + a, paint);
            canvas.drawText(dateStr, xPos - w / 2, mHeight / 2 + mFillHeight / 2 + a + dirHeight, paint);
        } else {
            canvas.drawLine(xPos, mHeight, xPos, mHeight - a, paint);
            canvas.drawText(dateStr, xPos - w / 2, mHeight - a - 5, paint);
        }
    }

    /**
     * Draws a vertical line at the thumb with a downward triangle at the top of the band and an
     * upward triangle at the bottom.
     */
    private void drawThumb(Canvas canvas) {
        Paint tp = new Paint();
        tp.setStyle(Paint.Style.FILL);
        tp.setColor(mThumbColor);
        tp.setAntiAlias(true);
        float w = dip2px(11);
        float a = dip2px(5);
        tp.setStrokeWidth(0.f);
        canvas.drawLine(mThumbX, mHeight / 2 + a - mFillHeight / 2, mThumbX, mHeight / 2 + mFillHeight / 2 - a, tp);
        Path path2 = new Path();

        path2.moveTo(mThumbX - w / 2, mHeight / 2 - mFillHeight / 2);
        path2.lineTo(mThumbX + w / 2, mHeight / 2 - mFillHeight / 2);
        path2.lineTo(mThumbX, mHeight / 2 + a - mFillHeight / 2);
        path2.close();
        canvas.drawPath(path2, tp);
        // path2 is not reset, so this second drawPath paints both triangles.
        path2.moveTo(mThumbX - w / 2, mHeight / 2 + mFillHeight / 2);
        path2.lineTo(mThumbX, mHeight / 2 - a + mFillHeight / 2);
        path2.lineTo(mThumbX + w / 2, mHeight / 2 + mFillHeight / 2);
        path2.close();
        canvas.drawPath(path2, tp);
    }


    /**
     * Writes the time to the right of the thumb and the date to the left, right-aligned by its
     * measured width and a 14 dp gap. Landscape puts the text at the top edge; portrait puts it 4
     * dp above the band.
     */
    private void drawCurPos(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mDateTextColor);
        paint.setTextSize(mDateTextSize);
        int padd = dip2px(14);
        String dateStr = getDateStr(mCurPos);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int dirHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        if (mOrientation == LANDSCAPE) {
            canvas.drawText(getTimeStr(mCurPos), mThumbX + padd, dirHeight, paint);
            float w = paint.measureText(dateStr);
            canvas.drawText(getDateStr(mCurPos), mThumbX - w - padd, dirHeight, paint);
        } else {
            canvas.drawText(getTimeStr(mCurPos), mThumbX + padd, mHeight / 2 - mFillHeight / 2 - dip2px(4), paint);
            float w = paint.measureText(dateStr);
            canvas.drawText(getDateStr(mCurPos), mThumbX - w - padd, mHeight / 2 - mFillHeight / 2 - dip2px(4), paint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is disabled the event is still consumed, so parents never receive it.
        if (!mCanTouch) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        if (x < 0)
            x = 0;
        // X is clamped to mWidth, the committed timeline width, not to the view width.
        if (x > mWidth)
            x = mWidth;
        // Offset from where the drag began; setMove applies it to the snapshot taken at
        // touch-down.
        float desx = x - mStartX;
        float desy = y - mStartY;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                setPressed(true);
                if (mCurrentScale < 1.0f) {
                    mCurrentScale = 1.0f;
                }
                if (event.getPointerCount() <= 1)
                    mMode = DRAG;
                else
                    mMode = ZOOM;
                if (mMode == DRAG) {
                    // A new touch cancels the stop callback still pending from the previous
                    // release, so a quick re-grab does not report a stop.
                    if (mSeekTimerTask != null) {
                        mSeekTimerTask.cancel();
                        mSeekTimerTask = null;
                    }
                    mCurPos = (mThumbX - mDrawStart) / mWidth * MAX;
                    mStartX = event.getX();
                    mStartY = event.getY();
                    if (mSeekBarListener != null)
                        mSeekBarListener.onStartTrackingTouch(this, x, mHeight);
                } else if (mMode == ZOOM) {
                    // Snapshots the timeline ends and the starting finger distance, so later
                    // ratios are relative to the start of the pinch.
                    mCurrentStart = mDrawStart;
                    mCurrentEnd = mDrawEnd;
                    mZoomStartdis = spacing(event);
                    midPoint(event);
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (mMode == DRAG) {
                    // Progress is read before setMove shifts the timeline, so the reported time is
                    // the position from the previous move event. The value passed on is epoch
                    // milliseconds.
                    mCurPos = (mThumbX - mDrawStart) / mWidth * MAX;
                    long milliSeconds = (long) mCurPos * 1000 + mStartDate.getTime();
                    setMove(desx, desy);
                    if (mSeekBarListener != null)
                        mSeekBarListener.onProgressChanged(this, milliSeconds, x, mHeight);
                } else if (mMode == ZOOM) {
                    mZoomEnddis = spacing(event);
                    float gapScale = mZoomEnddis / mZoomStartdis;
                    // Growing is only allowed while the committed scale times the ratio stays
                    // under mMaxScale; shrinking is always applied, and controlSide limits it.
                    if (mCurrentScale * gapScale < mMaxScale || gapScale < 1) {
                        mZoomScale = gapScale;
                        setZoom(mZoomScale, mMidX, mMidY);
                        if (mSeekBarListener != null)
                            mSeekBarListener.onStartZoom(this);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            // Lifting any one finger ends the gesture and sets the mode to NONE, so after a pinch
            // the remaining finger does nothing until the next touch-down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                if (mMode == ZOOM) {
                    // Commits the pinch into the cumulative scale. Example: scale 2 and pinch
                    // ratio 3 give 6, clamped to between 1 and mMaxScale.
                    mCurrentScale = mZoomScale * mCurrentScale;
                    mZoomScale = 1f;
                    if (mCurrentScale > mMaxScale) {
                        mCurrentScale = mMaxScale;
                    } else if (mCurrentScale < 1.0) {
                        mCurrentScale = 1.0f;
                    }
                    if (mDrawStart > mEmptyWidth) {
                        mDrawStart = mEmptyWidth;
                    }
                    if (mDrawEnd < mSourceWidth - mEmptyWidth) {
                        mDrawEnd = mSourceWidth - mEmptyWidth;
                    }

                }
                // Commits the new geometry as the base for the next gesture, then recomputes
                // progress against it.
                mWidth = mDrawWidth;
                mCurrentStart = mDrawStart;
                mCurrentEnd = mDrawEnd;
                controlSide();
                mCurPos = (mThumbX - mDrawStart) / mWidth * MAX;
                invalidate();
                if (mMode == DRAG && mSeekBarListener != null) {
                    // Unlike onProgressChanged, this is in epoch seconds: progress seconds plus
                    // start milliseconds / 1000.
                    long ss = (long) mCurPos + mStartDate.getTime() / 1000;
                    if (mSeekTimerTask == null) {
                        mSeekTimerTask = new StopTrackingTask(mSeekBarListener, this, ss, mWinIndex);
                    } else {
                        // A cancelled TimerTask cannot be scheduled again, so a fresh one replaces
                        // it.
                        mSeekTimerTask.cancel();
                        mSeekTimerTask = null;
                        mSeekTimerTask = new StopTrackingTask(mSeekBarListener, this, ss, mWinIndex);
                    }
                    if (mSeekTimer == null) {
                        mSeekTimer = new Timer();
                    }
                    mSeekTimer.schedule(mSeekTimerTask, SEEK_DELEY);
                }
                if (mMode == ZOOM && mSeekBarListener != null) {
                    setPressed(false);
                    mSeekBarListener.onStopZoom(this, mCurrentScale);
                }

                if (mSeekBarListener != null) {
                    mSeekBarListener.onStopTouch(this);
                }
                mMode = NONE;
                break;
        }
        return true;
    }

    /**
     * Receives drag, zoom and stop events; it may be null, and every call site checks for that.
     */
    private OnDateSeekBarChangeListener mSeekBarListener;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        mSourceWidth = w;
        if (mDrawWidth == 0) {
            mDrawWidth = w;
            mDrawStart = 0;
            mDrawEnd = mDrawWidth;
            mEmptyWidth = mDrawWidth / 2;
            mThumbX = mDrawWidth / 2;
        } else {
            mDrawWidth = mDrawWidth * w / oldw;
            mDrawStart = mDrawStart * w / oldw;
            mDrawEnd = mDrawEnd * w / oldw;
            mEmptyWidth = mEmptyWidth * w / oldw;
            mThumbX = mThumbX * w / oldw;
        }
        mCurrentStart = mDrawStart;
        mCurrentEnd = mDrawEnd;
        mWidth = mDrawWidth;
        if (mOrientation == LANDSCAPE) {
            mFillHeight = mHeight;
        } else {
            mFillHeight = mHeight / 2.5f;
        }
    }

    /**
     * The pivot x is the thumb rather than the fingers' midpoint, so zooming keeps the time under
     * the thumb in place.
     */
    private void midPoint(MotionEvent event) {
        mMidX = mThumbX;
        mMidY = event.getY(0) + event.getY(1);
        mMidY /= 2;
    }

    /**
     * Scales the gesture-start extents about px: start = px - (px - start) * scale. Example: view
     * 1000, px 500, scale 2 turns 0..1000 into -500..1500. If the result would be narrower than
     * the view, the factor becomes mSourceWidth/mWidth, so the width equals the view.
     */
    private void setZoom(float scale, float px, float py) {

        if ((mWidth * scale) < mSourceWidth) {
            float xs = mSourceWidth / (mWidth);
            mDrawWidth = mSourceWidth;
            mDrawStart = px - (px - mCurrentStart) * xs;
            mDrawEnd = (mCurrentEnd - px) * xs + px;
        } else {
            mDrawWidth = mWidth * scale;
            mDrawStart = px - (px - mCurrentStart) * scale;
            mDrawEnd = (mCurrentEnd - px) * scale + px;
        }
        controlSide();
        invalidate();
    }


    /**
     * Shifts both ends by the same offset. If the start would pass mEmptyWidth, or the end would
     * fall short of the view width minus it, the offset is cut to stop exactly at that limit.
     */
    private void setMove(float x, float y) {

        float ds = mCurrentStart + x;
        float de = mCurrentEnd + x;
        if (ds > mEmptyWidth) {
            mDrawStart = mEmptyWidth;
            x = mDrawStart - mCurrentStart;
        } else if (de < mSourceWidth - mEmptyWidth) {
            mDrawEnd = mSourceWidth - mEmptyWidth;
            x = mDrawEnd - mCurrentEnd;
        }
        mDrawStart = mCurrentStart + x;
        mDrawEnd = mCurrentEnd + x;


        controlSide();

        invalidate();
    }


    /**
     * Never lets the timeline be narrower than the view. It keeps the start no further right than
     * mEmptyWidth and the end no further left than the view width minus mEmptyWidth; with the
     * default margin that keeps progress between 0 and MAX.
     */
    private void controlSide() {
        if (mDrawWidth < mSourceWidth) {
            mDrawWidth = mSourceWidth;
            mDrawStart = 0;
            mDrawEnd = mDrawWidth - mDrawStart;
        }
        if (mDrawStart > mEmptyWidth) {
            mDrawStart = mEmptyWidth;
        }
        if (mDrawEnd < mSourceWidth - mEmptyWidth) {
            mDrawEnd = mSourceWidth - mEmptyWidth;
        }
    }

    /**
     * Euclidean distance between the first two pointers; callers need at least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Returns the hour unchanged, so spans longer than a day label past 24, for example 25:00.
     */
    private int timeTo24H(int time) {

        return time;
    }

    /**
     * Adds the progress seconds to the start date and formats in the device's local time zone.
     */
    private String getTimeStr(float curPos) {
        long ds = mStartDate.getTime() / 1000 + (long) curPos;

        Date d = new Date(ds * 1000);
        String str = String.format("%02d:%02d:%02d", d.getHours(), d.getMinutes(), d.getSeconds());
        return str;
    }

    /**
     * With gap days in the span, the start date shows for the first MAX/gap seconds and the end
     * date after that. Example: TIME 48 gives gap 2, so positions from 86400 s on show the end
     * date. Spans shorter than a day always show the start date.
     */
    private String getDateStr(float curPos) {
        int gap = TIME / 24;
        Date d = gap == 0 || curPos < MAX / gap ? mStartDate : mEnDate;
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String str = formatter.format(d);
        return str;
    }

    /**
     * Rounds to the nearest pixel. Example: density 2 turns 5 dp into (int) 10.5 = 10 px.
     */
    private int dip2px(float dpValue) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int sp2px(float spValue) {
        final float fontScale = this.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Callbacks for the bar. onProgressChanged gets epoch milliseconds, but onStopTrackingTouch is
     * passed epoch seconds and the window index from setWinIndex.
     */
    public interface OnDateSeekBarChangeListener {
        void onProgressChanged(DateSeekBar seekBar, long milliSeconds, float x, float y);

        void onStartTrackingTouch(DateSeekBar seekBar, float x, float y);

        void onStartZoom(DateSeekBar seekBar);

        void onStopTrackingTouch(DateSeekBar seekBar, long milliSeconds, int wid);

        void onStopZoom(DateSeekBar seekBar, float curScale);

        void onStopTouch(DateSeekBar seekBar);
    }

    /**
     * set seek bar listener
     *
     * @param l
     */
    public void setOnSeekBarChangeListener(OnDateSeekBarChangeListener l) {
        this.mSeekBarListener = l;
    }

    /**
     * The end date lies TIME/24 - 1 days after the start. Example: 48 hours gives start + 1 day,
     * and 24 hours gives the start date itself.
     */
    public void setStartDate(Date date) {
        mStartDate = date;
        int gap = TIME / 24 - 1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, gap);
        Date ed = calendar.getTime();
        mEnDate = ed;
    }

    public void setScaleTextSize(int s) {
        mScaleTextSize = s;
    }

    public void setScaleTextColrt(int c) {
        mScaleTextColor = c;
    }

    /**
     * Passed unchanged to onStopTrackingTouch, to tell callers which bar reported.
     */
    private int mWinIndex;

    public void setDateTextSize(int s) {
        mDateTextSize = s;
    }

    public void setDateTextColor(int c) {
        mDateTextColor = c;
    }

    public void setThumbColor(int c) {
        mThumbColor = c;
    }

    public void setFillBgColor(int c) {
        mFillBgColor = c;
    }

    public void setFillColoe(int c) {
        mFillColor = c;
    }

    /**
     * set orientation
     *
     * @param orientation
     */
    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    /**
     * Ranges in seconds from the start date, the same 0..MAX unit as progress; null or empty means
     * nothing is filled.
     */
    private ArrayList<ClipRect> mClipRects;

    /**
     * set the clip rects to fill and redraw
     *
     * @param rects
     */
    public void setClipRects(ArrayList<ClipRect> rects) {
        mClipRects = rects;
        invalidate();
    }

    /**
     * Seconds from the start date, as last recalculated.
     */
    public float getProgress() {
        return mCurPos;
    }

    /**
     * can seek bar can been touched
     *
     * @param touch
     */
    public void setCanTouch(boolean touch) {
        this.mCanTouch = touch;
    }

    /**
     * set seek bar positon ,should between 0 (start time) to MAX(end time)..
     *
     * @param n
     */
    public void setProgress(float n) {
        if (n < 0)
            n = 0;
        mCurPos = n;
        mDrawStart = mThumbX - n / MAX * mWidth;
        mDrawEnd = mDrawStart + mDrawWidth;
        mCurrentStart = mDrawStart;
        mCurrentEnd = mDrawEnd;
        controlSide();
        invalidate();
    }

    /**
     * set the scale
     *
     * @param scale
     */
    public void scaleEnd(float scale) {
        mCurrentScale = mCurrentScale * scale;
        if (mCurrentScale > mMaxScale) {
            mCurrentScale = mMaxScale;
        } else if (mCurrentScale < 1.0) {
            mCurrentScale = 1;
        }
        if (mDrawStart > 0) {
            mDrawStart = 0;
        }
        if (mDrawEnd < mSourceWidth) {
            mDrawEnd = mSourceWidth;
        }

        mWidth = mDrawWidth;
        mCurrentStart = mDrawStart;
        mCurrentEnd = mDrawEnd;
        controlSide();
    }

    /**
     * Turns an absolute target scale into a factor relative to the current one (target 8 from 2
     * gives 4). It pivots on mMidX, which is 0 until a pinch sets it to the thumb.
     */
    public void setScale(float scale) {
        if (scale < 1)
            scale = 1.f;
        if (scale > mMaxScale)
            scale = mMaxScale;
        float s = scale / mCurrentScale;
        setZoom(s, mMidX, 0.f);
        scaleEnd(s);
        invalidate();
    }

    public float getCurScale() {
        return mCurrentScale;
    }

    public void setWinIndex(int index) {
        mWinIndex = index;
    }

    /**
     * automatic zoom complete day Video
     */
    public void autoZoom() {
        if (mClipRects == null || mClipRects.size() == 0) {
            return;
        }
        long ds = mClipRects.get(mClipRects.size() - 1).end - mClipRects.get(0).start;
        float ss = MAX / ds;
        if (ss < 1f)
            ss = 1;
        if (ss > mMaxScale)
            ss = mMaxScale;
        setScale(ss);

    }

    /**
     * setScale runs first so that setProgress positions the timeline against the restored width.
     */
    public void clear() {
        setScale(1f);
        setProgress(MAX / 2);
        setCanTouch(true);
        setClipRects(null);
        mStartX = 0f;
        mStartY = 0f;
        mMidX = 0f;
        mMidY = 0f;
        mZoomStartdis = 0f;
        mZoomEnddis = 0f;
        mZoomScale = 1f;
        mMode = NONE;
    }


    /**
     * Runs on the Timer thread and posts back to the UI thread, because setPressed and the
     * listener expect to be called there. It reports the seconds and window index captured at
     * release.
     */
    private class StopTrackingTask extends TimerTask {

        private OnDateSeekBarChangeListener listener;

        private DateSeekBar seekBar;

        private long curSeconds;

        private int winIndex;

        public StopTrackingTask(OnDateSeekBarChangeListener listener, DateSeekBar seekBar, long curSeconds, int winIndex) {
            this.listener = listener;

            this.seekBar = seekBar;

            this.curSeconds = curSeconds;

            this.winIndex = winIndex;
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    setPressed(false);
                    if (listener != null) {
                        listener.onStopTrackingTouch(seekBar, curSeconds, winIndex);
                    }
                }
            });
        }
    }
}
