/*
 * Declares the overlay controls of one play cell. These are show and hide calls for the refresh,
 * replay and open buttons, the offline view and a wait progress.
 */
package com.mm.Interface;

public interface IWindow {

	public void showRefreshBtn();

	public void hideRefreshBtn();

	public void showReplayBtn();

	public void hideReplayBtn();

	public void showOpenBtn();

	public void hideOpenBtn();

	public void showOfflineView();

	public void hideOfflineView();
	
	public void hideWaitProgress();
	
	public void showWaitProgress();
	
	public boolean isOpenBtnVisible();
}
