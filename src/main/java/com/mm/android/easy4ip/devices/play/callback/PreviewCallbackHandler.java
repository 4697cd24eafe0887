/*
 * Handles live preview events by delegating to a PreviewPlayHandler and a NewTalkHandler that it
 * builds itself and exposes through getters. The constructor gives the PreviewPlayHandler this
 * object and gives the NewTalkHandler that PreviewPlayHandler, so talk can mute and restore
 * preview sound. Stream, split, audio and stream-type calls go to the preview handler, while
 * snapshot and record outcomes become toasts on the view.
 */
package com.mm.android.easy4ip.devices.play.callback;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.devices.play.api.IPreviewPlayFun;
import com.mm.android.easy4ip.devices.play.api.ITalkFun;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.play.control.preview.PreviewCallback;

public class PreviewCallbackHandler extends BaseCallbackHandler implements PreviewCallback {

    IPreviewPlayFun mPreviewPlayHandler;

    ITalkFun mTalkHandler;

    IPlayView mPlayView;

    Easy4ipPlayer mEasy4ipPlayer;

    public PreviewCallbackHandler(Easy4ipPlayer easy4ipPlayer, IPlayView playView) {
        super();
        // The preview handler must be built first because the talk handler receives it; both are
        // built from the constructor arguments, not from the fields assigned afterwards.
        mPreviewPlayHandler = new PreviewPlayHandler(easy4ipPlayer, playView,this);
        mTalkHandler = new NewTalkHandler(easy4ipPlayer,playView,mPreviewPlayHandler);
        mPlayView = playView;
        mEasy4ipPlayer = easy4ipPlayer;
    }

    public IPreviewPlayFun getPreviewPlayHandler() {
        return mPreviewPlayHandler;
    }

    public ITalkFun getTalkHandler() {
        return mTalkHandler;
    }

    /**
     * Menu-state, auto-talk, VTO hang-up and memory-button events are accepted and ignored.
     */
    @Override
    public void onChangeMenuState(boolean isPlayBack, int winIndex) {
    }

    @Override
    public void onAutoTalkStop(long loginHandle) {
    }

    @Override
    public void onAutoTalkFalid(long loginHandle) {
    }

    @Override
    public void onStreamChange() {
        mPreviewPlayHandler.changeStreamType();
    }

    @Override
    public void onStreamPlayed(int winIndex) {
        mPlayView.changePlayState(winIndex,true);
        // Besides marking the window as playing, the view refreshes its IPC cover, which the
        // playback handler does not do.
        mPlayView.updateIPCCover();
    }

    @Override
    public void onChangeSplit(int split) {
        mPreviewPlayHandler.changeSplit(split);
    }


    @Override
    public void onRecordStop(int winIndex, int result) {
        int realIndex = mEasy4ipPlayer.getLiveManager().getRealIndex(winIndex);
        String msg = mPlayView.getContext().getString(R.string.preview_record_finish);
        // Result 0 gives the success text and any other result the storage-full text; no fragment
        // or seek state is touched in preview.
        if (0 == result) {
            msg = mPlayView.getContext().getString(R.string.record_sucess_tip);
        } else {
            msg = mPlayView.getContext().getString(R.string.common_msg_sdcard_full);
        }
        mPlayView.showToastInfo(msg);

    }


    @Override
    public void onAudioChange(boolean enable) {
        mPreviewPlayHandler.changeSoundState(enable, -1);
    }

    @Override
    public void onSnapResult(boolean result, String errorString) {
        if (!result) {
            mPlayView.showToastInfo(errorString);
        } else {
            mPlayView.showToastInfo(R.string.snapshot_sucess_tip);
        }
    }

    @Override
    public void onRecordResult(int winIndex, boolean result, String errorString) {
        // A successful record start shows nothing here; only a failure shows its error text.
        if (!result) {
            mPlayView.showToastInfo(errorString);
        }

    }

    @Override
    public void onVTOHangUp() {

    }

    @Override
    public void onMemoryBtnChange(boolean isOpenAll) {
    }

    @Override
    public int getCameraStreamType() {

        // The stream type is taken from the preview handler, which also performs the stream
        // switches.
        return mPreviewPlayHandler.getCameraStreamType();
    }
}
