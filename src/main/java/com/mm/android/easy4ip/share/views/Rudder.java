/*
 * Draws an on-screen joystick: a fixed ring, a knob the user drags inside it, and an overlay that
 * highlights one of eight directions. onSizeChanged derives the ring center and radii from the
 * view size. onTouchEvent moves mRockerPosition and reports a Direction to the RudderListener, and
 * onDraw paints the three bitmaps loaded in init from that shared state. Releasing the finger
 * recenters the knob and reports Direction.Unkown_Value.
 */
package com.mm.android.easy4ip.share.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.common.utility.MathUtils;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.uc.Direction;

@SuppressLint("DrawAllocation")
public class Rudder extends View {
    /**
     * Touch mode for a drag that began on the knob; mDownState holds it while such a gesture is in
     * progress.
     */
    public final static int ACTION_RUDDER = 1;
    public final static int ACTION_ATTACK = 2;

    private int mWidth;
    private int mHeight;
    private int mDownState;

    /**
     * Center of the ring in view coordinates, reset by onSizeChanged to half the shorter side.
     */
    private Point mCtrlPoint = new Point(100, 100);
    /**
     * Rotation in degrees for the direction overlay, set by directConvert: 0 for Up, increasing
     * clockwise, so 90 means Right.
     */
    private float mAngle;
    private float mSolidRudderRadius = 60;//固定摇杆背景圆半径
    private float mChangeRudderRadius = 60;//摇杆的摇动的背景圆半径
    /**
     * Outer ring radius; onSizeChanged recomputes it, and mChangeRudderRadius (the knob radius)
     * from it, on every size change.
     */
    private int mWheelRadius = 100;
    private boolean mShowDirectPic;

    private Paint mPaint;
    /**
     * Current knob center drawn by onDraw; it equals mCtrlPoint when idle.
     */
    private Point mRockerPosition;
    private RudderListener listener = null;
    private int firstX, firstY, lastX, lastY;
    private int hideX, hideY;
    private int mParentWidth;
    private int mParentHeight;
    private boolean mCanTouch = true;
    /**
     * Finger minus center at touch down, so while dragging the knob keeps that offset instead of
     * jumping its center under the finger.
     */
    private int dCtrlPointx, dCtrlPointy; //相对坐标
    private Bitmap mBigCircleBg;
    private Bitmap mBigCircleBg_h;
    private Bitmap mSmallCircleBg;

    public interface RudderListener {
        public void onSteeringWheelChanged(int action, Direction direction);
    }

    public Rudder(Context context, AttributeSet as) {
        super(context, as);
        init();
    }

    public Rudder(Context context) {
        super(context);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setKeepScreenOn(true);
        mCanTouch = true;
        mPaint = new Paint();
        mPaint.setColor(Color.GREEN);
        mPaint.setAntiAlias(true);
        mRockerPosition = new Point(mCtrlPoint);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        if (mHeight != 0) {
            this.layout(hideX, hideY, hideX + mWidth,
                    hideY + mHeight);
        }
        if (mBigCircleBg == null) {
            mBigCircleBg = BitmapFactory.decodeResource(getResources(), R.drawable.preview_body_ptzbg_n);
        }
        if (mBigCircleBg_h == null) {
            mBigCircleBg_h = BitmapFactory.decodeResource(getResources(), R.drawable.preview_body_ptzbg_h);
        }
        if (mSmallCircleBg == null) {
            mSmallCircleBg = BitmapFactory.decodeResource(getResources(), R.drawable.preview_body_ptzbutton_n);
        }
        // Half the knob bitmap height, used as the margin between ring and view edge in
        // onSizeChanged and onDraw. Every constructor runs init, so this is set before the first
        // size change.
        mSolidRudderRadius = (float) (mSmallCircleBg.getHeight() / 2.0);
    }

    @Override
    protected void finalize() throws Throwable {

    }

