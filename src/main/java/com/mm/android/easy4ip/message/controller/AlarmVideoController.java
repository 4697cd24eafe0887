/*
 * Plays the recorded video behind one alarm message in play window 0, and drives the player view
 * from player events. openVideo picks the source: the message's first cloud video, the device
 * channel at the alarm time, or a no-record state. onHandleMessage maps player messages to view
 * calls and moves mPlaybackState among the seven PLAYBACK_STATE values. Each branch first checks
 * that the state differs, so a repeated message of the same kind acts once. onPlayerTime counts
 * ticks into mTimeIncrease, which every start resets to -1, to show progress. Network loss moves a
 * query or a playback that is running into its failed state.
 */
package com.mm.android.easy4ip.message.controller;

import android.content.Context;
import android.view.View;

import com.mm.Api.Time;
import com.mm.Interface.IWindowListener;
import com.mm.android.common.baseclass.IMessageHandler;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.NetWorkUtility;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.message.minterface.IAlarmVideoView;
import com.mm.android.easy4ip.share.basecontroller.BasePlayController;
import com.mm.android.easy4ip.share.helper.PlaybackHelper;
import com.mm.android.logic.db.CloudResourceInfo;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.play.control.PlayerManager;
import com.mm.android.logic.play.control.playback.PlaybackCallback;
import com.mm.android.logic.play.control.playback.PlaybackManager;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.uc.PlayWindow;

import java.util.Date;
import java.util.List;

public class AlarmVideoController extends BasePlayController implements IMessageHandler, PlaybackCallback {
    /**
     * The state codes are compared only with each other here. mPlaybackState starts at 0, which
     * matches none of them, so the first event of any kind takes effect.
     */
    private static final int PLAYBACK_STATE_QUERYING_RECORD = 50000;
    private static final int PLAYBACK_STATE_NO_RECORD = 50001;
    private static final int PLAYBACK_STATE_QUERY_RECORD_FAILED = 50002;
    private static final int PLAYBACK_STATE_PLAY_SUCCEED = 50003;
    private static final int PLAYBACK_STATE_PLAY_FAILED = 50004;
    private static final int PLAYBACK_STATE_PLAY_FINISH = 50005;
    private static final int PLAYBACK_STATE_USER_LOCKED = 50006;

    private Context mContext;
    private IAlarmVideoView mView;
    private PlaybackManager mPlayBackManager;
    private Message mAlarmMessage;
    private PlayWindow mPlayWindow;

    /**
     * Counts onPlayerTime ticks as seconds since the last start; it is reset to -1 so the first
     * tick shows 0.
     */
    private int mTimeIncrease;
    private int mPlaybackState;
    /**
     * Used only as the password handed to openCloudVideo.
     */
    private String mCloudPwd;

    public AlarmVideoController(Context context, String cloudPwd, Message msg, PlaybackManager playBackManager, IAlarmVideoView view){
        this.mContext = context;
        this.mView = view;
        this.mPlayBackManager = playBackManager;
        this.mAlarmMessage = msg;
        this.mCloudPwd = cloudPwd;
        // The play window is fetched from the view once, so the view must have it ready before the
        // controller is built.
        this.mPlayWindow = mView.getPlayWindow();
    }

