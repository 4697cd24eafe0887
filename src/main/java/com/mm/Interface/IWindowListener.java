package com.mm.Interface;

import com.mm.uc.Direction;

/**
 * Callbacks from the play window to its host. Indexes passed here are window indexes unless a
 * parameter is named cellIndex.
 */
public interface IWindowListener {
	// according the split number divide the playWindow.
	public void onSplitNumber(int windowWidth, int windowHeight,
			int rowCount, int columnCount);
	/**
	 * Translate begin and end return a boolean, but the updates in between do not.
	 */
	public void onTranslate(int winIndex, float x, float y);

	public boolean onTranslateBegin(int winIndex);

	public boolean onTranslateEnd(int winIndex);

	// notify interface that the cellwindow moving end.
	public boolean onMoveWindowEnd(int fromIndex, float x, float y);

	// notify interface that the cellwindow move beginning.
	public void onMoveWindowBegin(int srcIndex); 

	// notify interface the cell window is moving.
	public void onMovingWindow(int index, float offsetX, float offsetY); 

	/**
	 * Both arguments are Strings. EventType currently has a single member.
	 */
	public boolean onEvent(EventType event, String arg1, String arg2);

	public void onPageChange(int curPage, int prePage, int pageCount);

	public void onNoMorePage(boolean bNext); // no more page which go.

	public void onWindowSelected(int winIndex); // prompt interface that some
												// window selected change or
												// get focus.

	public void onWindowUnSelected(int winIndex);

	public void onControlClick(int orgIndex,
			ControlType eControlType);

	/**
	 * Receives both the original and the new index of the double-clicked window.
	 */
	public boolean onWindowDBClick(int orgIndex, int newIndex); // double click

	public boolean onWindowLongPressed(int orgIndex); // long pressing window

	public boolean onDirectionEvent(Direction directionEvent);

	public void onSlippingBegin(Direction directionEven);

	public void onSlippingEnd(Direction directionEven);

	public void onSlideTimeing(float spanTime);

	public void onSlideTimeStart();

	public void onSlideTimeEnd();

	/**
	 * Reports the previous and the new selected window index together.
	 */
	public void onSelectWinIndexChange(int oldSelectWinIndex,
			int newSelectWinIndex);

	public void onSwapCell(int fromCell, int toCell);

	/**
	 * Electronic zoom and PTZ zoom have separate callback sets; only onPTZZoomEnd reports a
	 * ZoomType.
	 */
	public void onEZooming(int winIndex, float scale);

	public void onEZoomBegin(int winIndex);

	public void onEZoomEnd(int winIndex);

	public void onPTZZooming(int winIndex, float scale);
	
	public void onPTZZoomBegin(int winIndex);
	
	public void onPTZZoomEnd(int winIndex, ZoomType zoom);

	/**
	 * The long-press sequence passes a cellIndex and a Direction at each stage, and each stage
	 * returns a boolean.
	 */
	public boolean onWindowLongPressBegin(int cellIndex,
			Direction directionEven);

	public boolean onWindowLongPressing(int cellIndex,
			Direction directionEven);

	public boolean onWindowLongPressEnd(int cellIndex,
			Direction directionEven);
	
	/**
	 * Maximize and resume both report the window's new width and height.
	 */
	public void onMaximineWindowSize(int winIndex, int width, int height);
	
	public void onResumeWindowSize(int winIndex, int width, int height);

	public enum EventType {
		Event_Remove_All_Camera, // remove all Camera from CameraList
	}

	public enum ZoomType {
		ZOOM_IN, 
		ZOOM_OUT, 
	}
	
	/**
	 * control Type
	 */
	public enum ControlType {
		Control_Open, // manually open video
		Control_Reflash, // re-fresh video
		Control_Replay, // next assign record
	}
}
