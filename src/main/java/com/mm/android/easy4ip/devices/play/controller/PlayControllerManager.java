/*
 * Routes play-screen events (view clicks, window gestures, handler messages, timeline slides) to
 * one of three mode controllers picked by mCurrentMode: live preview, cloud playback or device
 * playback. Buttons shared by all modes, such as snapshot, record, fullscreen, back and settings,
 * are handled here. The preview and date controllers are built in the constructor. The two
 * playback controllers stay null until updateCurrentPlayMode or updateCurrPlayController copies
 * them from the fragment shown by the view. So a mode has to be set, with its fragment current,
 * before events for that mode are dispatched.
 */
package com.mm.android.easy4ip.devices.play.controller;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.mm.Api.DirectBaseCamera;
import com.mm.Interface.IWindowListener;
import com.mm.android.common.baseclass.IMessageHandler;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.play.PlayActivity;
import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.devices.play.callback.PlaybackCallBackHandler;
import com.mm.android.easy4ip.devices.play.callback.PreviewCallbackHandler;
import com.mm.android.easy4ip.devices.play.fragment.PlayCloudFragment;
import com.mm.android.easy4ip.devices.play.fragment.PlayDeviceFragment;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.basecontroller.BasePlayController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.play.control.PlayerManager;
import com.mm.uc.PlayWindow;

import java.util.List;

public class PlayControllerManager extends BasePlayController implements IMessageHandler{

    
    Easy4ipPlayer mEasy4ipPlayer;
    
    PlayGatewayController mPlayGatewayController;
    
    IPlayView mPlayView;
    
    PlayPreviewController mPlayPreviewController;
    
    /**
     * Set by the preview-mode button and consumed once by onSelectWinIndexChange, so reselecting
     * the same window right after switching to preview still refreshes the channel state.
     */
    private boolean mPreviewModeBtnClick;
    
    PlayPlaybackCloudController mPlayPlaybackCloudController;
    
    PlaybackDateController mPlaybackDateController;
    
    PlayPlaybackDeviceController mPlayPlaybackDeviceController;
        
    /**
     * Starts at -1 until updateCurrentPlayMode sets a mode; stopPlay's last branch still runs for
     * this value, guarded by its null check.
     */
    int mCurrentMode = -1;
    
    public PlayControllerManager(IPlayView playView, Easy4ipPlayer easy4ipPlayer,
            PreviewCallbackHandler previewCallbackHandler, PlaybackCallBackHandler playbackCallBackHandler) {
        super();
        mPlayView = playView;
        mEasy4ipPlayer = easy4ipPlayer;
        // Only the preview controller receives the preview callback handler.
        mPlayPreviewController = new PlayPreviewController(mPlayView, easy4ipPlayer, previewCallbackHandler);
        mPlayGatewayController = new PlayGatewayController(mPlayView);
        mPlaybackDateController = new PlaybackDateController(mPlayView, easy4ipPlayer);
    }
    
