/*
 * Routes touch gestures on a cell window to the ICellWindow callbacks that match the mode the
 * window reports: plain cell move, PTZ fling, EPTZ translate or fish-eye. onDown resets the flags
 * for each gesture and detects a double click by timing two downs. onScroll locks one Direction
 * for the gesture and sends each scroll step to the active mode. onFling calls doEndTask to close
 * whatever that mode started. Paired Begin/DealFlag booleans record whether the window accepted a
 * begin callback, so the doing and end callbacks follow only after an accepted begin.
 */
package com.mm.uc;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mm.Interface.ICellWindow;

public class CellWindowGestureListener implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener {
	// 最小滑动距离，小于该值，不处理
	private final static int FLING_MIN_DISTANCE = 35;
	// 最小滑动速度，小于该值，不处理
	private final static int FLING_MIN_VELOCITY = 15;

	private ICellWindow mCellWindow;
	boolean bDealFlag = false;
	/**
	 * Each Begin flag marks that the matching begin callback was already asked during this
	 * gesture. The DealFlag next to it records whether the window accepted it. Doing and end
	 * callbacks are sent only when both are true.
	 */
	boolean bFlingBegin = false;
	boolean bFlingDealFlag = false;
	boolean bTranslateBegin = false;
	boolean bTranslateDealFlag = false;
	/**
	 * Set after onFishEyeBegin so later scrolls call onFishEyeDoing instead; onDown does not clear
	 * it, only doEndTask does.
	 */
	boolean bFishEyeBegin = false;
	/**
	 * Direction taken from the first scroll of a gesture that passes getDirection's thresholds;
	 * later scrolls keep it until doEndTask or a double click sets it back to null.
	 */
	Direction mDirction = null;

	CellWindowGestureListener(ICellWindow cellWindow) {
		mCellWindow = cellWindow;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		bFlingBegin = false;
		bTranslateBegin = false;
		bFlingDealFlag = false;
		bTranslateDealFlag = false;
		mCellWindow.onCellMoveDown(event);
		// A zero mLastTime means no earlier down is pending, so this down only starts the timer.
		if (mLastTime == 0) {
			mLastTime = System.currentTimeMillis();
		} else {
			long curTime = System.currentTimeMillis();
			// 两次按下间隔小于300毫秒视为双击
			if (curTime - mLastTime < 300) {
				// Only a single-pointer down counts as the second tap; otherwise the code falls
				// through and this down restarts the timer.
				if (event.getPointerCount() == 1) {
					mCellWindow.onDoubleClick();
					// Clearing the timer stops a third quick tap from being read as another double
					// click.
					mLastTime = 0;
					mDirction = null;
					return true;
				}
			}
			mLastTime = curTime;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * Ends an accepted translate. If onTranslateEnd returns false, the window gets a plain
	 * move-end instead, with the last flag true. Both flags are then cleared so the next gesture
	 * must begin again.
	 */
	public void doTranslateEnd(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY,
			Direction direction) {
		if (bTranslateBegin && bTranslateDealFlag) {
			if (!mCellWindow.onTranslateEnd(direction)) {
				mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, true);
			}
			bTranslateDealFlag = false;
			bTranslateBegin = false;
		}
	}

	/**
	 * The first call asks onTranslateBegin. If it is refused, this step is sent as an ordinary
	 * move, and the next call asks again because bTranslateBegin stays false. Once accepted, each
	 * later call passes e2's raw screen coordinates to onTranslate. Returns whether a translate is
	 * active.
	 */
	public boolean doTranslating(Direction direction, MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if (!bTranslateBegin) {
			bTranslateDealFlag = mCellWindow.onTranslateBegin();
			if (bTranslateDealFlag) {
				bTranslateBegin = true;
			} else {
				mCellWindow.onCellMoving(e1, e2, velocityX, velocityY, mDirction);
			}
		} else if (bTranslateBegin && bTranslateDealFlag) {
			mCellWindow.onTranslate(e2.getRawX(), e2.getRawY());
		}
		return bTranslateDealFlag;
	}

	public boolean doFlinging(Direction direction, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// A fling cannot begin until a direction is locked, so early PTZ scroll steps do nothing
		// and return false.
		if (direction == null) {
			return false;
		}

		if (!bFlingBegin) {
			bFlingDealFlag = mCellWindow.onFlingBegin(direction);
			if (bFlingDealFlag) {
				bFlingBegin = true;
			} else {
				mCellWindow.onCellMoving(e1, e2, velocityX, velocityY, mDirction);
			}
		} else if (bFlingBegin && bFlingDealFlag) {
			mCellWindow.onFlinging(direction);
		}
		return bFlingDealFlag;

	}

	/**
	 * Mirrors doTranslateEnd for PTZ: onFlingEnd decides, and a false result turns the end into a
	 * plain move-end.
	 */
	public void doFlingEnd(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, Direction direction) {
		if (bFlingBegin && bFlingDealFlag) {
			if (!mCellWindow.onFlingEnd(direction)) {
				mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, direction, true);
			}
			bFlingBegin = false;
			bFlingDealFlag = false;
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Multi-finger scrolls are left to the pinch handling; returning here also leaves the
		// double-click timer running.
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
			return false;
		}
		// Any single-finger scroll cancels a pending double click.
		mLastTime = 0;
		// The per-event scroll distances are passed into getDirection's velocity parameters, so
		// its speed checks need a step larger than 15 pixels on that axis.
		Direction dir = getDirection(e1, e2, distanceX, distanceY);
		if (mDirction == null && dir != null) {
			mDirction = dir;
		}

		// Slide-time receives the horizontal offset from the down point, whatever mode is chosen
		// below.
		if (mCellWindow.isEnableSlideTime()) {
			mCellWindow.onSlideTimeing(e2.getX() - e1.getX());
		}

		if (!mCellWindow.isEnableEPTZ() && !mCellWindow.isEnablePTZ() && !mCellWindow.isEnableFishEye()) {
			mCellWindow.onCellMoving(e1, e2, distanceX, distanceY, mDirction);
		} else {
			// Fish-eye is checked before PTZ and EPTZ. When the view is scaled, the drag pans
			// through translate instead of steering the fish-eye view.
			if (mCellWindow.isEnableFishEye()) {
				boolean isScaled = mCellWindow.isScaled();
				if (isScaled)
				{
					doTranslating(mDirction, e1, e2, distanceX, distanceY);
				} else {
					// 鱼眼处理
					if (!bFishEyeBegin) {
						mCellWindow.onFishEyeBegin(e2.getX(), e2.getY());
						bFishEyeBegin = true;
					} else {
						mCellWindow.onFishEyeDoing(e2.getX(), e2.getY());
					}
				}

			} else if (mCellWindow.isEnablePTZ()) {
				doFlinging(mDirction, e1, e2, distanceX, distanceY);
			} else if (mCellWindow.isEnableEPTZ()) {
				doTranslating(mDirction, e1, e2, distanceX, distanceY);
			}
		}
		return false;
	}

