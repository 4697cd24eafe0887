/*
 * Starts and stops two-way audio talk through the TalkModule singleton and turns the talk results,
 * handled by the TalkCallBack methods, back into view updates. Each start method mutes the preview
 * sound, shows a connecting dialog and then takes one of two paths: if a talk is already running
 * it asks TalkModule to stop it and start again, otherwise it builds an IN_StartTalkParam for a
 * new talk. The LivePreviewManager taken from the player holds the talking flag and talk index
 * that the result callbacks set. The start and stop methods read that flag, so which path a call
 * takes depends on an earlier result.
 */
package com.mm.android.easy4ip.devices.play.callback;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.devices.play.api.IPreviewPlayFun;
import com.mm.android.easy4ip.devices.play.api.ITalkFun;
import com.mm.android.easy4ip.devices.videodoor.view.VideoDoorCallActivity;
import com.mm.android.easy4ip.share.basecontroller.IBasePreview;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.buss.talk.TalkModule;
import com.mm.android.logic.buss.talk.TalkOutParam;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_StartTalkParam;
import com.mm.android.logic.params.IN_StopTalkParam;
import com.mm.android.logic.play.control.preview.LivePreviewManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.StringUtility;

import org.greenrobot.eventbus.EventBus;

public class NewTalkHandler implements TalkModule.TalkCallBack, ITalkFun {

    Easy4ipPlayer mEasy4ipPlayer;

    IBasePreview mPlayView;

    LivePreviewManager mLivePreviewManager;

    IPreviewPlayFun mPreviewPlayHandler;

    public NewTalkHandler(Easy4ipPlayer easy4ipPlayer, IBasePreview playView, IPreviewPlayFun previewPlayHandler) {
        mEasy4ipPlayer = easy4ipPlayer;
        mPlayView = playView;
        // The live manager is fetched once here, so the handler keeps using the one the player
        // held when it was built.
        mLivePreviewManager = mEasy4ipPlayer.getLiveManager();
        mPreviewPlayHandler = previewPlayHandler;
    }

    @Override
    public void onStartTalkResult(int result, int index, TalkOutParam talkOutParam) {
        mPlayView.hideProDialog();
        // Result 0 means the talk started; any other result shows the error text for
        // talkOutParam.errorCode, clears the talk state and exits the view.
        if (0 == result) {
            // The success path sets the button only through these two concrete activity casts, so
            // a view of any other type gets no button change here. The failure path instead calls
            // changeTalkBtnState on the interface.
            if (mPlayView instanceof VideoDoorCallActivity) {
                ((VideoDoorCallActivity) mPlayView).changeTalkBtnState(true);
            } else if (mPlayView instanceof PlayActivity) {
                ((PlayActivity) mPlayView).changeTalkBtnState(true);
            }
            // Posts an anonymous MessageEvent subclass tagged "isTalking" on the default EventBus,
            // so subscribers elsewhere learn that a talk has begun.
            EventBus.getDefault().post(new MessageEvent("isTalking") {});
            mLivePreviewManager.setIsTalking(true);
            mLivePreviewManager.setTalkIndex(index);
        } else {
            mPlayView.changeTalkBtnState(false);
            mLivePreviewManager.setIsTalking(false);
            mPlayView.showToastInfo(ErrorHelper.getError(talkOutParam.errorCode, mPlayView.getContext()));
            // A talk index of -1 marks that no window is talking, the same value onStopTalkResult
            // writes.
            mLivePreviewManager.setTalkIndex(-1);

            // A failed start closes the whole view, not just the talk.
            mPlayView.exit();

        }
    }

    @Override
    public void onStopTalkResult(int result) {
        mPlayView.hideProDialog();
        // A non-zero stop result only hides the dialog and leaves the talking flag and index as
        // they were.
        if (0 == result) {
            mPlayView.changeTalkBtnState(false);
            mLivePreviewManager.setIsTalking(false);
            mLivePreviewManager.setTalkIndex(-1);

            // Preview sound is turned back on only when some camera had sound open. This undoes
            // the mute the start methods apply.
            if (mPreviewPlayHandler != null && mPreviewPlayHandler.getOpenSoundCamera() != null) {
                mPreviewPlayHandler.changeSoundState(true, -1);
            }

        }

    }

