/*
 * Contract for one cell of a VideoView. It covers layout (rect, maximize, resume, show, hide), the
 * attached player and its playback state, and event dispatching inherited from EventDispatcher.
 * Maximize and resume each come as a trigger method, which announces the change, and a layout
 * method, which performs it.
 */
package com.lorreno.videoview;

import android.graphics.Rect;
import android.view.View;

public interface CellWindow extends EventDispatcher {
	
	/**
	 * Marks "no window"; AbstractCellWindow's counter starts at 0, so the IDs it assigns are never
	 * equal to this value.
	 */
	int INVALID_WINID = -1;
	
	public void uninit();
	public void bringToFront();
	public VideoView getVideoView();

	void addCoverView(View coverView);
	void setWindowBorder(String color);

	public boolean isPTZOpened();	
	public boolean isEPTZOpened();
	
	
	void setWindowRect(Rect rect);

	public void triggerMaximize();

	void maximize();

	public void triggerResume();

	void resume();

	boolean isMaximized();
	
	/**
	 * 隐藏窗口
	 */
	public void hide();

	/**
	 * 显示窗口
	 */
	public void show();
	
	void setPlayer(Player player);
	Player getPlayer();
	
	//将当前的Player种替换为新的Player
	void replacePlayer(Player newPlayer);
	boolean hasPlayer();
	int getWinID();
	
	int getWinPos();
	void setWinPos(int position);
	
	int playAudio();
	
	void stopAudio();
	
	void stop();
	
	boolean isShown();
	PlayState getPlayState();
	boolean isSoundOpened();
	boolean isTalkEnabled();
	boolean isRecording();
	Source getPlayerSource();
	boolean isRunP2p();
	
	Object getPlayWindow();
	
}