    public void onHandleMessage(Message message) {
        if(mCurrentMode == AppConstant.PREVIEW_MODE) {
            mPlayPreviewController.onHandleMessage(message);
        } else if(mCurrentMode == AppConstant.PLAYBACK_CLOUD_MODE) {
            mPlayPlaybackCloudController.onHandleMessage(message);
        } else if(mCurrentMode == AppConstant.PLAYBACK_DEVICE_MODE) {
            mPlayPlaybackDeviceController.onHandleMessage(message);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if(mCurrentMode == AppConstant.PREVIEW_MODE) {
            mPlayPreviewController.onClick(view);
        } else if(mCurrentMode == AppConstant.PLAYBACK_CLOUD_MODE) {
            mPlayPlaybackCloudController.onClick(view);
        } else if(mCurrentMode == AppConstant.PLAYBACK_DEVICE_MODE) {
            mPlayPlaybackDeviceController.onClick(view);
        }
        // After mode dispatch, the cloud controller also gets commonClick in every mode except
        // device playback, preview included, and the device controller in every mode except cloud
        // playback; each only once it has been obtained.
        if (mCurrentMode != AppConstant.PLAYBACK_DEVICE_MODE && mPlayPlaybackCloudController != null) {
            mPlayPlaybackCloudController.commonClick(view);
        }
        if (mCurrentMode != AppConstant.PLAYBACK_CLOUD_MODE && mPlayPlaybackDeviceController != null) {
            mPlayPlaybackDeviceController.commonClick(view);
        }
        switch (view.getId()) {
        case R.id.preview_mode_btn:
            mPlayView.changePlayMode(AppConstant.PREVIEW_MODE);
            // Resumes preview at the current channel's position in the list, falling back to the
            // first channel: with channels [A, B, C] and B current, i is 1; if the current channel
            // is not in the list, i is 0.
            List<Channel> channelList = mEasy4ipPlayer.getChannels();
            Channel currentChannel = mEasy4ipPlayer.getCurrentChannel();
            int i = channelList.indexOf(currentChannel);
            if (i == -1) {
                i = 0;
            }
            loadChannel(i);
            mPreviewModeBtnClick = true;
            mPlayView.changeSpilt(mEasy4ipPlayer.getLastPreviewNum());
            // Refreshes the bottom area for the selected window: it shows the device fragment if
            // the window holds a camera, otherwise the blank container.
            updateChannelState(mEasy4ipPlayer.getPlayWindow().getSelectedWindowIndex());
            break;

        case R.id.playback_mode_btn:
            // Toggles between the two playback lists based on the fragment now shown. From the
            // cloud fragment it goes to device recordings only if the device is online; otherwise
            // it shows a toast and returns before the shared handling below.
            if (mPlayView.getCurrentFrag() instanceof PlayCloudFragment) {
                if(!CommonHelper.isDeviceOnline(mEasy4ipPlayer.getCurrentDevice())) {
                    mPlayView.showToastInfo(R.string.device_list_offline);
                    return;
                }
                mPlayView.changePlayListType(AppConstant.PLAYBACK_DEVICE_MODE);
                FlurryUtility.logEvent(mPlayView.getContext(), "playbackDevRecording");
            } else {
                mPlayView.changePlayListType(AppConstant.PLAYBACK_CLOUD_MODE);
            }
            break;
            
        case R.id.wonderful_day_btn:
            if (mPlayPlaybackCloudController != null) {
                mPlayPlaybackCloudController.playWonderfulDay();
            }
            break;

        case R.id.right_btn:
        case R.id.play_snapshot_land_btn:
        case R.id.play_snapshot_btn:
            FlurryUtility.logEvent(mPlayView.getContext(), "previewCapture");
            mEasy4ipPlayer.snapShot();
            break;

        case R.id.play_record_land_btn:
        case R.id.play_record_btn:
        case R.id.right_btn2:
            if (mCurrentMode == AppConstant.PREVIEW_MODE) {
                FlurryUtility.logEvent(mPlayView.getContext(), "previewVideoRecord");
            } else {
                FlurryUtility.logEvent(mPlayView.getContext(), "playbackRecording");
            }
            mEasy4ipPlayer.record();
            break;
            
        case R.id.left_btn:
        case R.id.play_max_btn:
        case R.id.play_max_btn2:
            FlurryUtility.logEvent(mPlayView.getContext(), "previewFullScreen");
            // For devices of VTO type this button leaves the page instead of rotating the screen.
            if (CommonHelper.isVTOtype(mEasy4ipPlayer.getCurrentDevice())) {
                mPlayView.exitPage();
            } else {
                mPlayView.changeScreenOriention();
            }
            break;
            
        case R.id.title_left:
            FlurryUtility.logEvent(mPlayView.getContext(), "previewClickBack");
            mPlayView.exitPage();
            break;
           
        case R.id.title_right:
            FlurryUtility.logEvent(mPlayView.getContext(), "previewClickSetup");
            // Hub settings are opened for one channel, so they also need the current channel
            // number.
            if (CommonHelper.isHUBtype(mEasy4ipPlayer.getCurrentDevice())) {
                CommonHelper.gotoHubDeviceSettings(mPlayView.getContext(), mEasy4ipPlayer.getCurrentDevice().getSN(),
                        mEasy4ipPlayer.getCurrentChannel().getNum());
            } else {
                CommonHelper.gotoDeviceSettings(mPlayView.getContext(), mEasy4ipPlayer.getCurrentDevice().getSN());
            }
            break;
            
        default:
            break;
        }
    }
    
    public PlayPreviewController getPlayPreviewController() {
        return mPlayPreviewController;
    }
    
    public PlayPlaybackCloudController getPlaybackCloudController() {
        return mPlayPlaybackCloudController;
    }
    
    public PlaybackDateController getPlaybackDateController(){
    	return mPlaybackDateController;
    }
    
    public PlayPlaybackDeviceController getPlaybackDeviceController(){
    	return mPlayPlaybackDeviceController;
    }
    
    /**
     * Reads the serialized "channels" list. An empty list loads nothing. A list with two or more
     * channels first sets the remembered preview split to 4, then loads.
     */
    public void loadChannel(Bundle data){
		List<Channel> channels = (List<Channel>) data.getSerializable("channels");
    	if(channels.size() > 0){
    		if(channels.size() > 1){
    			mEasy4ipPlayer.setLastPreviewNum(4);
    			
    		}
    		mPlayPreviewController.loadChannel(channels);
    	}
    }
    
    public void loadChannel(){
    	mPlayPreviewController.loadChannel(mEasy4ipPlayer.getChannels());
    }
    
    /**
     * Loads all of the player's channels, starting the preview at the given list index.
     */
    public void loadChannel(int index){
    	mPlayPreviewController.loadChannel(mEasy4ipPlayer.getChannels(), index);
    }
    
    /**
     * Stops whatever the current mode plays; any mode other than preview and cloud playback,
     * including the initial -1, falls to the device playback branch.
     */
    public void stopPlay() {
        if (mCurrentMode == AppConstant.PREVIEW_MODE) {
            mPlayPreviewController.stopPreview();
        } else if (mCurrentMode == AppConstant.PLAYBACK_CLOUD_MODE) {
            mPlayPlaybackCloudController.stopCloudPlayback();
        } else {
            if (mPlayPlaybackDeviceController != null) {
                mPlayPlaybackDeviceController.stopDevicePlayback();
            }
        }
    }
    
    /**
     * Preview restarts directly. Cloud playback is not restarted here: window 0 is set to the
     * offline icon when the device is offline, or when it is a hub whose camera on the current
     * channel is offline. The preview button status is then refreshed. Other modes do nothing.
     */
    public void rePlay() {
        if (mCurrentMode == AppConstant.PREVIEW_MODE) {
            mPlayPreviewController.rePreview();
        } else if (mCurrentMode == AppConstant.PLAYBACK_CLOUD_MODE) {
            if(!CommonHelper.isDeviceOnline(mEasy4ipPlayer.getCurrentDevice())) {
                mEasy4ipPlayer.getPlaybackCloudManager().setIconMode(PlayerManager.WIN_STATES.OFFLINE, 0, null);
            } else if(CommonHelper.isHUBtype(mEasy4ipPlayer.getCurrentDevice())) {
                if(!CommonHelper.isHubIPCOnline(mEasy4ipPlayer.getCurrentDevice(), mEasy4ipPlayer.getCurrentChannel().getNum())) {
                    mEasy4ipPlayer.getPlaybackCloudManager().setIconMode(PlayerManager.WIN_STATES.OFFLINE, 0, null);
                }
            }
            mPlayView.setPreviewModeBtnStatus();
        }
    }

    /**
     * Clears the cameras from the play window before releasing the player, then unregisters the
     * preview listener and cancels any pending record queries.
     */
    public void unInit() {
        mEasy4ipPlayer.getPlayWindow().clearCameras();
        mEasy4ipPlayer.release();
        mPlayPreviewController.unRegisterPreviewListener();
        mPlaybackDateController.cancelQueryCloudRecordDateTask();
        if (mPlayPlaybackDeviceController != null) {
            mPlayPlaybackDeviceController.cancelQueryRecordFileTask();
        }
    }
    
    /**
     * The preview listener is registered only while in preview mode and is unregistered for every
     * other mode.
     */
    public void updateCurrentPlayMode(int mode) {
        mCurrentMode = mode;
        if(mCurrentMode == AppConstant.PREVIEW_MODE){//开始实况模式
            mPlayPreviewController.registerPreviewListener();
        } else {//停止实况模式
            mPlayPreviewController.unRegisterPreviewListener();
        }
        if (mCurrentMode == AppConstant.PREVIEW_MODE) {
            // In preview mode the cloud controller is still picked up when the cloud fragment is
            // shown, so its commonClick handling works without entering cloud playback.
            if (mPlayView.getCurrentFrag() instanceof PlayCloudFragment) {
                mPlayPlaybackCloudController = ((PlayCloudFragment)mPlayView.getCurrentFrag()).getController();
            }
        } else {
            if (mCurrentMode == AppConstant.PLAYBACK_CLOUD_MODE) {
                // These casts have no type check: the fragment matching the new mode must already
                // be current, or the cast throws. The player is then switched into that playback
                // mode.
                mPlayPlaybackCloudController = ((PlayCloudFragment)mPlayView.getCurrentFrag()).getController();
                mEasy4ipPlayer.changeModeToCloudPlayback();
            } else if (mCurrentMode == AppConstant.PLAYBACK_DEVICE_MODE) {
                mPlayPlaybackDeviceController = ((PlayDeviceFragment)mPlayView.getCurrentFrag()).getController();
                mEasy4ipPlayer.changeModeToDevicePlayback();
            }
        }
    }
    
    /**
     * Unlike updateCurrentPlayMode, this leaves mCurrentMode, the preview listener and the player
     * mode unchanged. It only refreshes a playback controller reference, and only when the shown
     * fragment has the matching type; the preview branch does nothing.
     */
    public void updateCurrPlayController(int mode) {
        if(mode == AppConstant.PREVIEW_MODE) {
        } else if(mode == AppConstant.PLAYBACK_CLOUD_MODE) {
            if (mPlayView.getCurrentFrag() instanceof PlayCloudFragment) {
                mPlayPlaybackCloudController = ((PlayCloudFragment)mPlayView.getCurrentFrag()).getController();
            }
        } else if (mode == AppConstant.PLAYBACK_DEVICE_MODE) {
            if (mPlayView.getCurrentFrag() instanceof PlayDeviceFragment) {
                mPlayPlaybackDeviceController = ((PlayDeviceFragment)mPlayView.getCurrentFrag()).getController();
            }
        }
    }
    
    public int getCurrentMode() {
        return mCurrentMode;
    }
    
    @Override
    public void onControlClick(int nWinIndex, IWindowListener.ControlType type) {
        super.onControlClick(nWinIndex, type);
        if(mCurrentMode == AppConstant.PREVIEW_MODE){
            mPlayPreviewController.onControlClick(nWinIndex, type);
        } else if(mCurrentMode == AppConstant.PLAYBACK_CLOUD_MODE) {
            mPlayPlaybackCloudController.onControlClick(nWinIndex, type);
        } else if (mCurrentMode == AppConstant.PLAYBACK_DEVICE_MODE) {
            mPlayPlaybackDeviceController.onControlClick(nWinIndex, type);
        }
    }
    
    @Override
    public boolean onWindowDBClick(int nWinIndex, int nType) {
        if(mCurrentMode == AppConstant.PREVIEW_MODE){
            mPlayPreviewController.onWindowDBClick(nWinIndex, nType);
        } else if(mCurrentMode == AppConstant.PLAYBACK_CLOUD_MODE) {
            mPlayPlaybackCloudController.onWindowDBClick(nWinIndex, nType);
        } else if (mPlayPlaybackDeviceController != null) {
            mPlayPlaybackDeviceController.onWindowDBClick(nWinIndex, nType);
        }
        return false;
    }
    
    
    @Override
    public void onMaximineWindowSize(int nWinIndex, int nPrePage, int nPrePageCellNumber) {
        super.onMaximineWindowSize(nWinIndex, nPrePage, nPrePageCellNumber);
        // Maximizing a window in preview also runs executeQuery for it, which shows the device
        // fragment when that window has a camera.
        if(mCurrentMode == AppConstant.PREVIEW_MODE){
            mPlayPreviewController.onMaximineWindowSize(nWinIndex, nPrePage, nPrePageCellNumber);
            executeQuery(nWinIndex);
        }
    }
    
    @Override
    public void onResumeWindowSize(int nWinIndex, int nCurPage, int nCurPageCellNumber) {
        super.onResumeWindowSize(nWinIndex, nCurPage, nCurPageCellNumber);
        if(mCurrentMode == AppConstant.PREVIEW_MODE){
            mPlayPreviewController.onResumeWindowSize(nWinIndex, nCurPage, nCurPageCellNumber);
        }
    }
    
    @Override
    public void onPageChange(int newPage, int prePage, int type) {
        super.onPageChange(newPage, prePage, type);
        // A change that lands on the same page is ignored, so the channel list is not dismissed.
        if (newPage == prePage) {
            return;
        }
        if (mCurrentMode == AppConstant.PREVIEW_MODE) {
            Log.i("32752", "page changed");
            mPlayPreviewController.onPageChange(newPage, prePage, type);
            // Only page changes of type 0 refresh the channel state for the selected window.
            if (type == 0) {
                updateChannelState(mEasy4ipPlayer.getPlayWindow().getSelectedWindowIndex());
            }
            mPlayView.dismissChannelList();
        }
    }
    
    @Override
    public void onWindowSelected(int nWinIndex){
        super.onWindowSelected(nWinIndex);
        Log.i("32752", "onWindowSelected revoke");
        if(mCurrentMode == AppConstant.PREVIEW_MODE){
            mPlayPreviewController.onWindowSelected(nWinIndex);
        }
    }
    
    public void updateTitle(){
        if(mEasy4ipPlayer.getCurrentDevice() != null){
            mPlayView.updateTitle(mEasy4ipPlayer.getCurrentDevice().getDeviceName());
        }
    }
    
    
    @Override
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex){
        super.onSelectWinIndexChange(newWinIndex, oldWinIndex);
        Log.i("32752", "playControllerManager onSelectWinIndexChange revoke");
        // Pending date, record file and cloud video queries are cancelled on every selection
        // change, whatever the mode.
        cancelQueryTask();
        mPlayView.changeHideState();
        if(mCurrentMode == AppConstant.PREVIEW_MODE){
            mPlayPreviewController.onSelectWinIndexChange(newWinIndex, oldWinIndex);
            // Turns a reselection of the same window just after the preview button into a change.
            // For example, new 2 and old 2 with the flag set make old -1, so updateChannelState(2)
            // runs and the flag is cleared.
            if (newWinIndex == oldWinIndex && mPreviewModeBtnClick) {
                oldWinIndex = -1;
                mPreviewModeBtnClick = false;
            }
            if(newWinIndex != oldWinIndex){
                updateChannelState(newWinIndex);
            }
            // An empty window opens the device list so the user can pick a channel for it.
            showChannelList(newWinIndex);
        }
    }
    
