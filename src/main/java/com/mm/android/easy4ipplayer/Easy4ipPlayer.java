/*
 * Holds one PlayWindow shared by three managers built against it: a live preview manager and two
 * playback managers, one for device recordings and one for cloud recordings. mCurMode picks which
 * manager is current. changeMode closes all windows of the old manager before switching and points
 * the window's player events at the new one. Most controls act on the window's selected index. The
 * play overloads go to the live manager or straight to the window, and cloud playback always uses
 * window 0.
 */
package com.mm.android.easy4ipplayer;

import android.app.Activity;
import android.os.Handler;

import com.mm.Api.CloudCamera;
import com.mm.Api.DirectBaseCamera;
import com.mm.Api.LoginParam;
import com.mm.Api.RTSPCamera;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ipplayer.api.IPlayer;
import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.play.control.PlayerManager;
import com.mm.android.logic.play.control.playback.PlaybackCallback;
import com.mm.android.logic.play.control.playback.PlaybackManager;
import com.mm.android.logic.play.control.playback.PlaybackWinCell;
import com.mm.android.logic.play.control.preview.LivePreviewManager;
import com.mm.android.logic.play.control.preview.PreviewCallback;
import com.mm.uc.PlayWindow;
import com.lorreno.videoview.MD5Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * The player behind the play screen: one play window and its three managers (live preview,
 * device playback, cloud playback), the mode the screen is in (AppConstant PREVIEW_MODE,
 * PLAYBACK_DEVICE_MODE, PLAYBACK_CLOUD_MODE), the channels it shows and the selected one. Results
 * reach the handler given to registerPlayer (102 playing, 103 failed...).
 */
public class Easy4ipPlayer implements IPlayer {
    private final PlayWindow mPlayWindow;
    private final LivePreviewManager mLiveManager;
    private final PlaybackManager mPlaybackDeviceManager;
    private final PlaybackManager mPlaybackCloudManager;
    private Handler mHandler;
    private int mCurMode = AppConstant.PREVIEW_MODE;
    private List<Channel> mChannels = new ArrayList<>();
    private Channel mCurrentChannel;
    /**
     * Split count that changScreenMode(false) restores; it starts at 4 windows.
     */
    private int mLastPreviewNum = 4;
    private boolean mSingleMode = true;

    public Easy4ipPlayer(Activity activity, PlayWindow playWindow) {
        mPlayWindow = playWindow;
        mLiveManager = new LivePreviewManager(activity);
        mPlaybackDeviceManager = new PlaybackManager(activity);
        // Two separate PlaybackManager instances, so device and cloud playback each keep their own
        // manager on the same window.
        mPlaybackCloudManager = new PlaybackManager(activity);
        mLiveManager.setPlayWindow(playWindow);
        mPlaybackDeviceManager.setPlayWindow(playWindow);
        mPlaybackCloudManager.setPlayWindow(playWindow);
    }

    /**
     * Both playback managers share one playback callback; the preview callback goes only to the
     * live manager.
     */
    public void setCallback(PreviewCallback previewCallback, PlaybackCallback playbackCallback) {
        mLiveManager.setCallBack(previewCallback);
        mPlaybackDeviceManager.setCallBack(playbackCallback);
        mPlaybackCloudManager.setCallBack(playbackCallback);
    }

    /** The handler that gets the managers' messages. */
    public void registerPlayer(Handler handler) {
        mHandler = handler;
        mLiveManager.setHandler(handler);
        mPlaybackDeviceManager.setHandler(handler);
        mPlaybackCloudManager.setHandler(handler);
        // Call this before playing: it hands the handler to all three managers and attaches the
        // current manager as the window's event listener.
        mPlayWindow.setPlayerEventListener(getCurrentManager());
    }

    public Handler getHandler() {
        return mHandler;
    }

    public PlayWindow getPlayWindow() {
        return mPlayWindow;
    }

    public LivePreviewManager getLiveManager() {
        return mLiveManager;
    }

    public PlaybackManager getPlaybackDeviceManager() {
        return mPlaybackDeviceManager;
    }

    public PlaybackManager getPlaybackCloudManager() {
        return mPlaybackCloudManager;
    }

    public int getCurMode() {
        return mCurMode;
    }

