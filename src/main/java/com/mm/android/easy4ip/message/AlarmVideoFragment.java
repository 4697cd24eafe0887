/*
 * Plays the recording for one alarm message inside a single PlayWindow cell, either from the
 * device over a 60-second window around the alarm or from a cloud video file. AlarmVideoController
 * drives playback; it receives the window, button and PlaybackManager callbacks and calls back
 * through the IAlarmVideoView methods here to show state. init wires PlayWindow, PlaybackManager,
 * the fragment's handler and the controller together, then posts the first openVideo call. Many
 * view updates are posted through mHandler. After detach, mIsDetach stops handler messages from
 * reaching the controller and the play window is closed.
 */
package com.mm.android.easy4ip.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.Api.CloudCamera;
import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.customview.AutoHideFrameLayout;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.MD5Utility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.message.controller.AlarmVideoController;
import com.mm.android.easy4ip.message.minterface.IAlarmVideoView;
import com.mm.android.easy4ip.receiver.event.NetworkChangedEvent;
import com.mm.android.easy4ip.share.helper.PlaybackHelper;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.play.control.playback.PlaybackManager;
import com.mm.android.logic.play.control.playback.PlaybackWinCell;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.android.logic.utility.TimeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.mm.progressbar.timebar.DateSeekBar;
import com.mm.uc.PlayWindow;

