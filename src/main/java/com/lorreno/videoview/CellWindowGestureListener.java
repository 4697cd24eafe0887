/*
 * Turns touch input on one cell window into higher-level callbacks. A single tap selects the
 * window. Two downs less than 300 ms apart raise a double click. A one-finger drag becomes a plain
 * cell move, a PTZ fling or an ePTZ translation, depending on the window's state. A change in
 * two-finger spacing becomes a zoom step. The detector callbacks and onZoom share state:
 * per-gesture begin/claimed flags, a direction latched on the first recognised drag step, the last
 * down time, and the zoom mode and spacings. onDown resets the flags, onScroll drives the begin
 * and continue calls, and doEndTask, which this class does not call itself, issues the end call
 * and clears the latched direction.
 */
package com.lorreno.videoview;

import com.mm.Interface.IWindowListener.ZoomType;
import com.mm.uc.Direction;
import android.view.GestureDetector;
import android.view.MotionEvent;

class CellWindowGestureListener implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, onZoomListener {
    /**
     * Set once onFlingBegin has claimed the current drag; with bFlingDealFlag it gates onFlinging
     * and doFlingEnd. onDown clears all four flags at the start of each gesture.
     */
    private boolean bFlingBegin = false;
    private boolean bFlingDealFlag = false; // Fling的时候是不是有业务处理此事件
    /**
     * ePTZ counterpart of bFlingBegin, set once onTranslateBegin has claimed the drag.
     */
    private boolean bTranslateBegin = false;
    private boolean bTranslateDealFlag = false; // Translate的时候是不是有业务处理此事件

    private final CellWindow mCellWindow;
    private CallBack mCallBack;
    /**
     * Holds NONE or ZOOM here; returning to NONE when a pinch ends keeps doZoomEnd from being
     * raised twice for one pinch.
     */
    private int mode = NONE; // 双指动作

    /**
     * Receives every gesture result. Only some answers are read: true from onTranslateBegin or
     * onFlingBegin claims the drag, and false from onTranslateEnd or onFlingEnd makes the listener
     * also call onCellMoveEnd with bLongDrag true. Other return values are ignored here.
     */
    interface CallBack {

        public void onWindowSelected(MotionEvent e);

        public void onLongClick();

        public boolean onCellMoveEnd(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,
                                     Direction direction, boolean bLongDrag);

        public boolean onCellMoving(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,
                                    Direction direction);

        public boolean onCellMoveDown(MotionEvent e);

        public boolean onTranslateBegin();

        public boolean onTranslate(float x, float y);

        public boolean onTranslateEnd(Direction dirction);

        public boolean onFlingBegin(Direction dirction);

        public boolean onFlinging(Direction dirction);

        public boolean onFlingEnd(Direction dirction);

        public boolean onDoubleClick();

        public void doZoomBegin();

        public void doZoomEnd(ZoomType type);

        public void doDoingZoom(float scale);

    }

    /**
     * Pixel thresholds for getDirection. The distance applies to total displacement since the
     * first down; the "velocity" applies to the per-step scroll distance that onScroll receives.
     */
    private static final int FLING_MIN_DISTANCE = 35;
    private static final int FLING_MIN_VELOCITY = 15;

    /**
     * The window is queried on every scroll and end to choose PTZ, ePTZ or plain handling. Every
     * gesture path calls the callback without a null check.
     */
    CellWindowGestureListener(CellWindow lis, CallBack callBack) {
        mCellWindow = lis;
        mCallBack = callBack;
    }

    /**
     * Latched from the first scroll step that getDirection recognises and kept for the rest of the
     * drag; doEndTask and a double click clear it.
     */
    private Direction mDirction = null;

