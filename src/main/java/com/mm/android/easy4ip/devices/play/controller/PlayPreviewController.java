/*
 * Drives the live-preview screen by turning button clicks, window gestures and player status
 * messages into calls on the shared Easy4ipPlayer, its play window, the preview play handler and
 * the RTSP handler, and by reporting results back through IPlayView. When CommonHelper.isVTOtype
 * is true for the current device, playback and refresh go through RtspHandler; other devices go
 * through the preview play handler or the player's own play methods. PTZ moves take one of two
 * routes chosen by the device platform value: timed moves through DeviceTaskServer, or start/stop
 * commands through the live manager. Most callbacks read the current device and channel that
 * loadChannel, onDeviceItemSelected and updateCurChannel set on the player.
 */
package com.mm.android.easy4ip.devices.play.controller;

import android.Manifest;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mm.Api.DirectBaseCamera;
import com.mm.Interface.IWindowListener;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.api.IOpenChannel;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.devices.play.api.IPreviewPlayFun;
import com.mm.android.easy4ip.devices.play.callback.NewTalkHandler;
import com.mm.android.easy4ip.devices.play.callback.PreviewCallbackHandler;
import com.mm.android.easy4ip.devices.play.callback.RtspHandler;
import com.mm.android.easy4ip.devices.play.model.PlayPreviewModel;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.views.Rudder;
import com.mm.android.easy4ip.share.views.popwindow.DeviceListPopWindow;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.buss.ability.DeviceAbilityTaskServer;
import com.mm.android.logic.buss.ability.GetDeviceCapabilitySetTask;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.MoveDevicePTZTask;
import com.mm.android.logic.buss.devices.QueryRightTask;
import com.mm.android.logic.buss.devices.SetHotPicFilePath;
import com.mm.android.logic.buss.talk.TalkModule;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceFrequencyManager;
import com.mm.android.logic.params.OUT_QueryRights;
import com.mm.android.logic.play.control.PlayerManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.android.logic.utility.SharedPreferAppUtility;
import com.mm.uc.Direction;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Registers as the listener for the rudder, the rights query, the device pick list, the heat-map
 * path task, the capability-set task and the PTZ move task, so each of these passes its result
 * back to this controller.
 */