    private void cancelQueryTask() {
        mPlaybackDateController.cancelQueryCloudRecordDateTask();
        if (mPlayPlaybackDeviceController != null) {
            mPlayPlaybackDeviceController.cancelQueryRecordFileTask();
        }
        if(mPlayPlaybackCloudController != null){
            mPlayPlaybackCloudController.onStopQueryCloudVideo();
        }
    }

    /**
     * Opens the device list only when the given window has no camera; otherwise it does nothing.
     */
    private void showChannelList(int newWinIndex) {
        PlayWindow playWindow = mEasy4ipPlayer.getPlayWindow();
        DirectBaseCamera camera = (DirectBaseCamera) playWindow.getCamera(newWinIndex);
        if (camera == null) {
            mPlayView.showDevList(newWinIndex);
        }
    }

    private boolean isCurrentPlayCloudFragment() {
        return mPlayView.getCurrentFrag() != null && mPlayView.getCurrentFrag() instanceof PlayCloudFragment;
    }
    
    /**
     * Shows the recordings area when the window holds a camera and the blank container when it
     * does not. The cast requires mPlayView to be a PlayActivity. The device SN and channel number
     * are read here only for the log line.
     */
    private void executeQuery(int newWinIndex) {
        DirectBaseCamera camera = (DirectBaseCamera) mEasy4ipPlayer.getPlayWindow().getCamera(newWinIndex);
        if (camera != null) {
            mPlayView.setBelowBlankContainerVisible(false);// 记录播放，则设置下方背景view为不显示
            ((PlayActivity) mPlayView).getCalendarVideoMap();
            String currentDeviceSn = mEasy4ipPlayer.getCurrentDevice().getSN();
            int currentChannelNum = mEasy4ipPlayer.getCurrentChannel().getNum();
            Log.i("32752", "executeQuery->newWinIndex: " + newWinIndex + "  currentDeviceSn+currentChannelNum:" + currentDeviceSn + currentChannelNum);
            mPlayView.addDeviceFragment();
        } else {
            mPlayView.setBelowBlankContainerVisible(true);// 停止播放，则设置下方背景view为显示
        }
    }
    