	/**
	 * Closes the gesture for whichever mode was active. It returns true only when no mode is
	 * enabled. In the mode branch it returns bDealFlag, which it has just set false.
	 */
	public boolean doEndTask(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;

		if (!mCellWindow.isEnableEPTZ() && !mCellWindow.isEnablePTZ() && !mCellWindow.isEnableFishEye()) {
			mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, false);
			mDirction = null;
			result = true;
		} else {
			// With a mode enabled but no direction locked, no translate accepted and no fish-eye,
			// the gesture ends as a plain move.
			if ((mDirction == null) && (!bTranslateDealFlag) && !mCellWindow.isEnableFishEye()) {
				mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, false);
			} else {
				bDealFlag = false;
				// Fish-eye end is chosen whenever fish-eye is enabled and no translate was
				// accepted, even if fish-eye never began in this gesture.
				if (mCellWindow.isEnableFishEye() && !bTranslateDealFlag) {
					mCellWindow.onFishEyeEnd();
					bFishEyeBegin = false;
				} else if (bFlingDealFlag) {
					doFlingEnd(e1, e2, velocityX, velocityY, mDirction);
					bFlingDealFlag = false;
				} else if (bTranslateDealFlag) {
					doTranslateEnd(e1, e2, velocityX, velocityY, mDirction);
					bTranslateDealFlag = false;
				} else {
					mCellWindow.onCellMoveEnd(e1, e2, velocityX, velocityY, mDirction, false);
				}
				mDirction = null;
				result = bDealFlag;
			}
		}
		return result;
	}

	/**
	 * Multi-finger flings are ignored; otherwise the fling releases the gesture through doEndTask
	 * and is not reported as consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
			return false;
		}
		doEndTask(e1, e2, velocityX, velocityY);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Time of the last single down in milliseconds, or 0 when no double click is pending; onDown
	 * and onScroll share it.
	 */
	long mLastTime = 0;

	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Diagonals are tested first and need both axes past 35 pixels and both step values past 15. A
	 * straight direction needs its own axis past 35 and the other axis under 70. Example: down at
	 * (200,100), now at (120,90) with step (-20,-3): the x gap is 80 but the y gap of 10 rules out
	 * a diagonal, and 10 < 70 gives Left. Returns null when nothing matches.
	 */
	protected Direction getDirection(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		Direction direction = null;

		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
				&& e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// Fling left_up
			direction = Direction.Left_up;
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
				&& e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// Fling right_up
			direction = Direction.Right_up;
		} else if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
				&& e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// Fling left_down
			direction = Direction.Left_down;
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
				&& e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
			// Fling right_down
			direction = Direction.Right_down;
		}

		else if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
				&&
				Math.abs(e1.getY() - e2.getY()) < 70) {
			// Fling left
			direction = Direction.Left;
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY
				&&
				Math.abs(e1.getY() - e2.getY()) < 70) {
			// Fling right
			direction = Direction.Right;
		} else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY
				&&
				Math.abs(e1.getX() - e2.getX()) < 70) {
			// Fling up
			direction = Direction.Up;
		} else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY
				&&
				Math.abs(e1.getX() - e2.getX()) < 70) {
			// Fling down
			direction = Direction.Down;
		}
		return direction;
	}
}