    /**
     * Goes to the no-record state when the message, its device or the device's channels are
     * missing. Otherwise it enters the querying state and has the view play the message's first
     * cloud video with the record password, or, when the message holds none, open the channel at
     * the alarm time.
     */
    public void openVideo(){
        if(mAlarmMessage == null){
            mView.onPlayNoRecord(mContext.getResources().getString(R.string.playback_no_record));
            mPlaybackState = PLAYBACK_STATE_NO_RECORD;
        }else {
            Device device = DeviceManager.instance().getDeviceBySN(mAlarmMessage.getDeviceSN());
            if(device == null){
                mView.onPlayNoRecord(mContext.getResources().getString(R.string.playback_no_record));
                mPlaybackState = PLAYBACK_STATE_NO_RECORD;
            }else {
                mPlaybackState = PLAYBACK_STATE_QUERYING_RECORD;
                mView.onPrePlay();
                List<CloudResourceInfo> videos = mAlarmMessage.getVideos();
                int channelCount = device.getChannelCount();
                if(videos != null && !videos.isEmpty()){
                    // Only the first cloud video is played; any others in the list are ignored.
                    CloudResourceInfo video = videos.get(0);
                    mView.openCloudVideo(new CloudVideo(video.getBeginTime(), video.getBucket(), video.getCrypt(), video.getEndTime(),
                            video.getHost(), video.getAlarmID(), video.getPath(), "", video.getAlarmType(), video.getVerifier()), mCloudPwd);
                }else if(channelCount == 0){
                    mView.onPlayNoRecord(mContext.getResources().getString(R.string.playback_no_record));
                    mPlaybackState = PLAYBACK_STATE_NO_RECORD;
                }else {
                    // The wait spinner is shown only on the channel path; the 109 no-record and
                    // user-locked branches hide it.
                    mPlayWindow.getWindow(0).showWaitProgress();
                    int pos = mAlarmMessage.getChannelNum();
                    // 通道号超出设备通道数时取最后一个通道
                    if(mAlarmMessage.getChannelNum() >= channelCount){
                        pos = channelCount -1;
                    }
                    mView.openChannel(mAlarmMessage.getAlarmTime(), mPlayWindow, mAlarmMessage.getDeviceSN(), pos);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast after the last one are dropped entirely, including the base
        // handling.
        if (!UIUtility.isFastDoubleClick()){
            super.onClick(v);
            switch (v.getId()){
                case R.id.message_video_play_btn:
                    // Play/pause and audio act only once the stream has started; in any other
                    // state the tap does nothing.
                    if(mPlaybackState == PLAYBACK_STATE_PLAY_SUCCEED){
                        mPlayBackManager.switchPlayOrPaus(0);
                    }
                    break;
                case R.id.message_video_audio_state:
                    if(mPlaybackState == PLAYBACK_STATE_PLAY_SUCCEED){
                        mPlayBackManager.audioFun(0);
                    }
                    break;
            }
        }
    }

    @Override
    public void onHandleMessage(android.os.Message msg) {
        // While the view is detached, every player message is dropped and the state is left
        // unchanged.
        if(!mView.isDetach()){
            // The text in the "textName" extra may be null; the branches below check it before
            // use.
            String info = msg.getData().getString("textName");
            String error = "";
            switch (msg.what){
                // 开始出流
                case PlayerManager.MSG_PLAY_SUCCUSS:
                    if(mPlaybackState != PLAYBACK_STATE_PLAY_SUCCEED){
                        // Ends the stream-pull timing event and starts the playback timing event,
                        // once per start.
                        FlurryUtility.endTimedEvent(mContext, "messagePullStreamTime");
                        FlurryUtility.startTimeEvent(mContext, "messagePlaybackTime");
                        this.mTimeIncrease = -1;
                        mView.onPlayStart();
                        mPlaybackState = PLAYBACK_STATE_PLAY_SUCCEED;
                    }
                    break;
                // 播放失败
                case PlayerManager.MSG_PLAY_FAIL:
                    if(mPlaybackState != PLAYBACK_STATE_PLAY_FAILED){
                        mPlayBackManager.stopWindow(0,"");
                        mPlayBackManager.playFaild(0,info);
                        // The error is the text before the first '-': "12-timeout" gives "12".
                        // Text without a '-' leaves the empty string.
                        if(info != null && info.contains("-")){
                            error = info.split("-")[0];
                        }
                        mView.onPlayFailed(error);
                        mPlaybackState = PLAYBACK_STATE_PLAY_FAILED;
                    }
                    break;
                // 播放结束
                case PlayerManager.MSG_PLAY_FINISH:
                    if(mPlaybackState != PLAYBACK_STATE_PLAY_FINISH){
                        mView.onPlayFinish();
                        mPlaybackState = PLAYBACK_STATE_PLAY_FINISH;
                    }
                    break;
                // 查询录像失败：无录像、用户被锁定或其他错误
                case 109:
                    // A failed record query has three cases, told apart by comparing with
                    // localized strings: no record, user locked, and anything else as a generic
                    // query failure.
                    if(info != null
                            && info.equals(mContext.getResources().getString(R.string.playback_no_record))){
                        if(mPlaybackState != PLAYBACK_STATE_NO_RECORD){
                            mPlayWindow.getWindow(0).hideWaitProgress();
                            mView.onPlayNoRecord(mContext.getResources().getString(R.string.playback_no_record));
                            mPlaybackState = PLAYBACK_STATE_NO_RECORD;
                        }
                        break;
                    }
                    // A locked user is shown through the no-record view, using the locked message.
                    if(mPlaybackState != PLAYBACK_STATE_USER_LOCKED && info != null
                            && info.equals(mContext.getResources().getString(R.string.login_user_locked))){
                        mPlayWindow.getWindow(0).hideWaitProgress();
                        mView.onPlayNoRecord(mContext.getResources().getString(R.string.login_user_locked));
                        mPlaybackState = PLAYBACK_STATE_USER_LOCKED;
                        break;
                    }
                    if(mPlaybackState != PLAYBACK_STATE_QUERY_RECORD_FAILED){
                        mPlayBackManager.playFaild(0,"");
                        mView.onQueryFailed();
                        mPlaybackState = PLAYBACK_STATE_QUERY_RECORD_FAILED;
                    }
                    break;
                // 设备断开
                case 301:
                    // A device disconnect ends like a play failure, except that playFaild is not
                    // called.
                    if(mPlaybackState != PLAYBACK_STATE_PLAY_FAILED){
                        mPlayBackManager.stopWindow(0,"");
                        if(info != null && info.contains("-")){
                            error = info.split("-")[0];
                        }
                        mView.onPlayFailed(error);
                        mPlaybackState = PLAYBACK_STATE_PLAY_FAILED;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSelectWinIndexChange(int nWinIndex1, int nWinIndex2) {
        // Only a second tap on the same window counts. It is ignored after no record, a failed
        // query or a finished playback.
        if(nWinIndex1 == nWinIndex2){
            if(!UIUtility.isFastDoubleClick()) {
                if (mPlaybackState == PLAYBACK_STATE_NO_RECORD
                        || mPlaybackState == PLAYBACK_STATE_QUERY_RECORD_FAILED
                        || mPlaybackState == PLAYBACK_STATE_PLAY_FINISH) {
                } else {
                    this.mView.onWindowClick();
                }
            }
        }
    }

    @Override
    public void onControlClick(int winIndex, IWindowListener.ControlType type) {
        if (type == IWindowListener.ControlType.Control_Reflash) {
            // If window 0 still holds a camera, only that window is replayed; otherwise the whole
            // openVideo flow runs again. Both paths check the network first.
            if (mPlayWindow.isCameraExist(0)) {
                if(!NetWorkUtility.checkNetworkInfo(mContext)){
                    mView.onPlayFailed(mContext.getResources().getString(R.string.add_devices_connection_failed));
                }else {
                    mView.onPlayStart();
                    this.mTimeIncrease = -1;
                    mPlayWindow.playAsync(0);
                }
            } else {
                if(!NetWorkUtility.checkNetworkInfo(mContext)){
                    mView.onQueryFailed();
                }else {
                    openVideo();
                }
            }
        } else if (type == IWindowListener.ControlType.Control_Replay) {
            if(!NetWorkUtility.checkNetworkInfo(mContext)){
                mView.onPlayFailed(mContext.getResources().getString(R.string.add_devices_connection_failed));
            }else {
                mView.onPlayStart();
                this.mTimeIncrease = -1;
                // Replay resumes through the play/pause toggle after the progress counter is
                // reset.
                mPlayBackManager.switchPlayOrPaus(0);
            }
        }
    }

    @Override
    public void onAudioChange(boolean enabled) {
        this.mView.onAudioChange(enabled);
    }

    @Override
    public void onSpeedChanged(int winIndex, float speed) {

    }

    @Override
    public void onPlayStatusChanged(int winIndex, int status) {
        this.mView.onPlayStatusChanged(status);
    }

    @Override
    public void onClearTimeBar(int s) {

    }

    @Override
    public void onPlayerTime(int s, Time clock) {
        if (!mView.isDetach()){
            // Example with a total time of 30: ticks after a start show 0, 1, 2 and onward. Once
            // mTimeIncrease reaches 31, the display stays at 30.
            this.mTimeIncrease += 1;
            int totalTime = this.mView.getTotalTime();
            if(mTimeIncrease > totalTime){
                mView.setPlaybackProgress(PlaybackHelper.secondToTime(totalTime));
            }else {
                mView.setPlaybackProgress(PlaybackHelper.secondToTime(mTimeIncrease));
            }
        }
    }


    @Override
    public void onQueryRecordResult(Date beginDate, Date endDate) {
        if(!mView.isDetach()){
            this.mView.onQueryRecordResult(beginDate,endDate);
        }
    }

    /**
     * Only a loss of network is handled. Querying becomes query-failed, playing becomes
     * play-failed, and every other state is left alone.
     */
    public void onNetworkChanged(boolean netFlag) {
        if(netFlag == false){
            if(mPlaybackState == PLAYBACK_STATE_QUERYING_RECORD){
                mPlaybackState = PLAYBACK_STATE_QUERY_RECORD_FAILED;
                mPlayBackManager.playFaild(0,"");
                this.mView.onQueryFailed();
            }else if(mPlaybackState == PLAYBACK_STATE_PLAY_SUCCEED){
                mPlaybackState = PLAYBACK_STATE_PLAY_FAILED;
                mPlayBackManager.stopWindow(0,"");
                mPlayBackManager.playFaild(0,"");
                mView.onPlayFailed(mContext.getResources().getString(R.string.add_devices_connection_failed));
            }
        }
    }
}