    @Override
    public void onSlideTimeing(float factor){
        // Timeline slides are ignored while window 0 records. In cloud mode they go to the control
        // bar; in device mode they go to the device fragment when it is shown; otherwise they are
        // dropped.
        if (isRecording())
            return;

        if(mCurrentMode == AppConstant.PLAYBACK_CLOUD_MODE){
            mPlayView.getControlBarView().onSlideTimeing(factor);
        } else if(mCurrentMode == AppConstant.PLAYBACK_DEVICE_MODE){
            if (mPlayView.getCurrentFrag() instanceof PlayDeviceFragment) {
                ((PlayDeviceFragment) mPlayView.getCurrentFrag()).onSlideTimeing(factor);
            }
        } 
    }
    
    @Override
    public void onSlideTimeEnd(){
        // Follows the same recording guard and routing as onSlideTimeing.
        if (isRecording())
            return;

        if(mCurrentMode == AppConstant.PLAYBACK_CLOUD_MODE){
            mPlayView.getControlBarView().onSlideTimeEnd();
        } else if(mCurrentMode == AppConstant.PLAYBACK_DEVICE_MODE){
            if (mPlayView.getCurrentFrag() instanceof PlayDeviceFragment) {
                ((PlayDeviceFragment) mPlayView.getCurrentFrag()).onSlideTimeEnd();
            }
        } 
    }
    
