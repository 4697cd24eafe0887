/*
 * Drives live preview in a multi-window play grid: starting and stopping windows, switching the
 * selected window's stream, and tracking which camera has its sound on. Sound state lives in one
 * field, the camera whose audio is open, and is compared by equality against the camera in a
 * window. A stream change swaps the camera's stream type, stops the window, re-adds the camera and
 * optionally replays it, then restores audio if it was on for the selected window. It also
 * persists a per-channel stream-ability query result and refreshes login parameters of every shown
 * camera after a device password change.
 */
package com.mm.android.easy4ip.devices.play.callback;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.Api.Camera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.DirectRTCamera;
import com.mm.Api.LoginParam;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.devices.play.api.IPreviewPlayFun;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.buss.login.QueryStreamCustomizedAbilityTask;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.uc.PlayWindow;

import java.util.Map;

import org.json.JSONException;

/**
 * Acts both as the preview controls and as the listener for the stream-ability query it starts in
 * queryStreamCustomizedAbility.
 */
public class PreviewPlayHandler implements IPreviewPlayFun , QueryStreamCustomizedAbilityTask.QueryStreamCustomizedAbilityListener {
    /**
     * Values of mCurStreamPolicy while the self-adapting stream is active; -1 means no policy.
     */
    static final int BALANCE_STREAM = 0;
    static final int SMOOTH_STREAM = 1;

    Easy4ipPlayer mEasy4ipPlayer;
    PlayWindow mPlayWindow;
    IPlayView mPlayView;
    /**
     * The camera whose audio is currently open; at most one, since changeSoundState closes all
     * audio before opening one.
     */
    Camera mOpenSoundCamera;
    PreviewCallbackHandler mPreviewCallbackHandler;
    int mCurStreamPolicy = -1;
    private boolean hasStreamCustomizedAbility;

    public PreviewPlayHandler (Easy4ipPlayer easy4ipPlayer, IPlayView playView, PreviewCallbackHandler previewCallbackHandler) {
        mEasy4ipPlayer = easy4ipPlayer;
        mPlayWindow = mEasy4ipPlayer.getPlayWindow();
        mPlayView = playView;
        mPreviewCallbackHandler = previewCallbackHandler;
    }

    @Override
    public void play(int winIndex) {
        // An empty window is left alone.
        if (mPlayWindow.isCameraExist(winIndex)) {
            mPlayWindow.playAsync(winIndex);
            // Audio is restored only if this window's camera is the one recorded as sounding.
            if (isSoundOpen(winIndex)) {
                if (winIndex == mPlayWindow.getSelectedWindowIndex()) {
                    // For the selected window, changeSoundState also stops an ongoing talk and
                    // records the camera again.
                    changeSoundState(true, winIndex);
                } else {
                    mPlayWindow.playAudio(winIndex);
                }
            }
        }
    }

    @Override
    public void stop(int winIndex) {
        mPlayWindow.stopAsync(winIndex);
        // Reporting a failed play alongside the stop makes the player and view treat the window as
        // not playing.
        mEasy4ipPlayer.playFailed(winIndex);
        mPlayView.changePlayState(winIndex, false);
    }

    @Override
    public boolean isPlay(int winIndex) {
        return mPlayWindow.isStreamPlayed(winIndex);
    }

