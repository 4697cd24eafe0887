/*
 * Android play view that turns a play request into playback in the base player. Most device entry
 * points store the request in mVideoParam, increment mPlayReqTag and start an asynchronous address
 * or handle lookup through PlayWindowUtils or RestApi. The reply comes back on PlayHandler, which
 * drops replies whose tag no longer matches; otherwise an *Inside method builds a PlayerParam and
 * calls playAsync with the session UUID as context. While a P2P attempt has not yet begun playing,
 * some player error codes are intercepted and the same request is retried through MTS. Progress
 * log events reach the listener through the same handler, and every stop method invalidates
 * pending replies and releases the report service and login observer.
 */
package com.lorreno.lcsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lorreno.common.log.Logger;
import com.lorreno.common.play.PlayWindow;
import com.lorreno.common.play.PlayerParam;
import com.lorreno.common.rest.client.api.GenerateRecordUrlById_inside;
import com.lorreno.lcsdk.LCSDK_StatusCode.LogEventStatus;
import com.lorreno.lcsdk.LCSDK_StatusCode.STREAMMODE;
import com.lorreno.lcsdk.Data.LogEvent;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.Data.VideoPlayParameter;
import com.lorreno.lcsdk.listener.PlayAdaptListener;
import com.lorreno.lcsdk.login.LoginListener;
import com.lorreno.lcsdk.login.LoginObserver;
import com.lorreno.lcsdk.login.ReportService;
import com.lorreno.lcsdk.rest.RestApi;
import com.lorreno.lcsdk.utils.PlayWindowUtils;
import com.lorreno.lcsdk.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * Passes itself as the PlayAdaptListener.PlayStatus to the adapter built in setListener. The
 * handler, the P2P flags and the request tag all belong to one window, so a single window handles
 * one play session at a time.
 */
public final class LCSDK_PlayWindow extends PlayWindow implements PlayAdaptListener.PlayStatus {
    private static final String tag = "LCSDK";
    /**
     * Binds to the Looper of the thread that constructs the window and holds the window only
     * weakly, so a queued message does not keep the view reachable. A message that arrives after
     * the window is gone is ignored. It handles three kinds of message: the P2P retry request,
     * progress log events, and lookup replies.
     */
    private static class PlayHandler extends Handler {
        private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;

        public PlayHandler(LCSDK_PlayWindow playWindow) {
            super();
            this.mWeakPlayWindow = new WeakReference<LCSDK_PlayWindow>(playWindow);

        }

        @Override
        public void handleMessage(Message msg) {

            LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
            if (playWindow == null) {
                return;
            }
            // TYPE_RE_PLAY is posted by isInterceptOnPlayerResult with sendEmptyMessage, so its arg2
            // is 0 and would never match mPlayReqTag, which starts at 1000; it has to be handled
            // before the tag check below.
            if (msg.what == PlayWindowUtils.TYPE_RE_PLAY) {
                playWindow.rePlay();
                return;
            }
            // Any what at or above LogEventStatus.Start's value is a progress log event, not a
            // lookup reply. These skip the request-tag check, so events from an earlier request
            // are still forwarded, under the current mUUID. The key comes from a linear scan of
            // the statuses, and a value with no matching status leaves the key empty.
            if (msg.what >= LogEventStatus.Start.getValue()) {
                LogEventStatus[] logEventStatus = LogEventStatus.values();
                String key = "";
                for (int i = 0; i < logEventStatus.length; i++) {
                    if (logEventStatus[i].getValue() == msg.what) {
                        key = logEventStatus[i].getMsg();
                        break;
                    }
                }
                // The event time defaults to now. msg.obj can replace it with a Long timestamp or
                // add a String description. A URLData supplies its own time plus SSL and total
                // timings, is sent in the longer log form, and ends handling there.
                long time = System.currentTimeMillis();
                String desc = null;
                if (msg.obj != null) {
                    if (msg.obj instanceof Long)
                        time = (Long) msg.obj;
                    else if (msg.obj instanceof String)
                        desc = (String) msg.obj;
                    else if (msg.obj instanceof URLData) {
                        time = ((URLData) msg.obj).getCurrentTime();
                        playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(key, playWindow.mRequestId, time, desc, ((URLData) msg.obj).getSslTime(), (int)((URLData) msg.obj).getTotalTime()));
                        return;
                    }
                }
                playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(key, playWindow.mRequestId, time, desc));
                return;
            }

