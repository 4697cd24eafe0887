package com.mm.android.logic.play.control.preview;

import android.app.Activity;
import android.os.Bundle;

import com.company.NetSDK.INetSDK;
import com.lorreno.lcsdk.LCSDK_Login;
import com.mm.Api.Camera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.LoginParam;
import com.mm.android.logic.R;
import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.play.control.PlayerManager;
import com.mm.android.logic.utility.ErrorHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live preview of channels in the play window: plays a channel over the device login, reports
 * the results to the handler (102 playing, 103 failed, with "num" the window and "textName" the
 * device and channel name), keeps the talk state, and moves the camera (PTZ) over the device login.
 */
public class LivePreviewManager extends PlayerManager {

    private PreviewCallback mCallback;
    private boolean mIsTalking;
    private int mTalkIndex = -1;

    public LivePreviewManager(Activity activity) {
        super(activity);
        setToorBarImage(TOOLBAR_IMAGE.EPTZ, TOOLBAR_IMAGE.RECORD, TOOLBAR_IMAGE.TALK);
    }

    public void setCallBack(PreviewCallback callback) {
        super.setCallBack(callback);
        mCallback = callback;
    }

    @Override
    public void unInit() {
        closeAll();
        mCallback = null;
        super.unInit();
    }

    public void reInit() {
        mIsTalking = false;
        mTalkIndex = -1;
    }

    /** Puts the channel in the window as a live camera of its device and starts it. */
    public void playChannel(int winIndex, Channel channel) {
        Device device = channel == null ? null : DeviceManager.instance().getDeviceBySN(channel.getDeviceSN());
        if (device == null) {
            postMessage(MSG_PLAY_FAIL, winIndex, mActivity.getString(R.string.common_msg_channel_not_exist));
            return;
        }
        LoginParam loginParam = LoginModule.instance().getLoginParam(device);
        DirectRTCamera camera = new DirectRTCamera(device.getSN(), channel.getNum());
        camera.setLoginParam(loginParam);
        mPlayWindow.addCamera(winIndex, camera);
        mPlayWindow.playAsync(winIndex);
    }

    /** The window's position over all pages. */
    public int getRealIndex(int winIndex) {
        return mPlayWindow.getWinPosition(winIndex);
    }

    public boolean isTalking() {
        return mIsTalking;
    }

    public void setIsTalking(boolean isTalking) {
        mIsTalking = isTalking;
    }

    public int getTalkIndex() {
        return mTalkIndex;
    }

    public void setTalkIndex(int talkIndex) {
        mTalkIndex = talkIndex;
    }

    /**
     * Sends a PTZ command (NetSDK command code and its parameters) to the device of the window's
     * camera over its device login; false when the window has no device camera or no login.
     */
    public boolean onPTZControl(int winIndex, int command, byte param1, byte param2, boolean isStop) {
        Camera camera = mPlayWindow.getCamera(winIndex);
        if (!(camera instanceof DirectBaseCamera)) {
            return false;
        }
        DirectBaseCamera directCamera = (DirectBaseCamera) camera;
        JSONObject login = new JSONObject();
        try {
            login.put("Sn", directCamera.getDeviceSn()).put("Type", 0).put("Port", 0);
            LoginParam param = directCamera.getLoginParam();
            login.put("User", param == null ? "" : param.getUser()).put("Pwd", param == null ? "" : param.getPassWord());
        } catch (JSONException e) {
            return false;
        }
        long handle = LCSDK_Login.getInstance().getNetSDKHandler(login.toString(), 10000, true);
        return handle != 0 && INetSDK.SDKPTZControl(handle, directCamera.getChannel(), command, param1, param2, (byte) 0, isStop);
    }

    private String getTextName(int winIndex) {
        Channel channel = getChannelByWindowIndex(winIndex);
        Device device = getDeviceByIndex(winIndex);
        return device == null || channel == null ? "" : device.getDeviceName() + "-" + channel.getName();
    }

    @Override
    public void onPlayerResult(int winIndex, int result, int resultSource) {
        if (result == 1) {
            postMessage(MSG_PLAY_SUCCUSS, winIndex, getTextName(winIndex));
        } else {
            postMessage(MSG_PLAY_FAIL, winIndex, ErrorHelper.getError(result, mActivity) + " - " + getTextName(winIndex));
        }
    }

    @Override
    public void onStreamStartRequest(int winIndex) {
        setIconMode(WIN_STATES.PROGRESS, winIndex, null);
        if (mCallback != null) {
            mCallback.onStreamStartRequest(winIndex);
        }
    }

    @Override
    public void onStreamPlayed(int winIndex) {
        if (mCallback != null) {
            mCallback.onStreamPlayed(winIndex);
        }
    }

    @Override
    public void onStreamSpeed(int winIndex, int speed) {
        if (mCallback != null) {
            mCallback.onStreamSpeed(winIndex, speed);
        }
    }

    @Override
    public void onDisconnect(final String devSN, final int port) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("disConnectAllTalk", mIsTalking);
        postMessage(126, bundle);
        if (mCallback != null) {
            mCallback.onDisConnect(devSN, port);
        }
    }
}
