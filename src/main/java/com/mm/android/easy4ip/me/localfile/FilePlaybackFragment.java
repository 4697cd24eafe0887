/*
 * Plays one local video file, named by the fragment arguments "path" and "name", in a single-cell
 * PlayWindow driven by a FilePlayManager, with the screen kept on and the activity in landscape.
 * onCreate reads the arguments, onCreateView wires the window, manager, title and seek bar, and
 * onViewCreated posts the start of playback and of the auto-hide timer. Manager callbacks come
 * back through this fragment and are passed on through mHandler, either as posted runnables or as
 * coded messages handled in onHandleMessage. The seek bar counts seconds from the file's begin
 * time. Dragging it shows a time popup and seeks when released, while a background thread hides
 * the title and control bar after about four idle seconds.
 */
package com.mm.android.easy4ip.me.localfile;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.Api.Time;
import com.mm.Interface.IWindowListener;
import com.mm.android.common.inject.InjectClickListener;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.title.TitleClickListener;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.R;
import com.mm.android.logic.play.control.PlayerManager;
import com.mm.android.logic.play.control.playback.FilePlayCallback;
import com.mm.android.logic.play.control.playback.FilePlayManager;
import com.mm.android.logic.play.view.BasePlayerFragment;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.MusicTool;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.uc.PlayWindow;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Each play-window operation here uses cell 0, the cell selected in initPlayView.
 */
public class FilePlaybackFragment extends BasePlayerFragment implements TitleClickListener, SeekBar.OnSeekBarChangeListener, FilePlayCallback {
    @InjectView(R.id.title)
    private CommonTitle mTitle;
    @InjectView(R.id.localfile_ctrl_bar_ly)
    private View mControlBarView;
    @InjectView(R.id.begin_time)
    private TextView mBeginTimeText;
    @InjectView(R.id.end_time)
    private TextView mEndTimeText;
    @InjectView(R.id.play_btn)
    private ImageView mPlayBtn;
    @InjectView(R.id.sound_btn)
    private ImageView mSoundBtn;
    @InjectView(R.id.seekbar_bar)
    private SeekBar mSeekBar;
    @InjectView(R.id.playback_window)
    private PlayWindow mPlayWindow;
    @InjectView(R.id.control_view)
    private View mControlView;
    @InjectView(R.id.speed_icon)
    private TextView mSpeedIcon;


    /**
     * Created in initPlayView and shared by all playback controls. onDestroy detaches it and
     * closes it.
     */
    private FilePlayManager mFilePlayManager;
    private String mFilePath;
    private String mFileName;
    private int mCaptureMode = 0;// 抓图模式
    /**
     * Maps playback speeds to speed-icon labels. onSpeedChanged looks up the exact float it
     * receives, so a speed outside the seven keys gives a null label.
     */
    private Map<Float, String> mSpeedMap =  new HashMap<Float, String>();

    /**
     * Floating time label shown above the seek bar while the user drags it. updateProgress also
     * writes to mCurTimeView.
     */
    private PopupWindow mPopWindow;
    private TextView mCurTimeView;

    /**
     * Seconds counted by HideHorMenuThread since the last interaction. Each user action resets it
     * to 0, which restarts the countdown.
     */
    private int mShowSecond = 0;
    private boolean mbHideMenu = false;
    /**
     * Doubles as the stop token: the thread keeps running only while this field still refers to
     * it.
     */
    private volatile Thread mHideMenuThread;

    /**
     * Both stay null until onFileTime. The seek-bar handlers and onPlayerTime do nothing until
     * both are set.
     */
    private Time mBeginTime;
    private Time mEndTime;
    /**
     * Set once the user drags with the file times known, and cleared only in onStreamPlayed. While
     * it is set, updateProgress leaves the bar alone so playback updates don't overwrite the
     * chosen position.
     */
    private boolean mSeekBarTracking=false;
    private String mTitleText;
    private int mWindowState;