    private PlayerManager getCurrentManager() {
        switch (mCurMode) {
            case AppConstant.PLAYBACK_DEVICE_MODE:
                return mPlaybackDeviceManager;
            case AppConstant.PLAYBACK_CLOUD_MODE:
                return mPlaybackCloudManager;
            default:
                return mLiveManager;
        }
    }

    private void changeMode(int mode) {
        // The old manager closes its windows before mCurMode changes, since getCurrentManager
        // reads the mode; in the other order the new manager's windows would be closed instead.
        getCurrentManager().closeAll();
        mCurMode = mode;
        mPlayWindow.setPlayerEventListener(getCurrentManager());
    }

    public void changeModeToPreview() {
        changeMode(AppConstant.PREVIEW_MODE);
    }

    public void changeModeToDevicePlayback() {
        changeMode(AppConstant.PLAYBACK_DEVICE_MODE);
    }

    public void changeModeToCloudPlayback() {
        changeMode(AppConstant.PLAYBACK_CLOUD_MODE);
    }

    public List<Channel> getChannels() {
        return mChannels;
    }

    public void setChannels(List<Channel> channels) {
        // A null list becomes an empty one, so the loops over mChannels need no null check.
        mChannels = channels == null ? new ArrayList<Channel>() : channels;
    }

    public List<Channel> getChannelsBySn(String sn) {
        List<Channel> channels = new ArrayList<>();
        for (Channel channel : mChannels) {
            // A null sn matches no channel, since equals(null) is false.
            if (channel.getDeviceSN().equals(sn)) {
                channels.add(channel);
            }
        }
        return channels;
    }

    public Channel getCurrentChannel() {
        return mCurrentChannel;
    }

    public void setCurrentChannel(Channel channel) {
        mCurrentChannel = channel;
    }

    public Device getCurrentDevice() {
        return mCurrentChannel == null ? null : DeviceManager.instance().getDeviceBySN(mCurrentChannel.getDeviceSN());
    }

    public int getLastPreviewNum() {
        return mLastPreviewNum;
    }

    public void setLastPreviewNum(int lastPreviewNum) {
        mLastPreviewNum = lastPreviewNum;
    }

    public boolean getSingleMode() {
        return mSingleMode;
    }

    /** One window, or the last split of the preview. */
    public void changScreenMode(boolean single) {
        mSingleMode = single;
        // true gives one cell; false restores the last preview split, which is 4 cells by default.
        mPlayWindow.setSplitMode(single ? 1 : mLastPreviewNum);
    }

    /** Whether the window is on the page shown. */
    public boolean isWindowVisiable(int winIndex) {
        // Visible range of the shown page: with 4 cells a page and page 2 shown, positions 8 to 11
        // are visible, so a window at position 10 counts and one at 12 does not.
        int start = mPlayWindow.getCurrentPage() * mPlayWindow.getPageCellNumber();
        int position = mPlayWindow.getWinPosition(winIndex);
        return position >= start && position < start + mPlayWindow.getPageCellNumber();
    }

    public void setSoundOpen(boolean open) {
        getCurrentManager().setIsSoundOn(open);
    }

    private String getTextName(int winIndex) {
        // Only a device's own stream names its device and channel; a cloud record has none.
        if (!(mPlayWindow.getCamera(winIndex) instanceof DirectBaseCamera)) {
            return null;
        }
        PlayerManager manager = getCurrentManager();
        Channel channel = manager.getChannelByWindowIndex(winIndex);
        Device device = manager.getDeviceByIndex(winIndex);
        // The label is "device name-channel name", so a device "Door" with channel "Cam1" gives
        // "Door-Cam1"; if either lookup finds nothing the label is null.
        return channel == null || device == null ? null : device.getDeviceName() + "-" + channel.getName();
    }

    public void playSuccess(int winIndex) {
        // Reported through the current manager together with the window's label, which is null for
        // cameras that are not a device's own stream.
        getCurrentManager().playSuccess(winIndex, getTextName(winIndex));
    }

    public void playFailed(int winIndex) {
        getCurrentManager().playFaild(winIndex, getTextName(winIndex));
    }

    @Override
    public void play() {
        // Plays mCurrentChannel in the selected window through the live manager, whatever the
        // current mode.
        play(mPlayWindow.getSelectedWindowIndex(), mCurrentChannel);
    }