            // Lookup replies carry their request tag in arg2. Each new request and each stop
            // increments mPlayReqTag, so a reply tagged 1001 that arrives after stopAsync moved
            // the tag to 1002 is dropped without starting playback.
            if (playWindow.mPlayReqTag != msg.arg2) {
                return;
            }
            // Each case turns a lookup result into either an error result for the listener or a
            // call to the matching *Inside method, which records the protocol and starts the
            // player.
            switch (msg.what) {
                case PlayWindowUtils.TYPE_PLAY_RT:
                    handleRTPlay(playWindow, msg.obj, msg.arg1);
                    break;
                case PlayWindowUtils.TYPE_PLAY_DEV_RECORD:
                    handleDevRecordPlay(playWindow, msg.obj, msg.arg1);
                    break;
                case PlayWindowUtils.TYPE_PLAY_CLOUD_RECORD:
                    handleCloudPlay(playWindow, msg.obj);
                    break;
                case PlayWindowUtils.TYPE_PLAY_DH_RT:
                    handleDHPlay(playWindow, msg.obj);
                    break;
                case PlayWindowUtils.TYPE_PLAY_DHHTTP:
                    handleDHHTTPPlay(playWindow, msg.obj, msg.arg1);
                    break;
                case PlayWindowUtils.TYPE_PLAY_DEV_RECORD_DHHTTP:
                    handleDHHTTPDevRecordPlay(playWindow, msg.obj, msg.arg1);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        /**
         * obj is the looked-up address as a String. A null MTS reply is reported as an MTS lookup
         * failure with "-1". A string made only of digits, optionally led by a minus sign such as
         * "-1", is an error code passed on as arg1 with result type 99. Anything else is treated
         * as a stream address.
         */
        private void handleRTPlay(LCSDK_PlayWindow playWindow, Object obj, int arg1) {
            // arg1 SUB_TYPE_MTS means the lookup returned an MTS address; any other value means a
            // P2P address.
            if (arg1 == PlayWindowUtils.SUB_TYPE_MTS) {
                //MTS url
                String url = (String) obj;
                if (url == null) {
                    //get mts address error
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));
                    playWindow.onPlayResult("" + playWindow.mUUID, "-1", 99);
                    return;
                }
                // An MTS error code goes out both as a log event with the code and the "saas
                // errcode" description, and as a player result. Here the log event is sent before
                // the result.
                if (url.matches("^-?\\d+$")) {
                    LogEvent logEvent = new LogEvent();
                    logEvent.setType(LogEventStatus.getMTSUrlFail.getMsg());
                    logEvent.getLog().setErrCode(url).setRequestid(playWindow.mRequestId).setDesc("saas errcode");
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(logEvent));
                    playWindow.onPlayResult("" + playWindow.mUUID, url, 99);
                } else {
                    // The protocol is recorded before playback starts, so getCurStreamMode, rePlay
                    // and LoginHandler read the new value.
                    playWindow.mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_RTSP;
                    playWindow.playRTStreamInside(url, false);
                }
            } else {
                //P2P url
                String p2pUrl = (String) obj;
                // A numeric P2P reply is reported as result type 99 without a log event.
                if (p2pUrl.matches("^-?\\d+$")) {
                    playWindow.onPlayResult("" + playWindow.mUUID, p2pUrl, 99);
                } else {
                    playWindow.mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_P2P;
                    // isP2pBegin makes this attempt eligible for MTS fallback in
                    // isInterceptOnPlayerResult until onPlayBegan clears it.
                    playWindow.isP2pBegin = true;
                    playWindow.playRTStreamInside(p2pUrl, true);
                }
            }
        }

        /**
         * Makes the same decisions as handleRTPlay but starts playback through
         * playDHHTTPStreamInside. It reports the result before the log event, and a numeric P2P
         * reply gets result type 5 instead of 99.
         */
        private void handleDHHTTPPlay(LCSDK_PlayWindow playWindow, Object obj, int arg1) {
            if (arg1 == PlayWindowUtils.SUB_TYPE_MTS) {
                //MTS url
                String url = (String) obj;
                if (url == null) {
                    //get mts address error
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));
                    playWindow.onPlayResult("" + playWindow.mUUID, "-1", 99);
                    return;
                }
                if (url.matches("^-?\\d+$")) {
                    playWindow.onPlayResult("" + playWindow.mUUID, url, 99);
                    LogEvent logEvent = new LogEvent();
                    logEvent.setType(LogEventStatus.getMTSUrlFail.getMsg());
                    logEvent.getLog().setErrCode(url).setRequestid(playWindow.mRequestId).setDesc("saas errcode");
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(logEvent));
                } else {
                    playWindow.mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_RTSP;
                    playWindow.playDHHTTPStreamInside(url, false);
                }
            } else {
                //P2P url
                String p2pUrl = (String) obj;
                if (p2pUrl.matches("^-?\\d+$")) {
                    playWindow.onPlayResult("" + playWindow.mUUID, p2pUrl, 5);
                } else {
                    playWindow.mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_P2P;
                    playWindow.isP2pBegin = true;
                    playWindow.playDHHTTPStreamInside(p2pUrl, true);
                }
            }
        }

        /**
         * The MTS branch works like the live case, with playback through
         * playDevRecordStreamInside. The P2P branch has no numeric-code test: the reply string
         * goes straight to playback with the P2P flags set.
         */
        private void handleDevRecordPlay(LCSDK_PlayWindow playWindow, Object obj, int arg1) {
            if (arg1 == PlayWindowUtils.SUB_TYPE_MTS) {
                //MTS url
                String url = (String) obj;
                if (url == null) {
                    //get mts address error
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));
                    playWindow.onPlayResult("" + playWindow.mUUID, "-1", 99);
                    return;
                }
                if (url.matches("^-?\\d+$")) {
                    playWindow.onPlayResult("" + playWindow.mUUID, url, 99);
                    LogEvent logEvent = new LogEvent();
                    logEvent.setType(LogEventStatus.getMTSUrlFail.getMsg());
                    logEvent.getLog().setErrCode(url).setRequestid(playWindow.mRequestId).setDesc("saas errcode");
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(logEvent));
                } else {
                    playWindow.mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_RTSP;
                    playWindow.playDevRecordStreamInside(url, false);
                }
            } else {
                //P2P url
                String p2pUrl = (String) obj;
                playWindow.mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_P2P;
                playWindow.isP2pBegin = true;
                playWindow.playDevRecordStreamInside(p2pUrl, true);
            }
        }

        /**
         * The DHHTTP counterpart of handleDevRecordPlay: MTS replies are checked for null and
         * error codes, and P2P replies go straight to playDHHTTPDevRecordStreamInside.
         */
        private void handleDHHTTPDevRecordPlay(LCSDK_PlayWindow playWindow, Object obj, int arg1) {
            if (arg1 == PlayWindowUtils.SUB_TYPE_MTS) {
                //MTS url
                String url = (String) obj;
                if (url == null) {
                    //get mts address error
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(LogEventStatus.getMTSUrlFail.getMsg(), playWindow.mRequestId));
                    playWindow.onPlayResult("" + playWindow.mUUID, "-1", 99);
                    return;
                }
                if (url.matches("^-?\\d+$")) {
                    playWindow.onPlayResult("" + playWindow.mUUID, url, 99);
                    LogEvent logEvent = new LogEvent();
                    logEvent.setType(LogEventStatus.getMTSUrlFail.getMsg());
                    logEvent.getLog().setErrCode(url).setRequestid(playWindow.mRequestId).setDesc("saas errcode");
                    playWindow.mPlayListener.onProgressStatus(String.valueOf(playWindow.mUUID), LogEvent.getLogJson(logEvent));
                } else {
                    playWindow.mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_RTSP;
                    playWindow.playDHHTTPDevRecordStreamInside(url, false);
                }
            } else {
                //P2P url
                String p2pUrl = (String) obj;
                playWindow.mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_P2P;
                playWindow.isP2pBegin = true;
                playWindow.playDHHTTPDevRecordStreamInside(p2pUrl, true);
            }
        }


        /**
         * obj is the REST response requested by playCloudRecordStream. A null response is reported
         * as "-1" with type 99, and a numeric url is passed on as an error code. Otherwise the url
         * and its token start HLS playback.
         */
        private void handleCloudPlay(LCSDK_PlayWindow playWindow, Object obj) {
            GenerateRecordUrlById_inside.ResponseData result = (GenerateRecordUrlById_inside.ResponseData) obj;
            if (result != null) {
                if (result.url.matches("^-?\\d+$")) {
                    playWindow.onPlayResult("" + playWindow.mUUID, result.url, 99);
                } else {
                    //rest get play url succeed, start play now!
                    playWindow.mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_HLS;
                    playWindow.playCloudRecordStreamInside(result.url, result.token);
                }
            } else {
                //get play url from rest error
                playWindow.onPlayResult("" + playWindow.mUUID, "-1", 99);
            }
        }

        /**
         * obj is the Long handle from PlayWindowUtils.getDHHandle. Zero is treated as failure and
         * reported as "-1" with type 3. A non-zero handle starts NETSDK playback, and
         * playDHStreamInside chooses live or record.
         */
        private void handleDHPlay(LCSDK_PlayWindow playWindow, Object obj) {
            long lRealHandle = (Long) obj;
            if (lRealHandle != 0) {
                //get DH handle succeed, start play now!
                playWindow.mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_NETSDK;
                playWindow.playDHStreamInside(lRealHandle);
            } else {
                //get DH handle error
                playWindow.onPlayResult("" + playWindow.mUUID, "-1", 3);
            }
        }
    }

    /**
     * Receives notices from the LoginObserver that only the NETSDK play paths register. msg.obj is
     * a device serial. A failure result ("-1", type 3) is reported only while the current protocol
     * is still NETSDK and the serial equals the one saved in mVideoParam, so notices for other
     * devices are ignored.
     */
    private static class LoginHandler extends Handler {
        private WeakReference<LCSDK_PlayWindow> mWeakPlayWindow;

        public LoginHandler(LCSDK_PlayWindow playWindow) {
            super();
            this.mWeakPlayWindow = new WeakReference<LCSDK_PlayWindow>(playWindow);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.d(tag, "LCSDK_PlayWindow receive netsdk disconnect callback");
            LCSDK_PlayWindow playWindow = mWeakPlayWindow.get();
            if (playWindow == null) {
                return;
            }
            if (playWindow.mCurPlayProtocolType == PlayWindowUtils.PROTOCOL_NETSDK) {
                String deviceSn = (String) msg.obj;
                if (playWindow.mVideoParam.getDeviceSn().equals(deviceSn)) {
                    //disconnected deviceSn is play widget's deviceSn
                    playWindow.onPlayResult("" + playWindow.mUUID, "-1", 3);
                }
            }
        }
    }


    /**
     * The field initialisers, including mHandler, run in every constructor after the super call,
     * so the handler binds to the constructing thread's Looper.
     */
    public LCSDK_PlayWindow(Context context) {
        super(context, null, 0);
    }

    public LCSDK_PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LCSDK_PlayWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adapter around the caller's listener, created by setListener and null until then.
     * onPlayResult, setIndex and getIndex check it for null, and the Start log calls in the play
     * methods are guarded.
     */
    public PlayAdaptListener mPlayListener;
    /**
     * Session id, set from Utils.generateUUID by most play entry points and set to 0 by every stop
     * method. It is sent as the player context and as the reqTag of results and log events.
     */
    public long mUUID;
    /**
     * Receives lookup replies, progress events and the P2P retry. Its reference to the window is
     * weak.
     */
    private PlayHandler mHandler = new PlayHandler(this);
    /**
     * Request tag. It starts at 1000 and increments for each new lookup and each stop, and lookup
     * replies are matched against it through arg2.
     */
    private int mPlayReqTag = 1000;
    /**
     * Protocol of the playback last started. It is set by the *Inside paths and the direct-URL
     * methods, and read by getCurStreamMode, rePlay and LoginHandler.
     */
    private int mCurPlayProtocolType;
    /**
     * Parameters saved by the last device play call. The *Inside methods and the MTS retry read
     * them back, so they describe the request whose reply is being handled.
     */
    private VideoPlayParameter mVideoParam;
    /**
     * Report service for the current device stream. It is created by the RTSP, P2P and DHHTTP
     * start paths and stopped by the stop methods or by P2P fallback.
     */
    private ReportService mReportService;
    //tag av p2p is begin
    private boolean isP2pBegin = false;
    /**
     * Passed to the address lookups, including the MTS retries. It is read at lookup time, so
     * changes apply to later requests.
     */
    private boolean mIsUseRep = true;
    /**
     * Registered only while NETSDK playback runs. Each registration path first deletes the
     * previous observer, so at most one is held.
     */
    private LoginObserver mLoginObserver;
    /**
     * Attached to log events and saved into the request parameters during the play call.
     * setRequestId therefore has to come before the play call it should apply to.
     */
    public String mRequestId = "";
    public String mDeviceSn = "";

    /**
     * When false, the authentication codes "3" and "401000" also trigger MTS fallback instead of
     * reaching the listener. Every stop method resets it to true.
     */
    private boolean m_isThrowP2pAuthErr = true;


    /**
     * Unregisters the NETSDK disconnect observer and clears it. Each new playback path calls this
     * first, so a disconnect of an earlier device cannot fail the new stream.
     */
    private void deleteLoginObserver() {
        if (mLoginObserver != null) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
    }

    /**
     * Stamps the parameters with the session id, so player callbacks can be tied to this session,
     * then starts the base player with their JSON form.
     */
    private void playInsideByParam(PlayerParam playerParam) {

        playerParam.setContext(String.valueOf(this.mUUID));
        playAsync(playerParam.toJsonString());
    }

    /**
     * The P2P form carries the device user name and password; the MTS form does not. Live playback
     * starts at offset 0.0. The report gets stream mode plus one and a path flag of 0 for P2P and
     * 1 otherwise, so the main stream (0) over MTS reports (1, 1).
     */
    private void playRTStreamInside(String url, boolean isP2P) {
        deleteLoginObserver();
        PlayerParam playerParameter;
        if (isP2P) {
            playerParameter = new PlayerParam(false, url, mVideoParam.getUserName(), mVideoParam.getPassword(), mVideoParam.isEncrypt(), mVideoParam.getPSK(), 0.0, mVideoParam.isTls(), mVideoParam.getRequestId());
        } else {
            playerParameter = new PlayerParam(false, url, mVideoParam.isEncrypt(), mVideoParam.getPSK(), 0.0, mVideoParam.isTls(), mVideoParam.getRequestId());
        }

        mReportService = new ReportService();
        mReportService.startReport(mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                mVideoParam.getStreamMode() + 1, isP2P ? 0 : 1);
        playInsideByParam(playerParameter);
    }

    /**
     * Uses one parameter form for both paths. It adds the device serial, the shared link mode and
     * the saved handle key, such as "ABC123+2", to the credentials and encryption settings.
     */
    private void playDHHTTPStreamInside(String url, boolean isP2P) {
        deleteLoginObserver();
        PlayerParam playerParameter = new PlayerParam(false, url, mVideoParam.getUserName(), mVideoParam.getPassword(), mVideoParam.isEncrypt(), mVideoParam.getPSK(), 0.0, mVideoParam.getDeviceSn(), "", mVideoParam.getSharedLinkMode(), mVideoParam.getHandleKey(), mVideoParam.isTls(), mVideoParam.getRequestId());
        mReportService = new ReportService();
        mReportService.startReport(mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                mVideoParam.getStreamMode() + 1, isP2P ? 0 : 1);
        playInsideByParam(playerParameter);
    }

    /**
     * Plays by handle key alone. Every URL and credential field is empty, link mode is 2 and TLS
     * is off.
     */
    private void playDHHTTPStreamInsideByHandleKey(String handleKey) {
        deleteLoginObserver();
        PlayerParam playerParameter = new PlayerParam(false, "", "", "", false, "", 0.0, "", "", 2, handleKey, false);
        // A report is started only for keys that contain "+". For "SN01+3" the serial is "SN01",
        // and the channel text keeps the plus, "+3", which Integer.parseInt reads as 3. A key
        // without "+" plays without a report service, and a non-numeric channel part throws
        // NumberFormatException before playback starts.
        if (handleKey.contains("+")) {
            String deviceSN = handleKey.substring(0, handleKey.indexOf("+"));
            int channel = Integer.parseInt(handleKey.substring(handleKey.indexOf("+"), handleKey.length()));
            mReportService = new ReportService();
            mReportService.startReport(deviceSN, channel, 1, 1);
        }
        playInsideByParam(playerParameter);
    }

    /**
     * The record form sets the playback flag to true and starts at the saved offset. Only the MTS
     * form also passes the end time.
     */
    private void playDevRecordStreamInside(String url, boolean isP2P) {
        deleteLoginObserver();
        PlayerParam playerParameter;
        if (isP2P) {
            playerParameter = new PlayerParam(true, url, mVideoParam.getUserName(), mVideoParam.getPassword(), mVideoParam.isEncrypt(), mVideoParam.getPSK(), mVideoParam.getOffsetTime(), mVideoParam.isTls(), mVideoParam.getRequestId());
        } else {
            playerParameter = new PlayerParam(true, url, mVideoParam.isEncrypt(), mVideoParam.getPSK(), mVideoParam.getOffsetTime(), mVideoParam.getEndTime(), mVideoParam.isTls(), mVideoParam.getRequestId());
        }
        mReportService = new ReportService();
        mReportService.startReport(mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                mVideoParam.getStreamMode() + 1, isP2P ? 0 : 1);

        playInsideByParam(playerParameter);
    }

    /**
     * One parameter form serves both paths. Like the live DHHTTP form it carries credentials and
     * the device serial, but it uses the record flag and saved offset.
     */
    private void playDHHTTPDevRecordStreamInside(String url, boolean isP2P) {
        deleteLoginObserver();
        PlayerParam playerParameter;
        playerParameter = new PlayerParam(true, url, mVideoParam.getUserName(), mVideoParam.getPassword(), mVideoParam.isEncrypt(), mVideoParam.getPSK(), mVideoParam.getOffsetTime(), mVideoParam.getDeviceSn(), "", mVideoParam.isTls(), mVideoParam.getRequestId());

        mReportService = new ReportService();
        mReportService.startReport(mVideoParam.getDeviceSn(), mVideoParam.getChannelId(),
                mVideoParam.getStreamMode() + 1, isP2P ? 0 : 1);

        playInsideByParam(playerParameter);
    }

    /**
     * Cloud HLS playback uses the REST host as its endpoint and the token from the REST reply. No
     * report service is started on this path.
     */
    private void playCloudRecordStreamInside(String url, String token) {
        deleteLoginObserver();
        //cloud record
        String endpoint = RestApi.getInstance().getHost();
        PlayerParam playerParameter = new PlayerParam(url, endpoint, mVideoParam.getPSK(), mVideoParam.isEncrypt(), mVideoParam.getOffsetTime(), mVideoParam.getTimeout(), mVideoParam.getHlsType(), mVideoParam.getExtraInfo(), token, mVideoParam.getSpeed());

        playInsideByParam(playerParameter);
    }

    /**
     * Chooses the NETSDK record or live form from the playback flag saved with the request.
     */
    private void playDHStreamInside(long lRealHandle) {
        if (mVideoParam.isPlayBack()) {
            playDHDevRecordStreamInside(lRealHandle);
        } else {
            playDHRTStreamInside(lRealHandle);
        }
    }

    /**
     * Registers a LoginObserver wired to a LoginHandler, so a disconnect of this device is
     * reported as a play failure while NETSDK playback lasts.
     */
    private void playDHRTStreamInside(long lRealHandle) {
        deleteLoginObserver();
        PlayerParam playerParameter = new PlayerParam(mVideoParam.getChannelId(), mVideoParam.getStreamMode(), lRealHandle);
        mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(mLoginObserver);
        playInsideByParam(playerParameter);
    }

    /**
     * Same as the live form, plus the saved start time, end time and record type.
     */
    private void playDHDevRecordStreamInside(long lRealHandle) {
        deleteLoginObserver();
        PlayerParam playerParameter = new PlayerParam(mVideoParam.getChannelId(), mVideoParam.getStreamMode(), lRealHandle, mVideoParam.getStartTime(), mVideoParam.getEndTime(), mVideoParam.getRecordType());
        mLoginObserver = new LoginObserver(new LoginHandler(this));
        LoginListener.getInstance().addObserver(mLoginObserver);
        playInsideByParam(playerParameter);
    }

    /**
     * Runs when isInterceptOnPlayerResult posts TYPE_RE_PLAY. It does nothing if the protocol is
     * no longer P2P, for example after a later play replaced the stream. stopAsync increments the
     * tag, which drops late P2P replies, resets the auth flag to true and sets mUUID to 0, so the
     * retried lookup carries session id 0. A saved file name selects the file retry, other
     * playback the time-range retry, and live the live retry.
     */
    private void rePlay() {
        Logger.d(tag, "LCSDK_PlayWindow p2p error! now mts");
        if (mCurPlayProtocolType != PlayWindowUtils.PROTOCOL_P2P) {
            return;
        }
        Logger.d(tag, "rePlay" + mVideoParam.isPlayBack());
        stopAsync();
        if (mVideoParam.isPlayBack() && mVideoParam.getFileName() != null) {
            playDevRecordExStreamByMts();
        } else if (mVideoParam.isPlayBack()) {
            playDevRecordStreamByMts();
        } else {
            playRTStreamByMts();
        }
    }


    /**
     * common interface
     */
    public void setListener(LCSDK_PlayListener listener) {

        mPlayListener = new PlayAdaptListener(listener, this);
        setPlayerListener(mPlayListener);
    }

    public void setRequestId(String request_id) {
        mRequestId = request_id;
    }

    public void isUseReportSvr(boolean isUseRep) {
        mIsUseRep = isUseRep;
    }

    /**
     * The index is kept in the adapter, so without a listener the call is only logged.
     */
    public void setIndex(int index) {
        if (mPlayListener == null) {
            Logger.d(tag, "please set listener before setIndex");
            return;
        } else {
            mPlayListener.setIndex(index);
        }
    }

    /**
     * Returns -1 when no listener has been set.
     */
    public int getIndex() {
        if (mPlayListener == null) {
            Logger.d(tag, "Easy4ipSDK_PlayWindow please set listener before setIndex");
            return -1;
        } else {
            return mPlayListener.getIndex();
        }
    }

    /**
     * Returns 0 while the protocol is P2P or NETSDK and -1 for every other protocol, including
     * RTSP, HLS and local files.
     */
    public int getCurStreamMode() {
        if (mCurPlayProtocolType == PlayWindowUtils.PROTOCOL_P2P || mCurPlayProtocolType == PlayWindowUtils.PROTOCOL_NETSDK) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * PLAY Widget REAL STREAM INTERFACE
     */

    /**
     * @param userName:          optional parameter, the default 'lorreno' is used when userName or pswd is empty
     * @param pswd:              optional parameter, a default password is used when userName or pswd is empty
     * @param forcemts:          force connect mts
     * @param isSkipAuths        is true, will skip auth
     * @param isThrowP2pAuthErr  is true, will throw p2p auth error
     */
    public String playRTStream(String deviceSN, int channel, String userName, String pswd, STREAMMODE streammode, boolean isEncrypt,
                               String PSK, int isOPT, boolean forcemts, int sharedLinkMode, boolean isSkipAuths, boolean isTls, boolean isThrowP2pAuthErr) {
        // The new session id and the Start log event come before validation, so a call rejected
        // with "-2" still changes mUUID and emits Start. "0" means only that the lookup was
        // started; the outcome arrives later through the listener.
        mUUID = Utils.generateUUID();
        if (null != mPlayListener) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID), LogEvent.getLogJson(LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSN, PSK)) {
            Logger.d(tag, "LCSDK_PlayWindow playRTStream error! param is null");
            return "-2";
        }
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        mDeviceSn = deviceSN;
        // STREAM_SUB1 to STREAM_SUB3 map to 1 to 3, and any other mode, including the main stream,
        // maps to 0.
        int mts_streammode = 0;
        if (streammode.equals(STREAMMODE.STREAM_SUB1)) {
            mts_streammode = 1;
        } else if (streammode.equals(STREAMMODE.STREAM_SUB2)) {
            mts_streammode = 2;
        } else if (streammode.equals(STREAMMODE.STREAM_SUB3)) {
            mts_streammode = 3;
        }
        // If either value is empty, both are replaced by the fixed defaults, so a user name
        // supplied without a password is also replaced.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pswd)) {
            userName = "lorreno";
            pswd = "DEFAULT_DEVICE_PASSWORD";
        }

        Logger.d(tag, "LCSDK_PlayWindow playRTStream devicesn,channel,streamMode,isEncrypt,PSK,userName,psw,isPriv,forceMts,sharedLinkMode,isTls" + deviceSN + ":" + channel + ":" + mts_streammode + ":" + isEncrypt + ":***:" + userName + ":***:" + isOPT + ":" + forcemts + ": " + sharedLinkMode + ": " + isTls);
        // Incremented before the lookup, so the reply carries the new tag and any reply still
        // pending for the previous request is dropped.
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        // The handle key joins serial and channel with "+", for example "ABC123" and channel 2
        // give "ABC123+2".
        String handleKey = deviceSN + "+" + channel;
        // Any non-zero sharedLinkMode enables link mode for the lookup; the raw value is still
        // saved with the parameters.
        boolean isLinkMode = sharedLinkMode == 0 ? false : true;
        // skipAuth travels as the string "true" or an empty string.
        String skipAuth = (isSkipAuths) ? "true" : "";
        mVideoParam.saveRTStreamParam(deviceSN, channel, userName, pswd, mts_streammode, isEncrypt, PSK, isOPT, sharedLinkMode, handleKey, skipAuth, isTls, mRequestId);
        PlayWindowUtils.getRTUrl(deviceSN, channel, mts_streammode, isEncrypt, mPlayReqTag, forcemts, mIsUseRep, isOPT, mUUID, mHandler, isLinkMode, skipAuth, isTls, mRequestId);
        return "0";
    }

    @Override
    public boolean isOptHandleOK(String handleKey) {
        return super.isOptHandleOK(handleKey);
    }

    /**
     * An empty key is reported as failure under the previous session id, before a new one is
     * generated. This path emits no Start event and does not change mPlayReqTag.
     */
    public String playRTStreamByHandleKey(String handleKey) {
        if (handleKey == null || handleKey.length() == 0) {
            Logger.e(tag, "playDHHTTPRTStreamByHandleKey: handleKey  is not right !");
            onPlayResult("" + mUUID, "-1", 99);
            return "-1";
        }
        mUUID = Utils.generateUUID();
        Logger.d(tag, "playDHHTTPRTStreamByHandleKey: handleKey is " + handleKey);
        playDHHTTPStreamInsideByHandleKey(handleKey);
        return "0";
    }

    /**
     * Plays a caller-supplied URL directly. There is no lookup, no new session id and no tag
     * change, and the protocol is set to RTSP after playback is requested.
     */
    public String playRTStream(String url, boolean isEncrypt, String PSK) {
        if (Utils.checkNUll(url, PSK)) {
            Logger.d(tag, "LCSDK_PlayWindow playRTStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();
        PlayerParam playerParameter = new PlayerParam(false, url, isEncrypt, PSK, 0.0, false);
        playInsideByParam(playerParameter);
        mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_RTSP;
        return "0";
    }

    /**
     * Repeats the live lookup from the saved parameters with MTS forced and link mode off, under a
     * new tag.
     */
    private void playRTStreamByMts() {
        Logger.d(tag, "LCSDK_PlayWindow playRtStreamByTts");
        mPlayReqTag++;
        PlayWindowUtils.getRTUrlByMTS(mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam.getStreamMode(), mVideoParam.isEncrypt(), mPlayReqTag, true, mVideoParam.getIsOPT(), mUUID, mHandler, false, mVideoParam.getSkipAuth(), mVideoParam.getRequestId());
    }


    /**
     * @param userName:  optional parameter, has default value lorreno
     * @param pswd:      optional parameter, has a default value
     * @param forcemts   force connect mts
     */
    public String playDevRecordStream(String deviceSn, int channel, String recordtype, String userName, String pswd, long startTime, long endTime, boolean isEncrypt, String PSK, int offsetTime, int isOPT, boolean forcemts, boolean isTls, boolean isThrowP2pAuthErr) {
        // Follows the same order as the live call, with the Start event before validation. Unlike
        // playRTStream and playDevRecordStreamEx, it leaves mDeviceSn unchanged.
        mUUID = Utils.generateUUID();
        if (null != mPlayListener) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID), LogEvent.getLogJson(LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSn, PSK)) {
            Logger.e(tag, "LCSDK_PlayWindow playDevRecordStream error!Param is null");
            return "-2";
        }
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        // if username or pwd is null ,set as default value
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pswd)) {
            userName = "lorreno";
            pswd = "DEFAULT_DEVICE_PASSWORD";
        }

        Logger.d(tag, "LCSDK_PlayWindow playDev RecordStream devicesn,channelId,subtype,startTime,endTime,isEncrypt,PSK,username,psw,isOPT,forceMts,isTls" + deviceSn + ":" + channel + ":" + recordtype + ":" + startTime + ":" + endTime + ":" + isEncrypt + ":***:" + userName + ":***:" + isOPT + ":" + forcemts + ":" + isTls);
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDevRecordStreamParam(deviceSn, channel, recordtype, userName, pswd, startTime, endTime, isEncrypt, PSK, offsetTime, isOPT, isTls, mRequestId);
        PlayWindowUtils.getDevRecordUrl(deviceSn, channel, recordtype, startTime, endTime, isEncrypt, mPlayReqTag, forcemts, mIsUseRep, isOPT, mUUID, mHandler, isTls, mRequestId);
        return "0";
    }

    /**
     * Plays a record URL directly from startTime. Like the live direct call, it gets no new
     * session id and no tag change.
     */
    public String playDevRecordStream(String url, boolean isEncrypt, String PSK, float startTime) {
        if (Utils.checkNUll(url, PSK)) {
            Logger.d(tag, "LCSDK_PlayWindow playDevRecordStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();
        PlayerParam playerParameter = new PlayerParam(true, url, isEncrypt, PSK, startTime, false);
        playInsideByParam(playerParameter);
        mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_RTSP;
        return "0";
    }

    /**
     * Repeats the time-range record lookup from the saved parameters with MTS forced and the
     * current mIsUseRep value.
     */
    private void playDevRecordStreamByMts() {
        Logger.i(tag, "play Dev Record Stream by Mts");
        mPlayReqTag++;
        PlayWindowUtils.getDevRecordUrl(mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam.getSubType(), mVideoParam.getStartTime(), mVideoParam.getEndTime(), mVideoParam.isEncrypt(), mPlayReqTag, true, mIsUseRep, mVideoParam.getIsOPT(), mUUID, mHandler, mVideoParam.isTls(), mVideoParam.getRequestId());
    }

    /**
     * Play a record file saved on the device, identified by its file id.
     */
    public String playDevRecordStreamEx(String deviceSn, int channel, String fileName, String userName,
                                        String pswd, boolean isEncrypt, String psk, int offsetTime, int isOPT
            , boolean forcemts, long endTime, boolean isTls, boolean isThrowP2pAuthErr) {
        mUUID = Utils.generateUUID();
        if (null != mPlayListener) {
            mPlayListener.onProgressStatus(String.valueOf(mUUID), LogEvent.getLogJson(LogEventStatus.Start.getMsg(), mRequestId, 0, ""));
        }
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        // The file name is validated as well. Once saved, it makes rePlay choose the file-based
        // MTS retry.
        if (Utils.checkNUll(deviceSn, fileName, psk)) {
            Logger.d(tag, "LCSDK_PlayWindow palyDevRecordStreamEx error! param is null");
            return "-2";
        }
        mDeviceSn = deviceSn;
        m_isThrowP2pAuthErr = isThrowP2pAuthErr;
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pswd)) {
            userName = "lorreno";
            pswd = "DEFAULT_DEVICE_PASSWORD";
        }

        Logger.d(tag, "LCSDK_PlayWindow playDev Record " + "!devecesn, channelId, fileId,  psk, username, psw, isOPT, forceMts,isTls" + deviceSn + " : " + channel + " : " + fileName + " : ***:" + userName + ":***:" + isOPT + ":" + forcemts + ":" + isTls);
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDevRecordStreamParamEx(deviceSn, channel, fileName, userName, pswd, isEncrypt, psk, offsetTime, isOPT, endTime, isTls, mRequestId);
        PlayWindowUtils.getDevRecordExUrl(deviceSn, channel, fileName, isEncrypt, mPlayReqTag, forcemts, mIsUseRep, isOPT, mUUID, mHandler, isTls, mRequestId);
        return "0";
    }

    /**
     * Repeats the file-based record lookup from the saved parameters with MTS forced.
     */
    private void playDevRecordExStreamByMts() {
        Logger.i(tag, "play Dev RecordEx Stream by Mts");
        mPlayReqTag++;
        PlayWindowUtils.getDevRecordExUrl(mVideoParam.getDeviceSn(), mVideoParam.getChannelId(), mVideoParam.getFileName(), mVideoParam.isEncrypt(), mPlayReqTag, true, mIsUseRep, mVideoParam.getIsOPT(), mUUID, mHandler, mVideoParam.isTls(), mVideoParam.getRequestId());
    }

    /**
     * CLOUD PLAY INTERFACE
     */

    public String playCloudRecordStream(String deviceSn, int channel, long recordId, String cloudRecordType, String region, String recordPath, int hlstype, int offsetTime, boolean isEncrypt, String PSK, int timeout, int speed) {
        // No Start event is sent on this path, and only the PSK is validated. The key is saved
        // only when isEncrypt is true. The REST reply comes back on mHandler and is handled by
        // handleCloudPlay.
        mUUID = Utils.generateUUID();
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(PSK)) {
            Logger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }
        mDeviceSn = deviceSn;
        Logger.i(tag, "playCloudRecordStream deviceSn,channelId,recordId,hlsType,isEncrypt,PSK,timeout,speed" + deviceSn + ":" + channel + ":" + recordId + ":" + hlstype + ":" + isEncrypt + ":***:" + timeout + ":" + speed);
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        String psk = null;
        if (isEncrypt) {
            psk = PSK;
        }
        mVideoParam.saveCloudRecordStreamParam(recordId, cloudRecordType, hlstype, "", offsetTime, isEncrypt, psk, timeout, speed);
        RestApi.getInstance().queryGenerateRecordUrlById(deviceSn, channel, recordId, cloudRecordType, region, recordPath, mPlayReqTag, mUUID, mHandler);
        return "0";
    }

    /**
     * Plays a cloud URL directly with the current REST token. The PSK is forwarded only when
     * isEncrypt is true, and there is no new session id.
     */
    public String playCloudRecordStream(String url, String sliseprefix, int hlstype, String amazonS3JsonStr, int offsetTime, boolean isEncrypt, String PSK, int timeout, int speed) {
        if (Utils.checkNUll(url, PSK)) {
            Logger.d(tag, "LCSDK_PlayWindow playCloudRecordStream error! param is null");
            return "-2";
        }
        deleteLoginObserver();
        String token = RestApi.getInstance().getToken();
        String psk = null;
        if (isEncrypt) {
            psk = PSK;
        }
        PlayerParam playerParameter = new PlayerParam(url, sliseprefix, psk, isEncrypt, offsetTime, timeout, hlstype, amazonS3JsonStr, token, speed);
        playInsideByParam(playerParameter);
        mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_HLS;
        return "0";
    }

    /**
     * DEVLIVE All interfaces of PLAY WIDGET
     */

    public String playLiveStream(String url, int hlstype) {
        // Live HLS playback that starts at once without a lookup.
        mUUID = Utils.generateUUID();
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(url)) {
            Logger.d(tag, "LCSDK_PlayWindow playLiveStream error! param is null");
            return "-2";
        }
        String sliceprefix = null;
        if (url.contains(".m3u")) {
            sliceprefix = url.substring(0, url.lastIndexOf("/") + 1);
        }
        String token = RestApi.getInstance().getToken();
        PlayerParam playerParameter = new PlayerParam(url, sliceprefix, "", false, 0, 0, hlstype, "", token);
        playInsideByParam(playerParameter);
        Logger.d(tag, "LCSDK_PlayWindow playLiveStream" + playerParameter.toJsonString());
        mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_HLS;

        return "0";
    }


    /**
     * Like playLiveStream, except that the slice prefix comes from Utils.generateSlicePrefix for
     * objtype and the start time, timeout and extra info are passed through.
     */
    public String playCloudStreamEx(String url, int startTime, int hls1type, String extraInfo, int objtype, int mTimeout) {
        mUUID = Utils.generateUUID();
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(url)) {
            Logger.d(tag, "LCSDK_PlayWindow playHlsStreamEx error! param is null");
            return "-2";
        }
        String sliceprefix = Utils.generateSlicePrefix(objtype, url);
        String token = RestApi.getInstance().getToken();
        PlayerParam playerParameter = new PlayerParam(url, sliceprefix, "", false, startTime, mTimeout, hls1type, extraInfo, token);
        playInsideByParam(playerParameter);
        Logger.d(tag, "LCSDK_PlayWindow playHlsStreamEx" + playerParameter.toJsonString());
        mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_HLS;

        return "0";
    }

    /**
     * SD PLAY INTERFACE
     */
    public String playLocalFile(String filePath, int mediatype) {
        // Plays a file path at once and records the protocol as local.
        mUUID = Utils.generateUUID();
        if (Utils.checkNUll(filePath)) {
            Logger.d(tag, "LCSDK_PlayWindow playLocalFile error! pararm is null");
            return "-2";
        }
        PlayerParam playerParameter = new PlayerParam(filePath);
        playInsideByParam(playerParameter);
        Logger.d(tag, "LCSDK_PlayWindow playLocalFile" + playerParameter.toJsonString());
        mCurPlayProtocolType = PlayWindowUtils.PROTOCOL_LOCAL;
        return "0";
    }

    /**
     * DH INTERFACE
     */
    public String playDHRTStream(String deviceSN, int channel, STREAMMODE streammode, String userName, String psw) {
        // Unlike playRTStream, this validates the stream mode too. The handle lookup reply goes to
        // handleDHPlay.
        mUUID = Utils.generateUUID();
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSN, streammode, userName, psw)) {
            Logger.d(tag, "lCSDK_PlayWindow playDHRTStream error! param is null");
            return "-2";
        }
        // Uses the same mapping as playRTStream: sub streams 1 to 3, and 0 for anything else.
        int mts_streammode = 0;
        if (streammode.equals(STREAMMODE.STREAM_SUB1)) {
            mts_streammode = 1;
        } else if (streammode.equals(STREAMMODE.STREAM_SUB2)) {
            mts_streammode = 2;
        } else if (streammode.equals(STREAMMODE.STREAM_SUB3)) {
            mts_streammode = 3;
        }
        Logger.i(tag, "LCSDK_PlayWindow playDHRTStream deviceSn,channelId,streamMode + username,passwd" + deviceSN + ":" + channel + ":" + mts_streammode + ":" + userName + ":***");
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDHRTStreamParam(deviceSN, channel, mts_streammode);
        PlayWindowUtils.getDHHandle(deviceSN, userName, psw, mPlayReqTag, mUUID, mHandler);
        return "0";
    }

    public String playDHDevRecordStream(String deviceSN, int channel, STREAMMODE streammode, long startTime, long endTime, int recordtype, String username, String passWord) {
        mUUID = Utils.generateUUID();
        Logger.d("LOG_PLAY_STEP", mUUID + "_PlayBegin_" + System.currentTimeMillis());
        if (Utils.checkNUll(deviceSN, streammode, username, passWord)) {
            Logger.d(tag, "LCSDK_PlayWindow playDHDevRecrodStream error! param is null");
            return "-2";
        }
        // Record mode maps differently from live: the main stream gives 1 and any other mode gives
        // 2. STREAM_MAIN is 0 in live but 1 here.
        int mts_streammode = 1;
        if (!streammode.equals(STREAMMODE.STREAM_MAIN)) {
            mts_streammode = 2;
        }
        Logger.i(tag, "LCSDK_PlayWindow playDHDevRecordStream" + deviceSN + channel + mts_streammode + startTime + endTime + recordtype + username + "***");
        mPlayReqTag++;
        mVideoParam = new VideoPlayParameter();
        mVideoParam.saveDHDevRecordStreamParam(deviceSN, channel, mts_streammode, startTime, endTime, recordtype);
        PlayWindowUtils.getDHHandle(deviceSN, username, passWord, mPlayReqTag, mUUID, mHandler);
        return "0";
    }

    /**
     * Incrementing the tag drops any lookup reply still pending, and the session id becomes 0.
     * Here the base stop runs before the observer is removed.
     */
    @Override
    public void stopAsync() {
        m_isThrowP2pAuthErr = true;
        mPlayReqTag++;
        mUUID = 0;
        if (mReportService != null) {
            mReportService.stopReport();
            mReportService = null;
        }
        super.stopAsync();
        if (mLoginObserver != null) {
            Logger.d(tag, "LCSDK_PlayWindow deleteObserver");
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
    }

    /**
     * Makes the same resets as stopAsync, but removes the observer before the base stop and
     * returns the base result.
     */
    @Override
    public int stop() {
        m_isThrowP2pAuthErr = true;
        mPlayReqTag++;
        mUUID = 0;
        if (mReportService != null) {
            mReportService.stopReport();
            mReportService = null;
        }
        if (mLoginObserver != null) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }
        return super.stop();
    }

    /**
     * Makes the same resets as stop, then lets the base player stop, keeping the last frame if
     * isKeepLastFrame is true.
     */
    @Override
    public void stopAsyncEx(boolean isKeepLastFrame) {

        m_isThrowP2pAuthErr = true;
        mPlayReqTag++;
        mUUID = 0;
        if (mReportService != null) {
            mReportService.stopReport();
            mReportService = null;
        }
        if (mLoginObserver != null) {
            LoginListener.getInstance().deleteObserver(mLoginObserver);
            mLoginObserver = null;
        }

        super.stopAsyncEx(isKeepLastFrame);
    }

    /**
     * reqTag is the session id as a string, and arg1 carries the code or "-1". Without a listener
     * the result is only logged.
     */
    private void onPlayResult(String reqTag, String arg1, int errCode) {
        if (mPlayListener == null) {
            Logger.i(tag, "for getting more information,please set listener");
            return;
        } else {
            mPlayListener.onPlayerResult(reqTag, arg1, errCode);
        }
    }

    //re-write and reconnect
    @Override
    public boolean isInterceptOnPlayerResult(String arg1, int errCode) {
        Logger.d(tag, "onPlayerResult" + isP2pBegin + "code " + arg1 + " type" + errCode);
        boolean isP2pErr = false;
        // "99" and "503007" always count as P2P failures.
        if (arg1.equals("99") || arg1.equals("503007")) {
            isP2pErr = true;
        }

        // "3" and "401000" count only when m_isThrowP2pAuthErr is false; otherwise they reach the
        // listener.
        if (arg1.equals("3") || arg1.equals("401000")) {
            if (!m_isThrowP2pAuthErr) {
                isP2pErr = true;
            } else {
                isP2pErr = false;
            }
        }

        Logger.d(tag, "isP2pBegin " + isP2pBegin + " resultSource " + errCode + " isP2pErr " + isP2pErr);
        // Fallback needs all three: a P2P attempt that has not begun playing, result type 0 or 5,
        // and a counted code. For example, code "503007" with type 0 during P2P live clears
        // isP2pBegin, stops the report and leads to an MTS retry.
        if (isP2pBegin && (errCode == 0 || errCode == 5) && isP2pErr) {
            Logger.d(tag, "p2p error ! run MTS now");
            isP2pBegin = false;
            if (mReportService != null) {
                mReportService.stopReport();
                mReportService = null;
            }
            // Posting instead of calling rePlay defers the retry until after this callback
            // returns, on the handler's thread.
            mHandler.sendEmptyMessage(PlayWindowUtils.TYPE_RE_PLAY);
            return true;
        }
        return false;
    }


    @Override
    public void onPlayBegan() {
        isP2pBegin = false;
    }

    /**
     * control the show rander square
     */
    public void showView(boolean isShow) {
        Logger.d(tag, "call function showView the parameter isShow is " + isShow);
        if (isShow) {
            showPlayRander();
        } else {
            hidePlayRander();
        }
    }

}
