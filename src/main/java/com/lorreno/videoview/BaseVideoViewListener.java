/*
 * VideoViewListener with no behaviour: every void callback is empty and every boolean callback
 * returns false. A subclass therefore overrides only the playback, recording, window, paging,
 * zoom, drag and gesture notifications it needs. Most callbacks identify the cell by its window
 * ID, while the page-boundary callbacks take no arguments.
 */
package com.lorreno.videoview;

import com.mm.Interface.IWindowListener.ZoomType;
import com.mm.uc.Direction;

public class BaseVideoViewListener implements VideoViewListener {

	@Override
	public void onRecordStateChanged(int winID) {
	}

	@Override
	public void onSnapPicSuccess(int winID) {
	}
	
	@Override
	public void onRecordFailed(int winID) {

	}

	@Override
	public void onSnapPicFailed(int winID) {
	}

	@Override
	public void onPlayStopped(int winID) {
		
	}

	@Override
	public void onPlayError(int winID, String jsonStr, int errorCode) {
		
	}

	@Override
	public void onBadFile(int winID) {
	}

	@Override
	public void onPlayBegin(int winID) {
		
	}

	@Override
	public void onPlayFinished(int winID) {
		
	}

	@Override
	public void onSoundChanged(int winID) {
		
	}

	@Override
	public void showDeleteTopBar(int winID, boolean flag) {
		
	}

	@Override
	public void onWindowSizeChanged(int winID, int width, int height) {
		
	}

	@Override
	public void onKeyMismatch(int winID, boolean isMatch) {
		
	}

	@Override
	public void onReceiveData(int winID, int dataSize) {
		
	}

	@Override
	public void onPlayerTime(int winID, long time) {
		
	}

	@Override
	public void onSeekSuccess(int winID) {
		
	}

	@Override
	public void onPauseOrResume(int winID) {
		
	}

	@Override
	public void onPTZOpenOrClose(int winID) {
		
	}

	@Override
	public void onSeekFailed(int winID) {
		
	}

	@Override
	public void onSeekStart(int winID) {
		
	}

	@Override
	public void onFileTime(int winID, long beginTime, long endTime) {
		
	}

	@Override
	public void onAddCamera(int winID) {
		
	}

	@Override
	public void onAddCameraSuccess(int winID) {
		
	}

	@Override
	public void onLoading(int winID) {
		
	}

	@Override
	public void onWindowSelected(int winID, float selectedPointX,
			float selectedPointY) {
		
	}

	@Override
	public void onDragStart(int winID) {
		
	}

	@Override
	public void onDragEnd(int winID) {
		
	}

	/**
	 * Returns false by default, like the other boolean callbacks here; this one identifies the
	 * window by an index and a type rather than a window ID.
	 */
	@Override
	public boolean onWindowDBClick(int nWinIndex, int nType) {
		return false;
	}

	@Override
	public void onEventCallBack(EventID eventID, int param1, int param2,
			Object data) {
		
	}

	@Override
	public void onFirstPageReached() {
		
	}

	@Override
	public void onEndPageReached() {
		
	}

	@Override
	public void onMoveWindowBegin(int nWinIndex) {
		
	}

	@Override
	public void onMovingWindow(int nWinIndex, float deltaX, float deltaY) {
		
	}

	@Override
	public void onMoveWindowEnd(int index, float offsetX, float offsetY) {
		
	}

	/**
	 * Receives the IDs of the two windows being swapped, passed through unchanged.
	 */
	@Override
	public void onSwapCell(int winIDSrc, int winIDDram) {
		
	}

	@Override
	public void onEZoomBegin(int winID) {
		
	}

	@Override
	public void onEZooming(int winID, float scaleFactor) {
		
	}

	@Override
	public void onEZoomEnd(int winID) {
		
	}

	@Override
	public void onPTZZoomBegin(int winID) {
		
	}

	@Override
	public void onPTZZooming(int winID, float scaleFactor) {
		
	}

	/**
	 * Returns false, whereas AbstractCellWindow.onTranslateBegin returns true for the same
	 * gesture.
	 */
	@Override
	public boolean onTranslateBegin(int winID) {
		return false;
	}

	@Override
	public void onTranslate(int winID, float percentX, float percentY) {

	}

	@Override
	public void onTranslateEnd(int winID) {
		
	}

	/**
	 * The long-press callbacks receive the gesture direction and return false here.
	 */
	@Override
	public boolean onWindowLongPressing(int winID, Direction dir) {
		return false;
	}





	@Override
	public boolean onWindowLongPressEnd(int winID, Direction dir) {
		return false;
	}

	@Override
	public boolean onWindowLongPressBegin(int winID, Direction dir) {
		return false;
	}

	@Override
	public void onPTZZoomEnd(int winID, ZoomType type) {
		
	}

	@Override
	public void onSlippingBegin(int winID, Direction em) {
		
	}

	@Override
	public void onFlinging(int winID, Direction em) {
		
	}

	@Override
	public void onSlippingEnd(int winID, Direction em) {
		
	}


	@Override
	public void showEmptyCellView(int winID) {
		
	}

	@Override
	public void onRemovePlayerStart(int winID) {	
		
	}

	/**
	 * The page-change callbacks receive the current page index, the page size and the change
	 * direction; both are empty here.
	 */
	@Override
	public void onPageChangeStart(int winID,int curPageIndex, int pageSize, PageChange pageChange) {
	}

	@Override
	public void onPageChangeEnd(int winID,int curPageIndex, int pageSize, PageChange type) {
		
	}

}
