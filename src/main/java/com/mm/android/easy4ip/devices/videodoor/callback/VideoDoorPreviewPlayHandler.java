/*
 * Controls playback and stream quality for the windows of the player's shared play window. To
 * switch streams, changeStreamType picks the next type for the selected window with
 * getCameraStreamTypeForChange. It then re-registers the camera with that type, restarts the
 * window and tells both the window and the view. The field mCurStreamPolicy carries the cycle
 * state between switch calls. DevicePwdChanged reloads the login parameters of each camera from
 * the local device list. Cameras taken from the window are cast to DirectBaseCamera or
 * DirectRTCamera, so other camera types throw ClassCastException.
 */
package com.mm.android.easy4ip.devices.videodoor.callback;

import com.mm.Api.Camera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.LoginParam;
import com.mm.android.easy4ip.devices.play.api.IPreviewPlayFun;
import com.mm.android.easy4ip.devices.videodoor.minterface.IVideoDoorCallView;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.uc.PlayWindow;

import java.util.Map;

import org.json.JSONException;

public class VideoDoorPreviewPlayHandler implements IPreviewPlayFun {

    Easy4ipPlayer mEasy4ipPlayer;

    IVideoDoorCallView mPlayView;

    static final int BALANCE_STREAM = 0;
    static final int SMOOTH_STREAM = 1;
    /**
     * Policy chosen on the last switch: -1 for none, or BALANCE_STREAM or SMOOTH_STREAM. Only
     * getCameraStreamTypeForChange writes it, getStreamPolicy reads it, and one value is shared by
     * all windows.
     */
    int mCurStreamPolicy = -1;

    PlayWindow mPlayWindow;

    VideoDoorPreviewCallbackHandler mPreviewCallbackHandler;

    /**
     * isSoundOpen compares against this camera with equals; null means no window has sound open.
     */
    Camera mOpenSoundCamera;//记住哪个摄像机的声音开启着

    public VideoDoorPreviewPlayHandler(Easy4ipPlayer player, IVideoDoorCallView mIView,
            VideoDoorPreviewCallbackHandler previewCallbackHandler) {
        mEasy4ipPlayer = player;
        // The play window is fetched once, so every later call works on this same window object.
        mPlayWindow = mEasy4ipPlayer.getPlayWindow();
        mPlayView = mIView;
        mPreviewCallbackHandler = previewCallbackHandler;
    }

    @Override
    public void play(int index) {
        // A window with no camera is skipped. After starting, sound is applied again if this
        // window's camera is the one with sound open.
        if (mPlayWindow.isCameraExist(index)) {
            mPlayWindow.playAsync(index);
            if (isSoundOpen(index)) {
                changeSoundState(true, index);
            }
        }
    }

    @Override
    public void stop(int index) {

        // Stops the stream, reports the index to the player as failed, and then marks the window
        // as not playing in the view.
        mPlayWindow.stopAsync(index);
        mEasy4ipPlayer.playFailed(index);
        mPlayView.changePlayState(index, false);
    }

    @Override
    public boolean isPlay(int index) {
        return mPlayWindow.isStreamPlayed(index);
    }

