/*
 * Turns playback events from the player into updates on the IPlayView, keeping the empty base
 * defaults for events it does not handle. Most handlers branch on the player's current mode. In
 * cloud mode they update the control bar's seek bar or a PlayCloudFragment; in device mode they
 * update a PlayDeviceFragment reached through the view's current fragment. A successful record
 * start turns seeking off and onRecordStop turns it back on, so the two callbacks work as a pair.
 */
package com.mm.android.easy4ip.devices.play.callback;

import android.support.v4.app.Fragment;

import com.mm.Api.Time;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.devices.play.fragment.PlayCloudFragment;
import com.mm.android.easy4ip.devices.play.fragment.PlayDeviceFragment;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.play.control.playback.PlaybackCallback;

import java.util.Date;

public class PlaybackCallBackHandler extends BaseCallbackHandler implements PlaybackCallback {

    IPlayView mPlayView;

    Easy4ipPlayer mEasy4ipPlayer;

    public PlaybackCallBackHandler(Easy4ipPlayer easy4ipPlayer, IPlayView playView) {
        super();
        this.mPlayView = playView;
        this.mEasy4ipPlayer = easy4ipPlayer;
    }

    @Override
    public void onPlayStatusChanged(int winIndex, int status) {
        // Status 0 is shown as playing; any other value is shown as not playing.
        if (status == 0) {
            mPlayView.changePlayState(winIndex, true);
        } else {
            mPlayView.changePlayState(winIndex, false);
        }

    }

    @Override
    public void onSpeedChanged(int index, float speed) {

    }

    @Override
    public void onClearTimeBar(int winIndex) {
        boolean isPlayCloud;
        // Cloud mode wins regardless of fragment; otherwise the time bar is cleared only when the
        // current fragment is a PlayDeviceFragment, and with any other fragment, or none, nothing
        // happens.
        if (mEasy4ipPlayer.getCurMode() == AppConstant.PLAYBACK_CLOUD_MODE) {
            isPlayCloud = true;
        } else {
            isPlayCloud = false;
        }
        Fragment currentFragment = mPlayView.getCurrentFrag();
        if(isPlayCloud){
            mPlayView.getControlBarView().clearSeekBar(true);
        }
        else if (null != currentFragment && currentFragment instanceof PlayDeviceFragment)
            ((PlayDeviceFragment) currentFragment).clearTimeBar();
    }

    @Override
    public void onPlayerTime(int winIndex, Time playTime) {
        boolean isPlayCloud;
        if (mEasy4ipPlayer.getCurMode() == AppConstant.PLAYBACK_CLOUD_MODE) {
            isPlayCloud = true;
        } else {
            isPlayCloud = false;
        }
        Fragment currentFragment = mPlayView.getCurrentFrag();
        // In cloud mode the time goes to the shared seek bar and winIndex is ignored; in other
        // modes the device fragment gets both window and time.
        if (isPlayCloud) {
            mPlayView.getControlBarView().updateSeekBar(playTime);
        }
        else if (null != currentFragment && currentFragment instanceof PlayDeviceFragment)
            ((PlayDeviceFragment) currentFragment).onPlayerTime(winIndex, playTime);

    }

    // 设备断开回调
    @Override
    public void onDisConnect(String devSn, int devPort) {
        super.onDisConnect(devSn, devPort);
        Fragment mFragment = mPlayView.getCurrentFrag();
        // The device fragment is told only in device playback mode; a null fragment fails the
        // instanceof test, so nothing runs.
        if (mFragment instanceof PlayDeviceFragment
                && mEasy4ipPlayer.getCurMode() == AppConstant.PLAYBACK_DEVICE_MODE) {
            ((PlayDeviceFragment) mFragment).onDisConnect(devSn);
        }

    }


    /**
     * Record query results are accepted and ignored here.
     */
    @Override
    public void onQueryRecordResult(Date startTime, Date endTime) {

    }

    @Override
    public void onAudioChange(boolean enable) {
        super.onAudioChange(enable);
    }

    @Override
    public void onSnapResult(boolean result, String errorString) {
        super.onSnapResult(result, errorString);

        if (!result) {
            mPlayView.showToastInfo(errorString);
        } else {
            mPlayView.showToastInfo(R.string.snapshot_sucess_tip);
        }
    }

    @Override
    public void onRecordResult(int winIndex, boolean result, String errorString) {
        super.onRecordResult(winIndex, result, errorString);
        Fragment fragment = mPlayView.getCurrentFrag();
        // A failed record start shows the error text and leaves seeking as it was.
        if (!result) {
            mPlayView.showToastInfo(errorString);
        } else {

            // While recording, seeking is turned off in whichever fragment matches the current
            // mode, so the position cannot be changed mid-recording.
            if (fragment instanceof PlayCloudFragment
                    && mEasy4ipPlayer.getCurMode() == AppConstant.PLAYBACK_CLOUD_MODE) {

                ((PlayCloudFragment) fragment).enableSeek(winIndex, false);
            } else if (fragment instanceof PlayDeviceFragment
                    && mEasy4ipPlayer.getCurMode() == AppConstant.PLAYBACK_DEVICE_MODE) {
                ((PlayDeviceFragment) fragment).setSeekBarCanTouch(false);
            }

        }
    }


    @Override
    public void onRecordStop(int winIndex, int result) {
        super.onRecordStop(winIndex, result);
        // The initial finish message is always replaced: result 0 gives the success text and any
        // other result the storage-full text.
        String msg = mPlayView.getContext().getString(R.string.preview_record_finish);
        if (0 == result) {
            msg = mPlayView.getContext().getString(R.string.record_sucess_tip);
        } else {
            msg = mPlayView.getContext().getString(R.string.common_msg_sdcard_full);
        }
        mPlayView.showToastInfo(msg);
        Fragment mFragment = mPlayView.getCurrentFrag();
        // Seeking is turned back on in the fragment that matches the current mode, reversing
        // onRecordResult.
        if (mFragment instanceof PlayCloudFragment
                && mEasy4ipPlayer.getCurMode() == AppConstant.PLAYBACK_CLOUD_MODE) {

            ((PlayCloudFragment) mFragment).enableSeek(winIndex, true);
        } else if (mFragment instanceof PlayDeviceFragment
                && mEasy4ipPlayer.getCurMode() == AppConstant.PLAYBACK_DEVICE_MODE) {
            ((PlayDeviceFragment) mFragment).setSeekBarCanTouch(true);
        }

    }

    @Override
    public void onStreamPlayed(int winIndex) {
        super.onStreamPlayed(winIndex);
        // A played stream marks its window as playing, the same state onPlayStatusChanged gives
        // for status 0.
        mPlayView.changePlayState(winIndex, true);
    }

}
