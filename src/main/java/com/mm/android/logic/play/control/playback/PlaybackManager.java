/*
 * Drives playback of recorded video in the play window's cells. A record query runs per window on
 * a background task, and its result becomes a PlaybackWinCell plus a camera that the window then
 * plays. Player and SDK callbacks are turned into icon changes, posted messages and
 * PlaybackCallback events. Pending queries sit in a map keyed by window index and guarded by
 * mTaskLock: an entry is added when a query starts and removed when its result arrives, when the
 * window closes or when everything is cleared. mSourceType chooses between asynchronous player
 * calls, whose results come back later through onPlayerResult, and blocking calls, whose results
 * are forwarded at once with a source code. The SDK message callback is registered in the
 * constructor and reInit, and cleared in unInit and unInitNoSuper.
 */
package com.mm.android.logic.play.control.playback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.company.NetSDK.CB_fMessageCallBack;
import com.company.NetSDK.DEV_PLAY_RESULT;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.Api.Camera;
import com.mm.Api.CloudCamera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectPBCamera;
import com.mm.Api.LoginParam;
import com.mm.Api.RTSPCamera;
import com.mm.Api.Time;
import com.mm.Interface.IPlayWindow;
import com.mm.android.common.utility.MD5Utility;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.logic.R;
import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.buss.queryrecord.QueryRecordFileTask;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.play.control.PlayerManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.PlaybackDeviceCache;
import com.mm.android.logic.utility.TimeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.mm.easy4ip.dhcommonlib.utils.Base64Utils;
import com.mm.progressbar.timebar.ClipRect;
import com.mm.progressbar.timebar.DateSeekBar;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Besides the shared player behaviour, it receives record-query results from QueryRecordFileTask
 * and device messages through invoke.
 */
@SuppressLint("UseSparseArrays")
public class PlaybackManager extends PlayerManager implements QueryRecordFileTask.OnQueryRecordResultListener, CB_fMessageCallBack {

    /**
     * With TYPE_PLAYBACK, play, pause, resume and seekTo use the asynchronous player calls. Any
     * other value uses the blocking calls and reports their result straight away.
     */
    public final static int TYPE_PLAYBACK = 0;
    public final static int TYPE_FILEPLAY = 1;

    /**
     * Record-type filters passed to queries and cameras. translateRecordType maps ALL, NORMAL,
     * ALARM and MOTION to camera values 0 to 3, and maps CLOUD and any other value to 0.
     */
    public static final int RECORD_FILE_TYPE_ALL = -1;
    public static final int RECORD_FILE_TYPE_NORMAL = 0;
    public static final int RECORD_FILE_TYPE_ALARM = 1;
    public static final int RECORD_FILE_TYPE_MOTION = 2;
    public static final int RECORD_FILE_TYPE_CLOUD = 3;

    private int mSourceType = TYPE_PLAYBACK;
    private PlaybackCallback mCallback;

    /**
     * When false, the next successful play or seek result (source 0 or 4) posts no success message
     * and the flag is set back to true, so exactly one message is suppressed.
     */
    private boolean mIsPostMsg = true;

    /**
     * With -1, every successful query result starts playback. Any other value lets only results
     * carrying the same msgId do so.
     */
    private int msgId = -1;

    /**
     * Carried with the record cache in the bundle that setRecordCache posts.
     */
    private String mDateString;

    /**
     * While true, onPlayerTime neither moves the cell position nor forwards the time. seekTo and
     * onPlayerResult reset it to false.
     */
    private boolean mIsSeek = false;
    /**
     * Only read in TYPE_PLAYBACK mode. -1 selects a blocking seek with a Time value; 1 and every
     * other value use seekAsync with the raw value.
     */
    private int mSeekType = 1;

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setRecordDate(String dateString) {
        this.mDateString = dateString;
    }

    /**
     * Packs a query's cell, channel, time range and types into a PlaybackDeviceCache and posts it
     * together with mDateString under message 700. The error path of onQueryRecordResult calls it
     * with a null cell and null times.
     */
    private void setRecordCache(PlaybackWinCell cell, Channel channel, NET_TIME startTime, NET_TIME endTime, int playbackType, int recordType) {
        PlaybackDeviceCache cache = new PlaybackDeviceCache();
        cache.setCell(cell);
        cache.setChannel(channel);
        cache.setStartTime(startTime);
        cache.setEndTime(endTime);
        cache.setPlaybackType(playbackType);
        cache.setRecordType(recordType);
        Bundle data = new Bundle();
        data.putString("DateString", mDateString);
        data.putSerializable("DeviceCache", cache);
        postMessage(700, data);
    }

    public void setSeekType(int seekType) {
        this.mSeekType = seekType;
    }

    /**
     * Refreshes the icons of one page of windows. Audio is opened for the selected window first.
     * Each position is then mapped to a window index and drawn from its player status: a window
     * with no camera, or an unlisted status, gets the open look; 0 or 2 the playing look; 1
     * replay; 3 waiting; 4 refreshing.
     */
    public void initWindowComponent(int minPositionInclusive, int maxPositionExclusive) {
        // The first argument acts as the page size and the second as the page number. For example,
        // (4, 2) gives start 8 and end 12, so positions 8 to 11 are refreshed.
        int mStartPosition = minPositionInclusive * maxPositionExclusive;
        int mEndPosition = minPositionInclusive * (maxPositionExclusive + 1);

        openAudio(mPlayWindow.getSelectedWindowIndex());

        for (int i = mStartPosition; i < mEndPosition; i++) {
            int index = mPlayWindow.getWinIndex(i);
            if (mPlayWindow.getCamera(index) == null) {
                showOpenWindow(index);
            } else {
                switch (mPlayWindow.getPlayerStatus(index)) {
                    case 0:
                    case 2:
                        showPlayingWindow(index);
                        break;
                    case 1:
                        showRePlayingWindow(index);
                        break;
                    case 3:
                        showWaitingWindow(index);
                        break;
                    case 4:
                        showRefreshingWindow(index);
                        break;
                    default:
                        showOpenWindow(index);
                        break;
                }
            }
        }
    }