    @Override
    public void startDeviceTalk(Device device) {
        if (mPreviewPlayHandler != null) {
            mPreviewPlayHandler.changeSoundState(false, -1);
        }
        mPlayView.showProDiaolg(R.string.common_msg_connecting, false);
        // While a talk is running, stopAndStartTalk receives only the device and -1, so no new
        // IN_StartTalkParam is built on this path.
        if (mLivePreviewManager.isTalking()) {
            TalkModule.instance().stopAndStartTalk(device, -1);

        } else {
            IN_StartTalkParam startTalkParam = new IN_StartTalkParam();
            startTalkParam.mIndex = 0;
            startTalkParam.mLoginDevice = device;
            startTalkParam.mTalkWithChannel = false;
            TalkModule.instance().startTalk(startTalkParam);
        }
    }

    @Override
    public void startChannelTalk(Device device, Channel channel) {
        if (mPreviewPlayHandler != null) {
            mPreviewPlayHandler.changeSoundState(false, -1);
        }
        // With a null channel only a toast is shown; the sound change above has already run and no
        // dialog is opened.
        if (null == channel) {
            mPlayView.showToastInfo(R.string.no_channel);
        }

        else {
            mPlayView.showProDiaolg(R.string.common_msg_connecting, false);
            if (mLivePreviewManager.isTalking()) {
                TalkModule.instance().stopAndStartTalk(device, -1);
            } else {
                IN_StartTalkParam startTalkParam = new IN_StartTalkParam();
                startTalkParam.mIndex = 0;
                // mTargetID carries the channel number as a decimal string, so channel 3 gives
                // "3".
                startTalkParam.mTargetID = channel.getNum() + "";
                startTalkParam.mLoginDevice = device;
                startTalkParam.mTalkWithChannel = true;
                TalkModule.instance().startTalk(startTalkParam);
            }
        }
    }

    @Override
    public void startVTOTalk(Device device, boolean isVTOPush, String callID) {
        if (mPreviewPlayHandler != null) {
            mPreviewPlayHandler.changeSoundState(false, -1);
        }
        mPlayView.showProDiaolg(R.string.common_msg_connecting, false);
        if (mLivePreviewManager.isTalking()) {
            TalkModule.instance().stopAndStartTalk(device, -1);
        } else {
            IN_StartTalkParam startTalkParam = new IN_StartTalkParam();
            startTalkParam.mIndex = 0;
            startTalkParam.mLoginDevice = device;
            startTalkParam.mTalkWithChannel = false;

            // Only a pushed VTO call sets mIsVTO to true. When callID is also non-null, it adds
            // mCallID, converted by StringUtility with UTF-8 and 128; a null callID leaves mCallID
            // unset.
            if (isVTOPush) {
                startTalkParam.mIsVTO = true;
                if (callID != null) {
                    byte[] callIDs = StringUtility.StringToByteArray(callID, "UTF-8", 128);
                    startTalkParam.mCallID = callIDs;
                }

            } else {
                startTalkParam.mIsVTO = false;
            }
            TalkModule.instance().startTalk(startTalkParam);
        }
    }

    @Override
    public void startRtspTalk(Device device, String rtspUrl, int channelNum) {
        mPlayView.showProDiaolg(R.string.common_msg_connecting, false);
        // Unlike the other start methods, the sound is muted only when a new talk is built, not
        // when a running talk is restarted.
        if (mLivePreviewManager.isTalking()) {
            TalkModule.instance().stopAndStartTalk(device, -1);
        } else {
            if (mPreviewPlayHandler != null) {
                mPreviewPlayHandler.changeSoundState(false, -1);
            }
            IN_StartTalkParam startTalkParam = new IN_StartTalkParam();
            startTalkParam.mIndex = 0;
            startTalkParam.mLoginDevice = device;
            startTalkParam.mTalkWithChannel = false;
            // The RTSP URL and channel number go to TalkModule alongside the parameter object.
            TalkModule.instance().startRtspTalk(rtspUrl, startTalkParam, device, channelNum);
        }
    }

    @Override
    public void stopTalk(boolean isShowProcess) {
        // Does nothing unless the manager reports a talk in progress, and that flag is cleared
        // only once a stop result reports success.
        if (mLivePreviewManager.isTalking()) {
            if (isShowProcess) {
                mPlayView.showProDiaolg(R.string.common_msg_connecting, false);
            }
            // Audio sampling is stopped in LCSDK_Talk before the stop request goes to TalkModule,
            // using a freshly built IN_StopTalkParam.
            LCSDK_Talk.stopSampleAudio();
            IN_StopTalkParam inStopTalkParam = new IN_StopTalkParam();
            TalkModule.instance().stopTalk(inStopTalkParam);
        }
    }
}