import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmVideoFragment extends BaseFragment implements IAlarmVideoView {

    @InjectView(R.id.message_video_window)
    private PlayWindow mPlayWindow;

    @InjectView(R.id.message_video_play_btn)
    private ImageView mPlayBtn;

    @InjectView(R.id.message_video_audio_state)
    private ImageView mAudioState;

    @InjectView(R.id.message_video_failed)
    private View mFailView;

    @InjectView(R.id.message_video_progress_time)
    private TextView mProgressTime;

    @InjectView(R.id.message_video_total_time)
    private TextView mTotalTime;

    @InjectView(R.id.message_video_menu_content)
    AutoHideFrameLayout mMenuLayout;

    private PlaybackManager mPlayBackManager;

    private AlarmVideoController mController;

    /**
     * Set in onDetach and never cleared; onHandleMessage and the controller, through isDetach, use
     * it to ignore work after the fragment has left its activity.
     */
    private boolean mIsDetach;

    /**
     * 收到网络变化事件
     *
     * @param event MessageEvent
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Only NetworkChangedEvent is handled; a missing bundle or missing flag is treated as
        // disconnected through the false default, and nothing happens before init has built the
        // controller.
        if (event instanceof NetworkChangedEvent) {
            Bundle newMessage = event.getmBundle();
            if (mController != null && newMessage != null) {
                mController.onNetworkChanged(newMessage.getBoolean("isConnected", false));
            }
        }
    }

    public static AlarmVideoFragment newInstance(Message alarmMessage, String cloudPwd) {
        AlarmVideoFragment instance = new AlarmVideoFragment();
        Bundle param = new Bundle();
        // The alarm message and cloud password are read back in init under these same keys.
        param.putSerializable("messageAlarm", alarmMessage);
        param.putSerializable("cloudPwd", cloudPwd);
        instance.setArguments(param);
        return instance;
    }

    /**
     * handle the msg from handler
     *
     * @param msg message,which types of message will be handled
     */
    @Override
    public void onHandleMessage(android.os.Message msg) {
        // Messages still queued when the fragment detaches would otherwise reach a controller
        // whose views are gone.
        if (mIsDetach) {
            return;
        }
        mController.onHandleMessage(msg);
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_video_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The flag is set before the queue is cleared, so a message already being dispatched is
        // dropped by onHandleMessage.
        mIsDetach = true;
        mHandler.removeCallbacksAndMessages(null);
        closePlaywindow();
    }

    private void init() {

        Message alarm = null;
        String cloudPWD = "";
        Bundle param = getArguments();
        if (param != null) {
            alarm = (Message) param.getSerializable("messageAlarm");
            cloudPWD = param.getString("cloudPwd");
        }
        // The manager gets the handler and window before the controller is built with it, and the
        // controller is registered as its callback last.
        mPlayBackManager = new PlaybackManager(getActivity());
        mPlayBackManager.setHandler(mHandler);
        mPlayBackManager.setPlayWindow(mPlayWindow);
        mController = new AlarmVideoController(getActivity(), cloudPWD, alarm, mPlayBackManager, this);
        mPlayBackManager.setCallBack(mController);

        //设置点击事件
        mPlayBtn.setOnClickListener(mController);
        mAudioState.setOnClickListener(mController);
        //设置window移动侦听
        mPlayWindow.setWindowListener(mController);

        // Cell 0 is the only cell used; its toolbar and electronic zoom are turned off and the
        // empty-cell background is shown until video arrives.
        mPlayWindow.hideToolbar(0, 4);
        mPlayWindow.disableEZoom(0);
        mPlayWindow.enableEmptyCellShowBG(0, true);

        // Posting defers openVideo until after onViewCreated has returned, so the layout is in
        // place when playback starts.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mController.openVideo();
            }
        });
    }

    /**
     * get the play window
     *
     * @return play window
     */
    @Override
    public PlayWindow getPlayWindow() {
        return mPlayWindow;
    }

    /**
     * on prePlay, and do sth
     */
    @Override
    public void onPrePlay() {
        // Hides the menu and stops it from auto-toggling while the stream loads, and starts the
        // timed analytics event for pulling the stream.
        mFailView.setVisibility(View.GONE);
        mMenuLayout.setVisibility(View.GONE);
        mMenuLayout.setEnableHide(false);
        FlurryUtility.startTimeEvent(getActivity(), "messagePullStreamTime");
    }

    /**
     * is playStart
     */
    @Override
    public void onPlayStart() {
        // Posted through mHandler so the views change on the handler's thread whatever thread
        // reports the start; the progress text is reset to zero.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mFailView.setVisibility(View.GONE);
                mAudioState.setVisibility(View.VISIBLE);
                mPlayBtn.setVisibility(View.VISIBLE);
                mPlayBtn.setImageResource(R.drawable.message_body_pause_n);
                mMenuLayout.setEnableHide(true);
                mMenuLayout.setVisibility(View.VISIBLE);
                mProgressTime.setText("00:00");
            }
        });
    }

    /**
     * play fail, and show a toast message
     *
     * @param toast toast message
     */
    @Override
    public void onPlayFailed(String toast) {
        // Unlike a query failure, the play button and menu stay available here so the user can
        // retry.
        mFailView.setVisibility(View.GONE);
        mAudioState.setVisibility(View.VISIBLE);
        mPlayBtn.setVisibility(View.VISIBLE);
        mPlayBtn.setImageResource(R.drawable.message_body_play_n);
        mMenuLayout.setEnableHide(true);
        mMenuLayout.setVisibility(View.VISIBLE);
        showToast(toast);
    }

    @Override
    public void onQueryFailed() {
        // The menu is hidden and locked, so window taps cannot bring it back after a failed query.
        mFailView.setVisibility(View.GONE);
        mMenuLayout.setEnableHide(false);
        mMenuLayout.setVisibility(View.GONE);
        showToast(getResources().getString(R.string.common_connect_failed));
    }

    /**
     * play finish
     */
    @Override
    public void onPlayFinish() {
        // The play icon is restored but the menu is hidden and locked until the next onPlayStart.
        mFailView.setVisibility(View.GONE);
        mAudioState.setVisibility(View.VISIBLE);
        mPlayBtn.setVisibility(View.VISIBLE);
        mPlayBtn.setImageResource(R.drawable.message_body_play_n);
        mMenuLayout.setEnableHide(false);
        mMenuLayout.setVisibility(View.GONE);
    }

    /**
     * no record found, show the fail view and a toast message
     *
     * @param toast toast message
     */
    @Override
    public void onPlayNoRecord(String toast) {
        // This is the only state that shows the failure view; every other state hides it.
        mFailView.setVisibility(View.VISIBLE);
        mMenuLayout.setEnableHide(false);
        mMenuLayout.setVisibility(View.GONE);
        showToast(toast);
    }

    /**
     * open channel
     *
     * @param startTime    start time
     * @param winCallBack  play window callback
     * @param deviceSN     device's SN
     * @param channelIndex channel index
     */
    @Override
    public void openChannel(String startTime, PlayWindow winCallBack, String deviceSN, int channelIndex) {
        // The window spans 30 seconds each side of the alarm: an alarm at 12:00:00 plays from
        // 11:59:30 to 12:00:30.
        Date alarmDate = TimeUtils.string2Date(startTime, "yyyy-MM-dd HH:mm:ss");

        // 报警前30s时间
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.setTime(alarmDate);
        beginCalendar.add(Calendar.SECOND, -30);
        Date startTimeDate = beginCalendar.getTime();

        // 报警后30s时间
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(alarmDate);
        endCalendar.add(Calendar.SECOND, 30);
        Date endTimeDate = endCalendar.getTime();

        NET_TIME startNetTime = TimeUtils.Date2NetTime(startTimeDate);
        NET_TIME endNetTime = TimeUtils.Date2NetTime(endTimeDate);

        // Any queued handler message with this code is dropped before a new channel is added to
        // cell 0.
        mHandler.removeMessages(300);
        Channel channel = new Channel();
        channel.setDeviceSN(deviceSN);
        channel.setNum(channelIndex);
        // The new channel always goes into cell 0 with the 60-second start and end times computed
        // above.
        mPlayBackManager.addChannel(0, channel, startNetTime, endNetTime, -1, 0);
    }

    /**
     * play cloud video
     *
     * @param cloudVideo clou video
     * @param cloudPwd   cloud video password
     */
    @Override
    public void openCloudVideo(CloudVideo cloudVideo, String cloudPwd) {

        // If MD5 is not available the hash stays empty and the camera is still built with it.
        String pswMd5 = "";
        try {
            pswMd5 = MD5Utility.getMD5(cloudPwd).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // The camera takes its storage fields from the cloud video, its server address from the
        // component API, and its user name and login token from the user and login module
        // providers found through ARouterUtil.
        CloudCamera camera = new CloudCamera("", "", pswMd5, true);
        camera.setVerifier(cloudVideo.getmVerifier());
        camera.setCryptType(cloudVideo.getmCrypt());
        camera.setBucket(cloudVideo.getmBucket());
        camera.setFAQIP(Easy4IpComponentApi.instance().GetFaqSvrIp());
        camera.setFAQPort("" + Easy4IpComponentApi.instance().GetFaqSvrPort());
        camera.setPath(cloudVideo.getmPath());
        camera.setHost(cloudVideo.getmHost());
        camera.setUserName(ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName());
        camera.setPasswd(ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken());
        camera.setUseSSL(true);

        // Both times must use this exact pattern; a parse failure leaves a date null and the
        // method returns without playing or changing the total time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Date beginDate = null;
        Date endDate = null;
        try {
            beginDate = format.parse(cloudVideo.getmBeginTime());
            endDate = format.parse(cloudVideo.getmEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (beginDate == null || endDate == null) {
            return;
        }
        PlaybackWinCell winCell = new PlaybackWinCell();

        // The cell's start date comes from beginDate, and a single record file covers the whole
        // begin-to-end range.
        winCell.setStartDate(TimeUtils.NetTimeToDataEX(TimeUtils.Date2NetTime(beginDate)));

        List<NET_RECORDFILE_INFO> fileList = new ArrayList<>();
        NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
        info.starttime = TimeUtils.Date2NetTime(beginDate);
        info.endtime = TimeUtils.Date2NetTime(endDate);

        fileList.add(info);

        winCell.setRecordfiles(fileList);

        // The start position is the begin time minus the cell's start date, in seconds, stored as
        // a float.
        float sduration = (float) (beginDate.getTime() - winCell
                .getStartDate().getTime()) / 1000;
        winCell.setCurPos(sduration);

        // A zero-length video is treated as one second, so the scale division below never divides
        // by zero.
        long duration = (endDate.getTime() - beginDate
                .getTime()) / 1000;
        if (duration == 0) {
            duration = 1;
        }
        // The scale spreads DateSeekBar.MAX over the video length: a 20-second clip gives MAX / 20
        // per second.
        float mCurScale = (float) DateSeekBar.MAX / duration;
        winCell.setmCurScale(mCurScale);

        winCell.setRecordType(3);

        // The cell data is attached before the camera is added and playback starts, so the window
        // already has it when playAsync runs.
        mPlayWindow.addFlag(0, "winCell", winCell);
        mPlayWindow.addCamera(0, camera);
        mPlayWindow.playAsync(0);

        // The total length in seconds is kept in the view's tag so getTotalTime can read it back;
        // for 10:00:00 to 10:00:20 the tag is 20 and the text comes from
        // PlaybackHelper.secondToTime(20).
        mTotalTime.setTag((int) (endDate.getTime() - beginDate
                .getTime()) / 1000);
        mTotalTime.setText(PlaybackHelper.secondToTime((int) (endDate.getTime() - beginDate
                .getTime()) / 1000));
    }

    /**
     * on audio change
     *
     * @param audioSwitchState audio state
     */
    @Override
    public void onAudioChange(boolean audioSwitchState) {

        // The icon and the selected state are set together, so the button's state matches the
        // audio switch.
        if (audioSwitchState) {
            mAudioState.setImageResource(R.drawable.message_body_audioon_n);
        } else {
            mAudioState.setImageResource(R.drawable.message_body_audiooff_n);
        }
        mAudioState.setSelected(audioSwitchState);
    }

    /**
     * when windows is clicked
     */
    @Override
    public void onWindowClick() {
        // Taps only toggle the menu while auto-hide is enabled; while loading, after a query
        // failure or after a finish the menu stays hidden.
        if (mMenuLayout.getEnableHide()) {
            if (mMenuLayout.getVisibility() != View.VISIBLE) {
                mMenuLayout.setVisibility(View.VISIBLE);
                mMenuLayout.setEnableHide(true);
            } else {
                mMenuLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * set playback progress
     *
     * @param progress the playback progress
     */
    @Override
    public void setPlaybackProgress(final String progress) {
        // Posted so the progress text is set on the handler's thread even when the controller
        // reports progress from elsewhere.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressTime.setText(progress);
            }
        });
    }

    /**
     * get the total time
     *
     * @return total time
     */
    @Override
    public int getTotalTime() {
        // Returns 0 until openCloudVideo or onQueryRecordResult has stored a length in the tag.
        return mTotalTime.getTag() != null ? ((Integer) mTotalTime.getTag()).intValue() : 0;
    }

    /**
     * play status changed
     *
     * @param status play status
     */
    @Override
    public void onPlayStatusChanged(int status) {
        updatePlayBtn(status);
    }

    /**
     * query the record, and play it in range
     *
     * @param startTime start time
     * @param endTime   end time
     */
    @Override
    public void onQueryRecordResult(Date startTime, Date endTime) {
        // Same seconds calculation as in openCloudVideo, but using the time range the record query
        // found.
        mTotalTime.setTag((int) (endTime.getTime() - startTime
                .getTime()) / 1000);
        mTotalTime.setText(PlaybackHelper.secondToTime((int) (endTime.getTime() - startTime
                .getTime()) / 1000));
    }

    @Override
    public boolean isDetach() {
        return mIsDetach;
    }

    /**
     * finish play back
     */
    @Override
    public void viewFinish() {
        // Closes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }

    private void closePlaywindow() {
        // Stops the page, removes cell 0's camera, clears all cameras and then stops audio; the
        // analytics event is ended even if the window is null.
        if (mPlayWindow != null) {
            mPlayWindow.stopCurPageAsync();
            mPlayWindow.removeCamera(0);
            mPlayWindow.clearCameras();
            mPlayBackManager.stopAudio();
        }
        FlurryUtility.endTimedEvent(getActivity(), "messagePlaybackTime");
    }

    private void updatePlayBtn(int status) {
        // Status 0 shows the pause icon and 1 to 4 show the play icon; any other status leaves the
        // button as it is.
        switch (status) {
            // playing-state
            case 0: {
                mPlayBtn.setImageResource(R.drawable.message_body_pause_n);
            }
            break;
            // stop-state
            case 1:
            case 2:
            case 3:
            case 4:
                mPlayBtn.setImageResource(R.drawable.message_body_play_n);
                break;
            default:
                break;
        }
    }
}
