/*
 * Declares the public API of the split-screen play window. init takes the split count, a control
 * mode and a page timeout, and setWindowListener registers the IWindowListener that receives the
 * window's events. Callers address each cell by winIndex. Cameras live in a map keyed by that
 * index, and the same index drives playback, audio, recording, snapshots, seeking, transforms,
 * toolbar images and text, flags, and PTZ or zoom switches.
 */
package com.mm.Interface;

import com.mm.Api.Camera;
import com.mm.Api.Time;
import com.mm.uc.Direction;

import java.util.Map;

public interface IPlayWindow {
	public void init(int split, int controlMode, int pageTimeout);

	public void setWindowListener(IWindowListener listener);

	public void setCameras(Map<Integer, Camera> cameras);

	public Map<Integer, Camera> getAllCameras();

	public void clearCameras();

	public void addCamera(int winIndex, Camera camera);

	public void removeCamera(int winIndex);

	public boolean setCellSelected(int winIndex);

	public int getSelectedWindowIndex();

	public Camera getCamera(int winIndex);

	/**
	 * A cell can hold a brother camera under brotherID beside its main camera; getBrotherCamera
	 * and removeBrotherCamera reach it by the same winIndex.
	 */
	public boolean addBrotherCamera(int winIndex, int brotherID, Camera camera);

	public Camera getBrotherCamera(int winIndex);

	public void removeBrotherCamera(int winIndex);

	public int play(int winIndex);

	public int stop(int winIndex);

	public int pause(int winIndex);

	public int resume(int winIndex);

	public int playAudio(int winIndex);

	public int stopAudio(int winIndex);

	public int stopRecord(int winIndex);

	public int startRecordEx(int winIndex, String path, int type, long timeout);

	public int snapShot(int winIndex, String path);

	public void setPlaySpeed(int winIndex, float speed);

	public float getPlaySpeed(int winIndex);

	/**
	 * seekAsync takes a raw long position, while seek takes a Time value; both return an int.
	 */
	public int seekAsync(int winIndex, long pos);

	public int seek(int winIndex, Time time);

	public int pauseAsync(int winIndex);

	public int playAsync(int winIndex);

	public int resumeAsync(int winIndex);

	public int stopAsync(int winIndex);

	public void switchToPage(int pageIndex);

	public void playCurPageAsync();

	public void stopCurPageAsync();

	public void pauseCurPageAsync();

	public void resumeCurPageAsync();

	public void removeCellWindow(int winIndex);

	public void clearCellWindow();

	public void insertCellWindow(int winIndex);

	public void setFreezeMode(boolean bFreeze);

	public boolean setSplitMode(int splitNum);

	public void setIdentity(int winIndex);

	public void setBorderColor(int winIndex);

	public void translate(int winIndex, float translateX, float translateY);

	public float getTranslateX(int winIndex);

	public float getTranslateY(int winIndex);

	/**
	 * scale takes an int position, while getScale returns a float for a cell.
	 */
	public void scale(int winIndex, int position);

	public float getScale(int cellIndex);

	public boolean isStreamPlayed(int winIndex);

	public boolean isRecording(int winIndex);

	public boolean switchPlayer(int winIndex, boolean useMain);

	public long getCurTime(int winIndex);

	public void hidePlayRander(int winIndex);

	public void showPlayRander(int winIndex);

	public int getPlayerStatus(int winIndex);

	/**
	 * Starts or stops flashing of one toolbar button, chosen by toolbarIndex, on a cell in the
	 * given FlashMode.
	 */
	public boolean startToolbarBtnFlash(int winIndex, int toolbarIndex, FlashMode mode);
	public boolean stopToolbarBtnFlash(int winIndex, int toolbarIndex, FlashMode mode);
	
	/**
	 * Per-cell flags pair arbitrary key and value objects; getFlag looks a value up by the same
	 * key object.
	 */
	public boolean addFlag(int winIndex, Object keyObject, Object valueObject);
	public Object getFlag(int winIndex, Object keyObject);

	public void resumeWindow(int winIndex);

	public void setUIControlMode(int winIndex, int mode);

	public int getUIControlMode(int winIndex);

	/**
	 * getWinPosition and getWinIndex convert in opposite directions between a window index and its
	 * position.
	 */
	public int getWinPosition(int winIndex);

	public int getWinIndex(int pos);
	
	public boolean isWindowMaximized();
	
	public void maximizeWindow(int winIndex);
	
	public void closeAllAudio();
	
	public int getSplitNumber();

	public int getCurrentPage();
	
	public void setToolbarImage(String file, int toolbarIndex);

	public void setToolbarImageVisible(int winIndex, int toolbarIndex, int visibility);
	
	public int getPageCount();
	
	public void showToolbarImage(int winIndex, int toolbarIndex, String file);
	/**
	 * 设置题目文字
	 * 
	 * @param text
	 */
	public void setToolbarText(int winIndex, String text);

	/**
	 * 清理题目文字
	 * 
	 */
	public void cleanToolbarText(int winIndex);

	public int getPageCellNumber();
	
	public IWindow getWindow(int winIndex);
	
	public void enablePTZ(int cellIndex);
	
	public void disablePTZ(int cellIndex);
	
	public void notifyPTZEvent(int winIndex, Direction directionEvent);
	
	public void enableEZoom(int cellIndex);
	
	public void disableEZoom(int cellIndex);
	
	public void addStrategy(int action, int param1, int param2);
	
	public void cleanStrategy();
	
	public void setNetworkParameter(int networkStatus);

	/**
	 * Mode argument for startToolbarBtnFlash and stopToolbarBtnFlash.
	 */
	public enum FlashMode {
		Normal,
		Shining
	}
}
