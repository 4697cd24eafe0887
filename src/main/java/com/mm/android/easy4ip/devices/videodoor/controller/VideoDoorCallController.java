/*
 * Runs a one-window video door call screen. loadChannel(Bundle) stores the device, channel list
 * and call id, then opens the first channel. Devices that CommonHelper marks as VTO play through
 * the RTSP handler, and all others through the player's own preview. Button clicks cover play and
 * stop, talk, stream switching, snapshot, record, ringing, answering and hang-up, while
 * onHandleMessage turns player messages into talk-button changes, success or failure reports,
 * toasts or closing the view. The constructor registers the talk handler with TalkModule and
 * uninit clears it, so uninit belongs in teardown.
 */
package com.mm.android.easy4ip.devices.videodoor.controller;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.mm.Interface.IWindowListener;
import com.mm.android.common.baseclass.IMessageHandler;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IOpenChannel;
import com.mm.android.easy4ip.devices.play.api.IPreviewPlayFun;
import com.mm.android.easy4ip.devices.play.callback.NewTalkHandler;
import com.mm.android.easy4ip.devices.play.callback.RtspHandler;
import com.mm.android.easy4ip.devices.play.model.IPlayPreviewModel;
import com.mm.android.easy4ip.devices.play.model.PlayPreviewModel;
import com.mm.android.easy4ip.devices.videodoor.callback.VideoDoorPreviewCallbackHandler;
import com.mm.android.easy4ip.devices.videodoor.minterface.IRingPlay;
import com.mm.android.easy4ip.devices.videodoor.minterface.IVideoDoorCallView;
import com.mm.android.easy4ip.share.basecontroller.BasePlayController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.buss.talk.TalkModule;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.play.control.PlayerManager;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.uc.PlayWindow;

import java.util.List;

public class VideoDoorCallController extends BasePlayController implements IMessageHandler, IOpenChannel {

    IVideoDoorCallView mVideoDoorCallView;

    Easy4ipPlayer mEasy4ipPlayer;

    PlayWindow mPlayWindow;

    VideoDoorPreviewCallbackHandler mPreviewCallbackHandler;

    IRingPlay mRingPlayHandler;

    IPreviewPlayFun mPreviewPlayHandler;

    RtspHandler mRtspHandler;

    IPlayPreviewModel mPreviewModel;

    List<Channel> mChannels;
    /**
     * Comes from the "talkCallId" bundle key; whether it is empty picks the boolean that
     * answerCall passes to startVTOTalk.
     */
    String mCallId;
    Device mDevice;

    public VideoDoorCallController(IVideoDoorCallView videoDoorCallView,
            Easy4ipPlayer easy4ipPlayer,
            VideoDoorPreviewCallbackHandler previewCallbackHandler) {
        mVideoDoorCallView = videoDoorCallView;

        mEasy4ipPlayer = easy4ipPlayer;
        // Taken once from the player, so every window index used here refers to this one play
        // window.
        mPlayWindow = mEasy4ipPlayer.getPlayWindow();
        mPreviewCallbackHandler = previewCallbackHandler;
        // Installs the preview handler's talk handler as the global TalkModule callback; the cast
        // requires it to be a NewTalkHandler, and uninit sets the callback back to null.
        TalkModule.instance().setCallback((NewTalkHandler) mPreviewCallbackHandler.getTalkHandler());

        mPreviewPlayHandler = previewCallbackHandler.getPreviewPlayHandler();
        mPreviewModel = new PlayPreviewModel();
        // The RTSP handler shares the player, the preview model and the same talk handler that
        // TalkModule calls back into.
        mRtspHandler = new RtspHandler(mEasy4ipPlayer, mPreviewModel, mPreviewCallbackHandler.getTalkHandler());
        mRtspHandler.setVideoDoorCall(true);
        mRingPlayHandler = new RingPlayHandler(mVideoDoorCallView);
    }

