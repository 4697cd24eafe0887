/*
 * Declares a receiver for gestures raised inside cells. Most methods mirror the ICellWindow
 * gesture callbacks but add the CellWindow that raised them as the first argument, so one handler
 * can serve every cell. It also exposes drag state through isDraging and resetDragCell. The
 * slide-time start, progress and end notices take no cell.
 */
package com.mm.Interface;

import android.view.MotionEvent;

import com.mm.uc.CellWindow;
import com.mm.uc.Direction;

public interface IEvent {
	public boolean doCellMove(MotionEvent event);

	/**
	 * Here the current position comes before the last one, the reverse order of
	 * ICellWindow.onCellMoveEnd, and offsets take the place of velocities.
	 */
	public boolean onCellMoveEnd(CellWindow cellWindow, MotionEvent curPos,
			MotionEvent lastPos, float xOffset, float yOffset,
			Direction directionEven, boolean hadMove);

	public boolean onTranslate(CellWindow cellWindow, float xOffset,
			float yOffset);

	public boolean onTranslateBegin(CellWindow cellWindow);

	public boolean onTranslateEnd(CellWindow cellWindow);

	public boolean onDBCLick(CellWindow cellWindow);

	public boolean onLongCLick(CellWindow cellWindow, float x, float y);

	public void onControlClick(CellWindow cellWindow,
			IWindowListener.ControlType eClickControlType);

	public void resetDragCell();

	public boolean onFlingBegin(CellWindow CellWindow, Direction directionEven);

	public boolean onFlinging(CellWindow cellWindow, Direction direction);

	public boolean onFlingEnd(CellWindow cellWindow, Direction direction);

	public void onZoomBegin(CellWindow cellWindow);

	public void onDoingZoom(CellWindow cellWindow, float spanRate);

	public void onZoomEnd(CellWindow cellWindow, int direction);

	public boolean onFishEyeBegin(CellWindow cellWindow, float x, float y);

	public void onFishEyeDoing(CellWindow cellWindow, float x, float y);

	public boolean onFishEyeEnd(CellWindow cellWindow);

	public void onSlideTimeing(float x);

	public void onSlideTimeStart();

	public void onSlideTimeEnd();

	public boolean isDraging();
}
