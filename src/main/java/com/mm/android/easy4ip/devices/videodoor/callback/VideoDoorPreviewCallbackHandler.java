/*
 * Connects the preview player's callbacks to the video door call view. The constructor builds the
 * preview play handler, giving it this object, and then a talk handler that shares that play
 * handler. Stream, split and audio events go to the play handler. Play, record and snapshot
 * outcomes become play-state changes or toast messages on the view. Several menu, talk and hang-up
 * callbacks have empty bodies.
 */
package com.mm.android.easy4ip.devices.videodoor.callback;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IPreviewPlayFun;
import com.mm.android.easy4ip.devices.play.api.ITalkFun;
import com.mm.android.easy4ip.devices.play.callback.BaseCallbackHandler;
import com.mm.android.easy4ip.devices.play.callback.NewTalkHandler;
import com.mm.android.easy4ip.devices.videodoor.minterface.IVideoDoorCallView;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.play.control.preview.PreviewCallback;

public class VideoDoorPreviewCallbackHandler extends BaseCallbackHandler implements PreviewCallback {

    IPreviewPlayFun mPreviewPlayHandler;

    ITalkFun mTalkHandler;

    IVideoDoorCallView mPlayView;

    Easy4ipPlayer mEasy4ipPlayer;

    public VideoDoorPreviewCallbackHandler(Easy4ipPlayer player, IVideoDoorCallView mIView) {
        // The play handler is created first because the talk handler on the next line receives it,
        // and the play handler in turn gets this object as its callback handler.
        mPreviewPlayHandler = new VideoDoorPreviewPlayHandler(player, mIView, this);
        mTalkHandler = new NewTalkHandler(player, mIView, mPreviewPlayHandler);
        mPlayView = mIView;
        mEasy4ipPlayer = player;
    }

    public IPreviewPlayFun getPreviewPlayHandler() {
        return mPreviewPlayHandler;
    }

    public ITalkFun getTalkHandler() {
        return mTalkHandler;
    }

    @Override
    public void onChangeMenuState(boolean bEnableLastPage, int nIndex) {

    }

    @Override
    public void onAutoTalkStop(long lHandle) {

    }

    @Override
    public void onAutoTalkFalid(long lHandle) {

    }

    @Override
    public void onVTOHangUp() {

    }

    @Override
    public void onMemoryBtnChange(boolean isOpenAll) {

    }

    @Override
    public void onStreamChange() {
        mPreviewPlayHandler.changeStreamType();
    }

    @Override
    public int getCameraStreamType() {
        // Gives the stream type of the currently selected window, or -1 when that window has no
        // camera.
        return mPreviewPlayHandler.getCameraStreamType();
    }

    @Override
    public void onStreamPlayed(int nWinIndex) {
        // Only marks the window as playing in the view; the play handler keeps no play state of
        // its own.
        mPlayView.changePlayState(nWinIndex, true);
    }

    @Override
    public void onChangeSplit(int nSplitValue) {
        mPreviewPlayHandler.changeSplit(nSplitValue);
    }

    @Override
    public void onRecordStop(int nWinIndex, int nCause) {
        int nChannel = mEasy4ipPlayer.getLiveManager().getRealIndex(nWinIndex);
        String strInfo = mPlayView.getContext().getString(R.string.preview_record_finish);
        // A cause of 0 shows the success tip, and every other cause shows the SD-card-full
        // message.
        if (nCause == 0) {
            strInfo = mPlayView.getContext().getString(R.string.record_sucess_tip);
        } else {
            strInfo = mPlayView.getContext().getString(R.string.common_msg_sdcard_full);
        }

        mPlayView.showToastInfo(strInfo);
    }

    @Override
    public void onAudioChange(boolean enable) {
        // Passes -1 as the window index instead of a specific window.
        mPreviewPlayHandler.changeSoundState(enable, -1);
    }

    @Override
    public void onSnapResult(boolean success, String errorInfo) {
        // On failure the caller's error text is shown as it is; on success a fixed resource string
        // is shown.
        if (!success) {
            mPlayView.showToastInfo(errorInfo);
        } else {
            mPlayView.showToastInfo(R.string.snapshot_sucess_tip);
        }
    }

    @Override
    public void onRecordResult(int nWinIndex, boolean success, String errorInfo) {
        // Only a failed recording produces a toast; a successful one is silent.
        if (!success) {
            mPlayView.showToastInfo(errorInfo);
        }
    }
}