    @Override
    public void onHandleMessage(Message msg) {
        // Messages that arrive while the fragment is not visible are dropped, including play
        // results, so the play button is not updated for them.
        if (!isVisible()) {
            return;
        }
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        int nIndex = bundle.getInt("num");
        String textName = bundle.getString("textName");
        // mWindowState takes every message code except 110 and 203, and
        // onWindowClickShowOrHide shows the menu again only when the last code was 102 or 104.
        if (msg.what != 110 && msg.what != 203) {
            mWindowState = msg.what;
        }
        // Any exception from a case is printed and swallowed, so one bad message does not stop
        // later ones.
        try {
            switch (msg.what) {
                // On success the manager is told first, then zoom is enabled for that cell and the
                // button icon is read back from the player status.
                case PlayerManager.MSG_PLAY_SUCCUSS:
                    mFilePlayManager.playSuccess(nIndex, textName);
                    mPlayWindow.enableEZoom(nIndex);
                    updatePlayBtn(nIndex);
                    break;
                case PlayerManager.MSG_PLAY_FAIL:
                    // A failure also hides the title and control bar.
                    mFilePlayManager.playFaild(nIndex, textName);
                    updatePlayBtn(nIndex);
                    onVideoFinishOrFailed();
                    break;
                case PlayerManager.MSG_PLAY_FINISH:
                    // The finished file's bar is set back to 0 through a posted runnable.
                    resetSeekBar();
                    updatePlayBtn(nIndex);
                    onVideoFinishOrFailed();
                    break;
                case 110:
                    // Code 110 comes from onSpeedChanged and carries the speed label. At normal
                    // speed the label is empty, which blanks the icon.
                    mSpeedIcon.setText(textName);
                    break;
                case 203:
                    // Code 203 comes from onSnapResult, with the failure text stored under
                    // "errorString".
                    showToast((String)msg.getData().getSerializable("errorString"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDate reads getArguments() and the activity window, so the fragment needs its
        // arguments before onCreate.
        initDate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViewElement(view);
        return view;
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.localfile_video_review_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posting defers playback until the current main-thread work, including view creation, has
        // finished. The hide timer starts with it, so the menus disappear about four seconds after
        // playback starts.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                startPlay();
                startHideHorMenu();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only a player in status 2 is resumed. The pause icon set here is the one updatePlayBtn
        // uses for status 0.
        if (mPlayWindow.isCameraExist(0)) {
            if (2 == mPlayWindow.getPlayerStatus(0)) {
                mPlayWindow.resume(0);
                mPlayBtn.setImageResource(R.drawable.common_body_preview_pause_n);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        int nIndex = 0;
        // Recording is stopped before the player is paused. Only a player in status 0 is paused,
        // and the hide thread is told to exit while the fragment is stopped.
        if (mPlayWindow.isRecording(nIndex)) {
            mFilePlayManager.stopRecord(nIndex);
        }
        if (mPlayWindow.getPlayerStatus(nIndex) == 0) {
            mPlayWindow.pause(nIndex);
        }
        mFilePlayManager.exitFishEyeMode(false);
        stopHideHorMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clears the keep-screen-on flag set in initDate.
        getActivity().getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This fragment is detached as callback and window listener before closeAll releases the
        // players.
        mFilePlayManager.setCallBack(null);
        mPlayWindow.setWindowListener(null);
        mFilePlayManager.closeAll();
        super.onDestroy();
        System.gc();

    }

    /**
     * @Description: 初始化数据
     */
    private void initDate() {
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 获取存储抓图模式
        mCaptureMode = SharedPreferAccountUtility.getCaptureMode();
        // A null path makes startPlay skip playFile and report an error for result -1.
        mFilePath = getArguments().getString("path");
        mFileName = getArguments().getString("name");

        // Normal speed maps to an empty label, so no speed badge shows at 1x.
        mSpeedMap.put(1f, "");
        mSpeedMap.put(2f, "2X");
        mSpeedMap.put(4f, "4X");
        mSpeedMap.put(8f, "8X");
        mSpeedMap.put(0.5f, "1/2X");
        mSpeedMap.put(0.25f, "1/4X");
        mSpeedMap.put(0.125f, "1/8X");
        if (getActivity() != null){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // The title shows the same "name" argument that startPlay uses as its success text.
        mTitleText = getArguments().getString("name");
    }

    /**
     * @Description: 初始化界面元素
     */
    private void initViewElement(View view) {
        initTitle(view);
        initPlayView(view);
        initTimeBar(view);
    }

    private void initTitle(View view) {
        mTitle.setTitleText(mTitleText);
        // Only the left button stays active, and it leads to onClick.
        mTitle.setRightVisibility(false);
        mTitle.setLeftListener(this);
    }

    /**
     * The left title button ends the hosting activity with result code 0.
     */
    @Override
    public void onClick(View v) {
        getActivity().setResult(0);
        getActivity().finish();
    }

    /**
     * @Description: 初始化预览界面元素和播放模块
     */
    private void initPlayView(View view) {
        mPlayWindow.init(1, 1, 0);
        mPlayWindow.setCellSelected(0);
        // With this fragment as window listener, taps, double-taps and control clicks on the
        // window reach the callbacks at the end of the class.
        mPlayWindow.setUIControlMode(0, 1);
        mPlayWindow.setWindowListener(this);
        // The manager shares the fragment's play window and handler, and reports back through the
        // FilePlayCallback methods below. The MusicTool gives it the capture sound in slot 0.
        mFilePlayManager = new FilePlayManager(getActivity());
        mFilePlayManager.setPlayWindow(mPlayWindow);
        mFilePlayManager.setHandler(mHandler);
        mFilePlayManager.setCallBack(this);
        MusicTool musicTool = new MusicTool(getActivity());
        musicTool.SetRes(0, R.raw.capture);
        mFilePlayManager.setCaptureMusicTool(musicTool);
    }

    private void initTimeBar(View view) {
        // init popWin
        mCurTimeView = new TextView(getActivity());
        mCurTimeView.setBackgroundResource(R.drawable.me_body_timebg_n);
        mCurTimeView.setGravity(Gravity.CENTER);
        mCurTimeView.setText("00:00:00");
        mCurTimeView.setTextColor(Color.WHITE);
        // Measuring with unspecified specs fills in the measured width and height before the popup
        // is first shown, and onProgressChanged needs them to place it.
        mCurTimeView.measure(0, 0);
        LinearLayout contentView = new LinearLayout(getActivity());
        contentView.setGravity(Gravity.CENTER);
        contentView.addView(mCurTimeView);
        mPopWindow =
                new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Lets a touch outside the popup reach the popup as an outside touch.
        mPopWindow.setOutsideTouchable(true);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    private void startPlay() {
        // Starts as -1, so a missing path takes the error branch.
        int ret = -1;
        if (null != mFilePath) {
            ret = mFilePlayManager.playFile(mFilePath);
        }
        // A null name is replaced with "" so the success message always carries text.
        mFileName = mFileName == null ? "" : mFileName;
        if (ret == 1) {
            // A result of 1 posts the file name for cell 0 with code 102. Any other result posts
            // the ErrorHelper text with code 103.
            postHandle(0, mFileName, 102);
        } else {
            postHandle(0, ErrorHelper.getError(ret, getActivity()),
                    103);
        }
    }

    @InjectClickListener(R.id.play_btn)
    private void onPlayOrPausClick(View view) {
        // Each control tap restarts the idle countdown. The toggle result comes back through
        // onPlayStatusChanged.
        resetHideHorMenu();
        mFilePlayManager.switchPlayOrPaus(mPlayWindow
                .getSelectedWindowIndex());
    }

    @InjectClickListener(R.id.sound_btn)
    private void onAudioClick(View view) {
        resetHideHorMenu();
        // The manager reports the new audio state through onAudioChange, which updates this
        // button.
        mFilePlayManager.audioFun(mPlayWindow
                .getSelectedWindowIndex());
    }

    /**
     * 视频播放结束或播放失败的处理
     */
    private void onVideoFinishOrFailed() {
        // Hides the menus only when they are showing, leaving the hide timer as it is.
        if (View.VISIBLE == mTitle.getVisibility()) {
            UIUtility.setVisibility(View.GONE, mTitle, mControlBarView);
        }
    }

    /**
     * Tapping while the menus show hides them and stops the timer. Otherwise, what appears depends
     * on the last play state: after a success both bars return; after a finish only the title
     * does, since the control bar has nothing left to play; in any other state nothing is shown.
     */
    private void onWindowClickShowOrHide() {
        if (View.VISIBLE == mTitle.getVisibility()) {
            UIUtility.setVisibility(View.GONE, mTitle, mControlBarView);
            stopHideHorMenu();
        } else {
            if (mWindowState == PlayerManager.MSG_PLAY_SUCCUSS) {
                UIUtility.setVisibility(View.VISIBLE, mTitle, mControlBarView);
                startHideHorMenu();
            } else if (mWindowState == PlayerManager.MSG_PLAY_FINISH) {
                UIUtility.setVisibility(View.VISIBLE, mTitle);
                startHideHorMenu();
            }
        }
    }

    /**
     * An existing thread is reused, and zeroing the count restarts its countdown. A new thread is
     * created only after stopHideHorMenu has cleared the reference.
     */
    private void startHideHorMenu() {
        mShowSecond = 0;
        mbHideMenu = true;
        if (null == mHideMenuThread) {
            mHideMenuThread = new HideHorMenuThread();
            mHideMenuThread.start();
        }
    }

    private void stopHideHorMenu() {
        mShowSecond = 0;
        mbHideMenu = false;
        // Dropping the reference lets the next startHideHorMenu create a fresh thread; the old one
        // leaves its loop once it is no longer the current thread.
        mHideMenuThread = null;
    }

    /**
     * Adds one to the count before each one-second sleep and posts a hide when the count reaches
     * exactly 4, about four seconds after the last reset. The count keeps rising after that, so
     * the menus hide once per reset. Example: a tap at count 2 resets it to 0, and the hide is
     * posted on the fourth tick after that.
     */
    private class HideHorMenuThread extends Thread {
        @Override
        public void run() {
            while (mbHideMenu && mHideMenuThread == this) {
                mShowSecond++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (4 == mShowSecond) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UIUtility.setVisibility(View.GONE, mTitle, mControlBarView);
                        }
                    });
                }
            }
        }
    }

    @InjectClickListener(R.id.seekbar_bar)
    private void onSeekBarClick(View view) {
        resetHideHorMenu();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user move the popup. Progress changes made by playback are ignored
        // here.
        if (fromUser) {
            if (mBeginTime != null && mEndTime != null) {
                int w =
                        getResources().getDrawable(R.drawable.common_nav_propagation_n)
                                .getIntrinsicWidth();

                // PopupWindow Postion
                int x =
                        (seekBar.getWidth() - w) * progress
                                / (int) (mEndTime.toSeconds() - mBeginTime.toSeconds())
                                - mCurTimeView.getMeasuredWidth() / 2 + w / 2;
                // A negative y lifts the popup above the bar, by the bar's height plus its own.
                int y = -seekBar.getHeight() - mCurTimeView.getMeasuredHeight();
                if (mPopWindow.isShowing()) {
                    mPopWindow.update(seekBar, x, y, -1, -1);
                } else {
                    mPopWindow.showAsDropDown(seekBar, x, y);
                }
                // Progress counts seconds past the begin time, because updateTime sets the bar's
                // maximum to the duration.
                updateCurTime(progress);
                mSeekBarTracking = true;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        resetHideHorMenu();
        // Stopping the timer keeps the menus visible for the whole drag. onStopTrackingTouch
        // starts it again.
        stopHideHorMenu();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mPopWindow.dismiss();
        if (mBeginTime != null && mEndTime != null) {
            int pro = seekBar.getProgress();
            // Scales progress back to seconds from the start. Because the maximum equals the
            // duration, this is the progress itself: a duration of 120 with progress 30 seeks to
            // 30.
            long curTime =
                    (long) ((float) (mEndTime.toSeconds() - mBeginTime.toSeconds()) * pro / seekBar
                            .getMax());

            mFilePlayManager.seek(0, curTime);
            startHideHorMenu();
        }
    }

    private void resetHideHorMenu() {
        mShowSecond = 0;
    }

    private void resetSeekBar() {
        // The reset is posted so that it runs on the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSeekBar.setProgress(0);
            }
        });

    }

    /**
     * Called from onClearTimeBar. It zeroes the bar and both labels but keeps mBeginTime and
     * mEndTime.
     */
    private void clearSeekBar() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSeekBar.setProgress(0);
                mBeginTimeText.setText("00:00:00");
                mEndTimeText.setText("00:00:00");
                mSeekBar.invalidate();
            }
        });
    }

    /**
     * The maximum is set on the calling thread and the labels in a posted runnable, so one
     * progress unit is one second. The local mStartTime and mEndTime hide the fields of the same
     * names.
     */
    private void updateTime(final Time begineTime, final Time endTime) {
        final long mStartTime = begineTime.toSeconds();
        final long mEndTime = endTime.toSeconds();
        long maxPro = mEndTime - mStartTime;
        mSeekBar.setMax((int) maxPro);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mSeekBar.setProgress(0);
                String sTime = begineTime.toShortString();
                String eTime = endTime.toShortString();
                // When the file starts at second 0, the zero-hour format is used for both labels.
                // updateProgress and updateCurTime follow the same rule.
                if (mStartTime == 0) {
                    sTime = begineTime.toShortStringWithZeroHour();
                    eTime = endTime.toShortStringWithZeroHour();
                }
                mBeginTimeText.setText(sTime);
                mEndTimeText.setText(eTime);
                mSeekBar.invalidate();
            }
        });
    }

    private void updateProgress(final Time time) {
        // Playback updates are skipped while the user's drag position is pending.
        if (!mSeekBarTracking) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    long nCurTime = time.toSeconds();
                    LogHelper.d("FilePlay", "mBeginTime:" + mBeginTime.toString()
                            + "===========", null);
                    // The player time's seconds value is read as a fraction out of 10000 of the
                    // file duration. Example: a duration of 600 with a value of 2500 gives
                    // progress 150.
                    int progress =
                            (int) ((float) (mEndTime.toSeconds() - mBeginTime.toSeconds())
                                    * nCurTime / 10000f);
                    mSeekBar.setProgress(progress);
                    long startTime = mBeginTime.toSeconds();
                    Time curTime = new Time(mBeginTime.toSeconds() + progress);
                    String curTimeStr = curTime.toShortString();
                    if (startTime == 0) {
                        curTimeStr = curTime.toShortStringWithZeroHour();
                    }
                    mCurTimeView.setText(curTimeStr);
                    // The left label is overwritten with the current position, so during playback
                    // it no longer shows the file's start time.
                    mBeginTimeText.setText(curTimeStr);
                }
            });
        }
    }

    private void updatePlayBtn(int nIndex) {
        int playStatus = mPlayWindow.getPlayerStatus(nIndex);
        // Status 0 shows the pause icon, and every other status shows the play icon.
        if (playStatus == 0) {
            mPlayBtn.setImageResource(R.drawable.common_body_preview_pause_n);
        } else {
            mPlayBtn.setImageResource(R.drawable.common_body_preview_play_n);
        }
    }

    private void updatePlayBtnAsync(int playStatus) {
        // Unlike updatePlayBtn, statuses outside 0 to 4 leave the icon unchanged.
        switch (playStatus) {
            case 0:
                mPlayBtn.setImageResource(R.drawable.common_body_preview_pause_n);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
                mPlayBtn.setImageResource(R.drawable.common_body_preview_play_n);
                break;
        }
    }

    /**
     * Example: with a begin time of 0 and passTime 75, the time is 75 seconds and uses the
     * zero-hour format.
     */
    private void updateCurTime(long passTime) {
        long startTime = mBeginTime.toSeconds();
        long seconds = mBeginTime.toSeconds() + passTime;
        Time time = new Time(seconds);
        String curTimeStr = time.toShortString();
        if (startTime == 0) {
            curTimeStr = time.toShortStringWithZeroHour();
        }
        mCurTimeView.setText(curTimeStr);
    }


    @Override
    public void onSnapResult(boolean result, String errorString) {
        // A successful snapshot sets the static refresh flag on LocalFilePicFragment. A failure
        // sends its text through the handler as code 203.
        if (result) {
            LocalFilePicFragment.mIsNeedRefresh = true;
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("errorString", errorString);
            postMessage(203, bundle);
        }
    }

    @Override
    public void onAudioChange(boolean enable) {
        // The selected state follows the audio state, along with the icon.
        mSoundBtn.setSelected(enable);
        if (enable) {
            mSoundBtn.setImageResource(R.drawable.message_body_audioon_n);
        } else {
            mSoundBtn.setImageResource(R.drawable.message_body_audiooff_n);
        }
    }

    @Override
    public void onPlayStatusChanged(int winIndex, int playStatus) {
        // The icon is mapped from the reported status rather than read back from the window.
        updatePlayBtnAsync(playStatus);
    }

    @Override
    public void notifyFishBtn(boolean enable) {

    }

    @Override
    public void onQueryRecordResult(Date startTime, Date endTime) {

    }

    @Override
    public void onClearTimeBar(int nIndex) {
        // The clearing is done by clearSeekBar through a posted runnable.
        clearSeekBar();
    }

    @Override
    public void onSpeedChanged(int nIndex, float speed) {
        // The label goes out as code 110, which onHandleMessage keeps out of mWindowState.
        Bundle bundle = new Bundle();
        bundle.putInt("num", nIndex);
        bundle.putString("textName", mSpeedMap.get(speed));
        postMessage(110, bundle);
    }

    @Override
    public void onPlayerTime(int nIndex, Time time) {
        LogHelper.d("FilePlay", "time:" + time.toString(), null);
        // Times that arrive before onFileTime has given both ends are ignored.
        if (mBeginTime != null && mEndTime != null) {
            updateProgress(time);
        }
    }

    @Override
    public void onStreamSpeed(int winIndex, int speed) {
    }

    @Override
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {
        // A tap on the already-selected cell toggles the menus. Selecting a different cell does
        // nothing here.
        if (newWinIndex == oldWinIndex) {
            onWindowClickShowOrHide();
        }
    }

    @Override
    public void onStreamPlayed(int nIndex) {
        super.onStreamPlayed(nIndex);
        // Lets playback move the seek bar again after a drag had frozen it.
        mSeekBarTracking = false;
    }

    @Override
    public void onFileTime(int nIndex, Time begineTime, Time endTime) {
        LogHelper.d("FilePlay", "begineTime:" + begineTime.toString() + "  endTime:"
                + endTime.toString(), null);
        // Stores the file's bounds that the seek-bar code depends on, then rescales the bar and
        // relabels it.
        mBeginTime = begineTime;
        mEndTime = endTime;
        updateTime(mBeginTime, mEndTime);
    }

    @Override
    public boolean onWindowDBClick(int playWndIndex, int deviceType) {
        // A double tap on a zoomed cell resets it to normal scale.
        if (mPlayWindow.getScale(playWndIndex) > 1.f) {
            mPlayWindow.setIdentity(playWndIndex);
        }
        return false;
    }

    @Override
    public void onControlClick(int nWinIndex, IWindowListener.ControlType type) {
        // Refresh restarts the cell asynchronously, and replay acts like a tap on the play button,
        // including the countdown reset.
        if (type == IWindowListener.ControlType.Control_Reflash) {
            mPlayWindow.playAsync(nWinIndex);
        } else if (type == IWindowListener.ControlType.Control_Replay) {
            onPlayOrPausClick(mPlayBtn);
        }
    }

    @Override
    public void onSlideTimeStart() {

    }

    @Override
    public void onSlideTimeEnd() {

    }

    @Override
    public void onSlideTimeing(float distance) {

    }
}