    /**
     * Pairs downs into double clicks. A second single-pointer down less than 300 ms after the
     * stored time fires onDoubleClick and returns true. For example, downs at t and t+250 ms fire
     * it, while t+400 ms only restarts the timer.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        bFlingBegin = bTranslateBegin = bFlingDealFlag = bTranslateDealFlag = false; // 初始为没有开始
        // 判断双击用的
        mCallBack.onCellMoveDown(e);
        if (mLastTime == 0) {
            mLastTime = System.currentTimeMillis();
        } else {
            long curTime = System.currentTimeMillis();
            if (curTime - mLastTime < 300 && e.getPointerCount() == 1) {
                mCallBack.onDoubleClick();
                // Resetting makes a third quick tap start a new pair instead of firing again.
                mLastTime = 0;
                mDirction = null;
                return true;
            } else {
                mLastTime = curTime;
                return false;
            }
        }
        return false;
    }

    private static final int NONE = 0;
    static final int DRAG = 1;
    private static final int ZOOM = 2;
    private float zoomStartdis;
    private float zoomEnddis;
    private float currentScale = 1.0f;

    /**
     * Scale is reported incrementally. With a start spacing of 100 px, moving to 120 gives
     * zoomscale 1.2 and dScale 1.2; then 150 gives 1.5 and dScale 1.25. The product of all dScale
     * values therefore equals the total ratio. If both pointers start at one spot, the start
     * spacing is 0 and the float division yields Infinity or NaN.
     */
    @Override
    public boolean onZoom(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (ev.getPointerCount() > 1) {
                    mode = ZOOM;
                    zoomStartdis = spacing(ev);
                    zoomEnddis = zoomStartdis;
                    mCallBack.doZoomBegin();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Lifting one finger mid-pinch arrives as a one-pointer move and ends the zoom
                // like the up branch. Spread fingers (end spacing above start) map to ZOOM_OUT,
                // otherwise ZOOM_IN.
                if (ev.getPointerCount() == 1 && mode == ZOOM) {
                    mode = NONE;
                    currentScale = 1.0f;
                    mCallBack.doZoomEnd(zoomEnddis > zoomStartdis ? ZoomType.ZOOM_OUT : ZoomType.ZOOM_IN);
                    return true;
                }
                if (mode == ZOOM) {
                    zoomEnddis = spacing(ev);
                    float zoomscale = zoomEnddis / zoomStartdis;
                    float dScale = zoomscale / currentScale;
                    mCallBack.doDoingZoom(dScale);
                    currentScale = zoomscale;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    if (zoomEnddis > zoomStartdis) { // 放大操作
                        mCallBack.doZoomEnd(ZoomType.ZOOM_OUT);
                    } else { // 缩小操作
                        mCallBack.doZoomEnd(ZoomType.ZOOM_IN);
                    }
                    // Resetting to 1 makes the next pinch's first dScale relative to its own
                    // start.
                    currentScale = 1.0f;
                    mode = NONE;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Euclidean distance between pointers 0 and 1, so the event needs at least two pointers.
     * onZoom calls it only on a down with more than one pointer, or on a zoom-mode move whose
     * pointer count is not one.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mCallBack.onWindowSelected(e);
        return true;
    }

    /**
     * Acts only if onTranslateBegin claimed this drag. If onTranslateEnd returns false, the
     * release also goes to onCellMoveEnd with the latched direction; both flags are cleared either
     * way.
     */
    private void doTranslateEnd(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Direction em) {
        if (bTranslateBegin && bTranslateDealFlag) {
            LogUtil.d("apptest", "onTranslateEnd");
            if (!mCallBack.onTranslateEnd(em))
                mCallBack.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, true);
            bTranslateDealFlag = false;
            bTranslateBegin = false;
        }
    }

    /**
     * On the first ePTZ step it asks onTranslateBegin. If that declines, the step goes to
     * onCellMoving and bTranslateBegin stays false, so the next step asks again. Once the drag is
     * claimed, later steps pass e2's raw screen coordinates to onTranslate.
     */
    private boolean doTranslating(Direction dir, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (!bTranslateBegin) {
            bTranslateDealFlag = mCallBack.onTranslateBegin();
            if (bTranslateDealFlag) { // 是否有处理业务
                LogUtil.d("apptest", "translate:onTranslateBegin");
                bTranslateBegin = true;
            } else {
                mCallBack.onCellMoving(e1, e2, distanceX, distanceY, dir);
            }
        } else {
            if (bTranslateDealFlag) {
                mCallBack.onTranslate(e2.getRawX(), e2.getRawY());
            }
        }
        return bTranslateDealFlag;
    }

    /**
     * PTZ counterpart keyed on direction: until getDirection recognises one, steps are dropped
     * with no callback at all. Claimed steps call onFlinging with the latched direction.
     */
    private boolean doFlinging(Direction dir, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (dir == null) return false;
        if (!bFlingBegin) {
            bFlingDealFlag = mCallBack.onFlingBegin(dir);

            if (bFlingDealFlag) {
                LogUtil.d("apptest", "translate:onFlingBegin:" + dir);
                bFlingBegin = true;
            } else {
                mCallBack.onCellMoving(e1, e2, distanceX, distanceY, mDirction);
            }
        } else {
            if (bFlingDealFlag) {
                LogUtil.i("apptest", "onFlinging:" + dir);
                mCallBack.onFlinging(dir);
            }
        }
        return bFlingDealFlag;
    }

    /**
     * Ends a claimed PTZ drag; a false from onFlingEnd forwards the release to onCellMoveEnd with
     * bLongDrag true, then the flags are cleared.
     */
    private void doFlingEnd(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Direction dir) {
        if (bFlingBegin && bFlingDealFlag) {
            LogUtil.d("apptest", "translate:onFlingEnd");
            if (!mCallBack.onFlingEnd(dir))
                // 回调出去，看是不是由外部来处理
                mCallBack.onCellMoveEnd(e1, e2, velocityX, velocityY, dir, true);
            bFlingBegin = false;
            bFlingDealFlag = false;
        }
    }

    /**
     * Clearing mLastTime stops the next down from counting as a double click. PTZ is tested before
     * ePTZ, so a window with both open takes the PTZ path. Always returns false.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // 只处理单指滑动
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
            return false;
        mLastTime = 0;
        Direction dir = getDirection(e1, e2, distanceX, distanceY);
        // Only the first recognised direction is kept, so a drag that starts leftwards stays Left
        // even if it later curves.
        if (mDirction == null && dir != null) {
            mDirction = dir;
        }
        if (mCellWindow.isPTZOpened()) { // 如果是PTZ移动
            doFlinging(mDirction, e1, e2, distanceX, distanceY);
        } else if (mCellWindow.isEPTZOpened()) { // ePTZ
            doTranslating(mDirction, e1, e2, distanceX, distanceY);
        } else {
            mCallBack.onCellMoving(e1, e2, distanceX, distanceY, mDirction);
        }
        return false;
    }

    /**
     * In PTZ or ePTZ mode with no direction and no claimed translation, onCellMoveEnd receives a
     * null direction. Otherwise a claimed fling or translation gets its own end call, and an
     * unclaimed drag gets onCellMoveEnd with the direction. Returns true only in plain mode.
     */
    boolean doEndTask(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean isEnding = false;
        LogUtil.d("apptest", "doEndTask");
        if (mCellWindow.isEPTZOpened() || mCellWindow.isPTZOpened()) { // PTZ情况
            if (mDirction == null && !bTranslateDealFlag)
                mCallBack.onCellMoveEnd(e1, e2, velocityX, velocityY, null, false);
            else {
                LogUtil.d("apptest", "doEndTask:" + mDirction);
                if (bFlingDealFlag) {
                    doFlingEnd(e1, e2, velocityX, velocityY, mDirction);
                    bFlingDealFlag = false;
                } else if (bTranslateDealFlag) {
                    doTranslateEnd(e1, e2, velocityX, velocityY, mDirction);
                    bTranslateDealFlag = false;
                } else {
                    mCallBack.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, false);// 回调出去，看是不是由外部来处理
                }
                mDirction = null;
            }
        } else {
            mCallBack.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, false);
            isEnding = true;
            mDirction = null;
        }
        return isEnding;
    }

    /**
     * Only logs; end handling runs through doEndTask.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 只处理单指滑动
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
            return false;
        LogUtil.d("apptest", "onFling:" + mDirction);

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Time of the last unpaired down, in milliseconds; zero means none is pending.
     */
    private long mLastTime = 0;

    /**
     * Diagonals are tested first, so order matters. Take a drag from (100,100) to (40,150) with
     * step X=20, Y=-20. The x move is 60 and y is 50, both above 35, with steps above 15, so the
     * result is Left_down. With step Y=-5 the diagonal fails, and y drift 50 < 70 gives Left.
     */
    private Direction getDirection(MotionEvent e1, MotionEvent e2, float X, float Y) {
        Direction dir = null;
        if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE &&
                Math.abs(X) > FLING_MIN_VELOCITY && e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(Y) > FLING_MIN_VELOCITY) { // fling left-up
            dir = Direction.Left_up;
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE &&
                Math.abs(X) > FLING_MIN_VELOCITY && e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(Y) > FLING_MIN_VELOCITY) { // fling right-up
            dir = Direction.Right_up;
        } else if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(X) > FLING_MIN_VELOCITY &&
                e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(Y) > FLING_MIN_VELOCITY) { // fling left-down
            dir = Direction.Left_down;
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(X) > FLING_MIN_VELOCITY &&
                e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(Y) > FLING_MIN_VELOCITY) { // fling right-down
            dir = Direction.Right_down;
        } else if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(X) > FLING_MIN_VELOCITY
                && Math.abs(e1.getY() - e2.getY()) < FLING_MIN_DISTANCE * 2) { // fling left
            dir = Direction.Left;
        } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(X) > FLING_MIN_VELOCITY
                && Math.abs(e1.getY() - e2.getY()) < FLING_MIN_DISTANCE * 2) { // fling right
            dir = Direction.Right;
        } else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(Y) > FLING_MIN_VELOCITY
                && Math.abs(e1.getX() - e2.getX()) < FLING_MIN_DISTANCE * 2) { // fling up
            dir = Direction.Up;
        } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(Y) > FLING_MIN_VELOCITY
                && Math.abs(e1.getX() - e2.getX()) < FLING_MIN_DISTANCE * 2) { // fling down
            dir = Direction.Down;
        }
        return dir;
    }

    /**
     * Double clicks come from the timing in onDown, so the detector's double-tap callbacks return
     * false.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

}
