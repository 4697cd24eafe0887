/*
 * Drives a multi-window video player (PlayWindow) for live and recorded streams. It sets each
 * window's overlay icons from play results or player status, takes single and burst snapshots,
 * starts and stops recordings, toggles audio and fish-eye mode, and posts status messages to a
 * Handler. The methods share mPlayWindow, mCallback, mHandler, the sound and fish-eye flags and
 * the burst-capture timer fields, and they report outcomes through PlayCallback. setPlayWindow and
 * setHandler must be called before the methods that dereference those fields; unInit undoes the
 * player and login registrations.
 */
package com.mm.android.logic.play.control;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.mm.Api.Camera;
import com.mm.Api.CloudCamera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.FileCamera;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.Interface.IPlayWindow;
import com.mm.Interface.IPlayerEventListener;
import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.logic.R;
import com.mm.android.logic.buss.login.ILoginStateChangeListener;
import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.logic.Logic;
import com.mm.android.logic.utility.MusicTool;
import com.mm.android.logic.utility.SDCardUtil;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginManager;
import com.mm.uc.PlayWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract base that receives player events from the PlayWindow and login-state changes from
 * LoginModule; only onRecordStop among the player events does any work here.
 */
public abstract class PlayerManager implements IPlayerEventListener,
        ILoginStateChangeListener {
    protected Activity mActivity;
    /**
     * Message "what" codes (101 to 106) for messages sent to mHandler through postMessage.
     */
    public static final int MSG_START_OPEN = 101;
    public static final int MSG_PLAY_SUCCUSS = 102;
    public static final int MSG_PLAY_FAIL = 103;
    public static final int MSG_PLAY_FINISH = 104;
    public static final int MSG_DISCONNECT = 105;
    public static final int MSG_RECORD_STOP = 106;
    public static final int BASECOUNT = 100;
    private PlayCallback mCallback;
    protected Handler mHandler;
    /**
     * When true, playSuccess and openAudio start audio, and only for a window that is the selected
     * one or explicitly given.
     */
    protected boolean mIsSoundOn = false;
    private MusicTool mMusicCapture;
    private Timer mCaptureTimer;
    private TimerTask mCaptureTimerTask;
    /**
     * True while a burst capture runs; capture ignores new requests while it is set. It is
     * volatile because the Timer thread reads and clears it.
     */
    private volatile boolean mIsSnapShoting = false;
    /**
     * Maps each toolbar image kind to its position in the order last given to setToorBarImage.
     */
    private Map<TOOLBAR_IMAGE, Integer> mToolbarMap = new HashMap<TOOLBAR_IMAGE, Integer>();
    protected int mClientType;
    protected PlayWindow mPlayWindow;
    /**
     * Set only by enterFishMode and cleared only by exitFishEyeMode; it is one flag for the whole
     * player, not one per window.
     */
    protected boolean mIsFishMode = false;

    /**
     * Registers with LoginModule at construction; unInit is the only place that detaches it, so
     * each instance needs unInit to drop the registration.
     */
    protected PlayerManager(Activity activity) {
        this.mActivity = activity;
        this.mClientType = Logic.instance().getClientType();
        LoginModule.instance().attachLoginStateChangeListener(this);
    }

    /**
     * Replaces the whole mapping with positions in argument order, e.g. setToorBarImage(RECORD,
     * EPTZ) gives RECORD→0 and EPTZ→1. A repeated kind keeps its later position.
     */
    public void setToorBarImage(TOOLBAR_IMAGE... resIds) {
        mToolbarMap.clear();
        int index = 0;
        for (TOOLBAR_IMAGE id : resIds) {
            mToolbarMap.put(id, index);
            ++index;
        }
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * Listeners are cleared before uninit so no player callback reaches this object during
     * teardown. mHandler must already be set, and removeCallbacksAndMessages(null) drops every
     * pending message and posted runnable.
     */
    protected void unInit() {
        this.mCallback = null;
        this.mMusicCapture = null;
        if (mPlayWindow != null) {
            mPlayWindow.setPlayerEventListener(null);
            mPlayWindow.setWindowListener(null);
            mPlayWindow.uninit();
        }
        this.mHandler.removeCallbacksAndMessages(null);
        mPlayWindow = null;
        LoginModule.instance().detachLoginStateChangeListener(this);
    }

    /**
     * The window must not be null; registering this as its player event listener is what routes
     * onRecordStop here.
     */
    public void setPlayWindow(PlayWindow playWindow) {
        mPlayWindow = playWindow;
        mPlayWindow.setPlayerEventListener(this);
    }

    public void setCallBack(PlayCallback callback) {
        this.mCallback = callback;
    }

    public void setCaptureMusicTool(MusicTool musicTool) {
        this.mMusicCapture = musicTool;
    }

    /**
     * Overlay modes that setIconMode shows on one window.
     */
    public enum WIN_STATES {
        NORMAL, PROGRESS, REFRESH, REPLAY, PLAYING, NONE, OFFLINE
    }

    /**
     * Each mode hides every overlay except at most one and shows that one. Toolbar text changes
     * only when toolBarText is non-null. The render area is shown for PROGRESS, REPLAY and
     * PLAYING, hidden for NORMAL, NONE and OFFLINE, and left as is for REFRESH. It returns quietly
     * if winIndex has no window, but mPlayWindow itself must be set.
     */
    public void setIconMode(WIN_STATES mode, int winIndex, String toolBarText) {
        if (mPlayWindow.getWindow(winIndex) == null)
            return;
        switch (mode) {
            case NORMAL:
                mPlayWindow.getWindow(winIndex).hideWaitProgress();
                mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                mPlayWindow.getWindow(winIndex).hideReplayBtn();
                mPlayWindow.getWindow(winIndex).hideOfflineView();
                mPlayWindow.getWindow(winIndex).showOpenBtn();
                if (null != toolBarText)
                mPlayWindow.setToolbarText(winIndex, toolBarText);
                mPlayWindow.hidePlayRander(winIndex);
                break;
            case REFRESH:
                mPlayWindow.getWindow(winIndex).hideWaitProgress();
                mPlayWindow.getWindow(winIndex).hideOpenBtn();
                mPlayWindow.getWindow(winIndex).hideReplayBtn();
                mPlayWindow.getWindow(winIndex).hideOfflineView();
                mPlayWindow.getWindow(winIndex).showRefreshBtn();
                if (null != toolBarText)
                mPlayWindow.setToolbarText(winIndex, toolBarText);
                break;
            case PROGRESS:
                mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                mPlayWindow.getWindow(winIndex).hideOfflineView();
                mPlayWindow.getWindow(winIndex).hideOpenBtn();
                mPlayWindow.getWindow(winIndex).hideReplayBtn();
                mPlayWindow.getWindow(winIndex).showWaitProgress();
                // PROGRESS clears the toolbar text whatever toolBarText holds; REPLAY leaves the
                // text unchanged.
                mPlayWindow.cleanToolbarText(winIndex);
                mPlayWindow.showPlayRander(winIndex);

                break;
            case REPLAY:
                mPlayWindow.getWindow(winIndex).hideWaitProgress();
                mPlayWindow.getWindow(winIndex).hideOfflineView();
                mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                mPlayWindow.getWindow(winIndex).hideOpenBtn();
                mPlayWindow.getWindow(winIndex).showReplayBtn();
                mPlayWindow.showPlayRander(winIndex);
                break;
            case PLAYING:
                mPlayWindow.getWindow(winIndex).hideWaitProgress();
                mPlayWindow.getWindow(winIndex).hideOfflineView();
                mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                mPlayWindow.getWindow(winIndex).hideOpenBtn();
                mPlayWindow.getWindow(winIndex).hideReplayBtn();
                if (null != toolBarText)
                mPlayWindow.setToolbarText(winIndex, toolBarText);
                mPlayWindow.showPlayRander(winIndex);
                break;
            case NONE:
                mPlayWindow.getWindow(winIndex).hideWaitProgress();
                mPlayWindow.getWindow(winIndex).hideOfflineView();
                mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                mPlayWindow.getWindow(winIndex).hideReplayBtn();
                mPlayWindow.getWindow(winIndex).hideOpenBtn();
                if (null != toolBarText)
                mPlayWindow.setToolbarText(winIndex, toolBarText);
                mPlayWindow.hidePlayRander(winIndex);
                break;
            case OFFLINE:
                mPlayWindow.getWindow(winIndex).showOfflineView();
                mPlayWindow.getWindow(winIndex).hideWaitProgress();
                mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                mPlayWindow.getWindow(winIndex).hideReplayBtn();
                mPlayWindow.getWindow(winIndex).hideOpenBtn();
                if (null != toolBarText)
                mPlayWindow.setToolbarText(winIndex, toolBarText);
                mPlayWindow.hidePlayRander(winIndex);
                break;
            default:
                mPlayWindow.getWindow(winIndex).hideWaitProgress();
                mPlayWindow.getWindow(winIndex).hideRefreshBtn();
                mPlayWindow.getWindow(winIndex).hideReplayBtn();
                mPlayWindow.getWindow(winIndex).showOpenBtn();
                if (null != toolBarText)
                mPlayWindow.setToolbarText(winIndex, toolBarText);
                mPlayWindow.hidePlayRander(winIndex);
                break;
        }
    }

    /**
     * Maps the window's numeric player status to a mode: 0 gives PLAYING, 3 gives PROGRESS, 4
     * gives REFRESH, and 1 or any other value (2 included) gives NORMAL.
     */
    public void setCenterIcon(int winIndex) {
        int state = mPlayWindow.getPlayerStatus(winIndex);
        switch (state) {
            case 0:
                setIconMode(WIN_STATES.PLAYING, winIndex, null);
                break;
            case 1:
                setIconMode(WIN_STATES.NORMAL, winIndex, null);
                break;
            case 3:
                setIconMode(WIN_STATES.PROGRESS, winIndex, null);
                break;
            case 4:
                setIconMode(WIN_STATES.REFRESH, winIndex, null);
                break;
            default:
                setIconMode(WIN_STATES.NORMAL, winIndex, null);
                break;
        }
    }

    /**
     * Audio starts only if sound is on and this window is the selected one, so a background window
     * finishing its open stays silent.
     */
    public void playSuccess(int winIndex, String toolBarText) {
        if (mPlayWindow != null) {
            if (mIsSoundOn) {
                if (winIndex == mPlayWindow.getSelectedWindowIndex()) {
                    mPlayWindow.playAudio(winIndex);
                }
            }
            setIconMode(WIN_STATES.PLAYING, winIndex, toolBarText);
        }
    }

    /**
     * Failure shows the refresh button; playFaildShowNone below instead hides every overlay
     * button.
     */
    public void playFaild(int winIndex, String toolBarText) {
        if (mPlayWindow != null) {
            setIconMode(WIN_STATES.REFRESH, winIndex, toolBarText);
        }
    }
    public void playFaildShowNone(int winIndex, String toolBarText) {
        if (mPlayWindow != null) {
            setIconMode(WIN_STATES.NONE, winIndex, toolBarText);
        }
    }

    /**
     * Stops the stream, recording and audio, then detaches the camera, so the window returns to
     * the open-button state. Fish-eye exit uses the selected window, not winIndex, and resumes its
     * layout.
     */
    public void closeWindow(int winIndex, String toolBarText) {
        if (mPlayWindow != null) {
            mPlayWindow.stopAsync(winIndex);
            mPlayWindow.stopRecord(winIndex);
            mPlayWindow.removeCamera(winIndex);
            mPlayWindow.stopAudio(winIndex);
            exitFishEyeMode(true);
            setIconMode(WIN_STATES.NORMAL, winIndex,  toolBarText);
        }
    }

    /**
     * The REFRESH icon is set even when the window holds no camera. Unlike closeWindow, the camera
     * stays attached.
     */
    public void stopWindow(int winIndex, String msg) {
        if (mPlayWindow != null) {
            setIconMode(WIN_STATES.REFRESH, winIndex, msg);
            if (null != mPlayWindow.getCamera(winIndex)) {
                mPlayWindow.stopAsync(winIndex);
                mPlayWindow.stopRecord(winIndex);
                mPlayWindow.stopAudio(winIndex);
            }
        }
    }

    /**
     * Leaves the icons and mIsSoundOn as they are.
     */
    public void closeAll() {
        if (mPlayWindow != null) {
            mPlayWindow.closeAllAudio();
            mPlayWindow.clearCameras();
        }
    }

    /**
     * Only acts when the selected window is streaming and enableFishEye succeeds. It then resets
     * the view transform, stops the EPTZ button flash, turns off digital zoom and maximizes the
     * window before setting the flag and notifying the callback.
     */
    public void enterFishMode() {
        int index = mPlayWindow.getSelectedWindowIndex();
        if (mPlayWindow.isStreamPlayed(index)) {
            if (mPlayWindow.enableFishEye(index)) {
                mPlayWindow.setIdentity(index);
                mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ),
                        IPlayWindow.FlashMode.Normal);
                mPlayWindow.disableEZoom(index);
                mPlayWindow.maximizeWindow(index);
                mIsFishMode = true;
                if (mCallback != null) {
                    mCallback.notifyFishBtn(true);
                }
            }
        }
    }

    /**
     * Does nothing unless fish-eye mode is on, and it acts on whichever window is selected now.
     * isResume restores the layout that enterFishMode maximized.
     */
    public void exitFishEyeMode(boolean isResume) {
        int index = mPlayWindow.getSelectedWindowIndex();
        if (mIsFishMode) {
            mPlayWindow.disableFishEye(index);
            mPlayWindow.enableEZoom(index);
            if (isResume) {
                mPlayWindow.resumeWindow(index);
            }
            mIsFishMode = false;
            if (mCallback != null) {
                mCallback.notifyFishBtn(false);
            }
        }
    }

    /**
     * 启动抓图
     * 
     * @param mode
     *            : 0.单张, 1.3连张, 2.5连张
     */
    public void capture(int mode, int winIndex) {
        // mode 0 takes one shot; any mode above 0 starts a burst. A mode above 2 leaves the burst
        // count at 0, so the first timer tick ends the burst without a shot.
        if (!mIsSnapShoting) {
            if (mode > 0) {
                multiCapture(mode, winIndex);// 连张
            } else {
                snapShot(winIndex);// 单张
            }
        }
    }

    /**
    * @Function : 单击抓图
    */
    private void snapShot(int winIndex) {
        // Does nothing when the window is not streaming. A return of 1 from the player counts as
        // success, which plays the capture sound and reports true. Any other return reports the
        // storage-full message, and unmounted external storage reports the no-card message.
        boolean ret = false;
        if (null == this.mPlayWindow) {
            return;
        }
        if (mPlayWindow.isStreamPlayed(winIndex)) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 生成文件名
                Date now = new Date();
                // Names the file as the snapshot directory plus a 14-digit local timestamp with
                // second precision plus ".jpg".
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",
                        Locale.US);
                String strFileName = SDsolutionUtility.getSnapshotPath()
                        + df.format(now) + ".jpg";
                ret = (mPlayWindow.snapShot(winIndex,
                        strFileName) == 1 ? true : false);
                if (ret) {
                    if (mMusicCapture != null) {
                        mMusicCapture.playSound(0, 0);
                    }
                    if (mCallback != null) {
                        mCallback.onSnapResult(true, null);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onSnapResult(false, mActivity.getString(R.string.common_msg_sdcard_full));
                    }
                }
            } else if (mCallback != null) {
                mCallback.onSnapResult(false, mActivity.getString(R.string.common_msg_no_sdcard));
            }
        }
    }

    /**
     * Works like the private snapShot but uses snapShotEx and returns the saved path. Success
     * sends no onSnapResult; every failure returns "".
     */
    public String captureEx(int winIndex) {
        boolean ret = false;
        String pictureName = "";
        if (null == this.mPlayWindow) {
            return pictureName;
        }
        if (mPlayWindow.isStreamPlayed(winIndex)) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // 生成文件名
                Date now = new Date();
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss",
                        Locale.US);
                pictureName = SDsolutionUtility.getSnapshotPath()
                        + df.format(now) + ".jpg";
                ret = (mPlayWindow.snapShotEx(winIndex,
                        pictureName) == 1 ? true : false);
                if (ret) {
                    if (mMusicCapture != null) {
                        mMusicCapture.playSound(0, 0);
                    }
                    return pictureName;
                } else {
                    if (mCallback != null) {
                        mCallback.onSnapResult(false, mActivity.getString(R.string.common_msg_sdcard_full));
                    }
                }
            } else if (mCallback != null) {
                mCallback.onSnapResult(false, mActivity.getString(R.string.common_msg_no_sdcard));
            }
        }
        return "";
    }

    /**
     * The caller supplies the file name, and errors reach the callback only when isNotifyError is
     * set. It returns false when the window is not streaming, and unlike the other capture methods
     * it does not check mPlayWindow for null.
     */
    public boolean snapShot(int index, String strFileName, boolean isNotifyError) {
        boolean ret = false;
        if (mPlayWindow.isStreamPlayed(index)) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                ret = (mPlayWindow.snapShot(index,
                        strFileName) == 1 ? true : false);
                if (!ret) {
                    if (isNotifyError) {
                        if (mCallback != null) {
                            mCallback.onSnapResult(false, mActivity.getString(R.string.common_msg_sdcard_full));
                        }
                    }
                }
            } else {
                if (isNotifyError) {
                    if (mCallback != null) {
                        mCallback.onSnapResult(false, mActivity.getString(R.string.common_msg_no_sdcard));
                    }
                }
            }
        }
        return ret;
    }

    /**
     * A non-null mCaptureTimerTask blocks a second burst. The first tick runs at once and then one
     * runs every 1000 ms. For mode 1 (count 3), ticks at 0, 1 and 2 s take shots and the tick at 3
     * s sees index 3 ≥ 3 and ends the burst.
     */
    private void multiCapture(int mode, int winIndex) {
        if (mPlayWindow == null) {
            return;
        }
        if (mPlayWindow.isStreamPlayed(winIndex) && mCaptureTimerTask == null) {
            mIsSnapShoting = true;
            mCaptureTimer = new Timer();
            mCaptureTimerTask = new CaptureTimerTask(mode, winIndex);
            mCaptureTimer.scheduleAtFixedRate(mCaptureTimerTask, 0, 1000);
        }
    }

    /**
     * Synchronized on this, the same lock CaptureTimerTask.run holds, so a stop cannot interleave
     * with a tick. Clearing the flag also makes a tick that is already queued end the burst.
     */
    public synchronized void stopSnapShoting() {
        mIsSnapShoting = false;
        if (mCaptureTimerTask != null) {
            mCaptureTimerTask.cancel();
            mCaptureTimerTask = null;
        }
        if (mCaptureTimer != null) {
            mCaptureTimer.cancel();
            mCaptureTimer = null;
        }
    }

    /*
     * 开始录像
     */
    public int startRecord(int currentWinId, String path, String... key) {
        // Returns -1 when no window is set or storage is unusable or full; otherwise it returns
        // startRecordEx's result, where 1 means success.
        int ret = -1;

        if (mPlayWindow != null) {
            if (!SDCardUtil.isSDCardUseable()) {
                if (mCallback != null) {
                    mCallback.onRecordResult(currentWinId, false, mActivity.getString(R.string.common_msg_no_sdcard));
                }
                return -1;
            }

            if (!SDCardUtil.checkSDCard()) {
                if (mCallback != null) {
                    mCallback.onRecordResult(currentWinId, false, mActivity.getString(R.string.common_msg_sdcard_full));
                }
                return -1;
            }

            String[] paths;
            // An optional key[0] is passed on to createRecordPath; recordFun supplies a cloud
            // camera's decrypt key here.
            if (key.length > 0) {
                paths = SDCardUtil.createRecordPath(path, key[0]);
            } else {
                paths = SDCardUtil.createRecordPath(path);
            }
            // A still image goes to paths[1] before recording starts into paths[0], and the
            // remaining card space is passed as a limit.
            mPlayWindow.snapShot(currentWinId, paths[1]);
            long lSpaceLeft = SDCardUtil.SDCardLeft();
            ret = mPlayWindow.startRecordEx(currentWinId, paths[0], 1, lSpaceLeft);

            if (ret != 1) {
                if (mCallback != null) {
                    mCallback.onRecordResult(currentWinId, false, mActivity.getString(R.string.common_msg_sdcard_full));
                }
            } else {
                // The RECORD toolbar button starts flashing; onRecordStop stops it, and stopRecord
                // does not.
                mPlayWindow.startToolbarBtnFlash(currentWinId, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IPlayWindow.FlashMode.Normal);
                if (mCallback != null) {
                    mCallback.onRecordResult(currentWinId, true, "");
                }
            }
        }
        return ret;
    }

    /*
         * 结束录像
         */
    public void stopRecord(int mCurrentWinId) {
        if (mPlayWindow != null) {
            mPlayWindow.stopRecord(mCurrentWinId);
        }
    }

    /*
     * 录像功能
     */
    public void recordFun() {
        // Toggles recording on the selected window. A worker thread posts a progress dialog to
        // mHandler, then for a playing camera that is neither cloud nor RTSP asks the device for a
        // key frame on the camera's channel through its login handle and releases that handle by
        // device id. A second post hides the dialog and starts or stops recording on the handler's
        // thread. mActivity must be a BaseFragmentActivity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        ((BaseFragmentActivity) mActivity).showProgressDialog(R.string.common_msg_connecting, false);
                    }

                });

                Camera tempCamera = mPlayWindow.getCamera(mPlayWindow.getSelectedWindowIndex());
                if (!(tempCamera instanceof CloudCamera) && !(tempCamera instanceof RTSPCamera) &&
                        mPlayWindow.isStreamPlayed(mPlayWindow.getSelectedWindowIndex())) {
                    Device device = getDeviceByIndex(mPlayWindow.getSelectedWindowIndex());
                    if (device != null) {
                        LoginHandle handle = LoginModule.instance().getLoginHandle(device);

                        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(mPlayWindow.getSelectedWindowIndex());
                        if(null != camera) {
                            INetSDK.MakeKeyFrame(handle.handle, camera.channel, 0);
                        }
                        LoginManager.instance().release(String.valueOf(device.getId()));
                    }
                }
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        ((BaseFragmentActivity) mActivity).hideProgressDialog();

                        Camera tempCamera = mPlayWindow.getCamera(mPlayWindow.getSelectedWindowIndex());
                        String decryptKey = "";
                        // Only cloud cameras supply a decrypt key; every other camera records with
                        // the empty key, which selects the keyless startRecord call.
                        if (tempCamera instanceof CloudCamera) {
                            decryptKey = ((CloudCamera) tempCamera).getDecryptKey();
                        }
                        int index = mPlayWindow.getSelectedWindowIndex();
                        if (!mPlayWindow.isRecording(index) && mPlayWindow.isStreamPlayed(index)) {
                            String videoPath = SDsolutionUtility.getVidoePath();
                            if (decryptKey.length() > 0) {
                                startRecord(index, videoPath, decryptKey);
                            } else {
                                startRecord(index, videoPath);
                            }
                            // The start time is stored even if startRecord failed, and it is what
                            // the stop branch compares against.
                            long nStartTime = System.currentTimeMillis();
                            mPlayWindow.addFlag(index, "startTime", nStartTime);
                            mPlayWindow.disableEZoom(index);
                        } else {
                            // Reached when the window is already recording or not streaming. A
                            // stop less than 1000 ms after the stored start is ignored; e.g. with
                            // 600 ms elapsed it returns early and recording continues, though
                            // digital zoom has already been re-enabled.
                            mPlayWindow.enableEZoom(index);
                            if (null != mPlayWindow.getFlag(index, "startTime")) {
                                long startTime = (long) mPlayWindow.getFlag(index, "startTime");
                                long curTime = System.currentTimeMillis();
                                if (curTime - startTime < 1000) {
                                    return;
                                }
                            }
                            stopRecord(index);
                        }
                    }

                });
            }
        }).start();
    }

    /*
     * 开启音频
     */
    public void openAudio(int index) {
        // Closing all audio first leaves at most one window with sound; nothing happens while
        // sound is off.
        if (mIsSoundOn) {
            mPlayWindow.closeAllAudio();
            mPlayWindow.playAudio(index);
        }
    }
    public void setIsSoundOn(boolean isOn) {
        mIsSoundOn = isOn;
    }
    /*
     * 停止喇叭
     */
    public void stopAudio() {
        // The callback fires only when sound was actually on and has now been turned off.
        if (mIsSoundOn) {
            mPlayWindow.closeAllAudio();
            mIsSoundOn = false;
            if (mCallback != null) {
                mCallback.onAudioChange(mIsSoundOn);
            }
        }
    }

    /*
     * 喇叭功能
     */
    public void audioFun(int index) {
        // closeAllAudio runs in both branches, so turning sound on moves it to index, and the
        // callback always receives the new state.
        if (mPlayWindow != null) {
            mPlayWindow.closeAllAudio();
            if (mIsSoundOn) {
                mIsSoundOn = false;
            } else {
                mIsSoundOn = true;
                mPlayWindow.playAudio(index);
            }
            if (mCallback != null) {
                mCallback.onAudioChange(mIsSoundOn);
            }
        }
    }

    /**
     * 获取指定下标的Channel实例
     * 
     */
    public Channel getChannelByWindowIndex(int index) {
        // Returns null for an empty window or a FileCamera; any other camera is treated as a
        // DirectBaseCamera.
        Camera camera = mPlayWindow.getCamera(index);
        return (camera == null || camera instanceof FileCamera) ? null
                : cameraToChannel((DirectBaseCamera) camera);
    }

    /*
     * 获取当前选中窗口的Channel
     */
    public Channel getChannelByCurWindow() {
        return getChannelByWindowIndex(mPlayWindow.getSelectedWindowIndex());
    }

    public Device getDeviceByIndex(int index) {
        // Looks up the device by the serial in the camera's login parameters and returns null when
        // there is no camera or no login parameters.
        DirectBaseCamera camera = (DirectBaseCamera) this.mPlayWindow.getCamera(index);
        Device tempDevice = null;
        if (null != camera && null != camera.loginParam) {
            String deviceSN = camera.loginParam.deviceID;
            tempDevice = DeviceManager.instance().getDeviceBySN(deviceSN);
        }
        return tempDevice;
    }
    public Channel cameraToChannel(DirectBaseCamera camera) {
        // Stream types 7 and 10 turn the channel into a negative group number. For channel 5, type
        // 7 gives -(5/4+1) = -2 and type 10 gives -(5/16+1) = -1; any other type uses the channel
        // as is.
        int channelNum = camera.channel;
        if(camera.streamType == 7) {
            //4分屏
            channelNum = -(channelNum / 4 + 1);
        } else if(camera.streamType == 10) {
            //16分屏
            channelNum = -(channelNum / 16 + 1);
        }
        String deviceSN = camera.loginParam.deviceID;
        Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(
                deviceSN, channelNum);
        return channel;
    }
    /**
     * The player events from here on are no-ops, except onRecordStop.
     */
    @Override
    public void onPlayFinished(int winIndex) {
    }

    @Override
    public void onFileTime(int winIndex, Time begineTime, Time endTime) {
    }

    @Override
    public void onPlayerTime(int winIndex, Time time) {
    }

    @Override
    public void onNetworkDisconnected(int winIndex) {
    }

    @Override
    public void onResolutionChanged(int winIndex, int width, int height,
            int frameRate) {
    }

    @Override
    public void onBadFile(int winIndex) {
    }

    @Override
    public void onReceiveData(int winIndex, int len) {
    }

    @Override
    public void onBeforeLogout(String deviceId) {
    }

    public boolean isPlaying() {
        // Checks only the selected window; IsPlaying checks a given one.
        int index = mPlayWindow.getSelectedWindowIndex();
        return mPlayWindow.isStreamPlayed(index);
    }

    public boolean IsPlaying(int index) {
        return mPlayWindow.isStreamPlayed(index);
    }

    public boolean isEPTZing(int index) {
        // Digital zoom counts as active whenever the window's scale is above 1.0.
        return mPlayWindow.getScale(index) > 1.0F;
    }

    public boolean isFishEyeMode() {
        return mIsFishMode;
    }

    @Override
    public void onFrameLost(int winIndex) {
    }

    @Override
    public void onRecordStop(int winIndex, int error) {
        // Stops the RECORD button flash at its mapped position and passes the stop and error code
        // on to the callback.
        mPlayWindow.stopToolbarBtnFlash(winIndex, mToolbarMap.get(TOOLBAR_IMAGE.RECORD), IPlayWindow.FlashMode.Normal);

        if (mCallback != null) {
            mCallback.onRecordStop(winIndex, error);
        }
    }

    /**
     * Fields: index counts the shots taken, count is the target (3 for mode 1, 5 for mode 2,
     * otherwise 0) and current is the window to capture.
     */
    private class CaptureTimerTask extends TimerTask {

        int index = 0;
        int count = 0;
        int current = 0;
        public CaptureTimerTask(int mode, int index) {
            current = index;
            switch (mode) {
            case 1:
                count = 3;
                break;
            case 2:
                count = 5;
                break;
            default:
                break;
            }
        }

        @Override
        public void run() {
            // Locks the outer PlayerManager, the same lock stopSnapShoting uses.
            synchronized (PlayerManager.this) {
            // Stopped from outside: it cancels the task and timer from inside the task, which
            // Timer allows, and clears the shared fields.
            if (!mIsSnapShoting) {
                index = 0;
                count = 0;
                if (mCaptureTimerTask != null) {
                    mCaptureTimerTask.cancel();
                    mCaptureTimerTask = null;
                }
                if (mCaptureTimer != null) {
                    mCaptureTimer.cancel();
                    mCaptureTimer = null;
                }
                mIsSnapShoting = false;
            } else if (index >= count) {
                index = 0;
                count = 0;
                if (mCaptureTimerTask != null) {
                    mCaptureTimerTask.cancel();
                    mCaptureTimerTask = null;
                }
                if (mCaptureTimer != null) {
                    mCaptureTimer.cancel();
                    mCaptureTimer = null;
                }
                mIsSnapShoting = false;
            } else {
                // Each tick reports a failed shot through the callback but still counts it toward
                // the target.
                snapShot(current);
                index++;
            }
            }
        }
    }

    public int getToolBarImageIndex(TOOLBAR_IMAGE toolbarImage) {
        // A kind that was never mapped returns 0, the same as the first mapped position.
        return mToolbarMap != null && mToolbarMap.containsKey(toolbarImage) ? mToolbarMap.get(toolbarImage) : 0;
    }

    /**
     * All postMessage forms put their arguments into the message data under fixed keys ("num",
     * "textName", "msgId", "error") and send it through mHandler, so delivery happens on the
     * handler's thread.
     */
    protected void postMessage(int what, int numArg, String textNameArg, int msgIdArg) {
        final Message msg = mHandler.obtainMessage();
        msg.what = what;
        final Bundle bundle = new Bundle();
        bundle.putInt("num", numArg);
        bundle.putString("textName", textNameArg);
        bundle.putInt("msgId", msgIdArg);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    protected void postMessage(int what, int numArg, String textNameArg) {
        final Message msg = mHandler.obtainMessage();
        msg.what = what;
        final Bundle bundle = new Bundle();
        bundle.putInt("num", numArg);
        bundle.putString("textName", textNameArg);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    protected void postMessage(int what, int numArg) {
        final Message msg = mHandler.obtainMessage();
        msg.what = what;
        final Bundle bundle = new Bundle();
        bundle.putInt("num", numArg);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * The error text comes before textName in the parameter list but is stored under the "error"
     * key.
     */
    protected void postMessage(int what, int numArg, String strErrorArg,
            String textNameArg) {
        final Message msg = mHandler.obtainMessage();
        msg.what = what;
        final Bundle bundle = new Bundle();
        bundle.putInt("num", numArg);
        bundle.putString("textName", textNameArg);
        bundle.putString("error", strErrorArg);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Sends the caller's Bundle as the data with no keys added.
     */
    protected void postMessage(int what, Bundle bundle) {
        final Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * Toolbar button kinds whose positions setToorBarImage records and getToolBarImageIndex looks
     * up.
     */
    public enum TOOLBAR_IMAGE{
        RECORD, EPTZ, TALK, SPEED
    }
}