    @Override
    public void pause() {
        mPlayWindow.pauseAsync(mPlayWindow.getSelectedWindowIndex());
    }

    @Override
    public void resume() {
        mPlayWindow.resumeAsync(mPlayWindow.getSelectedWindowIndex());
    }

    @Override
    public void stop() {
        getCurrentManager().stopWindow(mPlayWindow.getSelectedWindowIndex(), null);
    }

    public void stopRecord() {
        getCurrentManager().stopRecord(mPlayWindow.getSelectedWindowIndex());
    }

    @Override
    public void snapShot() {
        getCurrentManager().capture(0, mPlayWindow.getSelectedWindowIndex());
    }

    /** Starts recording the selected window, or stops it when it records. */
    @Override
    public void record() {
        getCurrentManager().recordFun();
    }

    /** Playback: moves the selected window to pos seconds on its time bar. */
    @Override
    public void seekTo(int pos) {
        int winIndex = mPlayWindow.getSelectedWindowIndex();
        // Any mode other than cloud playback, preview included, seeks through the device playback
        // manager.
        PlaybackManager manager = mCurMode == AppConstant.PLAYBACK_CLOUD_MODE ? mPlaybackCloudManager : mPlaybackDeviceManager;
        PlaybackWinCell cell = (PlaybackWinCell) mPlayWindow.getFlag(winIndex, "winCell");
        // Without a stored cell the position itself is used as the time; with one, the manager
        // converts the bar position into a seek time, and a negative result means no seek happens.
        long time = cell == null ? pos : (mCurMode == AppConstant.PLAYBACK_CLOUD_MODE
                ? manager.getCloudSeekTime(pos, cell) : manager.getSeekTime(pos, cell));
        if (time >= 0) {
            manager.seek(winIndex, time);
        }
    }

    /** Live preview of the channels, one a window from window 0. */
    @Override
    public void play(List<Channel> channelList) {
        setChannels(channelList);
        // Window i gets channel i, so the list order decides the layout; only the live manager is
        // used, whatever the mode.
        for (int i = 0; i < mChannels.size(); i++) {
            mLiveManager.playChannel(i, mChannels.get(i));
        }
    }

    /** Live preview of the channel in the window. */
    @Override
    public void play(int windowId, Channel channel) {
        mLiveManager.playChannel(windowId, channel);
    }

    /**
     * Live preview of the channel through its RTSP address; with no address yet the window
     * shows it is waiting for one.
     */
    @Override
    public void play(int windowId, Channel channel, String rtspUrl) {
        Device device = channel == null ? null : DeviceManager.instance().getDeviceBySN(channel.getDeviceSN());
        // A missing or empty address, or a channel whose device is not found, only sets the
        // progress icon on the window and returns.
        if (rtspUrl == null || rtspUrl.isEmpty() || device == null) {
            mLiveManager.setIconMode(PlayerManager.WIN_STATES.PROGRESS, windowId, null);
            return;
        }
        LoginParam loginParam = LoginModule.instance().getLoginParam(device);
        RTSPCamera camera = new RTSPCamera();
        camera.setLoginParam(loginParam);
        camera.setDeviceSn(device.getSN());
        camera.setChannel(channel.getNum());
        camera.setRtspURL(rtspUrl);
        // The camera key is derived from the login password through MD5Helper.encryptPsk; the
        // camera is added to the window before playAsync starts it.
        camera.setPsk(MD5Helper.encryptPsk(loginParam.getPassWord()));
        mPlayWindow.addCamera(windowId, camera);
        mPlayWindow.playAsync(windowId);
    }

    /** Cloud playback of the record in window 0, with the cell its time bar shows. */
    @Override
    public void play(PlaybackWinCell cell, CloudCamera record) {
        // The cell is stored as the window's "winCell" flag, which seekTo reads back to turn bar
        // positions into seek times.
        mPlayWindow.addFlag(0, "winCell", cell);
        mPlayWindow.addCamera(0, record);
        mPlayWindow.playAsync(0);
    }

    public void release() {
        // Uninitialises each of the three managers, whatever the current mode.
        mLiveManager.unInit();
        mPlaybackDeviceManager.unInit();
        mPlaybackCloudManager.unInit();
    }
}
