/*
 * Links the cloud playback seek bar to the control view. Progress changes made by the user, and
 * the end of a drag, are forwarded to IPlayControlView, while all window and message callbacks
 * from PlayBaseController do nothing. It also exposes the player's cloud playback manager and play
 * window.
 */
package com.mm.android.easy4ip.devices.play.controller;

import android.os.Message;
import android.view.View;
import android.widget.SeekBar;

import com.mm.Interface.IWindowListener;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.devices.play.api.IPlayControlView;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.play.control.playback.PlaybackManager;
import com.mm.uc.PlayWindow;

public class PlaybackCloudConController extends PlayBaseController implements SeekBar.OnSeekBarChangeListener{

    IPlayControlView mPlayControlView;

    public PlaybackCloudConController(IPlayView playView, IPlayControlView playControlView, Easy4ipPlayer easy4ipPlayer) {
        super(playView, easy4ipPlayer);
        mPlayControlView = playControlView;
    }

    @Override
    public void onHandleMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onControlClick(int nWinIndex, IWindowListener.ControlType type) {

    }

    @Override
    public void onWindowSelected(int nWinIndex) {

    }

    /**
     * Double clicks are not handled here; it always returns false.
     */
    @Override
    public boolean onWindowDBClick(int nWinIndex, int nType) {
        return false;
    }

    @Override
    public void onMaximineWindowSize(int nWinIndex, int nPrePage, int nPrePageCellNumber) {

    }

    @Override
    public void onResumeWindowSize(int nWinIndex, int nCurPage, int nCurPageCellNumber) {

    }

    @Override
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {

    }

    @Override
    public void onPageChange(int newPage, int prePage, int type) {

    }

    /**
     * Returns the player's cloud manager, typed as PlaybackManager.
     */
    public PlaybackManager getPlaybackManager() {
        return mEasy4ipPlayer.getPlaybackCloudManager();
    }

    public PlayWindow getPlayWindow() {
        return mEasy4ipPlayer.getPlayWindow();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code is ignored, so only user moves reach the control view and the
        // analytics event.
        if (fromUser) {
            mPlayControlView.onProgressChanged(progress);

            FlurryUtility.logEvent(mPlayView.getContext(), "playbackClickProgress");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The end of a drag is passed on with the SeekBar.
        mPlayControlView.onStopTrackingTouch(seekBar);
    }
}
