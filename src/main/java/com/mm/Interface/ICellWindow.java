/*
 * Declares what one cell of a split play window must do, on top of the overlay controls it gets
 * from IWindow. A cell takes gesture callbacks for move, translate, fling, zoom, fish-eye,
 * slide-time and clicks. It keeps view state such as scale, focus and border, and runs playback,
 * audio, record and snapshot commands that return int results. Most gestures come as begin,
 * ongoing and end groups.
 */
package com.mm.Interface;

import android.view.MotionEvent;

import com.mm.uc.Direction;

public interface ICellWindow extends IWindow {

	public boolean isEnableSlideTime();

	public void onSlideTimeing(float x);

	boolean isScaled();

	/**
	 * Gets the MotionEvent where the move started, the current one, the offsets between them and a
	 * Direction.
	 */
	public boolean onCellMoving(MotionEvent orgPos, MotionEvent newPos,
			float xoffset, float yoffset, Direction direction);

	/**
	 * Ends a move with the fling velocities and the hadMove flag.
	 */
	public boolean onCellMoveEnd(MotionEvent orgPos, MotionEvent newPos,
			float velocityX, float velocityY, Direction directionEven,
			boolean hadMove);

	public boolean onTranslateBegin();

	public boolean onTranslate(float xOffset, float yOffset);

	public boolean onTranslateEnd(Direction directionEven);

	public boolean onFlingBegin(Direction directionEven);

	public boolean onFlinging(Direction direction);

	public boolean onFlingEnd(Direction direction);

	public float getScale();

	public void scale(float scale);

	public void onDoingZoom(float scale);

	public void onZoomBegin();

	public void onZoomEnd(int type);

	public boolean isEnableEPTZ();

	public void enableEPTZ(boolean enable);

	public boolean onFishEyeBegin(float x, float y);

	public void onFishEyeDoing(float x, float y);

	public boolean onFishEyeEnd();

	public boolean isEnableFishEye();

	public boolean enableFishEye(boolean enable);

	public boolean isFocus();

	public void setFocus(boolean focus);

	public void setIdentity();

	public void setBorderColor(int color);

	public void onLongClick(float x, float y);

	public void onDoubleClick();

	public boolean onCellMoveDown(MotionEvent event);

	public boolean isEnablePTZ();

	public int play();

	public int stop();

	public int pause();

	public int resume();

	public int playAudio();

	public int stopAudio();

	public int record(String path, int videoType, long timeout);

	public int stopRecord();

	public boolean isRecording();

	public int snapShot(String path);

	public float getPlaySpeed();

	public void setPlaySpeed(float speed);

	public void showDefaultView();

	public int getWinIndex();

	public void showBorder(boolean bShow);

	public boolean isStreamPlayed();

	public int seek(long pos);

}
