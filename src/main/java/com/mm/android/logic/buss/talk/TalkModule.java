package com.mm.android.logic.buss.talk;

import android.os.Handler;
import android.os.Looper;

import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.params.IN_StartTalkParam;
import com.mm.android.logic.params.IN_StopTalkParam;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

/**
 * Two-way talk for the play screens: starts a device talk (logging in to the device on a worker
 * thread, then starting the talk on the main thread) or an RTSP talk through TalkServer, stops it,
 * and reports both results to the one TalkCallBack on the main thread (result 0 on success).
 */
public class TalkModule {

    public interface TalkCallBack {
        void onStartTalkResult(int result, int index, TalkOutParam talkOutParam);

        void onStopTalkResult(int result);
    }

    /** How TalkServer's talker reports whether a talk started (result 0) or not. */
    public interface StartTalkCallBack {
        void onStartTalkResult(int result, TalkOutParam talkOutParam);
    }

    private static final TalkModule sInstance = new TalkModule();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TalkCallBack mCallback;

    public static TalkModule instance() {
        return sInstance;
    }

    public void setCallback(TalkCallBack callback) {
        mCallback = callback;
    }

    private StartTalkCallBack resultFor(final int index) {
        return new StartTalkCallBack() {
            @Override
            public void onStartTalkResult(final int result, final TalkOutParam talkOutParam) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallback != null) {
                            mCallback.onStartTalkResult(result, index, talkOutParam);
                        }
                    }
                });
            }
        };
    }

    public void startTalk(final IN_StartTalkParam param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Device device = param.mLoginDevice;
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                TalkOutParam outParam = new TalkOutParam();
                if (loginHandle == null || loginHandle.handle == 0) {
                    outParam.errorCode = loginHandle == null ? -1 : loginHandle.errorCode;
                    resultFor(param.mIndex).onStartTalkResult(-1, outParam);
                    return;
                }
                final TalkInParam inParam = new TalkInParam();
                inParam.loginHandle = loginHandle;
                inParam.isTalkWithChannel = param.mTalkWithChannel;
                inParam.mTargetID = param.mTargetID;
                final TalkOutParam out = outParam;
                final int deviceType = device.getDeviceType();
                // The talk SDK keeps a Handler of its own: it is started on the main looper.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TalkServer.instance().startTalk(inParam, out, deviceType, resultFor(param.mIndex));
                    }
                });
            }
        }).start();
    }

    public void startRtspTalk(String rtspUrl, IN_StartTalkParam param, Device device, int channelNum) {
        TalkServer.instance().startRtspTalk(device, new TalkOutParam(), resultFor(param.mIndex));
    }

    public void stopTalk(IN_StopTalkParam param) {
        final int result = TalkServer.instance().stopTalk() ? 0 : -1;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onStopTalkResult(result);
                }
            }
        });
    }

    /** Ends the running talk and starts a device talk with the given device. */
    public void stopAndStartTalk(Device device, int index) {
        stopTalk(new IN_StopTalkParam());
        IN_StartTalkParam param = new IN_StartTalkParam();
        param.mLoginDevice = device;
        param.mIndex = index;
        startTalk(param);
    }
}