    @Override
    public void onHandleMessage(Message msg) {
        // Bundle defaults apply when keys are absent, so a message without "num" targets window 0
        // and one without "textName" gives null.
        int winIndex = msg.getData().getInt("num");
        String textName = msg.getData().getString("textName");
        msg.getData().getInt("errorCode");
        // Shows the text only for the selected window and only when it is not empty; message 124
        // is left out here because its own case shows the text.
        if (msg.what != 124 && winIndex == mPlayWindow.getSelectedWindowIndex() && !TextUtils.isEmpty(textName)) {
            mVideoDoorCallView.showToastInfo(textName);
        }
        // only message 124 keeps the text name
        if (msg.what != 124) {
            // With the name cleared, case 127 passes an empty string to stopWindow, since 127 is
            // not 124.
            textName = "";
        }

        switch (msg.what) {
            case PlayerManager.MSG_PLAY_SUCCUSS:
                if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
                    mVideoDoorCallView.talkBtnEnable(true);
                }
                mVideoDoorCallView.talkBtnEnable(true);
                mVideoDoorCallView.changePlayState();
                mEasy4ipPlayer.playSuccess(winIndex);
                break;
            case PlayerManager.MSG_PLAY_FAIL:
                if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
                    mPlayWindow.stopAudio(mPlayWindow.getSelectedWindowIndex());
                    mVideoDoorCallView.talkBtnEnable(false);
                }
                if (mPlayWindow.isCameraExist(winIndex)) {
                    mEasy4ipPlayer.playFailed(winIndex);
                }
                break;
            // Disables talking and reports the failure, then falls into case 200, so the toast
            // text comes from the "msg" key rather than "textName".
            case 123:
                if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
                    mPlayWindow.stopAudio(mPlayWindow.getSelectedWindowIndex());
                    mVideoDoorCallView.talkBtnEnable(false);
                }
                mVideoDoorCallView.talkBtnEnable(false);
                mEasy4ipPlayer.playFailed(winIndex);
                // falls through to show the message text
            case 200:
                textName = msg.getData().getString("msg");
                // No toast is shown when the text is empty or when the view has no context.
                if (!TextUtils.isEmpty(textName) && mVideoDoorCallView.getContext() != null) {
                    mVideoDoorCallView.showToastInfo(textName);
                }
                break;
            case 127:
                mEasy4ipPlayer.getLiveManager().stopWindow(winIndex, textName);
                break;
            case 126:
                boolean closeAll = msg.getData().getBoolean("disConnectAllTalk");
                // Talk is closed only when the message sets "disConnectAllTalk"; otherwise this
                // message does nothing.
                if (closeAll) {
                    mPreviewCallbackHandler.getTalkHandler().stopTalk(false);
                }
                break;
            case 124:
                mVideoDoorCallView.showToastInfo(textName);
                break;
            case 1001:
                mVideoDoorCallView.exit();
                break;
        }
    }

    @Override
    public void onWindowSelected(int nWinIndex) {
        // The base class handles the selection first, and the view then refreshes its hide state.
        super.onWindowSelected(nWinIndex);
        mVideoDoorCallView.changeHideState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.play_land_btn:
                int currentWinIndex;
                currentWinIndex = mPlayWindow.getSelectedWindowIndex();
                // Acts as a toggle: a playing stream is stopped; otherwise a VTO device replays
                // RTSP on its current stream, and any other device replays the window.
                if (mPlayWindow.isStreamPlayed(currentWinIndex)) {
                    mPreviewPlayHandler.stop(currentWinIndex);

                } else {
                    if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice()))
                        mRtspHandler.playRtsp(mRtspHandler.getCurrentRtspStream());
                    else
                        mPreviewPlayHandler.play(currentWinIndex);
                }
                break;
            case R.id.play_talk_land_btn:
                // A second press stops an active talk. When no talk is active, only VTO devices
                // start one, waking the ring by serial number before starting RTSP talk; for other
                // devices the press does nothing.
                if (mEasy4ipPlayer.getLiveManager().isTalking()) {
                    mPreviewCallbackHandler.getTalkHandler().stopTalk(true);
                } else {
                        if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
                            if (mRtspHandler != null) {
                                mRtspHandler.wakeRing(mEasy4ipPlayer.getCurrentDevice().getSN());
                            }
                            mPreviewCallbackHandler.getTalkHandler().startRtspTalk(mEasy4ipPlayer.getCurrentDevice(), "", 1);
                        }
                    }
                break;
            case R.id.play_stream_land_btn:
                if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
                    v.setSelected(!v.isSelected());
                    // Selected means stream 0 and unselected means stream 1. For example,
                    // openSingleChannel starts RTSP on stream 1, and a first press on the
                    // unselected button selects it and restarts RTSP on stream 0.
                    int stream = v.isSelected() ? 0 : 1;
                    mRtspHandler.setCurrentRtspStream(stream);
                    mRtspHandler.initRtspPlay(stream);
                } else {
                    mPreviewCallbackHandler.onStreamChange();
                }
                break;
            case R.id.play_snapshot_land_btn:
                mEasy4ipPlayer.snapShot();
                break;
            case R.id.play_record_land_btn:
                mEasy4ipPlayer.record();
                break;
            case R.id.left_btn:
            // Both the back button and the hang-up button close the call screen.
            case R.id.hangup_btn:
                mVideoDoorCallView.exit();
                break;
            case R.id.slience_btn:
                // A selected button means silenced, which stops the ring and restarts the
                // auto-shutdown countdown.
                // Unselecting it starts the ring again.
                v.setSelected(!v.isSelected());
                changeMusicState(v.isSelected());
                break;
            case R.id.answer_btn:
                answerCall();
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void test() {
        // Builds a notification whose tap opens the preview screen for the stored device and
        // channels. FLAG_ONE_SHOT lets the pending intent fire only once, and cancelling id 1000
        // before notify replaces any earlier notification with that id.
        NotificationManager notificationManager = (NotificationManager) mVideoDoorCallView.getContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(mVideoDoorCallView.getContext());
        Intent intent=CommonHelper.gotoPreViewIntent(mVideoDoorCallView.getContext(),mDevice,mChannels,true);
        PendingIntent contentIntent = PendingIntent.getActivity(mVideoDoorCallView.getContext(), 0,
                intent, PendingIntent.FLAG_ONE_SHOT);

        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.small_icon)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle("test video door")
                .setAutoCancel(true);

        notificationManager.cancel(1000);
        notificationManager.notify(1000, builder.build());
    }

    public void loadChannel(Bundle bundle) {
        // Reads the "channels" and "device" keys as Serializable values and casts them; the device
        // name goes to the view before the first channel opens.
        mChannels =  (List<Channel>)bundle.getSerializable("channels");

        mDevice = (Device) bundle.getSerializable("device");
        mCallId = bundle.getString("talkCallId");

            mVideoDoorCallView.setDeviceName(mDevice.getDeviceName());

        loadChannel(mChannels);
    }

    public void loadChannel(List<Channel> channels) {
        // Opens only the first channel; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        openSingleChannel(channels.get(0));
    }

    public void answerCall() {
        // VTO devices answer with RTSP talk on the player's current device. Others use
        // startVTOTalk on the device from the bundle, passing true when a call id is present and
        // false when it is null or empty.
        if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
            mPreviewCallbackHandler.getTalkHandler().startRtspTalk(mEasy4ipPlayer.getCurrentDevice(), "", 1);
        } else {
            if (!TextUtils.isEmpty(mCallId)) {
                mPreviewCallbackHandler.getTalkHandler().startVTOTalk(mDevice, true, mCallId);
            } else {
                mPreviewCallbackHandler.getTalkHandler().startVTOTalk(mDevice, false, mCallId);
            }
        }

    }

    private void changeMusicState(boolean isSlience) {
        // The countdown is interrupted before it is started, so silencing begins a fresh
        // auto-shutdown timer instead of keeping an old one.
        if (isSlience) {
            mRingPlayHandler.stopRing();
            mVideoDoorCallView.interruptAutoShutDown();
            mVideoDoorCallView.startAutoShutCountDown();
        } else {
            mRingPlayHandler.startRing();
        }
    }

    public void startRinging() {
        mRingPlayHandler.startRing();
    }

    public void stopRinging() {
        mRingPlayHandler.stopRing();
    }

    @Override
    public void onControlClick(int nWinIndex, IWindowListener.ControlType type) {
        super.onControlClick(nWinIndex, type);
        // A refresh click replays the same way the play button does when no stream is playing.
        if (type == IWindowListener.ControlType.Control_Reflash) {
            if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice()))
                mRtspHandler.playRtsp(mRtspHandler.getCurrentRtspStream());
            else
                mPlayWindow.playAsync(nWinIndex);
        }
    }

    @Override
    public void openSingleChannel(Channel channel) {
        // The channel is set on the player before the VTO check reads the player's current device.
        mEasy4ipPlayer.setCurrentChannel(channel);
        if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
            mRtspHandler.initRtspPlay(1);
        } else {
            mEasy4ipPlayer.play(0, channel);
        }

        // Electronic zoom is enabled on window 0 on both paths, matching the window that non-VTO
        // playback uses.
        mPlayWindow.enableEZoom(0);
    }

    @Override
    public void openMultiChannels(List<Channel> channels) {

    }

    public void stopPreview() {
        // Stops snapshotting, talk and the current page; reStartPreviw undoes this by
        // re-initialising the live manager and then playing the page again.
        mEasy4ipPlayer.getLiveManager().stopSnapShoting();
        mPreviewCallbackHandler.getTalkHandler().stopTalk(false);
        mPlayWindow.stopCurPageAsync();
    }

    public void reStartPreviw() {
        mEasy4ipPlayer.getLiveManager().reInit();
        mPlayWindow.playCurPageAsync();
    }


    public void uninit() {
        // Cameras are cleared from the window before the player is released. The global talk
        // callback is then dropped and the RTSP subscription ended.
        mPlayWindow.clearCameras();
        mEasy4ipPlayer.release();
        TalkModule.instance().setCallback(null);
        mRtspHandler.unSubscribeRtsp();
    }

    public void changeAudioState(boolean isTalking) {
        // Only devices of the video door type change audio here; the selected window's audio
        // follows the talk state, playing while talking and stopping otherwise.
        if (mDevice.getDeviceType() == ParseUtil.VIDEO_DOOR_TYPE) {
            if (isTalking) {
                mPlayWindow.playAudio(mPlayWindow.getSelectedWindowIndex());
            } else {
                mPlayWindow.stopAudio(mPlayWindow.getSelectedWindowIndex());
            }
        }
    }
}