public class PlayPreviewController extends PlayBaseController implements IOpenChannel, Rudder.RudderListener, QueryRightTask.OnQueryRightListener, DeviceListPopWindow.DeviceItemSelectedListener,
        SetHotPicFilePath.SetHotPicFilePathListener, GetDeviceCapabilitySetTask.GetDeviceCapabilitySetListener, MoveDevicePTZTask.OnMovePTZListener {

    /**
     * Window index that old-style PTZ commands target. It is captured when a new direction starts,
     * so the stop sent on release goes to the window where that move began.
     */
    int mCurrentIndex;
    /**
     * A new instance is built on every share-button click, so it always targets the channel that
     * is current at that moment.
     */
    LiveShareController mLiveShareController;
    /**
     * Step byte for old-style PTZ commands. The default 5 is replaced from account preferences
     * each time a wheel event is handled for a device whose platform is not 2.
     */
    int mPTZStep = 5;
    /**
     * Direction currently being driven, with Unkown_Value meaning no move. Comparing against it
     * makes repeated wheel events in the same direction do nothing, and lets a release stop the
     * right direction.
     */
    Direction mPTZPreDirection = Direction.Unkown_Value;

    long curTime = System.currentTimeMillis();

    /**
     * Taken from the callback handler, so play, stop, stream and sound calls reach the same
     * handler that reports changes back.
     */
    IPreviewPlayFun mPreviewPlayHandler;
    PreviewCallbackHandler mPreviewCallbackHandler;

    PlayPreviewModel mPreviewModel;
    RtspHandler mRtspHandler;
    IPlayView mPlayView;

    /**
     * The RtspHandler shares the player, the new model and the callback handler's talk handler, so
     * RTSP playback and RTSP talk act on the same objects.
     */
    public PlayPreviewController(IPlayView playView, Easy4ipPlayer easy4ipPlayer, PreviewCallbackHandler callbackHandler) {
        super(playView, easy4ipPlayer);
        mPreviewPlayHandler = callbackHandler.getPreviewPlayHandler();
        mPreviewCallbackHandler = callbackHandler;
        mPlayView = playView;
        mPreviewModel = new PlayPreviewModel();
        mRtspHandler = new RtspHandler(easy4ipPlayer, mPreviewModel, mPreviewCallbackHandler.getTalkHandler());
        mRtspHandler.setVideoDoorCall(false);
    }

    @Override
    public void onHandleMessage(Message message) {
        // The window index comes from the "num" bundle entry. Messages for windows that are not
        // visible are dropped before any UI work.
        int winIndex = message.getData().getInt("num");
        if (!mEasy4ipPlayer.isWindowVisiable(winIndex)) {
            return;
        }
        String errorInfo = "";
        String textName = message.getData().getString("textName");
        message.getData().getInt("errorCode");
        // A non-empty textName is toasted only when the message concerns the selected window.
        if (winIndex == mPlayWindow.getSelectedWindowIndex()) {
            if (!TextUtils.isEmpty(textName)) {
                mPlayView.showToastInfo(textName);
            }
        }

        // Only for code 124 is errorInfo filled from textName. For every other code it stays
        // empty, so case 127 stops its window with an empty string.
        if (124 == message.what) {
            errorInfo = message.getData().getString("textName");
        }
        switch (message.what) {
            // On success, VTO devices get the talk button enabled. If the selected window holds a
            // camera, the audio button is resynced with that window's sound state.
            case PlayerManager.MSG_PLAY_SUCCUSS:
                if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
                    mPlayView.talkBtnEnable(true);
                }
                mEasy4ipPlayer.playSuccess(winIndex);
                if (mPlayWindow.isCameraExist(mPlayWindow.getSelectedWindowIndex())) {
                    mPreviewCallbackHandler.onAudioChange(mPreviewPlayHandler.isSoundOpen(mPlayWindow.getSelectedWindowIndex()));
                }
                break;
            // On failure, VTO audio is stopped and talk is disabled before the window is marked as
            // not playing. An active talk session is also ended, with false passed to stopTalk.
            case PlayerManager.MSG_PLAY_FAIL:
                if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
                    mPlayWindow.stopAudio(mPlayWindow.getSelectedWindowIndex());
                    mPlayView.talkBtnEnable(false);
                }
                mPlayView.changePlayState(winIndex, false);
                if (mEasy4ipPlayer.getPlayWindow().isCameraExist(winIndex)) {
                    mEasy4ipPlayer.playFailed(winIndex);
                }
                if (mEasy4ipPlayer.getLiveManager().isTalking()) {
                    mPreviewCallbackHandler.getTalkHandler().stopTalk(false);
                }
                break;
            // Does the same VTO audio and talk reset as a failure, but calls playFailed without
            // first checking that the window holds a camera.
            case 123:
                if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
                    mPlayWindow.stopAudio(mPlayWindow.getSelectedWindowIndex());
                    mPlayView.talkBtnEnable(false);
                }
                mEasy4ipPlayer.playFailed(winIndex);
                mPlayView.changePlayState(winIndex, false);
                break;
            case 124:
                mPlayView.showToastInfo(errorInfo);
                break;
            // Toasts the "msg" entry, and only while the view still has a context.
            case 200:
                String info = message.getData().getString("msg");
                if (!TextUtils.isEmpty(info) && mPlayView.getContext() != null) {
                    mPlayView.showToastInfo(info);
                }
                break;
            case 127:
                mEasy4ipPlayer.getLiveManager().stopWindow(winIndex, errorInfo);
                break;
            // Ends talk only when the bundle's disConnectAllTalk flag is set.
            case 126:
                if (message.getData().getBoolean("disConnectAllTalk")) {
                    mPreviewCallbackHandler.getTalkHandler().stopTalk(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each control exists in a portrait and a landscape variant, and both ids fall into the
        // same branch.
        switch (v.getId()) {
            case R.id.play_live_btn:
            case R.id.play_live_land_btn:
                mLiveShareController = new LiveShareController(mPlayView, mEasy4ipPlayer.getCurrentChannel());
                mLiveShareController.onClick(v);
                break;

            case R.id.play_ptz_btn:
            case R.id.play_ptz_land_btn:
                FlurryUtility.logEvent(mPlayView.getContext(), "previewPTZClick");
                // A selected PTZ button means the panel is open, so a click closes it. Otherwise
                // PaaS devices open the panel at once, while other devices first query the PTZ
                // right behind a progress dialog; onQueryRightResult closes that dialog and
                // decides what happens next.
                if (v.isSelected()) {
                    mPlayView.updatePTZState(false);
                } else {
                    if (CommonHelper.isPaaSDevice(mEasy4ipPlayer.getCurrentDevice())) {
                        mPlayView.showPTZ();
                        return;
                    }
                    mPlayView.showProDiaolg(R.string.common_msg_connecting, false);
                    DeviceTaskServer.instance().queryRight(mEasy4ipPlayer.getCurrentDevice(), AppConstant.AUTHORITY_PTZ, this);
                }
                break;
            case R.id.play_btn:
            case R.id.play_land_btn:
                FlurryUtility.logEvent(mPlayView.getContext(), "previewClickPlayPauseBtn");
                int currentWinIndex = mPlayWindow.getSelectedWindowIndex();
                // Toggles playback of the selected window. A playing stream is stopped; otherwise
                // VTO devices replay their current RTSP stream and other devices play the window.
                if (mPlayWindow.isStreamPlayed(currentWinIndex)) {
                    mPreviewPlayHandler.stop(currentWinIndex);
                } else {
                    if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
                        mRtspHandler.playRtsp(mRtspHandler.getCurrentRtspStream());
                    } else {
                        mPreviewPlayHandler.play(currentWinIndex);
                    }
                }

                break;
            case R.id.play_stream_btn:
            case R.id.play_stream_land_btn:
                // For VTO devices the button's selected state is the stream choice: selected gives
                // stream 0 and unselected gives stream 1, and the RTSP player is reinitialised
                // with it. Other devices let the callback handler switch streams and then read
                // back the camera stream type. A result of 0 logs an HD event and 1 logs an SD
                // event; any other value logs nothing.
                int streamID = -1;
                if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
                    v.setSelected(!v.isSelected());
                    streamID = v.isSelected() ? 0 : 1;
                    mRtspHandler.setCurrentRtspStream(streamID);
                    mRtspHandler.initRtspPlay(streamID);
                } else {
                    mPreviewCallbackHandler.onStreamChange();
                    streamID = mPreviewPlayHandler.getCameraStreamType();
                }

                if (0 == streamID) {
                    FlurryUtility.logEvent(mPlayView.getContext(), "previewSwitchHD");
                } else if (1 == streamID) {
                    FlurryUtility.logEvent(mPlayView.getContext(), "previewSwitchSD");
                }
                break;
            case R.id.play_sound_btn:
            case R.id.play_sound_land_btn:
                FlurryUtility.logEvent(mPlayView.getContext(), "previewClickAudio");
                if (mPlayWindow.isCameraExist(mPlayWindow.getSelectedWindowIndex())) {
                    // The new sound state is the inverse of the selected window's current one. A
                    // click on an empty window does nothing.
                    boolean state = !mPreviewPlayHandler.isSoundOpen(mPlayWindow.getSelectedWindowIndex());
                    Log.i("32752 sound status", "play_sound Click status:" + state);
                    mPreviewCallbackHandler.onAudioChange(state);
                }
                break;
            case R.id.play_talk_btn:
            case R.id.play_talk_land_btn:
                // Talk needs the record-audio permission. The granted action toggles talk, and a
                // denial does nothing.
                AndPermission.with(mPlayView.getContext())
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {

                                // A running talk is stopped with true. Otherwise, on a window
                                // holding a camera with a known device, VTO devices wake the ring
                                // and start RTSP talk, and then every device, VTO included, starts
                                // device talk.
                                if (mEasy4ipPlayer.getLiveManager().isTalking()) {
                                    mPreviewCallbackHandler.getTalkHandler().stopTalk(true);
                                } else if (mPlayWindow.isCameraExist(mPlayWindow.getSelectedWindowIndex())) {
                                    Device device = mEasy4ipPlayer.getCurrentDevice();
                                    if (null == device) {
                                        return;
                                    }

                                    if (CommonHelper.isVTOtype(device)) {
                                        if (null != mRtspHandler) {
                                            mRtspHandler.wakeRing(mEasy4ipPlayer.getCurrentDevice().getSN());
                                        }
                                        mPreviewCallbackHandler.getTalkHandler().startRtspTalk(mEasy4ipPlayer.getCurrentDevice(), "", 1);
                                    }
                                    mPreviewCallbackHandler.getTalkHandler().startDeviceTalk(mEasy4ipPlayer.getCurrentDevice());
                                }
                            }
                        }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                }).start();
                break;
            case R.id.play_split_btn:
            case R.id.play_split_land_btn:
                FlurryUtility.logEvent(mPlayView.getContext(), "previewSwitchScreen");
                // Advances to the next split count given by CommonHelper and stores it as the last
                // preview count. A count of 1 switches the player into single-screen mode, and any
                // other count switches it out.
                int currentSpit = CommonHelper.getNextSplitCount(mPlayWindow.getSplitNumber());
                mPlayView.changeSpilt(currentSpit);
                mEasy4ipPlayer.setLastPreviewNum(currentSpit);
                mEasy4ipPlayer.changScreenMode(currentSpit == 1);
                break;
            case R.id.play_heatmap_btn:
            case R.id.play_heatmap_land_btn:
                // Captures the selected window. An empty path skips the task; otherwise the same
                // path is passed for both path arguments, and the result arrives in
                // onSetHotPicFilePathResult.
                String path = mEasy4ipPlayer.getLiveManager().captureEx(mPlayWindow.getSelectedWindowIndex());
                if (!"".equals(path)) {
                    SetHotPicFilePath hotPathTask = new SetHotPicFilePath(this, mEasy4ipPlayer.getCurrentDevice().getSN(),
                            mEasy4ipPlayer.getCurrentChannel().getNum(), path, path);

                    hotPathTask.execute();

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onControlClick(int nWinIndex, IWindowListener.ControlType type) {
        // Only the refresh control acts, replaying the window (through RTSP for VTO devices). The
        // open control is ignored.
        if (type == IWindowListener.ControlType.Control_Open) {
        } else if (type == IWindowListener.ControlType.Control_Reflash) {
            FlurryUtility.logEvent(mPlayView.getContext(), "previewClickRefresh");
            if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
                mRtspHandler.playRtsp(mRtspHandler.getCurrentRtspStream());
            } else {
                mPreviewPlayHandler.play(nWinIndex);
            }

        }
    }

    @Override
    public void onWindowSelected(int nWinIndex) {
        // Any window selection refreshes the share and PTZ buttons and scrolls the view's
        // horizontal scroll view to its end.
        mPlayView.updateShareAndPTZUI();
        mPlayView.setHorizontalScrollViewEnd();

    }

    @Override
    public boolean onWindowDBClick(int nWinIndex, int nType) {
        boolean isMaximineSize = false;
        // A double tap on a zoomed window (scale above 1) resets it to identity and returns true.
        // At scale 1 or below the method returns false and leaves the window as it is.
        if (mEasy4ipPlayer.getPlayWindow().getScale(nWinIndex) > 1) {
            mEasy4ipPlayer.getPlayWindow().setIdentity(nWinIndex);
            isMaximineSize = true;
        }
        return isMaximineSize;
    }

    @Override
    public void onMaximineWindowSize(int nWinIndex, int nPrePage, int nPrePageCellNumber) {
        // When one window is enlarged, the player goes to single-screen mode and the current
        // channel follows that window.
        updateChannelTitle(nWinIndex);
        mPlayView.updatePlayMenu(nWinIndex);
        mEasy4ipPlayer.changScreenMode(true);
        updateCurChannel(nWinIndex);
    }

    @Override
    public void onResumeWindowSize(int nWinIndex, int nCurPage, int nCurPageCellNumber) {
        updateChannelTitle(nWinIndex);
        mPlayView.updatePlayMenu(nWinIndex);
        // On leaving the enlarged view, the screen mode follows the split count: more than one
        // cell gives multi-screen mode, and one cell keeps single-screen mode.
        if (mEasy4ipPlayer.getPlayWindow().getSplitNumber() > 1) {
            mEasy4ipPlayer.changScreenMode(false);
        } else {
            mEasy4ipPlayer.changScreenMode(true);
        }
    }

    @Override
    public void onPageChange(int newPage, int prePage, int type) {
        // Every page change stops snapshots and re-reads the channel from the selected window.
        // Only type 0 also stops recording, ends talk and turns sound off for window 0.
        mEasy4ipPlayer.getLiveManager().stopSnapShoting();
        mEasy4ipPlayer.changScreenMode(mEasy4ipPlayer.getSingleMode());
        updateChannelTitle(mPlayWindow.getSelectedWindowIndex());
        updateCurChannel(mPlayWindow.getSelectedWindowIndex());
        if (0 == type) {
            mPlayView.updatePlayMenu(mPlayWindow.getSelectedWindowIndex());
            mEasy4ipPlayer.stopRecord();
            if (mEasy4ipPlayer.getLiveManager().isTalking()) {
                mPreviewCallbackHandler.getTalkHandler().stopTalk(false);
            }
            mPreviewPlayHandler.changeSoundState(false, 0);
        }
    }

    @Override
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
        Log.i("32752", "playPreviewController onSelectWinIndexChange revoke");
        // The menu and the current channel always follow the new window. Only a real change of
        // window ends talk, turns the new window's sound off and hides the playback-mode button.
        // onDeviceItemSelected passes -1 as the old index, so that branch always runs from there.
        mPlayView.updatePlayMenu(newWinIndex);
        updateCurChannel(newWinIndex);
        if (newWinIndex != oldWinIndex) {
            if (mEasy4ipPlayer.getLiveManager().isTalking()) {
                mPreviewCallbackHandler.getTalkHandler().stopTalk(false);
            }
            mPreviewPlayHandler.changeSoundState(false, newWinIndex);
            mPlayView.showPlaybackModeBtn(false);
        }
    }

    private void updateChannelTitle(int winIndex) {

        mPlayView.updateChannelPage();
    }

    /**
     * Switches the player to preview and makes the first channel current. A single channel is
     * recorded in the frequency table and gets one cell; several channels get four cells. The list
     * must not be empty, because get(0) would throw.
     */
    public void loadChannel(List<Channel> channels) {
        mEasy4ipPlayer.changeModeToPreview();

        Channel channel = channels.get(0);
        mEasy4ipPlayer.setCurrentChannel(channel);
        mEasy4ipPlayer.setChannels(channels);
        if (channels.size() == 1) {
            DeviceFrequencyManager.instance().insertFrequencyBySn(channel.getDeviceSN());
            openSingleChannel(channel);
        } else {
            openMultiChannels(channels);
        }

        // VTO devices start RTSP on stream 1, which matches the unselected stream button that
        // onClick also maps to 1. Other devices play every channel in the list.
        if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
            mRtspHandler.initRtspPlay(1);
        } else {
            mEasy4ipPlayer.play(channels);
        }

        mPlayView.updateChannelPage();

        if (mEasy4ipPlayer.getCurrentDevice() != null) {
            mPlayView.updateTitle(mEasy4ipPlayer.getCurrentDevice().getDeviceName());
        }
    }

    /**
     * Follows the same flow as the single-argument overload, except that the channel at
     * currentIndex becomes current. currentIndex must lie within the list.
     */
    public void loadChannel(List<Channel> channels, int currentIndex) {
        mEasy4ipPlayer.changeModeToPreview();
        Channel channel = channels.get(currentIndex);

        mEasy4ipPlayer.setCurrentChannel(channel);
        mEasy4ipPlayer.setChannels(channels);
        if (channels.size() == 1) {
            DeviceFrequencyManager.instance().insertFrequencyBySn(channel.getDeviceSN());
            openSingleChannel(channel);
        } else {
            openMultiChannels(channels);
        }

        if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
            mRtspHandler.initRtspPlay(1);
        } else {
            mEasy4ipPlayer.play(channels);
        }

        mPlayView.updateChannelPage();
        mPlayView.updateTitle(mEasy4ipPlayer.getCurrentDevice().getDeviceName());
        // The matching cell is selected last, after playback and the view updates, so the chosen
        // channel's window ends up selected.
        mEasy4ipPlayer.getPlayWindow().setCellSelected(currentIndex);
    }

    /**
     * Stops snapshots, talk and every stream on the current page asynchronously, then marks the
     * selected window as not playing. rePreview starts playback again.
     */
    public void stopPreview() {
        mEasy4ipPlayer.getLiveManager().stopSnapShoting();
        mPreviewCallbackHandler.getTalkHandler().stopTalk(false);
        mPlayWindow.stopCurPageAsync();
        mPlayView.changePlayState(mPlayWindow.getSelectedWindowIndex(), false);
    }

    public void rePreview() {
        // VTO devices replay the stored RTSP stream, while other devices replay the whole current
        // page asynchronously.
        if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
            mRtspHandler.playRtsp(mRtspHandler.getCurrentRtspStream());
        } else {
            mPlayWindow.playCurPageAsync();
        }

    }

    public void registerPreviewListener() {
        // Points the shared TalkModule at this screen's talk handler. The cast throws
        // ClassCastException if the callback handler's talk handler is not a NewTalkHandler.
        TalkModule.instance().setCallback((NewTalkHandler) mPreviewCallbackHandler.getTalkHandler());
    }

    /**
     * Counterpart of registerPreviewListener: clears the TalkModule callback and also drops the
     * RTSP subscriptions.
     */
    public void unRegisterPreviewListener() {
        TalkModule.instance().setCallback(null);
        mRtspHandler.unSubscribeRtsp();
    }


    @Override
    public void openSingleChannel(Channel channel) {
        // Only sets a one-cell split; playback is started by loadChannel.
        mPlayView.changeSpilt(1);
    }


    @Override
    public void openMultiChannels(List<Channel> channels) {
        // Any list of two or more channels gets a four-cell split. Smaller lists leave the split
        // unchanged.
        if (channels.size() > 1) {
            mPlayView.changeSpilt(4);
        }
    }


    @Override
    public void onSteeringWheelChanged(int type, Direction direction) {
        // Acts only while the selected window is streaming. Platform 2 devices send timed moves
        // through controlPTZ; other devices send start/stop commands through controlPTZOld. In
        // both cases a release (Unkown_Value) stops the previous direction and clears it, a new
        // direction stops the previous one and starts the new one, and repeating the same
        // direction does nothing.
        if (mEasy4ipPlayer.getCurrentDevice().getDevPlatform() == 2) {
            if (mPlayWindow.isStreamPlayed(mPlayWindow.getSelectedWindowIndex())) {
                mCurrentIndex = mPlayWindow.getSelectedWindowIndex();
                mPlayWindow.notifyPTZEvent(mPlayWindow.getSelectedWindowIndex(), direction);
                if (direction == Direction.Unkown_Value) {
                    // With isTime true, moveDevicePTZ sends zero speeds with a duration of 500,
                    // which acts as the stop.
                    controlPTZ(mPTZPreDirection, 500, true);
                    mPTZPreDirection = Direction.Unkown_Value;
                } else if (direction != mPTZPreDirection) {
                    mCurrentIndex = mPlayWindow.getSelectedWindowIndex();
                    mPlayWindow.notifyPTZEvent(mPlayWindow.getSelectedWindowIndex(), direction);
                    controlPTZ(mPTZPreDirection, 500, true);
                    mPTZPreDirection = direction;
                    // The new move is sent with its speeds and a long duration of 120000. The
                    // release later sends the zero-speed stop.
                    controlPTZ(mPTZPreDirection, 120000, false);
                }
            }
        } else {
            if (mPlayWindow.isStreamPlayed(mPlayWindow.getSelectedWindowIndex())) {
                mPTZStep = SharedPreferAccountUtility.getPTZStep();
                if (direction == Direction.Unkown_Value) {
                    // The stop goes to mCurrentIndex, the window where the previous move started.
                    controlPTZOld(mPTZPreDirection, true);
                    mPTZPreDirection = Direction.Unkown_Value;
                } else if (direction != mPTZPreDirection) {
                    mCurrentIndex = mPlayWindow.getSelectedWindowIndex();
                    mPlayWindow.notifyPTZEvent(mPlayWindow.getSelectedWindowIndex(), direction);
                    controlPTZOld(mPTZPreDirection, true);
                    mPTZPreDirection = direction;
                    controlPTZOld(direction, false);
                }
            }
        }
    }

    /**
     * Maps each of the eight directions to a horizontal and vertical speed pair of ±0.625; for
     * example, Left_up gives (-0.625, 0.625). Unkown_Value falls into default and sends nothing,
     * so stopping when no move was in progress has no effect.
     */
    private void controlPTZ(Direction direction, int duration, boolean isTime) {

        Log.i("info", "  MoveDevicePTZLocation direction=" + direction);
        FlurryUtility.logEvent(mPlayView.getContext(), "previewOperatePTZ");
        switch (direction) {
            case Left:
                moveDevicePTZ(-0.625, 0, duration, isTime);
                break;
            case Right:
                moveDevicePTZ(0.625, 0, duration, isTime);
                break;
            case Up:
                moveDevicePTZ(0, 0.625, duration, isTime);
                break;
            case Down:
                moveDevicePTZ(0, -0.625, duration, isTime);
                break;
            case Left_up:
                moveDevicePTZ(-0.625, 0.625, duration, isTime);
                break;
            case Left_down:
                moveDevicePTZ(-0.625, -0.625, duration, isTime);
                break;
            case Right_up:
                moveDevicePTZ(0.625, 0.625, duration, isTime);
                break;
            case Right_down:
                moveDevicePTZ(0.625, -0.625, duration, isTime);
                break;
            default:
                break;
        }
    }

    private void moveDevicePTZ(double hSpeed, double vSpeed, int duration, boolean isTime) {
        // With isTime set, the speeds are replaced by 0 and 0, so the same task serves as a stop.
        // The task result comes back to OnMovePTZResult.
        if (isTime) {
            DeviceTaskServer.instance().moveDevicePTZ(this, mEasy4ipPlayer.getCurrentDevice().getSN(),
                    mEasy4ipPlayer.getCurrentChannel().getNum(), 0, 0, duration);
        } else {
            DeviceTaskServer.instance().moveDevicePTZ(this, mEasy4ipPlayer.getCurrentDevice().getSN(),
                    mEasy4ipPlayer.getCurrentChannel().getNum(), hSpeed, vSpeed, duration);
        }
    }

    /**
     * Sends a start (isStop false) or a stop (isStop true) for the window in mCurrentIndex.
     * Straight directions pass 0 and the step as the two byte arguments, while diagonals pass the
     * step for both. The step is narrowed to a byte, so a stored step above 127 wraps to a
     * negative value.
     */
    private void controlPTZOld(Direction direction, boolean isStop) {

        switch (direction) {
            case Left:
                mEasy4ipPlayer.getLiveManager().onPTZControl(mCurrentIndex, 2, (byte) 0, (byte) mPTZStep, isStop);
                break;
            case Right:
                mEasy4ipPlayer.getLiveManager().onPTZControl(mCurrentIndex, 3, (byte) 0, (byte) mPTZStep, isStop);
                break;
            case Up:
                mEasy4ipPlayer.getLiveManager().onPTZControl(mCurrentIndex, 0, (byte) 0, (byte) mPTZStep, isStop);
                break;
            case Down:
                mEasy4ipPlayer.getLiveManager().onPTZControl(mCurrentIndex, 1, (byte) 0, (byte) mPTZStep, isStop);
                break;
            case Left_up:
                mEasy4ipPlayer.getLiveManager().onPTZControl(mCurrentIndex, 32, (byte) mPTZStep, (byte) mPTZStep, isStop);
                break;
            case Left_down:
                mEasy4ipPlayer.getLiveManager().onPTZControl(mCurrentIndex, 34, (byte) mPTZStep, (byte) mPTZStep, isStop);
                break;
            case Right_up:
                mEasy4ipPlayer.getLiveManager().onPTZControl(mCurrentIndex, 33, (byte) mPTZStep, (byte) mPTZStep, isStop);
                break;
            case Right_down:
                mEasy4ipPlayer.getLiveManager().onPTZControl(mCurrentIndex, 35, (byte) mPTZStep, (byte) mPTZStep, isStop);
                break;
            default:
                break;
        }
    }

    @Override
    public void onQueryRightResult(OUT_QueryRights outRights) {

        // Closes the progress dialog opened by the PTZ click. The PTZ panel opens only when the
        // error code is 0 and the right is granted; a null result, a non-zero error code or a
        // missing right shows a toast and resets the PTZ button.
        mPlayView.hideProDialog();
        if (outRights == null) {
            mPlayView.updatePTZState(false);
            mPlayView.showToastInfo(R.string.common_connect_failed);
            return;
        }
        if (outRights.nErrorCode == 0) {
            if (outRights.nHasRight) {
                mPlayView.showPTZ();
            } else {
                mPlayView.showToastInfo(R.string.common_msg_no_permission);
                mPlayView.updatePTZState(false);
            }
        } else {
            mPlayView.showToastInfo(R.string.common_connect_failed);
            mPlayView.updatePTZState(false);
        }
    }


    @Override
    public void onDeviceItemSelected(int winIndex, Channel channel) {
        // Plays the picked channel in the given window, makes it current and shows its device
        // name. It then runs the selection-change path and requests that channel's capability set,
        // whose answer arrives in getDeviceCapabilitySetResult.
        mEasy4ipPlayer.play(winIndex, channel);
        mEasy4ipPlayer.setCurrentChannel(channel);
        mPlayView.updateTitle(mEasy4ipPlayer.getCurrentDevice().getDeviceName());

        mPlayView.getPlayControllerManager().onSelectWinIndexChange(winIndex, -1);
        DeviceAbilityTaskServer.instance().getDeviceCapabilitySet(this, channel.getDeviceSN(), channel.getNum() + "");
    }

    public void updateCurChannel(int winIndex) {
        // Looks for the channel whose device SN equals the camera's login device ID and whose
        // number equals the camera channel, makes it current and shows its device name. If nothing
        // matches, the current channel and title are left unchanged; an empty window clears the
        // title.
        DirectBaseCamera currentCamera = (DirectBaseCamera) mPlayWindow.getCamera(winIndex);
        if (null != currentCamera) {
            for (Channel channel : mEasy4ipPlayer.getChannels()) {
                if (channel.getDeviceSN().equals(currentCamera.getLoginParam().getDeviceID())) {
                    if (currentCamera.channel == channel.getNum()) {
                        mEasy4ipPlayer.setCurrentChannel(channel);
                        mPlayView.updateTitle(mEasy4ipPlayer.getCurrentDevice().getDeviceName());
                        return;
                    }
                }
            }
        } else {
            mPlayView.updateTitle("");
        }
    }

    public boolean isSameDevice(int oldWindex, int newWindex) {
        // Returns true only when both windows hold cameras logged into the same device ID; an
        // empty window on either side gives false. Channel numbers are not compared, so two
        // channels of one device count as the same.
        DirectBaseCamera oldCamera = (DirectBaseCamera) mPlayWindow.getCamera(oldWindex);
        DirectBaseCamera newCamera = (DirectBaseCamera) mPlayWindow.getCamera(newWindex);
        boolean ret = false;
        if (oldCamera != null && newCamera != null) {
            if (oldCamera.getLoginParam().getDeviceID().equals(newCamera.getLoginParam().getDeviceID())) {
                ret = true;
            }
        }
        return ret;
    }

    public void updateIPCCover() {
        Device device = mEasy4ipPlayer.getCurrentDevice();

        if (null == device) {
            return;
        }

        // A cover-update event is posted only for a single-channel device in capture cover mode. A
        // missing device, or any other device, posts nothing.
        if (device.getChannelCount() != 1 || device.getDevCoverMode() != AppConstant.DEV_CAPTURE_MODE) {
            return;
        }

        EventBus.getDefault().post(new MessageEvent(AppConstant.DEVICECOVER_UPDATE_ACTION) {
        });
    }

    public RtspHandler getRtspHandler() {
        return mRtspHandler;
    }


    public void fetchChannelName() {
        final String sn = mEasy4ipPlayer.getCurrentChannel().getDeviceSN();
        // Loads the channel names for the current channel's device on a new thread and applies
        // them on the main thread. Errors and completion are ignored.
        mPreviewModel.getChannelName(sn)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(List<String> ticketInfo) {
                        List<Channel> channels = mEasy4ipPlayer.getChannelsBySn(sn);
                        // Names are applied only when their count equals the player's channel
                        // count for this SN, and they are matched by position: name i goes to
                        // channel i and is stored under index i. For example, three names for
                        // three channels rename channels 0, 1 and 2, while three names for two
                        // channels change nothing.
                        if (ticketInfo.size() == channels.size()) {
                            for (int i = 0; i < channels.size(); i++) {
                                Channel channel = channels.get(i);
                                if (channel.getDeviceSN().equals(sn)) {
                                    channel.setName(ticketInfo.get(i));
                                }
                                ChannelManager.instance().updateChannelName(ticketInfo.get(i), sn, i);
                            }
                            // Refreshes the title, in case the selected window shows one of the
                            // renamed channels.
                            if (mPlayWindow != null) {
                                updateCurChannel(mPlayWindow.getSelectedWindowIndex());
                            }
                        }
                    }
                });
    }


    @Override
    public void onSetHotPicFilePathResult(int result) {
        // Any result other than SUCCESS is reported as a failed heat-map capture.
        if (result == ErrorHelper.SUCCESS) {
            mPlayView.showToastInfo(R.string.hot_snapshot_sucess_tip);
        } else {
            mPlayView.showToastInfo(R.string.hot_snapshot_failed_tip);
        }
    }

    public void getChannelCability(String deviceId, int channelId) {
        // Requests channel "0" when the current device has one channel, and an empty channel
        // string for multi-channel devices. The reply goes to getDeviceCapabilitySetResult.
        if (mEasy4ipPlayer.getCurrentDevice().getChannelCount() == 1) {
            DeviceAbilityTaskServer.instance().getDeviceCapabilitySet(this, deviceId, 0 + "");
        } else {
            DeviceAbilityTaskServer.instance().getDeviceCapabilitySet(this, deviceId, "");
        }
    }


    @Override
    public void getDeviceCapabilitySetResult(int result, String deviceId, List<String> deviceAbilityList,
                                             HashMap<Integer, List<String>> channelAbilityList) {
        // On SUCCESS, each channel's ability list sets its stored live-share flag (MTS or MT) and,
        // for platform 2 devices, its PTZ flag (PTZ). Only channel 0 also toggles the on-screen
        // buttons. For other platforms the PTZ button is always shown and no PTZ flag is stored. A
        // failed result changes nothing.
        if (result == ErrorHelper.SUCCESS) {
            Set<Integer> keySet = channelAbilityList.keySet();
            for (Iterator<Integer> iter = keySet.iterator(); iter.hasNext(); ) {
                int channelNum = iter.next();
                if (channelAbilityList.get(channelNum).contains("MTS") || channelAbilityList.get(channelNum).contains("MT")) {
                    if (channelNum == 0) {
                        mPlayView.showLiveShareBtn(true);
                    }
                    SharedPreferAppUtility.setLiveShareCability(deviceId, channelNum, true);
                } else {
                    if (channelNum == 0) {
                        mPlayView.showLiveShareBtn(false);
                    }
                    SharedPreferAppUtility.setLiveShareCability(deviceId, channelNum, false);
                }

                if (mEasy4ipPlayer.getCurrentDevice().getDevPlatform() == 2) {
                    if (channelAbilityList.get(channelNum).contains("PTZ")) {
                        if (channelNum == 0) {
                            mPlayView.showPTZBtn(true);
                        }
                        SharedPreferAppUtility.setPTZCability(deviceId, channelNum, true);
                    } else {
                        if (channelNum == 0) {
                            mPlayView.showPTZBtn(false);
                        }
                        SharedPreferAppUtility.setPTZCability(deviceId, channelNum, false);
                    }
                } else {
                    mPlayView.showPTZBtn(true);
                }
            }

            // A device-level lowercase "mt" or "mts" ability then overrides the per-channel
            // results, marking every listed channel shareable and showing the share button. For
            // example, if channel 0 lacks MT but the device lists mts, channel 0 is first stored
            // as false and then as true.
            if (deviceAbilityList != null && deviceAbilityList.size() > 0) {
                if (deviceAbilityList.contains("MT".toLowerCase()) || deviceAbilityList.contains("MTS".toLowerCase())) {
                    Set<Integer> keyset = channelAbilityList.keySet();
                    for (Iterator<Integer> iter = keyset.iterator(); iter.hasNext(); ) {
                        int channelNum = iter.next();
                        SharedPreferAppUtility.setLiveShareCability(deviceId, channelNum, true);
                    }
                    mPlayView.showLiveShareBtn(true);
                }
            }
        }
    }

    /**
     * Move results are ignored, so a failed PTZ move changes nothing in the UI.
     */
    @Override
    public void OnMovePTZResult(int result) {

    }

    public void changeAudioState(boolean isTalking) {
        // Only video-door devices react: starting talk plays audio in the selected window, and
        // ending talk stops it. Other device types are left untouched.
        if (mEasy4ipPlayer.getCurrentDevice().getDeviceType() == ParseUtil.VIDEO_DOOR_TYPE) {
            if (isTalking) {
                mPlayWindow.playAudio(mPlayWindow.getSelectedWindowIndex());
            } else {
                mPlayWindow.stopAudio(mPlayWindow.getSelectedWindowIndex());
            }
        }
    }
}