    @Override
    public void onSlideTimeStart(){
        // Follows the same recording guard and routing as onSlideTimeing.
        if (isRecording())
            return;

        if(mCurrentMode == AppConstant.PLAYBACK_CLOUD_MODE){
            mPlayView.getControlBarView().onSlideTimeStart();
        } else if(mCurrentMode == AppConstant.PLAYBACK_DEVICE_MODE){
            if (mPlayView.getCurrentFrag() instanceof PlayDeviceFragment) {
                ((PlayDeviceFragment) mPlayView.getCurrentFrag()).onSlideTimeStart();
            }
        } 
    }
    
    //透传通道查询智能
    public void getChannelCability(String sn, int channelNum) {
        mPlayPreviewController.getChannelCability(sn, channelNum);
    }
    
    /**
     * Checks only window index 0, so recording in any other window does not block timeline
     * sliding.
     */
    private boolean isRecording() {
        PlayWindow playWindow = mEasy4ipPlayer.getPlayWindow();
        return playWindow != null && playWindow.isRecording(0);
    }
    
    /**
     * Refreshes the bottom area for the window first. When the current device's platform value is
     * 2, it also turns PTZ state off.
     */
    public void updateChannelState(int winIndex) {
        executeQuery(winIndex);
        if(mEasy4ipPlayer.getCurrentDevice().getDevPlatform() == 2) {
            mPlayView.updatePTZState(false);
        }
    }
    
    public void changeAudioState(boolean bTalk) {
        mPlayPreviewController.changeAudioState(bTalk);
    }
}