    @Override
    public void changeStreamType() {

        // Works on the selected window. A result of -1 (no camera) makes the two-argument overload
        // do nothing.
        int index = mPlayWindow.getSelectedWindowIndex();

        try {
            int changeType = getCameraStreamTypeForChange(index);
            changeStreamType(index, changeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeSplit(int split) {

    }

    @Override
    public void changeSoundState(boolean open, int nWinIndex) {

    }

    @Override
    public Camera getOpenSoundCamera() {

        return mOpenSoundCamera;
    }

    @Override
    public void setOpenSoundCamera(Camera mOpenSoundCamera) {

        this.mOpenSoundCamera = mOpenSoundCamera;
    }

    @Override
    public void queryStreamCustomizedAbility() {

    }

    @Override
    public boolean isSoundOpen(int nWinIndex) {
        Camera cTemp = mPlayWindow.getCamera(nWinIndex);
        Camera openCamera = getOpenSoundCamera();
        // True only when both cameras are present and equal; a null on either side gives false.
        return cTemp != null && openCamera != null && getOpenSoundCamera().equals(cTemp);
    }

    /**
     * A type of -1 means no change. A switch happens only when the window has a camera and either
     * the type differs or the target is the self-adapting stream, which is applied again even when
     * it is already set.
     */
    public void changeStreamType(int nWinIndex, int nType) throws JSONException {
        if (nType != -1) {
            boolean isSoundOpened = isSoundOpen(nWinIndex);//获取窗口声音信息

            DirectBaseCamera dbCamera = (DirectBaseCamera) mPlayWindow.getCamera(nWinIndex);
            if (dbCamera != null && (dbCamera.getStreamType() != nType || nType == DirectBaseCamera.SELFADAPTER_STREAM)) {

                dbCamera.setStreamType(nType);
                // The window is stopped and the camera re-added with its new type before
                // playAsync, so playback restarts on the requested stream.
                mPlayWindow.stopAsync(nWinIndex);
                mPlayWindow.addCamera(nWinIndex, dbCamera);
                mPlayWindow.playAsync(nWinIndex);

                /**是否音频开启，窗口是否正在选中状态，符合条件再开启声音*/
                if (isSoundOpened == true && nWinIndex == mPlayWindow.getSelectedWindowIndex()) {
                    changeSoundState(true, nWinIndex);
                }

                //发码流切换的消息给uc，显示
                mPlayWindow.notifyStreamTypeChanged(nWinIndex, nType);

                if (this.isSupportPlayPolicy(nWinIndex) && nType == DirectBaseCamera.SELFADAPTER_STREAM) {
                }

                // The view refreshes its stream indicator for this window after the player has
                // been told.
                mPlayView.changeStreamState(nWinIndex);
            }
        }
    }


    /**
     * Same steps as changeStreamType, but the window is left stopped, with the camera registered
     * on the new type and no playAsync call.
     */
    public void changeStreamTypeNoPlay(int nWinIndex, int nType) throws JSONException {
        if (nType != -1) {
            boolean isSoundOpened = isSoundOpen(nWinIndex);//获取窗口声音信息

            DirectBaseCamera dbCamera = (DirectBaseCamera) mPlayWindow.getCamera(nWinIndex);
            if (dbCamera != null && (dbCamera.getStreamType() != nType || nType == DirectBaseCamera.SELFADAPTER_STREAM)) {

                dbCamera.setStreamType(nType);
                mPlayWindow.stopAsync(nWinIndex);
                mPlayWindow.addCamera(nWinIndex, dbCamera);

                /**是否音频开启，窗口是否正在选中状态，符合条件再开启声音*/
                if (isSoundOpened == true && nWinIndex == mPlayWindow.getSelectedWindowIndex()) {
                    changeSoundState(true, nWinIndex);
                }

                //发码流切换的消息给uc，显示
                mPlayWindow.notifyStreamTypeChanged(nWinIndex, nType);

                if (this.isSupportPlayPolicy(nWinIndex) && nType == DirectBaseCamera.SELFADAPTER_STREAM) {
                }

                mPlayView.changeStreamState(nWinIndex);
            }
        }
    }

    /**
     * With policy support, repeated calls cycle MAIN to SELFADAPTER (balance), then SELFADAPTER
     * (smooth), then SUB, then back to MAIN. A self-adapting stream reached with policy -1 goes to
     * smooth. Without support, SUB gives MAIN and any other type gives SUB.
     */
    public int getCameraStreamTypeForChange(int nWinIndex) {
        int nCurrentType = getCameraStreamType(nWinIndex);

        if (nCurrentType == -1) {
            return -1;
        }

        // Returned as is when, under policy support, the current type matches no case.
        int nReType = 0;

        if (isSupportPlayPolicy(nWinIndex)) {
            switch (nCurrentType) {
                case DirectBaseCamera.MAIN_STREAM:
                    nReType = DirectBaseCamera.SELFADAPTER_STREAM;
                    mCurStreamPolicy = BALANCE_STREAM;//返回均衡
                    break;
                case DirectBaseCamera.SUB_STREAM:
                    nReType = DirectBaseCamera.MAIN_STREAM;
                    mCurStreamPolicy = -1;
                    break;
                case DirectBaseCamera.SELFADAPTER_STREAM:
                    if (mCurStreamPolicy == SMOOTH_STREAM) {//如果上一次是流畅
                        nReType = DirectBaseCamera.SUB_STREAM;
                        mCurStreamPolicy = -1;
                    } else {
                        nReType = DirectBaseCamera.SELFADAPTER_STREAM;
                        mCurStreamPolicy = SMOOTH_STREAM;
                    }
                    break;
            }
        } else {
            // This branch is the one taken here because isSupportPlayPolicy always returns false,
            // so the stream toggles between main and sub.
            nReType = (nCurrentType == DirectBaseCamera.SUB_STREAM) ? DirectBaseCamera.MAIN_STREAM : DirectBaseCamera.SUB_STREAM;
        }

        return nReType;
    }

    @Override
    public boolean isStreamHD(int nWinIndex) {
        // HD means the main stream; -1 (no camera) and every other type count as not HD.
        return getCameraStreamType(nWinIndex) == DirectBaseCamera.MAIN_STREAM;
    }

    public int getCameraStreamType(int nWinIndex) {
        int nStreamType = -1;

        Camera cCurrent = mPlayWindow.getCamera(nWinIndex);
        if (cCurrent == null) {
            return nStreamType;
        }

        // The cast requires every camera in the window to be a DirectBaseCamera.
        DirectBaseCamera dbCamera = (DirectBaseCamera) cCurrent;
        nStreamType = dbCamera.getStreamType();
        return nStreamType;
    }

    public void restoreToStreamSD(int nWinIndex) {
        // Only a window on the main stream is moved to sub; any other type is left unchanged.
        if (this.isStreamHD(nWinIndex)) {
            try {
                changeStreamType(nWinIndex, DirectBaseCamera.SUB_STREAM);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void restoreToStreamSDNoPlay(int nWinIndex) {
        if (this.isStreamHD(nWinIndex)) {
            try {
                changeStreamTypeNoPlay(nWinIndex, DirectBaseCamera.SUB_STREAM);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isSupportPlayPolicy(int nWinIndex) {
        return false;
    }

    @Override
    public int getCameraStreamType() {
        int index = mPlayWindow.getSelectedWindowIndex();
        return getCameraStreamType(index);
    }

    @Override
    public int getStreamPolicy(int nWinIndex) {
        // nWinIndex is ignored, so every window reports the same shared policy.
        return mCurStreamPolicy;
    }

    /**
     * For each camera, finds the device by the serial in its login parameters, fetches fresh
     * parameters from LoginModule and re-adds the camera so the window holds them. A camera with
     * no local device or no parameters is left as it is.
     */
    public void DevicePwdChanged() {
        final Map<Integer, Camera> m = mPlayWindow.getAllCameras();
        // A null or empty camera map makes this a no-op.
        if (m != null && m.size() > 0) {
            for (Integer integer : m.keySet()) {
                DirectRTCamera directCamera = (DirectRTCamera) m.get(integer);
                if (directCamera != null) {
                    String devSn = directCamera.getLoginParam().getDeviceID();
                    Device localDevs = DeviceManager.instance().getDeviceBySN(devSn);
                    if (localDevs != null) {
                        LoginParam param = LoginModule.instance().getLoginParam(localDevs);
                        if (null != param) {
                            directCamera.loginParam = param;
                            mPlayWindow.addCamera(integer, directCamera);
                        }
                    }
                }
            }
        }
    }
}
