/*
 * Plays cloud recordings of the current channel in window 0. It queries the day's cloud record
 * list with QueryCloudRecordTask and passes the result to the cloud view. It starts, pauses and
 * stops playback through the player's cloud playback manager and play window. Player messages
 * arrive in onHandleMessage and update the seek bar, the date view and the play state. List, wheel
 * and time-wheel callbacks send a chosen item either to the view's password check or to its
 * wonderful-video path. Each query first cancels the previous task, so only the latest one is
 * held; wheel callbacks store position and state that the posted runnable in onItemClick() reads
 * later.
 */
package com.mm.android.easy4ip.devices.play.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mm.Api.CloudCamera;
import com.mm.Interface.IWindowListener;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.devices.play.adapter.CloudListAdapter;
import com.mm.android.easy4ip.devices.play.adapter.MyOnItemClickListener;
import com.mm.android.easy4ip.devices.play.adapter.MyOnLastItemListener;
import com.mm.android.easy4ip.devices.play.api.IPlayCloudView;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.devices.play.api.IPlaybackDialogCheckResult;
import com.mm.android.easy4ip.devices.play.model.PlaybackModel;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.helper.PlaybackHelper;
import com.mm.android.easy4ip.share.views.CustomizedSwipeRefresh.CustomizedSwipeRefreshLayout;
import com.mm.android.easy4ip.share.views.TimeWhell.TimeWhell;
import com.mm.android.easy4ip.share.views.wheelpicker.WheelPicker;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.buss.cloud.CheckCloudPwdTask;
import com.mm.android.logic.buss.cloud.QueryCloudRecordTask;
import com.mm.android.logic.play.control.PlayerManager;
import com.mm.android.logic.play.control.playback.PlaybackWinCell;
import com.mm.android.logic.utility.CloudVideo;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class PlayPlaybackCloudController extends PlayBaseController
        implements CustomizedSwipeRefreshLayout.CSROnRefreshListener, QueryCloudRecordTask.OnFinishListener,
        MyOnItemClickListener, MyOnLastItemListener, WheelPicker.OnItemSelectedListener, WheelPicker.OnWheelChangeListener,
        WheelPicker.OnItemClickListener, TimeWhell.OnItemSelectedListener, TimeWhell.OnWheelChangeListener , TimeWhell.OnTimeWhellTouchListener,
        IPlaybackDialogCheckResult, CheckCloudPwdTask.OnCheckCloudPwdListener {

    /**
     * Set once in the constructor from the current device's SN; isSupportCloud returns this cached
     * value.
     */
    boolean mSupportCloud;
    PlaybackModel mPlaybackModel;
    IPlayCloudView mPlayCloudView;
    private QueryCloudRecordTask mQueryCloudRecordTask;
    /**
     * True after an item click opened a wonderful video, false after an ordinary item; the posted
     * seek-bar runnable reads it to hide the seek bar.
     */
    boolean mIsPlayingWonVideo = false;
    /**
     * Last position reported by WheelPicker.onItemSelected, used by the wheel's onItemClick().
     */
    private int mWheelPosition;
    /**
     * Scroll state from onWheelScrollStateChanged; the wheel's onItemClick() only acts while it is
     * 0.
     */
    private int mWheelState;
    /**
     * End time of the last entry in the most recent non-empty query result; an empty result leaves
     * it unchanged.
     */
    private String mBeginTime;


    public PlayPlaybackCloudController(IPlayView playView, IPlayCloudView playCloudView, Easy4ipPlayer easy4ipPlayer) {
        super(playView, easy4ipPlayer);
        mPlayCloudView = playCloudView;
        mPlaybackModel = new PlaybackModel();
        // Calls getCurrentDevice().getSN() at construction, so the player must already have a
        // current device.
        getSupportCloudValue();
    }

    @Override
    public void onHandleMessage(Message msg) {
        Bundle data = msg.getData();
        // The window index comes from the "num" bundle key; Bundle.getInt returns 0 when the key
        // is absent.
        int winIndex = msg.getData().getInt("num");
        String textName = msg.getData().getString("textName");

        switch (msg.what) {
            case PlayerManager.MSG_PLAY_SUCCUSS:
                mEasy4ipPlayer.setSoundOpen(isSoundOpen(winIndex));
                mEasy4ipPlayer.playSuccess(winIndex);
                mPlayWindow.setCellSlideTimeMode(0, true);
                // The seek bar is disabled while the window is recording and enabled otherwise.
                if (mPlayWindow.isRecording(winIndex)) {
                    mPlayView.getControlBarView().enableSeekBar(false);
                } else {
                    mPlayView.getControlBarView().enableSeekBar(true);
                }
                mPlayView.enableDateView(true);
                break;
            case PlayerManager.MSG_PLAY_FAIL:
                // A failure always stops window 0, whatever winIndex the message carries.
                mPlayWindow.stop(0);
                mEasy4ipPlayer.playFailed(winIndex);
                // The play state is read again through isPlaying, so the button shows the window's
                // real status after the stop.
                mPlayView.changePlayState(winIndex, isPlaying(winIndex));
                mPlayView.enableDateView(true);
                break;
            case PlayerManager.MSG_PLAY_FINISH:
                mPlayView.getControlBarView().resetSeekBar();
                mPlayView.changePlayState(winIndex, isPlaying(winIndex));
                break;
            // Message code 109 stops the window named by textName through the cloud manager and
            // resets the seek bar.
            case 109:
                mEasy4ipPlayer.getPlaybackCloudManager().stopWindow(winIndex, textName);
                mPlayView.getControlBarView().resetSeekBar();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play_btn:
                FlurryUtility.logEvent(mPlayView.getContext(), "playbackVideoSwitch");
                // Toggles play or pause of window 0 through the cloud manager.
                mEasy4ipPlayer.getPlaybackCloudManager().switchPlayOrPaus(0);
                break;
            case R.id.play_sound_btn:
                FlurryUtility.logEvent(mPlayView.getContext(), "playbackAudioSwitch");
                mEasy4ipPlayer.getPlaybackCloudManager().audioFun(0);
                mPlayView.changeSoundState(0);
                break;
        }
    }

    public void commonClick(View view) {
        switch (view.getId()) {
            case R.id.state_failed_to_load:
                reLoad();
                break;
            case R.id.state_cloud_server_btn:
                onGotoBuyCloudServer();
                break;
        }
    }

    @Override
    public void onControlClick(int nWinIndex, IWindowListener.ControlType type) {
        // The date view stays disabled until MSG_PLAY_SUCCUSS or MSG_PLAY_FAIL in onHandleMessage
        // turns it back on.
        mPlayView.enableDateView(false);
        // Turns message posting back on, because stopCloudPlayback turns it off.
        mEasy4ipPlayer.getPlaybackCloudManager().setIsPostMsg(true);
        mPlayView.getControlBarView().resetSeekBar();
        if (type == IWindowListener.ControlType.Control_Reflash) {
            FlurryUtility.logEvent(mPlayView.getContext(), "playbackRefresh");
            // A refresh only plays again while a camera is still bound to the window; otherwise it
            // just logs.
            if (mPlayWindow.isCameraExist(nWinIndex)) {
                mPlayWindow.playAsync(nWinIndex);
            } else {
                Log.i("cloudctl", "cloud camera is not exist");
            }
        } else if (type == IWindowListener.ControlType.Control_Replay) {
            mEasy4ipPlayer.getPlaybackCloudManager().switchPlayOrPaus(0);
        }
    }

    @Override
    public void onWindowSelected(int nWinIndex) {

    }

    @Override
    public boolean onWindowDBClick(int nWinIndex, int nType) {
        // A double click only resets the zoom when the window is scaled above 1; it always returns
        // false.
        if (mPlayWindow.getScale(nWinIndex) > 1.0f) {
            mPlayWindow.setIdentity(nWinIndex);
        }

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

    /* presenter begin */
    public boolean isPlaying(int winIndex) {
        // Status 0 counts as playing; any other status counts as not playing.
        int playStatus = mPlayWindow.getPlayerStatus(winIndex);
        return playStatus == 0;
    }

    public void playCloudVideo(PlaybackWinCell cell, CloudCamera camera) {
        mEasy4ipPlayer.play(cell, camera);
    }

    public boolean isSupportCloud() {
        return mSupportCloud;
    }

    private void getSupportCloudValue() {
        mSupportCloud = mPlaybackModel.getIsSupportCloudServer(mEasy4ipPlayer.getCurrentDevice().getSN());
    }

    private void onGotoBuyCloudServer() {
        // Checks support again from the current channel's device SN instead of using the cached
        // mSupportCloud.
        if (mPlaybackModel.getIsSupportCloudServer(mEasy4ipPlayer.getCurrentChannel().getDeviceSN())) {
            // Casts mPlayView to PlayActivity, so the view must be that activity.
            CommonHelper.gotoBuyCloudServer((PlayActivity) mPlayView, (mEasy4ipPlayer.getCurrentChannel()));
        } else {
            mPlayView.showToastInfo(mPlayView.getContext().getResources().getString(R.string.playback_cloud_device_not_support));
        }
    }

    public void reLoad() {
        mPlayCloudView.hideInfoView();
        mPlayCloudView.showProgress(true);
        fetchCloudList(mPlayView.getCurDate());
    }

    /**
     * Queries the whole day: a date string d gives the range d + " 00:00:00" to d + " 23:59:59".
     */
    public void fetchCloudList(String date) {
        onStopQueryCloudVideo();
        mPlayCloudView.showRefreshView();
        mPlayView.enableDateView(false);
        mQueryCloudRecordTask = new QueryCloudRecordTask(this, mEasy4ipPlayer.getCurrentChannel().getDeviceSN(),
                mEasy4ipPlayer.getCurrentChannel().getNum(), date + " 00:00:00", date + " 23:59:59");
        // Each query builds a new cached thread pool to run the task.
        mQueryCloudRecordTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * The range ends at currentTime instead of the end of the day; for example, currentTime
     * "12:30:00" gives d 00:00:00 to d 12:30:00.
     */
    public void fetchCloudList(String date, String currentTime) {
        onStopQueryCloudVideo();
        mPlayCloudView.showRefreshView();
        mPlayView.enableDateView(false);
        mQueryCloudRecordTask = new QueryCloudRecordTask(this, mEasy4ipPlayer.getCurrentChannel().getDeviceSN(),
                mEasy4ipPlayer.getCurrentChannel().getNum(), date + " 00:00:00", date + " " +currentTime);
        mQueryCloudRecordTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Same full-day range as above, but the page is set before the task runs; onLoading uses this
     * for load-more.
     */
    public void fetchCloudList(String date, int page) {
        onStopQueryCloudVideo();
        mPlayCloudView.showRefreshView();
        mPlayView.enableDateView(false);
        mQueryCloudRecordTask = new QueryCloudRecordTask(this, mEasy4ipPlayer.getCurrentChannel().getDeviceSN(),
                mEasy4ipPlayer.getCurrentChannel().getNum(), date + " 00:00:00", date + " 23:59:59");
        mQueryCloudRecordTask.setPage(page);
        mQueryCloudRecordTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void onStopQueryCloudVideo() {
        if (mQueryCloudRecordTask != null) {
            Log.i("32752","mQueryCloudRecordTask cancel true");
            // Sets the old task's cancel flag and drops the reference so the new task can replace
            // it.
            mQueryCloudRecordTask.onSetCancelTask(true);
            mQueryCloudRecordTask = null;
        }
    }

    /**
     * Fully tears down window 0. It stops snapshots and the activity's tasks, stops playback and
     * recording, removes the camera, then sets the idle icon from the device's online state.
     */
    public void stopVideo() {
        mEasy4ipPlayer.getPlaybackCloudManager().stopSnapShoting();
        ((PlayActivity) mPlayView).onCancelTaskList();
        mEasy4ipPlayer.getPlaybackCloudManager().setIsPostMsg(true);
        mPlayWindow.stop(0);
        mPlayWindow.stopRecord(0);
        mPlayWindow.removeCamera(0);
        // The icon is OFFLINE when the device is offline, or when it is a HUB whose channel IPC is
        // offline; otherwise it is NONE. No icon is set when there is no current device.
        if (mEasy4ipPlayer.getCurrentDevice() != null) {
            if (!CommonHelper.isDeviceOnline(mEasy4ipPlayer.getCurrentDevice())) {
                mEasy4ipPlayer.getPlaybackCloudManager().setIconMode(PlayerManager.WIN_STATES.OFFLINE, 0, null);
            } else {
                if (CommonHelper.isHUBtype(mEasy4ipPlayer.getCurrentDevice())) {
                    if (!CommonHelper.isHubIPCOnline(mEasy4ipPlayer.getCurrentDevice(), mEasy4ipPlayer.getCurrentChannel().getNum())) {
                        mEasy4ipPlayer.getPlaybackCloudManager().setIconMode(PlayerManager.WIN_STATES.OFFLINE, 0, null);
                    } else {
                        mEasy4ipPlayer.getPlaybackCloudManager().setIconMode(PlayerManager.WIN_STATES.NONE, 0, "");
                    }
                } else {
                    mEasy4ipPlayer.getPlaybackCloudManager().setIconMode(PlayerManager.WIN_STATES.NONE, 0, "");
                }
            }
        }
        mPlayWindow.closeAllAudio();
        // An empty string clears the cached playing item.
        onCachePlayingItem("");
        if (mPlayView.getControlBarView() != null) {
            mPlayView.getControlBarView().clearSeekBar(true);
        }
    }

    /**
     * A lighter stop that keeps the camera bound. The icon becomes REFRESH while a camera exists
     * so the window can be restarted, and NONE otherwise.
     */
    public void stopCloudPlayback() {
        mEasy4ipPlayer.getPlaybackCloudManager().stopSnapShoting();
        onStopQueryCloudVideo();
        if (mPlayWindow.isCameraExist(0)) {
            mEasy4ipPlayer.getPlaybackCloudManager().setIconMode(PlayerManager.WIN_STATES.REFRESH, 0, "");
        } else {
            mEasy4ipPlayer.getPlaybackCloudManager().setIconMode(PlayerManager.WIN_STATES.NONE, 0, "");
        }
        // An active recording is stopped through the manager before the window-level stopRecord
        // below.
        if (mPlayWindow.isRecording(0)) {
            mEasy4ipPlayer.getPlaybackCloudManager().stopRecord(0);
        }
        // Message posting is turned off before the async stop; onControlClick and stopVideo turn
        // it on again.
        mEasy4ipPlayer.getPlaybackCloudManager().setIsPostMsg(false);
        mPlayWindow.stopAsync(0);
        mPlayWindow.stopRecord(0);
        mPlayWindow.stopAudio(0);
        if (mPlayView.getControlBarView() != null)
            mPlayView.getControlBarView().clearSeekBar(false);
    }

    public void onCachePlayingItem(String itemTime) {
        mPlaybackModel.setCloudPlayingItem(itemTime);
    }

    public String onGetPlayingItem() {
        return mPlaybackModel.getCloudPlayingItem();
    }

    /**
     * The selected wheel item shows white text on a filled curtain when its position is playing,
     * and blue text without fill otherwise. The round curtain is always blue.
     */
    private void onSetWheelItemColor(WheelPicker picker, int position) {
        if (mPlayCloudView.onGetItemPlaying(position)) {
            picker.setSelectedItemTextColor(mPlayView.getContext().getResources().getColor(R.color.white));
            picker.setFillCurtain(true);
        } else {
            picker.setSelectedItemTextColor(mPlayView.getContext().getResources().getColor(R.color.title_background_blue));
            picker.setFillCurtain(false);
        }
        picker.setRoundCurtain(true);
        picker.setRoundCurtainColor(mPlayView.getContext().getResources().getColor(R.color.title_background_blue));
    }

    public void playWonderfulDay() {
        int pos = mPlayCloudView.getWonderfulDayPos();
        View view = mPlayCloudView.getListChildView(pos);
        // A position of -1 means there is no wonderful-day item, and nothing is played.
        if (pos != -1) {
            onItemClick(view, pos);
        }
    }

    /**
     * Reorders the list in place and returns it, keeping null as null. FaceCollection entries
     * (matched case-insensitively) move to the front in their original order. For example, [A, F1,
     * B, F2] becomes [F1, F2, A, B].
     */
    private ArrayList<CloudVideo> makeFaceVideoToFront(ArrayList<CloudVideo> list) {
        if (list == null) {
            list = null;
        } else {
            ArrayList<CloudVideo> tempList = new ArrayList<>();
            for(CloudVideo v : list) {
                if ("FaceCollection".equalsIgnoreCase(v.getmType())) {
                    tempList.add(v);
                }
            }
            list.removeAll(tempList);
            list.addAll(0, tempList);
        }
      return list;
    }

    public boolean isPlayingWonVideo() {
        return mIsPlayingWonVideo;
    }

  /* presenter end */

  /* model/viewService callback methods */
    @Override
    public void videoGetFinish(ArrayList<CloudVideo> cloudVideoList, int deviceStatus, int RecordStatus) {
        // The list must not be null, because size() is called on it straight away.
        Log.i("32752", "get_Cloud_video_finish  size:" + cloudVideoList.size() + cloudVideoList.toString());
        if (cloudVideoList.size()> 0) {
            mBeginTime = cloudVideoList.get(cloudVideoList.size()-1).getmEndTime();
        }
        // Turns the date view back on; fetchCloudList turned it off when the query started.
        mPlayView.enableDateView(true);
        mPlayCloudView.refreshCloudList(cloudVideoList, deviceStatus, RecordStatus);
    }
  /* model/viewService callback methods end */

  /* Call back methods from View */
    @Override
    public void onRefresh() {
        // Pull-to-refresh queries the full current day again without setting a page.
        fetchCloudList(mPlayView.getCurDate());
    }

    @Override
    public void onLoading() {
        // Load-more clears the day-change flag, then fetches the view's current page for the same
        // day.
        mPlayCloudView.setIsDayChange(false);
        fetchCloudList(mPlayView.getCurDate(), mPlayCloudView.getCurrentPage());
    }

    @Override
    public void onRefreshPulStateChange(float v, int i) {

    }

    @Override
    public void onLoadmorePullStateChange(float v, int i) {

    }

    @Override
    public void onItemClick(View view, int position) {
        Log.i("32752", "cloudList item_Click_position:" + position);
        FlurryUtility.logEvent(mPlayView.getContext(), "previewClickPlayback");
        // Fast repeated clicks are ignored.
        if (!UIUtility.isFastDoubleClick()) {
            mPlayView.changePlayMode(AppConstant.PLAYBACK_CLOUD_MODE);
            // A wonderful video opens directly and disables the wonderful-day button. Any other
            // item first goes through the cloud password check with the device SN.
            if (mPlayCloudView.isWonderfulVideo(position)) {
                mPlayView.enableWonderfulDayBtn(false);
                mPlayCloudView.openWonderfulVideo(position);
                mIsPlayingWonVideo = true;
            } else {
                mIsPlayingWonVideo = false;
                mPlayView.enableWonderfulDayBtn(true);
                mPlayCloudView.checkCloudPwd(position, mEasy4ipPlayer.getCurrentChannel().getDeviceSN());
            }

            // Posted to the player's handler; it reads mIsPlayingWonVideo when it runs, so the
            // seek bar is hidden only for wonderful videos.
            mEasy4ipPlayer.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mPlayView.getControlBarView() != null) {
                        mPlayView.getControlBarView().hideSeekBar(mIsPlayingWonVideo);
                    }
                }
            });

            mPlayCloudView.onStopVideo(true);
            mPlayCloudView.onSetSelectedItemView(position, view);
        }
    }

    @Override
    public void onPwdConfirm(boolean isSuccess, String pwdInput, String sn) {
        mPlayCloudView.onPwdConfirmResult(isSuccess, sn);
    }

    /**
     * The wheel's click is posted to the player's handler. When it runs, it only acts if
     * mWheelState is 0, using the last mWheelPosition and passing no item view.
     */
    @Override
    public void onItemClick() {
        mEasy4ipPlayer.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mWheelState == 0) {
                    mPlayCloudView.onStopVideo(false);
                    mPlayCloudView.checkCloudPwd(mWheelPosition, mEasy4ipPlayer.getCurrentChannel().getDeviceSN());
                    mPlayCloudView.onSetSelectedItemView(mWheelPosition, null);
                }
            }
        });

    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        mWheelPosition = position;
        onSetWheelItemColor(picker, mWheelPosition);
    }

    @Override
    public void onWheelScrolled(int offset) {}

    @Override
    public void onWheelSelected(int position) {

    }

    @Override
    public void onWheelScrollStateChanged(int state) {
        mWheelState = state;
        // Every scroll state change calls PlaybackHelper.resetHideHorMenu.
        PlaybackHelper.resetHideHorMenu();
    }

    @Override
    public void onMyWheelScrollStateChanged(int state, String nowHour) {
        // State 2 only logs. State 1 with a non-empty hour colors that hour in the view.
        if (state == 2) {
            Log.i("32752", "MyTimeWhell.SCROLL_STATE_SCROLLING");
        } else if ((state == 1) && (!TextUtils.isEmpty(nowHour))){
            Log.i("32752", "onMyWheelScrollStateChanged: MyTimeWhell.SCROLL_STATE_DRAGGING ++ coloredHour:" + nowHour);
            mPlayCloudView.setColoredHour(nowHour);
        }
    }

    @Override
    public void onItemSelected(TimeWhell picker, Object data, int position) {
        // data is cast to String, so any other type throws ClassCastException.
        Log.i("32752", "onItemSelected data:" +(String)data);
        mPlayCloudView.scrollToTime((String)data);
    }

    /**
     * Does nothing when no item is selected (-1). Otherwise it scrolls after 500 ms, reading the
     * selected position again when the runnable runs, then refreshes the adapter.
     */
    public void onSmoothToPlayingItemAfterRefresh(Handler handler, final RecyclerView cloudList, final CloudListAdapter cloudListAdapter) {
        if (cloudListAdapter.onGetSelectedPosition() != -1) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cloudList.smoothScrollToPosition(cloudListAdapter.onGetSelectedPosition());
                    cloudListAdapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }

    @Override
    public void onVisibleLastItem(boolean isVisible) {
        // Shows or hides the playback-mode button depending on whether the list's last item is
        // visible.
        mPlayView.showPlaybackModeBtn(isVisible);
    }

    @Override
    public void onTouchEvent(boolean isFinish) {
        // Swipe refresh is enabled according to the finished flag of the time-wheel touch.
        mPlayCloudView.enableSwipeView(isFinish);
    }

    @Override
    public void onCheckCloudPwdResult(int checkReturn, String pData, String sn) {
        // Passes the password-check result straight to the cloud view.
        mPlayCloudView.onIsValidResult(checkReturn, pData, sn);
    }
  /* Call back methods from View end */
}