    /**
     * Resets a window to its normal look: record and EPTZ flashing stop, the speed badge is hidden
     * (speed 1.0 hides it in upDateSpeedIcon), and the listener is told the speed is 1.0.
     */
    public void showOpenWindow(int index) {
        setIconMode(WIN_STATES.NORMAL, index, null);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IPlayWindow.FlashMode.Normal);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IPlayWindow.FlashMode.Normal);
        upDateSpeedIcon(index, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
        if (mCallback != null) {
            mCallback.onSpeedChanged(index, 1.0f);
        }
    }

    /**
     * Flashing follows the current recording and EPTZ state. The speed badge is left alone, so a
     * changed speed stays visible.
     */
    public void showPlayingWindow(int index) {
        setIconMode(WIN_STATES.PLAYING, index, null);
        if (mPlayWindow.isRecording(index)) {
            mPlayWindow.startToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IPlayWindow.FlashMode.Normal);
        } else {
            mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IPlayWindow.FlashMode.Normal);
        }
        if (isEPTZing(index)) {
            mPlayWindow.startToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IPlayWindow.FlashMode.Normal);
        } else {
            mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IPlayWindow.FlashMode.Normal);
        }
    }

    /**
     * Same reset as showOpenWindow, but with the progress icon mode.
     */
    public void showWaitingWindow(int index) {
        setIconMode(WIN_STATES.PROGRESS, index, null);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IPlayWindow.FlashMode.Normal);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IPlayWindow.FlashMode.Normal);
        upDateSpeedIcon(index, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
        if (mCallback != null) {
            mCallback.onSpeedChanged(index, 1.0f);
        }
    }

    /**
     * Same reset as showOpenWindow, but with the refresh icon mode.
     */
    public void showRefreshingWindow(int index) {
        setIconMode(WIN_STATES.REFRESH, index, null);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IPlayWindow.FlashMode.Normal);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IPlayWindow.FlashMode.Normal);
        upDateSpeedIcon(index, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
        if (mCallback != null) {
            mCallback.onSpeedChanged(index, 1.0f);
        }
    }

    /**
     * Same reset as showOpenWindow, but with the replay icon mode.
     */
    public void showRePlayingWindow(int index) {
        setIconMode(WIN_STATES.REPLAY, index, null);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.RECORD), IPlayWindow.FlashMode.Normal);
        mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IPlayWindow.FlashMode.Normal);
        upDateSpeedIcon(index, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
        if (mCallback != null) {
            mCallback.onSpeedChanged(index, 1.0f);
        }
    }

    public void setType(int type) {
        mSourceType = type;
    }

    /**
     * Toolbar images are registered as EPTZ, RECORD, SPEED; the show methods look up buttons
     * through getToolBarImageIndex. mTaskLock is a zero-length array used only as a monitor, and
     * every access to the query map synchronizes on it. Registering this object routes SDK device
     * messages to invoke.
     */
    public PlaybackManager(Activity playActivity) {
        super(playActivity);
        setToorBarImage(TOOLBAR_IMAGE.EPTZ, TOOLBAR_IMAGE.RECORD, TOOLBAR_IMAGE.SPEED);
        mTaskLock = new byte[0];
        INetSDK.SetDVRMessCallBack(this);
    }

    @Override
    public void unInit() {
        INetSDK.SetDVRMessCallBack(null);
        cleanQueryTask();
        closeAll();
        mCallback = null;
        super.unInit();
    }

    /**
     * Same teardown as unInit but leaves the base class initialised. reInit registers the SDK
     * callback again so the manager can be reused.
     */
    public void unInitNoSuper() {
        INetSDK.SetDVRMessCallBack(null);
        cleanQueryTask();
        closeAll();
        mCallback = null;
    }

    public void reInit() {
        INetSDK.SetDVRMessCallBack(this);
    }

    /**
     * The listener is kept both in the base class and here. Every use in this class except the
     * query-success path checks it for null first.
     */
    public void setCallBack(PlaybackCallback cbPlaybackCallback) {
        super.setCallBack(cbPlaybackCallback);
        mCallback = cbPlaybackCallback;
    }

    /**
     * Upper bound on window indices scanned by getSeekTime and getOpenedChannels. MAX_SPEED caps
     * the doubling in setSpeed and setSpeedEX.
     */
    private static final int MAX_WIN_COUNT = 256;
    private static final float MAX_SPEED = 8.0f;

    public void setIsPostMsg(boolean isPostMsg) {
        mIsPostMsg = isPostMsg;
    }

    public void setIsFishMode(boolean isFishMode) {
        mIsFishMode = isFishMode;
    }

    public boolean isFishMode() {
        return mIsFishMode;
    }

    /**
     * Pending record queries keyed by window index. put replaces any existing entry for the same
     * index.
     */
    private Map<Integer, QueryRecordFileTask> mQueryRecordTaskMap = new HashMap<Integer, QueryRecordFileTask>();

    private byte[] mTaskLock;

    /**
     * True from the moment addChannel registers a query until its result, a close or a clear
     * removes it.
     */
    public boolean isQueryRecord(int index) {
        synchronized (mTaskLock) {
            if (!mQueryRecordTaskMap.containsKey(index)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Cancels each pending task with interruption and then empties the map, all under the lock so
     * no add or remove can interleave.
     */
    public void cleanQueryTask() {
        synchronized (mTaskLock) {
            Iterator<Map.Entry<Integer, QueryRecordFileTask>> iterator = mQueryRecordTaskMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, QueryRecordFileTask> entry = iterator.next();
                entry.getValue().cancel(true);
            }
            mQueryRecordTaskMap.clear();
        }
    }

    /**
     * Starts a record query for one window; the result arrives in onQueryRecordResult. A null
     * channel, or a device not found by serial number, posts message 109 with a generic error text
     * only when a listener is set.
     */
    public void addChannel(int staIndex, Channel channel, NET_TIME startTime,
                           NET_TIME endTime, int recordType) {
        LogHelper.d("playback", "time:" + startTime.toString() + "," + endTime.toString(), null);
        Log.i("info", "123:" + (channel == null));
        if (channel == null) {
            if (mCallback != null) {
                postMessage(
                        109,
                        staIndex,
                        mActivity.getString(
                                R.string.common_msg_unknow_error));
            }
        } else {
            final Device device = DeviceManager.instance().getDeviceBySN(channel.getDeviceSN());
            if (device == null && mCallback != null) {
                postMessage(
                        109,
                        staIndex,
                        mActivity.getString(
                                R.string.common_msg_unknow_error));
            } else {
                // The task goes into the map before execute, so the removal in onQueryRecordResult
                // finds it even if the result comes back quickly.
                QueryRecordFileTask task = new QueryRecordFileTask(
                        staIndex, device, channel, startTime, endTime, recordType, this,false);
                synchronized (mTaskLock) {
                    mQueryRecordTaskMap.put(staIndex, task);
                }
                task.execute();
            }
        }
    }

    /**
     * Same as the other addChannel, but msgId travels with the task and with the error messages so
     * onQueryRecordResult can compare it against this.msgId.
     */
    public void addChannel(int staIndex, Channel channel, NET_TIME startTime, NET_TIME endTime, int recordType, int msgId) {
        LogHelper.d("playback", "time:" + startTime.toString() + "," + endTime.toString(), null);
        Log.i("info", "123:" + (channel == null));
        if (channel == null) {
            if (mCallback != null) {
                postMessage(
                        109,
                        staIndex,
                        mActivity.getString(
                                R.string.common_msg_unknow_error), msgId);
            }
        } else {
            final Device device = DeviceManager.instance().getDeviceBySN(channel.getDeviceSN());
            if (device == null && mCallback != null) {
                postMessage(
                        109,
                        staIndex,
                        mActivity.getString(R.string.common_msg_unknow_error),
                        msgId);
            } else {
                QueryRecordFileTask task = new QueryRecordFileTask(
                        staIndex, device, channel, startTime, endTime, recordType, this, msgId,false);
                synchronized (mTaskLock) {
                    mQueryRecordTaskMap.put(staIndex, task);
                }
                task.execute();
            }
        }
    }

    /**
     * Builds a direct playback camera from the device's login parameters, channel number, stream
     * type, begin and end seconds and translated record type, attaches it to the window and plays
     * it. If the device is unknown, nothing happens and no message is posted.
     */
    public void addCamera(int sation, Channel channel, NET_TIME startTime, NET_TIME endTime, int streamType,
                          int recordType) {
        Device device = DeviceManager.instance().getDeviceBySN(channel.getDeviceSN());
        if (device != null) {
            LoginParam loginParam = LoginModule.instance().getLoginParam(device);
            DirectPBCamera camera = new DirectPBCamera();
            camera.loginParam = loginParam;
            camera.channel = channel.getNum();
            camera.streamType = streamType;
            camera.beginTime = TimeUtils.NetTimeToSecode(startTime);
            camera.endTime = TimeUtils.NetTimeToSecode(endTime);
            camera.recordType = translateRecordType(recordType);

            mPlayWindow.addCamera(sation, camera);
            play(sation);
        }
    }

    /**
     * Returns null for a null URL. The serial number goes into both deviceID and deviceSequence,
     * which lets onPlayerResult find the channel through loginParam.deviceID. The pre-shared key
     * is derived from the same serial and encryption is switched on.
     */
    private RTSPCamera transferRtspCamera(String rtspUrl, String deviceSN) {
        if (rtspUrl == null) {
            return null;
        }

        RTSPCamera rtspCamera = new RTSPCamera();
        LoginParam loginParam = new LoginParam();
        loginParam.deviceID = deviceSN;
        loginParam.deviceSequence = deviceSN;
        rtspCamera.loginParam = loginParam;
        rtspCamera.setRtspURL(rtspUrl);
        rtspCamera.setPsk(generateRTSPPsk(deviceSN));
        rtspCamera.setEncrypt(true);
        rtspCamera.setIsDeviceVideo(true);
        return rtspCamera;
    }

    /**
     * Falls back to an empty key when MD5 is unavailable or the Base64 text is not longer than 16
     * characters. Otherwise it returns the first 16 characters.
     */
    private String generateRTSPPsk(String deviceSn) {
        String psk = "";
        //1、 DeviceSn 进行MD5 得到MD5Value1
        //2、 把 “HS:” +MD5Value1  进行MD5   得到MD5Value2
        //3、 把 MD5Value2 +“EASY4IP” 拼接得到的结果，进行 Base64Utils.encrypt 得到一个Base64值
        //4、 截取前16位，得到psk
        try {
            String snMD5Value = MD5Utility.getMD5(deviceSn).toLowerCase();// DeviceSn 进行MD5 得到MD5Value1
            String HsMD5Value = MD5Utility.getMD5("HS:" + snMD5Value).toLowerCase();// 得到MD5Value2

            String value = HsMD5Value + "EASY4IP";
            String pskBase64Value = Base64Utils.encrypt(value);
            // The check is strictly greater than 16, so a result of exactly 16 characters still
            // yields an empty key.
            if (!TextUtils.isEmpty(pskBase64Value) && pskBase64Value.length() > 16) {
                psk = pskBase64Value.substring(0, 16);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        Log.i("32752", "playback generateRTSPPsk-> length:" + psk.length());
        return psk;
    }

    /**
     * Builds a playback URL to the loopback address on the port returned by getP2PPort for the
     * device's port 554, the standard RTSP port. The stored device password is decrypted with the
     * user's login token before it is embedded. Returns an empty string if the device is unknown
     * or no port is returned (0), and generateRTSPUrlByRx ignores empty strings.
     */
    private String generateRTSPUrl(Channel channel, String startTime, String endTime) {
        String rtspUrl = "";
        String deviceSn = channel.getDeviceSN();
        Device device = DeviceManager.instance().getDeviceBySN(deviceSn);
        if (device == null) {
            return rtspUrl;
        }

        String devicePwd = device.getPassWord();
        String token = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class).getUserLoginToken();
        devicePwd = Easy4IpComponentApi.instance().AesDecrypt256(token, devicePwd);

        int port = LCSDK_Login.getInstance().getP2PPort(deviceSn, 554, 10000);
        if (port == 0) {
            return rtspUrl;
        }

        StringBuffer rtspUrlBuffer = new StringBuffer();
        // The channel number in the URL is one-based: channel 0 becomes channel=1. The start time
        // is passed through unchanged.
        rtspUrlBuffer.append("rtsp://").append(device.getUserName())
                .append(":").append(devicePwd).append("@").append("127.0.0.1")
                .append(":").append(String.valueOf(port))
                .append("/").append("cam/playback").append("?").append("channel=").append(String.valueOf(channel.getNum() + 1))
                .append("&").append("starttime=").append(startTime)
                .append("&").append("encrypt=").append("1");
        rtspUrl = rtspUrlBuffer.toString();
        Log.i("32752", "playback generateRTSPUrl-> port:" + port);
        return rtspUrl;
    }

    /**
     * Builds the URL on a new thread, because it performs lookups and port mapping, then on the
     * Android main thread wraps it in an RTSP camera, attaches it to the window and plays it. An
     * empty URL or a null camera leaves the window untouched.
     */
    public void generateRTSPUrlByRx(final int stationIndex, final Channel channel, final String startTime, final String endTime) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String rtspUrl = generateRTSPUrl(channel, startTime, endTime);
                subscriber.onNext(rtspUrl);
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String rtspUrl) {
                if (!TextUtils.isEmpty(rtspUrl)) {
                    String deviceSn = channel.getDeviceSN();
                    Log.i("32752", "playback generateRTSPUrl ->  deviceSn->" + deviceSn);
                    RTSPCamera rtspCamera = transferRtspCamera(rtspUrl, deviceSn);
                    if (rtspCamera != null) {
                        mPlayWindow.addCamera(stationIndex, rtspCamera);
                        play(stationIndex);
                    }
                }
            }
        });

    }

    /**
     * Toggles playback from the current player status and reports the new status. In frame-step
     * mode it returns to continuous play and reports 0, also starting play when the status was 1.
     * Otherwise 0 pauses and reports 2, 2 resumes and reports 0, and 1 plays (with audio if sound
     * is on) and reports 0. Any other status changes nothing and reports 1.
     */
    public void switchPlayOrPaus(int winIndex) {
        if (mPlayWindow == null) {
            return;
        }
        if (mPlayWindow.getCamera(winIndex) == null) {
            return;
        }

        int preStatus = mPlayWindow.getPlayerStatus(winIndex);

        int status = 1;
        boolean isFrameMode = false;
        // The framePlay flag is absent until playOneFrame first sets it; absent counts as not in
        // frame mode.
        if (mPlayWindow.getFlag(winIndex, "framePlay") != null) {
            isFrameMode = (Boolean) (mPlayWindow.getFlag(winIndex, "framePlay"));
        }
        if (isFrameMode) {
            stopPlayOneFrame(winIndex);
            status = 0;
            if (preStatus == 1) {
                play(winIndex);
                if (mIsSoundOn) {
                    mPlayWindow.playAudio(winIndex);
                }
            }
        } else if (preStatus == 0) {
            pause(winIndex);
            status = 2;
        } else if (preStatus == 2) {
            resume(winIndex);
            status = 0;
        } else if (preStatus == 1) {
            play(winIndex);
            if (mIsSoundOn) {
                mPlayWindow.playAudio(winIndex);
            }
            status = 0;
        }

        if (mCallback != null) {
            mCallback.onPlayStatusChanged(winIndex, status);
        }
    }

    /**
     * Advances one frame and marks the window as frame-stepping, so later toggle, speed and seek
     * calls first return to continuous play. It also hides the speed badge and reports status 2.
     * It does nothing without a camera or when the status is 1.
     */
    public void playOneFrame(int winIndex) {
        if (mPlayWindow == null) {
            return;
        }

        if (!mPlayWindow.isCameraExist(winIndex)) {
            return;
        }

        int playStatus = mPlayWindow.getPlayerStatus(winIndex);
        if (playStatus == 1) {
            return;
        }

        mPlayWindow.playNextFrame(winIndex);
        mPlayWindow.addFlag(winIndex, "framePlay", true);
        upDateSpeedIcon(winIndex, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
        if (mCallback != null) {
            mCallback.onSpeedChanged(winIndex, 1.0f);
        }

        if (mCallback != null) {
            mCallback.onPlayStatusChanged(winIndex, 2);
        }
    }

    /**
     * Only acts when the flag is present and true: it restores continuous frames and clears the
     * flag.
     */
    private void stopPlayOneFrame(int winIndex) {
        if (mPlayWindow.getFlag(winIndex, "framePlay") == null) {
            return;
        }
        boolean isFrameMode = (Boolean) (mPlayWindow.getFlag(winIndex, "framePlay"));
        if (isFrameMode) {
            mPlayWindow.playContinuousFrame(winIndex);
            mPlayWindow.addFlag(winIndex, "framePlay", false);
        }
    }

    /**
     * Doubles or halves the speed within 1/8 to 8 and leaves it unchanged at the limits. For
     * example, 8 stays 8 on plus and 0.125 stays 0.125 on minus. Frame mode is left before the
     * stream check, so it ends even if the speed change is refused. Afterwards the badge and
     * listener are updated, status 0 is reported, and a paused window (status 2) is resumed.
     */
    public void setSpeed(int winIndex, boolean isPlus) {
        if (mPlayWindow == null) {
            return;
        }
        if (!mPlayWindow.isCameraExist(winIndex)) {
            return;
        }

        stopPlayOneFrame(winIndex);

        if (!mPlayWindow.isStreamPlayed(winIndex)) {
            return;
        }

        int playStatus = mPlayWindow.getPlayerStatus(winIndex);
        if (playStatus == 1) {
            return;
        }

        float speed = mPlayWindow.getPlaySpeed(winIndex);
        if (isPlus) {
            if (speed * 2 <= MAX_SPEED) {
                speed = speed * 2;
            }
        } else {
            if (speed / 2 >= 1.0f / 8.0f) {
                speed = speed / 2;
            }
        }

        mPlayWindow.setPlaySpeed(winIndex, speed);
        upDateSpeedIcon(winIndex, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), speed);
        if (mCallback != null) {
            mCallback.onSpeedChanged(winIndex, speed);
        }

        if (mCallback != null) {
            mCallback.onPlayStatusChanged(winIndex, 0);
        }

        if (mPlayWindow.getPlayerStatus(winIndex) == 2) {
            resume(winIndex);
        }
    }

    public void setSpeedEX(int winIndex, boolean isPlus) {
        if (mPlayWindow == null) {
            return;
        }
        if (!mPlayWindow.isCameraExist(winIndex)) {
            return;
        }

        stopPlayOneFrame(winIndex);

        if (!mPlayWindow.isStreamPlayed(winIndex)) {
            return;
        }

        int playStatus = mPlayWindow.getPlayerStatus(winIndex);
        if (playStatus == 1) {
            return;
        }

        // Cycles back to normal speed once the upper or lower limit is passed
        float speed = mPlayWindow.getPlaySpeed(winIndex);
        if (isPlus) {
            if (speed * 2 <= MAX_SPEED) {
                speed = speed * 2;
            } else {
                speed = 1.0f;
            }
        } else {
            if (speed / 2 >= 1.0f / 8.0f) {
                speed = speed / 2;
            } else {
                speed = 1.0f;
            }
        }

        mPlayWindow.setPlaySpeed(winIndex, speed);
        upDateSpeedIcon(winIndex, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), speed);
        if (mCallback != null) {
            mCallback.onSpeedChanged(winIndex, speed);
        }

        if (mCallback != null) {
            mCallback.onPlayStatusChanged(winIndex, 0);
        }

        if (mPlayWindow.getPlayerStatus(winIndex) == 2) {
            resume(winIndex);
        }
    }

    /**
     * The button is made visible first, then hidden again for 1.0. Exact float comparisons work
     * because speeds only arise by doubling or halving 1.0, and powers of two are exact in float.
     * Any other value leaves the button visible with whatever image it already showed.
     */
    public void upDateSpeedIcon(int winIndex, int btnIndex, float speed) {
        mPlayWindow.setToolbarImageVisible(winIndex, btnIndex, View.VISIBLE);
        if (speed == 1.0f) {
            mPlayWindow.setToolbarImageVisible(winIndex, btnIndex, View.GONE);
        } else if (speed == 0.5f) {
            mPlayWindow
                    .setToolbarImage("R.drawable.playback_1_2x_h",
                            R.drawable.playback_body_1_2x_h);
            mPlayWindow.showToolbarImage(winIndex, btnIndex,
                    "R.drawable.playback_1_2x_h");
        } else if (speed == 0.25f) {
            mPlayWindow
                    .setToolbarImage("R.drawable.playback_1_4x_h",
                            R.drawable.playback_body_1_4x_h);
            mPlayWindow.showToolbarImage(winIndex, btnIndex,
                    "R.drawable.playback_1_4x_h");
        } else if (speed == 0.125f) {
            mPlayWindow
                    .setToolbarImage("R.drawable.playback_1_8x_h",
                            R.drawable.playback_body_1_8x_h);
            mPlayWindow.showToolbarImage(winIndex, btnIndex,
                    "R.drawable.playback_1_8x_h");
        } else if (speed == 2.0f) {
            mPlayWindow
                    .setToolbarImage("R.drawable.playback_2x_h",
                            R.drawable.playback_body_2x_h);
            mPlayWindow.showToolbarImage(winIndex, btnIndex,
                    "R.drawable.playback_2x_h");
        } else if (speed == 4.0f) {
            mPlayWindow
                    .setToolbarImage("R.drawable.playback_4x_h",
                            R.drawable.playback_body_4x_h);
            mPlayWindow.showToolbarImage(winIndex, btnIndex,
                    "R.drawable.playback_4x_h");
        } else if (speed == 8.0f) {
            mPlayWindow
                    .setToolbarImage("R.drawable.playback_8x_h",
                            R.drawable.playback_body_8x_h);
            mPlayWindow.showToolbarImage(winIndex, btnIndex,
                    "R.drawable.playback_8x_h");
        }
    }

    /**
     * Leaves frame mode, then seeks. At status 1, playback starts (with audio if sound is on), and
     * the seek follows only for TYPE_PLAYBACK. Otherwise it seeks directly. A window that was
     * paused (status 2) is resumed, so a seek always leaves it playing. The listener is told
     * status 0 in every case that gets this far.
     */
    public void seek(int winIndex, long time) {
        if (mPlayWindow == null) {
            return;
        }
        Camera c = mPlayWindow.getCamera(winIndex);
        if (c == null) {
            return;
        }

        stopPlayOneFrame(winIndex);

        int stat = mPlayWindow.getPlayerStatus(winIndex);
        int status = 0;
        if (stat == 1) {
            play(winIndex);
            if (mIsSoundOn) {
                mPlayWindow.playAudio(winIndex);
            }
            if (mSourceType == TYPE_PLAYBACK) {
                seekTo(winIndex, time);
            }
        } else {
            Time seekTime = new Time(time);
            seekTo(winIndex, time);
        }
        if (stat == 2) {
            resume(winIndex);
        }

        if (mCallback != null) {
            mCallback.onPlayStatusChanged(winIndex, status);
        }
    }

    /****
     * 这里的userSeek相对于TimeBar坐标的,进行转换, 若不合适返回-1
     */
    public long getSeekTime(long userSeek, PlaybackWinCell cell) {
        // Returns an offset in seconds from the playback start. A point inside a record gives
        // userSeek minus the start; a point in a gap snaps to the next record's start; a point
        // before the first record or after the last end gives -1. With records 100–200 and 300–400
        // and start 100, seek 150 gives 50, seek 250 gives 200 and seek 450 gives -1. The records
        // are expected to be in time order.
        if (cell == null) {
            return -1;
        }

        List<NET_RECORDFILE_INFO> records = cell.getRecordfiles();

        if (records == null) {
            return -1;
        }

        if (records.size() == 0) {
            return -1;
        }

        long endTime = TimeUtils.NetTimeToSecode(records.get(records.size() - 1).endtime);
        if (userSeek > endTime) {
            return -1;
        }

        long startTime = TimeUtils.NetTimeToSecode(records.get(0).starttime);

        Camera camera = null;
        // Finds the window showing this exact cell object; the first match wins. If that window
        // holds a direct playback camera, its begin time replaces the first record's start as the
        // base.
        for (int i = 0; i < MAX_WIN_COUNT; i++) {
            if (mPlayWindow.getFlag(i, "winCell") == cell) {
                camera = mPlayWindow.getCamera(i);
                break;
            }
        }
        if (camera instanceof DirectPBCamera) {
            startTime = ((DirectPBCamera) camera).getBeginTime();
        }
        for (int i = 0; i < records.size(); i++) {
            NET_RECORDFILE_INFO record = records.get(i);
            if (userSeek >= TimeUtils.NetTimeToSecode(record.starttime)
                    && userSeek <= TimeUtils.NetTimeToSecode(record.endtime)) {
                return userSeek - startTime;
            } else {
                if (i + 1 < records.size()) {
                    NET_RECORDFILE_INFO nextRecord = records.get(i + 1);
                    if (userSeek > TimeUtils.NetTimeToSecode(record.endtime)
                            && userSeek < TimeUtils.NetTimeToSecode(nextRecord.starttime)) {
                        return TimeUtils.NetTimeToSecode(nextRecord.starttime) - startTime;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Only the first record is considered. With a record from 1000 to 1600, seek 1300 gives 300,
     * and anything outside that range gives -1.
     */
    public long getCloudSeekTime(long userSeek, PlaybackWinCell cell) {
        if (cell == null) {
            return -1;
        }

        List<NET_RECORDFILE_INFO> records = cell.getRecordfiles();

        if (records == null) {
            return -1;
        }

        if (records.size() == 0) {
            return -1;
        }

        long startTime = TimeUtils.NetTimeToSecode(records.get(0).starttime);
        long endTime = TimeUtils.NetTimeToSecode(records.get(0).endtime);

        long seekTime = -1;
        if (userSeek >= startTime && userSeek <= endTime) {
            seekTime = userSeek - startTime;
        }

        return seekTime;
    }

    /**
     * Collects the channel ids of windows that have a camera and a known channel, then adds the
     * channels of pending queries. A window with both a camera and a pending query contributes its
     * id twice.
     */
    public ArrayList<Integer> getOpenedChannels() {
        ArrayList<Integer> channls = new ArrayList<Integer>();
        for (int i = 0; i < MAX_WIN_COUNT; i++) {
            if ((mPlayWindow.getCamera(i) != null)
                    && (getChannelByWindowIndex(i) != null)) {
                int id = getChannelByWindowIndex(i).getId();
                channls.add(id);
            }
        }
        synchronized (mTaskLock) {
            Iterator<Map.Entry<Integer, QueryRecordFileTask>> iterator = mQueryRecordTaskMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, QueryRecordFileTask> entry = iterator.next();
                int id = entry.getValue().mChannel.getId();
                channls.add(id);
            }
        }
        return channls;
    }

    /**
     * Converts each record into a clip in seconds relative to the time bar start. With the bar at
     * 00:00, a record from 01:00 to 01:30 becomes 3600–5400. Milliseconds are truncated by integer
     * division. Null input returns null and an empty list returns an empty list.
     */
    public ArrayList<ClipRect> getTimeSlices(List<NET_RECORDFILE_INFO> records,
                                             Date timeBarStartDate) {
        if (records == null) {
            return null;
        }
        long start, end;
        ArrayList<ClipRect> cprs = new ArrayList<ClipRect>();
        for (NET_RECORDFILE_INFO fileInfo : records) {
            start = (TimeUtils.NetTimeToData(fileInfo.starttime).getTime() - timeBarStartDate
                    .getTime()) / 1000;
            end = (TimeUtils.NetTimeToData(fileInfo.endtime).getTime() - timeBarStartDate
                    .getTime()) / 1000;
            ClipRect cp = new ClipRect(start, end);
            cprs.add(cp);
        }
        return cprs;

    }

    /**
     * Asynchronous play reports its result later through onPlayerResult. Blocking play forwards
     * its result with source 0 when a listener is set. pause, resume and seekTo use sources 2, 3
     * and 4, and onPlayerResult posts success only for 0 and 4.
     */
    private void play(int index) {
        if (mSourceType == TYPE_PLAYBACK) {
            mPlayWindow.playAsync(index);
        } else {
            int result = mPlayWindow.play(index);
            if (mCallback != null) {
                onPlayerResult(index, result, 0);
            }
        }
    }

    /**
     * After the base stop, the speed badge is reset because the player no longer runs at the old
     * speed.
     */
    @Override
    public void stopWindow(int index, String toolBarText) {
        super.stopWindow(index, toolBarText);
        upDateSpeedIcon(index, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
        if (mCallback != null) {
            mCallback.onSpeedChanged(index, 1.0f);
        }
    }

    private void pause(int index) {
        if (mSourceType == TYPE_PLAYBACK) {
            mPlayWindow.pauseAsync(index);
        } else {
            int result = mPlayWindow.pause(index);
            if (mCallback != null) {
                onPlayerResult(index, result, 2);
            }
        }
    }

    private void resume(int index) {
        if (mSourceType == TYPE_PLAYBACK) {
            mPlayWindow.resumeAsync(index);
        } else {
            int result = mPlayWindow.resume(index);
            if (mCallback != null) {
                onPlayerResult(index, result, 3);
            }
        }
    }

    /**
     * Clearing mIsSeek lets onPlayerTime report positions again. In blocking mode the result is
     * forwarded with source 4.
     */
    private void seekTo(int index, long time) {
        mIsSeek = false;
        if (mSourceType == TYPE_PLAYBACK) {
            if (mSeekType == 1) {
                mPlayWindow.seekAsync(index, time);
            } else if (mSeekType == -1) {
                Time seekTime = new Time(time);
                mPlayWindow.seek(index, seekTime);
            } else {
                mPlayWindow.seekAsync(index, time);
            }
        } else {
            Time seekTime = new Time(time);
            int result = mPlayWindow.seek(index, seekTime);
            if (mCallback != null) {
                onPlayerResult(index, result, 4);
            }
        }
    }


    /**
     * Maps the public record-type constants onto camera record types. The default of 0 also covers
     * RECORD_FILE_TYPE_CLOUD and unknown values.
     */
    private int translateRecordType(int recordFileType) {
        int playRecordFileType = 0;
        switch (recordFileType) {
            case RECORD_FILE_TYPE_ALL:
                playRecordFileType = 0;
                break;
            case RECORD_FILE_TYPE_NORMAL:
                playRecordFileType = 1;
                break;
            case RECORD_FILE_TYPE_ALARM:
                playRecordFileType = 2;
                break;
            case RECORD_FILE_TYPE_MOTION:
                playRecordFileType = 3;
                break;

            default:
                break;
        }

        return playRecordFileType;
    }

    /**
     * The pending query is cancelled and removed first, so its result cannot attach a camera to a
     * window that has just closed. Then the base close runs, the speed is reset, the time bar is
     * cleared and status 1 is reported.
     */
    @Override
    public void closeWindow(int index, String toolBarText) {
        synchronized (mTaskLock) {
            if (mQueryRecordTaskMap.containsKey(index)) {
                mQueryRecordTaskMap.get(index).cancel(true);
                mQueryRecordTaskMap.remove(index);
            }
        }
        super.closeWindow(index, toolBarText);
        upDateSpeedIcon(index, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
        if (mCallback != null) {
            mCallback.onSpeedChanged(index, 1.0f);
        }
        if (mCallback != null) {
            mCallback.onClearTimeBar(index);
            mCallback.onPlayStatusChanged(index, 1);
        }
    }

    /**
     * Fish-eye mode is left before the base closes the windows. The speed reset covers only the
     * current page: page p with n cells resets indices p*n to p*n+n-1. The listener gets -1 as the
     * window index for these all-window events.
     */
    @Override
    public void closeAll() {
        cleanQueryTask();
        if (mIsFishMode) {
            exitFishEyeMode(true);
        }
        super.closeAll();
        int mStPos = (mPlayWindow.getCurrentPage()
                * mPlayWindow.getPageCellNumber());

        for (int i = mStPos; i < mPlayWindow.getPageCellNumber() + mStPos; i++) {
            upDateSpeedIcon(i, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1);
            if (mCallback != null) {
                mCallback.onSpeedChanged(i, 1.0f);
            }
        }
        if (mCallback != null) {
            mCallback.onClearTimeBar(-1);
            mCallback.onPlayStatusChanged(-1, 1);
        }
    }

    /**
     * Rewinds the cell position to the first record's start and then finishes on the handler
     * thread. There it stops the player, shows the replay icon, resets the speed, stops EPTZ
     * flashing, posts MSG_PLAY_FINISH and leaves fish-eye mode.
     */
    @Override
    public void onPlayFinished(final int index) {
        super.onPlayFinished(index);
        PlaybackWinCell cell = (PlaybackWinCell) mPlayWindow.getFlag(index,
                "winCell");
        if (cell != null) {

            // Only the start date is divided by 1000; NetTimeToSecode already yields seconds, so
            // both terms are in seconds.
            float curPos = (TimeUtils.NetTimeToSecode((cell.getRecordfiles().get(0))
                    .starttime) - (cell.getStartDate().getTime()) / 1000);
            cell.setCurPos(curPos);
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mPlayWindow.stopAsync(index);
                setIconMode(WIN_STATES.REPLAY, index, null);
                upDateSpeedIcon(index, getToolBarImageIndex(TOOLBAR_IMAGE.SPEED), 1.0f);
                if (mCallback != null) {
                    mCallback.onSpeedChanged(index, 1.0f);
                }
                mPlayWindow.stopToolbarBtnFlash(index, getToolBarImageIndex(TOOLBAR_IMAGE.EPTZ), IPlayWindow.FlashMode.Normal);
                postMessage(MSG_PLAY_FINISH, index, "");
                exitFishEyeMode(true);
            }
        });

    }

    /**
     * The position is the player time minus the cell start, in seconds. With a start of 08:00:00
     * and a time of 08:05:00, the position is 300. Both the update and the listener call are
     * skipped while mIsSeek is set.
     */
    @Override
    public void onPlayerTime(int index, Time time) {
        super.onPlayerTime(index, time);
        PlaybackWinCell cell = null;
        if (!mIsSeek) {
            cell = (PlaybackWinCell) mPlayWindow.getFlag(index, "winCell");
            if (cell != null) {
                float curPos = time.toSeconds()
                        - ((cell.getStartDate().getTime()) / 1000);
                cell.setCurPos(curPos);
            }

            if (mCallback != null) {
                mCallback.onPlayerTime(index, time);
            }
        }
    }

    /**
     * On success, the result list is taken as non-empty and ordered, with its span running from
     * the first record's start to the last record's end. A cell is built with that span, its start
     * position and its time-bar scale, and stored on the window under "winCell". The record cache
     * is posted, then message 108. Playback starts only when the msgId filter allows it.
     */
    @Override
    public void onQueryRecordResult(int errorId, int index, Device device,
                                    Channel channel, List<NET_RECORDFILE_INFO> recorsFiles,
                                    int playbackType, int recordType, int msgId) {
        if (errorId == 0) {
            Log.i("info", "no error");
            NET_TIME startTime = recorsFiles.get(0).starttime;
            NET_TIME endTime = recorsFiles.get(recorsFiles.size() - 1).endtime;
            Date d1 = TimeUtils.NetTimeToData(startTime);
            Date d2 = TimeUtils.NetTimeToData(endTime);
            PlaybackWinCell cell = new PlaybackWinCell();
            cell.setStartDate(TimeUtils.NetTimeToDataEX(startTime));
            cell.setRecordfiles(recorsFiles);

            // The difference is in milliseconds and divided by 1000, so the starting position is
            // in seconds relative to the cell's start date.
            float curPos = ((d1.getTime()) - (cell.getStartDate().getTime())) / 1000;
            cell.setCurPos(curPos);
            // A span of 0 seconds is raised to 1 so the scale division cannot divide by zero.
            long holeTime = (d2.getTime() - d1.getTime()) / 1000;
            if (holeTime == 0) {
                holeTime = 1;
            }
            float scale = DateSeekBar.MAX / holeTime;
            cell.setmCurScale(scale);
            cell.setRecordType(recordType);
            mPlayWindow.addFlag(index, "winCell", cell);

            setRecordCache(cell, channel, startTime, endTime, playbackType, recordType);

            postMessage(108, index, "", msgId);
            // With no filter (-1), every success starts playback. Otherwise only the result whose
            // msgId matches the current one does, so results from earlier requests just update the
            // cell.
            if (this.msgId == -1) {
                mCallback.onQueryRecordResult(d1, d2);
                addCamera(index, channel, startTime, endTime, playbackType, recordType);
            } else if (this.msgId == msgId){
                mCallback.onQueryRecordResult(d1, d2);
                addCamera(index, channel, startTime, endTime, playbackType, recordType);
            }
        } else {
            Log.i("info", "error");
            postMessage(109, index,
                    ErrorHelper.getError(errorId, mActivity), msgId);
            // Besides the error message, this one error code also posts a record cache with no
            // cell and no times.
            if (errorId == -2147483624) {
                setRecordCache(null, channel, null, null, playbackType, recordType);
            }
        }
        // Removed on success and on error alike, so isQueryRecord turns false once any result
        // arrives.
        synchronized (mTaskLock) {
            mQueryRecordTaskMap.remove(index);
        }
    }

    /**
     * A result of 1 is treated as success. A success message is posted only for play (0) and seek
     * (4) results, subject to the one-shot mIsPostMsg suppression. Any other code posts a failure
     * built from ErrorHelper. Cloud cameras get messages without a name. Other cameras are
     * resolved to a device and channel so the message can carry "device-channel".
     */
    @Override
    public void onPlayerResult(int index, int result, int resultSource) {
        if (mPlayWindow == null) {
            return;
        }
        mIsSeek = false;
        System.out.println("[play back]-onPlayerResult, winIndex[" + index + "]code[" + result + "]resultSource[" + resultSource + "]");
        Log.i("32752", "playback onPlayerResult->  windex:" + index + " code->" + result + " , resultSource->" + resultSource);


        Camera c = mPlayWindow.getCamera(index);
        if (c == null) {
            System.out.println("[play back]-onPlayerResult, getCamera got null");
            return;
        }
        if (c instanceof CloudCamera) {
            CloudCamera camera = (CloudCamera) c;
            if (result == 1) {
                Log.i("nxw_result_Err.OK", "winIndex" + index + "code" + result + "resultSource" + resultSource);
                if (resultSource == 0
                        || resultSource == 4) {
                    Log.i("nxw_result_mIsPostMsg", "mIsPostMsg" + mIsPostMsg + "winIndex" + index + "code" + result + "resultSource" + resultSource);
                    if (mIsPostMsg) {
                        postMessage(MSG_PLAY_SUCCUSS, index,
                                "");
                    } else {
                        mIsPostMsg = true;
                    }
                }
            } else {
                String textString = ErrorHelper.getError(result, mActivity) + " - ";
                postMessage(MSG_PLAY_FAIL, index, textString);
            }
        } else {
            // For a camera that is neither direct playback nor RTSP, the lookup runs with an empty
            // serial and channel 0.
            Camera cam = mPlayWindow.getCamera(index);
            String deviceSn = "";
            int channelNum = 0;

            if (cam instanceof DirectPBCamera) {
                DirectPBCamera camera = (DirectPBCamera) cam;
                if (camera == null) {
                    return;
                }
                deviceSn = camera.loginParam.deviceID;
                channelNum = camera.channel;
            } else if (cam instanceof RTSPCamera) {
                RTSPCamera rtspCamera = (RTSPCamera) cam;
                if (rtspCamera == null) {
                    return;
                }
                deviceSn = rtspCamera.loginParam.deviceID;
                channelNum = rtspCamera.channel;
            }
            Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(deviceSn, channelNum);
            Device device = DeviceManager.instance().getDeviceBySN(deviceSn);
            // If the device or channel can no longer be found, a channel-not-exist failure is
            // posted and the rest is skipped, including the map removal.
            if (channel == null || device == null) {
                postMessage(MSG_PLAY_FAIL, index, mActivity.getString(R.string.common_msg_channel_not_exist));
                return;
            }

            String textName = device.getDeviceName() + "-" + channel.getName();
            if (result == 1) {
                if (resultSource == 0
                        || resultSource == 4) {
                    if (mIsPostMsg) {
                        postMessage(MSG_PLAY_SUCCUSS, index,
                                textName);
                    } else {
                        mIsPostMsg = true;
                    }
                }
            } else {
                String textString = ErrorHelper.getError(result, mActivity) + " - " + textName;
                postMessage(MSG_PLAY_FAIL, index, textString);
            }

            // Drops any pending query entry for this window once a player result has arrived.
            synchronized (mTaskLock) {
                mQueryRecordTaskMap.remove(index);
            }
        }
    }
    /**
     * Shows the progress icon before the listener hears of the start request.
     */
    @Override
    public void onStreamStartRequest(int mStationIndex) {
        setIconMode(WIN_STATES.PROGRESS, mStationIndex, null);
        if (mCallback != null) {
            mCallback.onStreamStartRequest(mStationIndex);
        }
    }

    @Override
    public void onStreamPlayed(int mStationIndex) {
        if (mCallback != null) {
            mCallback.onStreamPlayed(mStationIndex);
        }
    }

    /**
     * Runs on the handler thread: the listener is told of the disconnect first, then the device is
     * logged out by serial number.
     */
    @Override
    public void onDisconnect(final String devSN, final int port) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onDisConnect(devSN, port);
                }

                LoginModule.instance().logOut(devSN);
            }
        });
    }

    /**
     * SDK message callback. Only command 12296 is handled: its parameter is cast to
     * DEV_PLAY_RESULT and analysed. The return value tells the SDK whether the message was
     * consumed.
     */
    @Override
    public boolean invoke(int lCommand, long lLoginID, Object param1, String pchDVRIP, int nDVRPort) {
        switch (lCommand) {
            case 12296:
                return analyzePlayResult((DEV_PLAY_RESULT) param1);
            default:
                return false;
        }
    }

    /**
     * Finds the window from the play handle and ignores it unless it is on the current page; page
     * 1 with 4 cells accepts positions 4 to 7. It also needs a direct camera whose device and
     * channel are still known. The window is then stopped on the handler thread with the
     * no-permission text, and true is returned.
     */
    private boolean analyzePlayResult(DEV_PLAY_RESULT msg) {
        final long lPlayHandle = msg.lPlayHandle;
        final int winIndex = mPlayWindow.getWinIndexByPlayHandle(lPlayHandle);
        int winPosition = mPlayWindow.getWinPosition(winIndex);
        int mStartPosition = mPlayWindow.getCurrentPage() * mPlayWindow.getPageCellNumber();
        int mEndPosition = mStartPosition + mPlayWindow.getPageCellNumber();
        if (winPosition < mStartPosition || winPosition >= mEndPosition) {
            return false;
        }

        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(winIndex);
        if (camera == null) {
            return false;
        }

        final String deviceSN = camera.loginParam.deviceID;
        Device tempDevice = DeviceManager.instance().getDeviceBySN(deviceSN);
        if (tempDevice == null) {
            return false;
        }

        Channel tempChannel = ChannelManager.instance().getChannelByDeviceSNAndNum(deviceSN, camera.channel);
        if (tempChannel == null) {
            return false;
        }

        final String msgString = mActivity.getString(R.string.common_msg_no_permission);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                stopWindow(winIndex, msgString);
            }
        });

        return true;
    }

    /**
     * Forwards stream speed reports to the listener unchanged.
     */
    @Override
    public void onStreamSpeed(int winIndex, int speed) {
        if (mCallback != null) {
            mCallback.onStreamSpeed(winIndex, speed);
        }
    }
}