    /**
     * Recycles and nulls the bitmaps only on SDK 12 or lower; onDraw's null and isRecycled checks
     * then skip all drawing.
     */
    public void unit() {
        if (Build.VERSION.SDK_INT <= 12) {
            if (mBigCircleBg != null) {
                mBigCircleBg.recycle();
                mBigCircleBg = null;
            }
            if (mBigCircleBg_h != null) {
                mBigCircleBg_h.recycle();
                mBigCircleBg_h = null;
            }
            if (mSmallCircleBg != null) {
                mSmallCircleBg.recycle();
                mSmallCircleBg = null;
            }
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBigCircleBg != null && !mBigCircleBg.isRecycled()) {
            try {
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));//去掉锯齿
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Rect src = new Rect(0, 0, mBigCircleBg.getWidth(), mBigCircleBg.getHeight());
                // The ring spans twice mWheelRadius, starting half a knob radius in, which centers
                // it at len from onSizeChanged. For example, a 400 pixel square with a 60 pixel
                // knob bitmap runs from 15 to 385, center 200.
                RectF dst = new RectF(mSolidRudderRadius / 2, mSolidRudderRadius / 2, mSolidRudderRadius / 2 + mWheelRadius * 2, mSolidRudderRadius / 2 + mWheelRadius * 2);
                canvas.drawBitmap(mBigCircleBg, src, dst, paint);
                if (mShowDirectPic) {
                    canvas.save();
                    // Rotating about the ring center by mAngle lets one overlay bitmap serve all
                    // eight directions.
                    canvas.translate(mCtrlPoint.x, mCtrlPoint.y);
                    canvas.rotate(mAngle);
                    src = new Rect(0, 0, mBigCircleBg_h.getWidth(), mBigCircleBg_h.getHeight());
                    dst = new RectF(-mWheelRadius, -mWheelRadius, mWheelRadius, mWheelRadius);
                    canvas.drawBitmap(mBigCircleBg_h, src, dst, paint);
                    canvas.restore();
                }
                src = new Rect(0, 0, mSmallCircleBg.getWidth(), mSmallCircleBg.getHeight());
                dst = new RectF(mRockerPosition.x - mChangeRudderRadius, mRockerPosition.y - mChangeRudderRadius, mRockerPosition.x + mChangeRudderRadius, mRockerPosition.y + mChangeRudderRadius);
                canvas.drawBitmap(mSmallCircleBg, src, dst, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 首先获取遥控器所在的父亲view的宽和高，用于限制遥控器移动的区域
     */
    public void setParentWidthAndHeight(int width, int height) {
        mParentWidth = width;
        mParentHeight = height;
    }

    public void setRudderListener(RudderListener rockerListener) {
        listener = rockerListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCanTouch) {
            // Distance from the ring center to the finger; only ACTION_DOWN uses it, to decide
            // whether the press grabbed the knob.
            int length = MathUtils.getLength(mCtrlPoint.x, mCtrlPoint.y, event.getX(), event.getY());

            // 解析触屏事件，视滑动状态计算摇杆应位于的位置
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Only a press inside the knob radius starts a drag. A press elsewhere sets
                    // state 3, which matches no move branch, so the knob stays still for that
                    // whole gesture.
                    if (length < mChangeRudderRadius) {
                        mDownState = ACTION_RUDDER;
                        firstX = (int) event.getX();
                        firstY = (int) event.getY();
                        dCtrlPointx = firstX - mCtrlPoint.x;
                        dCtrlPointy = firstY - mCtrlPoint.y;
                        lastX = firstX;
                        lastY = firstY;
                    } else if (length > mChangeRudderRadius + 5 && length <= mWheelRadius) {
                        mDownState = 3;
                    } else if (length > mWheelRadius) {
                        mDownState = 3;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownState == ACTION_RUDDER) {
                        int pdx = MathUtils.getLength(firstX, firstY, event.getX(), event.getY());
                        // The knob follows the finger while the finger stays within the wheel
                        // radius minus half the knob radius of the press point. Beyond that,
                        // MathUtils.getBorderPoint receives the ring center, the offset-corrected
                        // finger point and that same limit.
                        if (pdx <= mWheelRadius - mChangeRudderRadius / 2) {
                            mRockerPosition.set((int) event.getX() - dCtrlPointx, (int) event.getY() - dCtrlPointy);
                        } else {
                            mRockerPosition = MathUtils.getBorderPoint(mCtrlPoint, new Point((int) event.getX() - (firstX - mCtrlPoint.x), (int) event.getY() - (firstY - mCtrlPoint.y)), (int) (mWheelRadius - mChangeRudderRadius / 2));
                        }
                        if (listener != null) {
                            // A direction is reported only once the finger is at least one knob
                            // radius from the press point; shorter drags hide the overlay and
                            // report Unkown_Value. The angle is taken from the ring center to the
                            // raw finger point, not to the knob.
                            if (pdx >= mChangeRudderRadius) {
                                mShowDirectPic = true;
                                float radian = MathUtils.getRadian(mCtrlPoint, new Point((int) event.getX(), (int) event.getY()));
                                int angle = getAngleConvert(radian);
                                Direction dir = directConvert(angle);
                                listener.onSteeringWheelChanged(ACTION_RUDDER, dir);
                            } else {
                                mShowDirectPic = false;
                                listener.onSteeringWheelChanged(ACTION_RUDDER, Direction.Unkown_Value);
                            }
                        }
                        lastX = (int) event.getX();
                        lastY = (int) event.getY();

                    } else if (mDownState == ACTION_ATTACK) {
                        int dx = (int) (event.getRawX() - lastX);
                        int dy = (int) (event.getRawY() - lastY);
                        int l = getLeft() + dx;
                        int b = getBottom() + dy;
                        int r = getRight() + dx;
                        int t = getTop() + dy;
                        // 下面判断移动是否超出屏幕
                        if (l < 0) {
                            l = 0;
                            r = l + getWidth();
                        }
                        if (t < 0) {
                            t = 0;
                            b = t + getHeight();
                        }

                        if (mParentHeight > 0) {
                            if (r > mParentWidth) {
                                r = mParentWidth;
                                l = r - getWidth();
                            }
                            if (b > mParentHeight) {
                                b = mParentHeight;
                                t = b - getHeight();
                            }

                        }

                        layout(l, t, r, b);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ending a knob drag hides the overlay, puts the knob back on the ring center
                    // and reports Unkown_Value.
                    if (mDownState == ACTION_RUDDER) {
                        mShowDirectPic = false;
                        mRockerPosition = new Point(mCtrlPoint);
                        if (listener != null) {
                            listener.onSteeringWheelChanged(ACTION_RUDDER, Direction.Unkown_Value);
                        }
                    } else if (mDownState == ACTION_ATTACK) {
                        int dx = (int) (event.getRawX() - lastX);
                        int dy = (int) (event.getRawY() - lastY);
                        int l = getLeft() + dx;
                        int t = getTop() + dy;
                        int WidthExtend = (int) (mWidth * 1.1);
                        int HeightExtend = (int) (mHeight * 1.1);
                        int newX = (WidthExtend - mWidth) / 2;
                        int newY = (HeightExtend - mHeight) / 2;
                        hideX = l + newX;
                        hideY = t + newY;
                        this.layout(hideX, t + newY, hideX
                                + mWidth, hideY + mHeight);
                    }
                    // Clearing the press data and setting mDownState to 0 means only a new
                    // ACTION_DOWN on the knob can move it again.
                    firstX = 0;
                    firstY = 0;
                    lastX = 0;
                    lastY = 0;
                    mDownState = 0; // 不处理
                    invalidate();
                    break;
            }
        }
        // Returns true even while mCanTouch is false, so the view still consumes every gesture.
        return true;
    }

    /**
     * Splits the circle into eight 45 degree sectors centered on multiples of 45. For example, 100
     * falls in 67.5 to 112.5 and yields Up with rotation 0. The method also sets mAngle for
     * onDraw, and because angle is an int it never lands on a half-degree boundary.
     */
    private Direction directConvert(int angle) {
        Direction direction = Direction.Left;
        if (angle <= 22.5 || angle > 337.5) {
            direction = Direction.Right;
            mAngle = 90;
        } else if (angle > 22.5 && angle <= 67.5) {
            direction = Direction.Right_up;
            mAngle = 45;
        } else if (angle > 67.5 && angle <= 112.5) {
            direction = Direction.Up;
            mAngle = 0;
        } else if (angle > 112.5 && angle <= 157.5) {
            direction = Direction.Left_up;
            mAngle = 315;
        } else if (angle > 157.5 && angle <= 202.5) {
            direction = Direction.Left;
            mAngle = 270;
        } else if (angle > 202.5 && angle <= 247.5) {
            direction = Direction.Left_down;
            mAngle = 225;
        } else if (angle > 247.5 && angle <= 292.5) {
            direction = Direction.Down;
            mAngle = 180;
        } else if (angle > 292.5 && angle <= 337.5) {
            direction = Direction.Right_down;
            mAngle = 135;
        }
        return direction;
    }

    /**
     * Rounds the radian to degrees and folds it into 0 to 360. A negative value such as -90
     * becomes 90, which directConvert treats as Up. A non-negative value becomes 360 minus it, so
     * 0 gives 360 (Right) and 90 gives 270 (Down).
     */
    private int getAngleConvert(float radian) {
        int tmp = (int) Math.round(radian / Math.PI * 180);
        if (tmp < 0) {
            return -tmp;
        } else {
            return 180 - tmp + 180;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A 400 by 300 view with a 60 pixel knob bitmap gives len 150 and mWheelRadius 150 - 15 =
        // 135. The knob radius is then 135 * 17 / 40 = 57 after integer division, and both the
        // ring and the knob are centered at (150, 150).
        int len = Math.min(w, h) / 2;
        mWheelRadius = (int) (len - mSolidRudderRadius / 2);
        mChangeRudderRadius = mWheelRadius * 17 / 40;
        mCtrlPoint.set(len, len);
        mRockerPosition.set(len, len);
        Log.d("rudder", "mWheelRadius:" + mWheelRadius);
        postInvalidate();
    }

    /**
     * 摇杆状态
     */
    public void enable(boolean enabled) {
        // mCanTouch gates all of onTouchEvent's handling; while it is false, event contents are
        // ignored.
        UIUtility.setEnabled(enabled, this);
        mCanTouch = enabled;
    }
}