    @Override
    public void changeStreamType() {
        int index = mPlayWindow.getSelectedWindowIndex();
        try {
            changeStreamType(index, getCameraStreamTypeForChange(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeSplit(int count) {
        mPlayView.changeSpilt(count);
    }

    @Override
    public void changeSoundState(boolean open, int nWinIndex) {
        // Every action here targets the selected window, whatever index the caller passes.
        int index = mPlayWindow.getSelectedWindowIndex();
        mPlayWindow.closeAllAudio();
        if (open) {
            // Talk and listening are not kept on together: an active talk is stopped before audio
            // opens.
            if (mEasy4ipPlayer.getLiveManager().isTalking()) {
                mPreviewCallbackHandler.getTalkHandler().stopTalk(false);
            }
            mPlayWindow.playAudio(index);
            mOpenSoundCamera = mPlayWindow.getCamera(index);
        } else if (isSoundOpen(index)) {
            mOpenSoundCamera = null;
        }
        mPlayView.changeSoundState(index);
    }

    @Override
    public Camera getOpenSoundCamera() {
        return mOpenSoundCamera;
    }

    @Override
    public void setOpenSoundCamera(Camera camera) { mOpenSoundCamera = camera;}

    @Override
    public boolean isSoundOpen(int winIndex) {
        Camera camera = mPlayWindow.getCamera(winIndex);
        Camera openSoundCamera = getOpenSoundCamera();
        // Both cameras must be non-null and equal; an empty window never reports open sound.
        return (null != camera && null != openSoundCamera && getOpenSoundCamera().equals(camera));
    }

    public void changeStreamType(int index, int streamType) throws JSONException {
        // -1 comes from getCameraStreamTypeForChange or getCameraStreamType when the window has no
        // camera.
        if (streamType == -1) {
            return;
        }
        // Sound state is read before the camera is stopped and re-added, so it can be restored
        // after replay.
        boolean isSoundOpen = isSoundOpen(index);
        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(index);
        // Re-applying the self-adapting type is still allowed, so a switch from balance to smooth
        // policy restarts the stream even though the type number is unchanged.
        if (camera == null || (camera.getStreamType() == streamType && streamType != DirectBaseCamera.SELFADAPTER_STREAM)) {
            return;
        }
        camera.setStreamType(streamType);
        mPlayWindow.stopAsync(index);
        // The window only picks up the new stream type once the camera is added again after the
        // stop.
        mPlayWindow.addCamera(index, camera);

        mPlayWindow.playAsync(index);
        if (isSoundOpen && index == mPlayWindow.getSelectedWindowIndex()) {
            changeSoundState(true, index);
        }
        mPlayWindow.notifyStreamTypeChanged(index, streamType);
        if (isSupportPlayPolicy(index) && streamType == DirectBaseCamera.SELFADAPTER_STREAM) {
        }
        mPlayView.changeStreamState(index);
    }

    /**
     * Same as changeStreamType but leaves the window stopped; the caller must start playback
     * later.
     */
    public void changeStreamTypeNoPlay(int index, int streamType) throws JSONException {
        if (streamType == -1) {
            return;
        }
        boolean isSoundOpen = isSoundOpen(index);
        DirectBaseCamera camera = (DirectBaseCamera) mPlayWindow.getCamera(index);
        if (camera == null || (camera.getStreamType() == streamType && streamType != DirectBaseCamera.SELFADAPTER_STREAM)) {
            return;
        }
        camera.setStreamType(streamType);
        mPlayWindow.stopAsync(index);
        mPlayWindow.addCamera(index, camera);

        if (isSoundOpen && index == mPlayWindow.getSelectedWindowIndex()) {
            changeSoundState(true, index);
        }
        mPlayWindow.notifyStreamTypeChanged(index, streamType);
        if (isSupportPlayPolicy(index) && streamType == DirectBaseCamera.SELFADAPTER_STREAM) {
        }
        mPlayView.changeStreamState(index);
    }

    /**
     * Works out the next type in the HD/SD toggle and updates mCurStreamPolicy as a side effect,
     * so calling it without applying the result still moves the policy.
     */
    public int getCameraStreamTypeForChange(int winIndex) {
        int nowType = getCameraStreamType(winIndex);
        if (nowType == -1) {
            return -1;
        }
        int result = 0;
        // With policy support the cycle is MAIN to self-adapting (balance), then self-adapting
        // again (smooth), then SUB, then MAIN; an unlisted type leaves result at 0.
        if (isSupportPlayPolicy(winIndex)) {
            switch (nowType) {
                case DirectBaseCamera.MAIN_STREAM:
                    result = DirectBaseCamera.SELFADAPTER_STREAM;
                    mCurStreamPolicy = BALANCE_STREAM;
                    break;
                case DirectBaseCamera.SUB_STREAM:
                    result = DirectBaseCamera.MAIN_STREAM;
                    mCurStreamPolicy = -1;
                    break;
                case DirectBaseCamera.SELFADAPTER_STREAM:
                    if (mCurStreamPolicy == SMOOTH_STREAM) {
                        result = DirectBaseCamera.SUB_STREAM;
                        mCurStreamPolicy = -1;
                    } else {
                        mCurStreamPolicy = SMOOTH_STREAM;
                        result = DirectBaseCamera.SELFADAPTER_STREAM;
                    }
                    break;
                default:
                    break;
            }
        } else {
            // This branch is taken while isSupportPlayPolicy returns false: SUB becomes MAIN, and
            // MAIN or self-adapting becomes SUB.
            result = (nowType == DirectBaseCamera.SUB_STREAM) ? DirectBaseCamera.MAIN_STREAM : DirectBaseCamera.SUB_STREAM;
        }

        return result;
    }

    @Override
    public boolean isStreamHD(int winIndex) {
        return (getCameraStreamType(winIndex) == DirectBaseCamera.MAIN_STREAM);
    }

    public int getCameraStreamType(int winIndex) {
        Camera camera = mPlayWindow.getCamera(winIndex);
        if (camera == null) {
            return -1;
        }
        else {
            // Assumes every camera placed in the window is a DirectBaseCamera; any other type
            // would throw ClassCastException here.
            DirectBaseCamera directRTCamera = (DirectBaseCamera) camera;
            return directRTCamera.getStreamType();
        }
    }

    public void restoreToStreamSD(int winIndex) {
        // Only a MAIN (HD) stream is dropped to SUB; other types are left as they are.
        if (isStreamHD(winIndex))
            try {
                changeStreamType(winIndex, DirectBaseCamera.SUB_STREAM);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    /**
     * Variant that drops to SUB without restarting playback.
     */
    public void restoreToStreamSDNoPlay(int winIndex) {
        if (isStreamHD(winIndex))
            try {
                changeStreamTypeNoPlay(winIndex, DirectBaseCamera.SUB_STREAM);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }

    @Override
    public boolean isSupportPlayPolicy(int winIndex) {
        return false;
    }

    @Override
    public void onQueryStreamCustomizedAbilityResult(boolean result) {
        hasStreamCustomizedAbility = result;
        // The result is cached in a private preference file keyed by device serial joined with the
        // channel number, for example serial "ABC" and channel 1 give key "ABC1".
        SharedPreferences sp = mPlayView.getContext().getSharedPreferences("queryStreamCustomizedAbility", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String deviceSn = mEasy4ipPlayer.getCurrentChannel().getDeviceSN();
        int channelID = mEasy4ipPlayer.getCurrentChannel().getNum();
        editor.putBoolean(deviceSn + channelID, result);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    @Override
    public void queryStreamCustomizedAbility() {
        String deviceSn = mEasy4ipPlayer.getCurrentChannel().getDeviceSN();
        int channelID = mEasy4ipPlayer.getCurrentChannel().getNum();
        // The task reports back through onQueryStreamCustomizedAbilityResult, which reads the
        // current channel again when it stores the result.
        QueryStreamCustomizedAbilityTask task = new QueryStreamCustomizedAbilityTask(deviceSn, channelID, this);
        task.execute();
    }

    @Override
    public int getCameraStreamType() {
        int index = mPlayWindow.getSelectedWindowIndex();
        return getCameraStreamType(index);
    }

    @Override
    public int getStreamPolicy(int winIndex) {
        // Returns the single shared policy field; the window index does not select a per-window
        // value.
        return mCurStreamPolicy;
    }

    /**
     * Re-reads login parameters for each DirectRTCamera in the window from the stored device
     * record and re-adds it, so later plays use the new credentials.
     */
    public void DevicePwdChanged() {
        Map<Integer, Camera> cameras= mPlayWindow.getAllCameras();
        if (cameras != null && cameras.size() > 0) {
            for (Integer key : cameras.keySet()) {
                Object object = cameras.get(key);
                // Cameras of other types, and devices no longer found by serial, keep their old
                // login parameters.
                if (object instanceof DirectRTCamera) {
                    DirectRTCamera camera = (DirectRTCamera) object;
                    String devSn = camera.getLoginParam().getDeviceID();
                    Device device = DeviceManager.instance().getDeviceBySN(devSn);
                    if (device != null) {
                        LoginParam loginParam = LoginModule.instance().getLoginParam(device);
                        if (loginParam != null) {
                            camera.loginParam = loginParam;
                            mPlayWindow.addCamera(key, camera);
                        }
                    }
                }
            }
        }
    }
}
