/*
 * Turns a touch sequence on a cell window into a long-click callback. A down event schedules a
 * delayed message and records where the finger went down. Lifting, cancelling, moving too far or
 * adding a second finger removes the message before it fires. If it fires, the window gets
 * onLongClick with the recorded down point.
 */
package com.mm.uc;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.mm.Interface.ICellWindow;

public class CellWinLongClickDeal
{
	private static final int MSG_CELLWND_LONGCLICK = 1012;
	private static final long LONG_CLICK_DELAY = 450L;
	private static final float MOVE_DISTANCE_SQUARE = 300.0F;

	float mDownX, mDownY;
	/**
	 * Created without a Looper, so messages are handled on the thread that built this object.
	 */
	private Handler mLongClickHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == MSG_CELLWND_LONGCLICK)
			{
				mCellWindow.onLongClick(mDownX, mDownY);
			}
		}
	};
	ICellWindow mCellWindow;

	CellWinLongClickDeal(ICellWindow ui)
	{
		mCellWindow = ui;
	}

	public void dealLongClick(MotionEvent ev)
	{
		removeLongClickMsgInMorePoint(ev);
		switch (ev.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
			// While a message is already pending, a repeated down neither reschedules it nor
			// updates the recorded point.
			if (!mLongClickHandler.hasMessages(MSG_CELLWND_LONGCLICK))
			{
				Message longClickMsg = new Message();
				longClickMsg.what = MSG_CELLWND_LONGCLICK;
				mLongClickHandler.sendMessageDelayed(longClickMsg, LONG_CLICK_DELAY);
				mDownX = ev.getRawX();
				mDownY = ev.getRawY();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (mLongClickHandler.hasMessages(MSG_CELLWND_LONGCLICK))
			{
				mLongClickHandler.removeMessages(MSG_CELLWND_LONGCLICK);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isMoving(ev) && mLongClickHandler.hasMessages(MSG_CELLWND_LONGCLICK))
			{
				mLongClickHandler.removeMessages(MSG_CELLWND_LONGCLICK);
			}
			break;
		}
	}

	// 多指时移除Long Click
	private void removeLongClickMsgInMorePoint(MotionEvent ev)
	{
		// Runs before the action switch, so any event carrying two or more pointers cancels the
		// pending long click.
		if (ev.getPointerCount() > 1)// 两指以上，不响应长按
		{
			if (mLongClickHandler.hasMessages(MSG_CELLWND_LONGCLICK))
			{
				mLongClickHandler.removeMessages(MSG_CELLWND_LONGCLICK);
			}
		}
	}

	/** 是否移动 */
	boolean isMoving(MotionEvent event)
	{
		float deltaX = event.getRawX() - mDownX;
		float deltaY = event.getRawY() - mDownY;
		float distanceSquare = (deltaX * deltaX) + (deltaY * deltaY);

		// A squared distance is compared, so the limit is a radius of about 17.3 pixels: moving 12
		// by 13 gives 313 and cancels, while 10 by 10 gives 200 and keeps the long click.
		if (distanceSquare > MOVE_DISTANCE_SQUARE)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void uninit()
	{
		// Clears every pending message so a long click cannot fire after the window is torn down.
		mLongClickHandler.removeCallbacksAndMessages(null);
	}

}
