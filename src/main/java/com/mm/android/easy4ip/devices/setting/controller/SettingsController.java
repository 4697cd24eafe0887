/*
 * Drives a device settings screen: clicks on the view are turned into either sub-screen launches
 * or asynchronous device requests, and this controller passes itself as the listener for those
 * requests. Each callback then updates the view through ISettingsView. State is shared across
 * calls through mDevice and mChannelNum, which setChannelNum must set before hub-specific or
 * channel-level actions. The flip option cached by the single-channel query, the upgrade info
 * filled by queryUpdateState and the capability map filled by getDeviceCapabilitySetResult are all
 * read later by click handlers. Those queries must therefore finish before the matching click for
 * the click to take effect.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.company.NetSDK.CFG_VIDEO_IN_OPTIONS;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.customview.MyAlertDialog;
import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.common.utility.RxAndroidUtil;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.devicemanager.DeviceInterfaceManager;
import com.mm.android.easy4ip.devicemanager.resultEntry.VideoDirectionResult;
import com.mm.android.easy4ip.devices.setting.model.SettingsModel;
import com.mm.android.easy4ip.devices.setting.view.AlarmMessageChannelsActivity;
import com.mm.android.easy4ip.devices.setting.view.AlarmMessageSwitchActivity;
import com.mm.android.easy4ip.devices.setting.view.CloudStorageSafetyActivity;
import com.mm.android.easy4ip.devices.setting.view.CloudUpgradeActivity;
import com.mm.android.easy4ip.devices.setting.view.DevWifiListActivity;
import com.mm.android.easy4ip.devices.setting.view.OfflineWifiConfigActivity;
import com.mm.android.easy4ip.devices.setting.view.ShareListActivity;
import com.mm.android.easy4ip.devices.setting.view.SmartTrackActivity;
import com.mm.android.easy4ip.devices.setting.view.StoreStatusActivity;
import com.mm.android.easy4ip.devices.setting.view.TimeZoneConfigActivity;
import com.mm.android.easy4ip.devices.setting.view.VTOMotionActivity;
import com.mm.android.easy4ip.devices.setting.view.VideoFlipActivity;
import com.mm.android.easy4ip.devices.setting.view.localvideoplan.LocalVideosPlanActivity;
import com.mm.android.easy4ip.devices.setting.view.minterface.ISettingsView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.easy4ip.share.helper.DeviceSettingsHelper;
import com.mm.android.easy4ip.share.views.popwindow.PopWindowFactory;
import com.mm.android.logic.buss.ability.DeviceAbilityTaskServer;
import com.mm.android.logic.buss.ability.GetChannelAbilityStatusTask;
import com.mm.android.logic.buss.ability.GetDeviceAbilityStatusTask;
import com.mm.android.logic.buss.ability.GetDeviceCapabilitySetTask;
import com.mm.android.logic.buss.ability.SetChannelAbilityStatusTask;
import com.mm.android.logic.buss.ability.SetDeviceAbilityStatusTask;
import com.mm.android.logic.buss.commonconfig.ConfigManager;
import com.mm.android.logic.buss.devices.DeviceTaskServer;
import com.mm.android.logic.buss.devices.ModifyDeviceInfoTask;
import com.mm.android.logic.buss.devices.QueryFlipStateTask;
import com.mm.android.logic.buss.devices.RebootDeviceTask;
import com.mm.android.logic.buss.devices.SetHotPicTask;
import com.mm.android.logic.buss.devices.SetLogCollectTask;
import com.mm.android.logic.buss.devices.ShareConfigTask;
import com.mm.android.logic.buss.devices.UnBindDeviceTask;
import com.mm.android.logic.buss.devices.UnBindHubDeviceTask;
import com.mm.android.logic.buss.devices.upgrade.QueryDeviceStatusTask;
import com.mm.android.logic.buss.devices.upgrade.UpGradeModule;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.MessageManager;
import com.mm.android.logic.db.SharedAccount;
import com.mm.android.logic.db.SharedAccountManager;
import com.mm.android.logic.params.DeviceVersion;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.SDsolutionUtility;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.android.logic.utility.SharedPreferAppUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

/**
 * Implements every task listener it needs, so `this` can be handed to the task servers and
 * ConfigManager and receive their results on the same object that owns the view.
 */
public class SettingsController extends BaseClickController implements ModifyDeviceInfoTask.OnModifyDeviceInfoResultListener, UnBindDeviceTask.OnUnBindDeviceResultListener, QueryDeviceStatusTask.QueryDeviceStatueListener, ConfigManager.ConfigCallback, QueryFlipStateTask.OnQueryFlipStateResultListener, SetHotPicTask.SetHotPicListener, GetDeviceCapabilitySetTask.GetDeviceCapabilitySetListener, GetDeviceAbilityStatusTask.GetDeviceAbilityStatusListener, GetChannelAbilityStatusTask.GetChannelAbilityStatusListener, SetChannelAbilityStatusTask.SetChannelAbilityStatusListener, SetDeviceAbilityStatusTask.SetDeviceAbilityStatusListener, RebootDeviceTask.OnRebootDeviceListener, MyAlertDialog.OnClickListener, ShareConfigTask.OnShareConfigResultListener, SetLogCollectTask.OnLogCollectListener, UnBindHubDeviceTask.OnUnBindHubDeviceListener {
    private Context mContext;
    private ISettingsView mView;

    private SettingsModel mSettingsModel;
    /**
     * Set by queryUpdateState: false when the device qualifies neither by platform nor by
     * capacity, true once a status query has been issued; the cloud upgrade click checks it first.
     */
    private boolean mIsSupUpgrade = false;
    /**
     * On the set path, holds the flip value just requested, so the success handler can show it. In
     * onGetNewDevConfigResult, true also means the incoming config is step one of a
     * read-then-toggle.
     */
    private boolean mQueryOrSetFlip = false;
    /**
     * Last options read from an SDK device by the single-channel query; the single-channel set
     * reuses it as its base, so the other fields read from the device are sent back unchanged.
     */
    private CFG_VIDEO_IN_OPTIONS mVideoOption;
    private boolean mFlipState = false;
    /**
     * mDevVersion, mUpgradeStatus and mUpgradePercent are cleared at the start of queryUpdateState
     * and filled by onQueryDeviceStatueResult; the upgrade screen opens only while mDevVersion is
     * non-null.
     */
    private DeviceVersion mDevVersion;
    private String mUpgradeStatus;
    private String mUpgradePercent;
    /**
     * -1 means no channel selected; hub unbinding, the one-channel flip toggle, channel-level
     * capability queries and hub alarm/storage screens all read this value.
     */
    private int mChannelNum = -1;
    private Device mDevice;
    /**
     * Filled only for multi-channel devices: maps each channel that reports the smart track
     * ability to "smartTrack".
     */
    private HashMap<Integer, String> mMultiSmartTrackMap;
    private byte[] mCurrentCoverBytes;
    /**
     * Decides between the SDK and PaaS request paths; the subscribers switch on its getDeviceType
     * to parse results.
     */
    private DeviceInterfaceManager mInterfaceManager;
    /**
     * Assigned only in the single-channel branch of getDeviceCapabilitySetResult; stays null until
     * that callback arrives and is then passed to the alarm switch screen.
     */
    private HashMap<Integer, List<String>> channelCapacityMap; //记录设备各通道能力值

    /**
     * Only stores collaborators; no request is sent until a query method or a click runs.
     */
    public SettingsController(Context context, ISettingsView view, Device device) {
        this.mContext = context;
        this.mView = view;
        this.mDevice = device;
        mSettingsModel = new SettingsModel();
        mInterfaceManager = new DeviceInterfaceManager(device);
    }

    /**
     * Sends an empty options object as a template for the device to fill; the reply arrives in
     * subscriberGetVideo, which updates the switch and, for SDK devices, caches the options.
     */
    public void onQueryFilpStateOneChannel(int channel) {
        CFG_VIDEO_IN_OPTIONS videoOption = new CFG_VIDEO_IN_OPTIONS();
        VideoDirectionResult result = new VideoDirectionResult();
        result.setCommond("VideoInOptions");
        result.setVideoOption(videoOption);
        mInterfaceManager.getVideoDirection(mDevice, channel, result, subscriberGetVideo);
    }

    /**
     * Toggles flip on one channel: the new value is the inverse of the switch as the view shows
     * it, e.g. switch open gives bFlip false. The value is kept in mQueryOrSetFlip so the success
     * path can redraw the switch.
     */
    private void onSetFilpStateOneChannel(int channel) {
        CFG_VIDEO_IN_OPTIONS videoOption = new CFG_VIDEO_IN_OPTIONS();
        // PaaS devices, or SDK devices not yet queried, get a default options object; otherwise
        // the cached options are edited in place and sent.
        if (CommonHelper.isPaaSDevice(mDevice) || mVideoOption == null) {

        } else {
            videoOption = mVideoOption;
        }
        videoOption.bFlip = !mView.isVideoDirectionOpen();
        mQueryOrSetFlip = videoOption.bFlip;
        VideoDirectionResult videoDirectionResult = new VideoDirectionResult();
        videoDirectionResult.setCommond("VideoInOptions");
        videoDirectionResult.setVideoOption(videoOption);
        mInterfaceManager.setVideoDirection(mDevice, channel, videoDirectionResult, subscriberSetVideo);

    }

    /**
     * Handles the single-channel flip query; errors are swallowed, so the view changes only on
     * onNext.
     */
    Subscriber<VideoDirectionResult> subscriberGetVideo = new Subscriber<VideoDirectionResult>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(VideoDirectionResult result) {
            // Loading state is cleared before parsing, so it ends even when the parse below
            // ignores a failed result.
            mView.videoFliploadComplete();
            switch (mInterfaceManager.getDeviceType()) {
                case SDK_TYPE:
                    getVideoDirectionResult(result);
                    break;
                case PAAS_TYPE:
                    getPaasVideoDirectionResult(result);
                    break;
            }
        }
    };

    /**
     * Handles the flip set; the progress dialog is hidden on both error and success.
     */
    Subscriber<Integer> subscriberSetVideo = new Subscriber<Integer>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            mView.hideProDialog();
            mView.showToastInfo(mContext.getResources().getString(R.string.common_msg_save_cfg_failed));
        }

        @Override
        public void onNext(Integer result) {
            mView.hideProDialog();
            switch (mInterfaceManager.getDeviceType()) {
                case SDK_TYPE:
                    setVideoDirectionResult(result);
                    break;
                case PAAS_TYPE:
                    // PaaS reports success as ErrorHelper.SUCCESS, while setVideoDirectionResult
                    // treats only 0 as success. Success is therefore mapped to 0, and any other
                    // code passes through so its error text is shown.
                    Integer value = result.intValue() == ErrorHelper.SUCCESS ? 0 : result;
                    setVideoDirectionResult(value);
                    break;
            }

        }
    };


    /**
     * Any direction other than the exact string "normal" counts as flipped, including a null
     * direction. A failed result leaves the view untouched.
     */
    private void getPaasVideoDirectionResult(VideoDirectionResult result) {
        if (result.getResult() == ErrorHelper.SUCCESS) {
            boolean isFlip = !"normal".equals(result.getDirection());
            mView.onChangeVideoFlipState(isFlip);
        }
    }

    /**
     * A non-zero result or an unexpected data type returns without touching the view or the cache.
     * On success the options are cached so the next toggle starts from the device's real settings.
     */
    private void getVideoDirectionResult(VideoDirectionResult result) {
        if (result.getResult() != 0 || !(result.getOutData() instanceof CFG_VIDEO_IN_OPTIONS)) {
            return;
        }
        CFG_VIDEO_IN_OPTIONS videoOption = (CFG_VIDEO_IN_OPTIONS) result.getOutData();
        Log.i("yzy", "flip state :" + videoOption.bFlip);
        mView.onChangeVideoFlipState(videoOption.bFlip);
        mVideoOption = videoOption;
    }

    /**
     * Non-zero codes are turned into a message by ErrorHelper. On 0 the switch is set to the value
     * that was sent, not re-read from the device.
     */
    private void setVideoDirectionResult(Integer result) {
        if (0 != result) {
            mView.showToastInfo(ErrorHelper.getError(result, mContext));
        } else {
            mView.showToastInfo(mContext.getResources().getString(R.string.common_msg_save_cfg_success));
            mView.onChangeVideoFlipState(mQueryOrSetFlip);
        }
    }

    /**
     * Multi-channel flip query that ends by opening the per-channel flip screen. SDK replies are
     * delegated to OnQueryFlipStateResult, which handles its own errors and dialog.
     */
    Subscriber<VideoDirectionResult> subscriberGetMulVideo = new Subscriber<VideoDirectionResult>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            mView.hideProDialog();
            mView.showToastInfo(mContext.getResources().getString(R.string.common_msg_get_cfg_failed));
        }

        @Override
        public void onNext(VideoDirectionResult result) {
            switch (mInterfaceManager.getDeviceType()) {

                case SDK_TYPE:

                    OnQueryFlipStateResult(result.getResult(), result.getOutData());
                    break;
                case PAAS_TYPE:
                    mView.hideProDialog();
                    // PaaS returns one boolean per channel. Each is wrapped in a fresh options
                    // object with only bFlip set, e.g. [true, false] gives two options, the first
                    // flipped.
                    boolean[] outData = result.getStatusArray();
                    CFG_VIDEO_IN_OPTIONS[] videoOption = new CFG_VIDEO_IN_OPTIONS[outData.length];
                    int i = 0;
                    for (i = 0; i < outData.length; i++) {
                        videoOption[i] = new CFG_VIDEO_IN_OPTIONS();
                        videoOption[i].bFlip = outData[i];
                    }
                    ArrayList<CFG_VIDEO_IN_OPTIONS> optionsArrayList = new ArrayList<CFG_VIDEO_IN_OPTIONS>();
                    Collections.addAll(optionsArrayList, videoOption);
                    Bundle vdideoFlipBundle = new Bundle();
                    vdideoFlipBundle.putString("devSN", mDevice.getSN());
                    vdideoFlipBundle.putSerializable("options", optionsArrayList);
                    goOtherActivity(VideoFlipActivity.class, vdideoFlipBundle);
                    break;
            }
        }
    };

    /**
     * Builds one empty options slot per channel reported by the device; a channel count of 0 sends
     * an empty array.
     */
    public void onQueryFlipState() {
        CFG_VIDEO_IN_OPTIONS[] videoOption = new CFG_VIDEO_IN_OPTIONS[mDevice.getChannelCount()];
        for (int i = 0; i < mDevice.getChannelCount(); i++) {
            videoOption[i] = new CFG_VIDEO_IN_OPTIONS();
        }
        VideoDirectionResult result = new VideoDirectionResult();
        result.setCommond("VideoInOptions");
        result.setVideoOptions(videoOption);

        mInterfaceManager.getMulVideoDirection(mDevice, result, subscriberGetMulVideo);
    }

    /**
     * ConfigManager path for the flip toggle. When mQueryOrSetFlip is true, the read value is
     * inverted and written back with this as callback, and the dialog stays open until
     * OnSetNewDevConfigResult. Otherwise the read value is only displayed.
     */
    @Override
    public void onGetNewDevConfigResult(int type, int nChannel, Object result) {

        // A non-zero type is a failed read. Closing the dialog here keeps the screen from waiting
        // on a write that will never be sent.
        if (0 != type) {
            mView.hideProDialog();
            return;
        }

        if (!(result instanceof CFG_VIDEO_IN_OPTIONS)) {
            mView.hideProDialog();
            return;
        }

        CFG_VIDEO_IN_OPTIONS videoOption = (CFG_VIDEO_IN_OPTIONS) result;
        Log.i("nxw_flip", "flip state :" + videoOption.bFlip);
        if (mQueryOrSetFlip) {
            videoOption.bFlip = !videoOption.bFlip;
            // The flag now holds the value being written. E.g. the device reports false, so true
            // is written, and true is shown if the write succeeds.
            mQueryOrSetFlip = videoOption.bFlip;
            Log.i("nxw_flip", "flip set :" + videoOption.bFlip);

            ConfigManager.instance().setCallback(this);
            ConfigManager.instance().setNewDevConfigAsync(mDevice, nChannel, "VideoInOptions", videoOption);
        } else {
            mView.hideProDialog();
            mView.onChangeVideoFlipState(videoOption.bFlip);
        }
    }

    /**
     * Second half of the ConfigManager toggle: closes the dialog and, on 0, shows the value stored
     * in mQueryOrSetFlip.
     */
    @Override
    public void OnSetNewDevConfigResult(int result) {
        mView.hideProDialog();
        if (0 != result) {
            mView.showToastInfo(ErrorHelper.getError(result, mContext));
        } else {
            mView.showToastInfo(mContext.getResources().getString(R.string.common_msg_save_cfg_success));
            mView.onChangeVideoFlipState(mQueryOrSetFlip);
        }
    }

    /**
     * Required by ConfigManager.ConfigCallback; these results are not used by this screen.
     */
    @Override
    public void OnQueryNewSystemInfoResult(int type, int nChannel, Object data) {

    }

    @Override
    public void OnQueryIOControlResult(int type, int nIOType, Object data) {

    }

    /**
     * Called by the task listener and also directly from the SDK branch of subscriberGetMulVideo.
     * The data must be an options array; otherwise the failure is toasted with its code. The flip
     * screen receives the serial as "devSN" and the list as "options".
     */
    @Override
    public void OnQueryFlipStateResult(int result, Object data) {
        mView.hideProDialog();
        if (result != 0 || !(data instanceof CFG_VIDEO_IN_OPTIONS[])) {
            Log.i("nxw_flip", "result_error" + result);
            mView.showToastInfo(mContext.getResources().getString(R.string.common_msg_get_cfg_failed), result);
            return;
        }

        CFG_VIDEO_IN_OPTIONS[] videoOption = (CFG_VIDEO_IN_OPTIONS[]) data;
        for (int i = 0; i < videoOption.length; i++) {
            Log.i("nxw_flip", "mVideoOption " + i + " flip state :" + videoOption[i].bFlip);
        }
        ArrayList<CFG_VIDEO_IN_OPTIONS> optionsArrayList = new ArrayList<CFG_VIDEO_IN_OPTIONS>();
        Collections.addAll(optionsArrayList, videoOption);
        Bundle vdideoFlipBundle = new Bundle();
        vdideoFlipBundle.putString("devSN", mDevice.getSN());
        vdideoFlipBundle.putSerializable("options", optionsArrayList);
        goOtherActivity(VideoFlipActivity.class, vdideoFlipBundle);
    }

    /**
     * A failed hot picture change only toasts. On success the view refreshes itself; no value is
     * passed.
     */
    @Override
    public void onSetHotPicResult(int result) {
        mView.hideProDialog();
        if (ErrorHelper.SUCCESS != result) {
            mView.showToastInfo(R.string.hot_pic_enable_failed);
            return;
        }
        mView.updateHotPic();
    }

    /**
     * Resets earlier upgrade info so a stale version cannot open the upgrade screen. The device
     * qualifies if its platform is 2 or its capacity string contains "CloudUpdate", e.g. platform
     * 1 with null capacity is unsupported. The status arrives in onQueryDeviceStatueResult.
     */
    public void queryUpdateState() {
        if (mDevice == null) {
            return;
        }
        mUpgradeStatus = null;
        mUpgradePercent = null;
        mDevVersion = null;

        String mCurDevCapacity = mDevice.getCapacity();
        if (mDevice.getDevPlatform() != 2
                && (mCurDevCapacity == null || !mCurDevCapacity.contains("CloudUpdate"))) {
            mIsSupUpgrade = false;
            return;
        }

        UpGradeModule.instance().queryDeviceStatue(mDevice, this);

        // The flag is set as soon as the query is sent, so a click before the reply passes the
        // support check but finds mDevVersion null and does nothing.
        mIsSupUpgrade = true;
    }

    /**
     * Any shared account stored locally for this serial marks the device as shared.
     */
    public void queryShareState(){
        List<SharedAccount> list = SharedAccountManager.instance().getAccountsBySN(mDevice.getSN());
        if (list.size() > 0) {
            mView.shareState(true);
        }else{
            mView.shareState(false);
        }
    }

    /**
     * Builds are compared as strings, lexicographically. E.g. soft "2.1" against upgrade "2.0"
     * gives >= 0, so no update is shown. A null version leaves the fields null and the view
     * unchanged.
     */
    @Override
    public void onQueryDeviceStatueResult(int result, String status, String persent, DeviceVersion devVersion) {
        if (null != devVersion) {
            if (devVersion.getSoftBuild().compareTo(devVersion.getUpgradeBuild()) >= 0) {
                mView.updateState(false);
            } else {
                mView.updateState(true);
            }
            mUpgradeStatus = status;
            mUpgradePercent = persent;
            mDevVersion = devVersion;
        }
    }

    @Override
    public void onClick(View view) {
        // Fast repeated clicks are dropped before the base class sees them.
        if (UIUtility.isFastDoubleClick())
            return;
        super.onClick(view);
        int id = view.getId();

        switch (id) {
            case R.id.title_left:
                mView.viewFinish();
                break;
            case R.id.device_settings_cover_name://设备封面
                mView.startActivityforResult(mContext, 205);
                break;

            case R.id.device_settings_intelligent_tracking_layout://智能跟踪
                Bundle smartTrackBundle = new Bundle();
                smartTrackBundle.putString("devSN", mDevice.getSN());
                goOtherActivity(SmartTrackActivity.class, smartTrackBundle);
                break;
            // Requests the opposite of the current selected state for channel 0. The view changes
            // only when setChannelAbilityStatusResult confirms it.
            case R.id.device_settings_intelligent_tracking://智能跟踪开关
                mView.showProDialog(R.string.common_msg_wait,false);
                HashMap<String, Boolean> map = new HashMap<String, Boolean>();
                map.put("smartTrack", !view.isSelected());
                DeviceAbilityTaskServer.instance().setChannelAblityStatus(SettingsController.this, mDevice.getSN(), 0, map);
                break;
            case R.id.device_settings_section_config://分段配置
                mView.startActivityforResult(mContext, 203);
                break;
            case R.id.vto_motion_detect://VTO移动侦测
                Bundle vtoBundle = new Bundle();
                vtoBundle.putString("devSN", mDevice.getSN());
                goOtherActivity(VTOMotionActivity.class, vtoBundle);
                break;
            case R.id.device_settings_alarm_message://报警消息
                onGoAlarmMessageActivity();
                break;
            // Gathers the channel numbers stored locally for this serial and hands them to the
            // plan screen launcher.
            case R.id.device_settings_local_videos_plan://本地存储视频计划
                String deviceSn = mDevice.getSN();
                List<Channel> channels = ChannelManager.instance().getChannelsByDSN(deviceSn);
                ArrayList<Integer> channelIds = new ArrayList<Integer>();
                for (Channel channel : channels) {
                    channelIds.add(channel.getNum());
                }
                gotoLocalVideosPlanActivity(deviceSn, channelIds);
                break;
            case R.id.device_settings_storage_state://存储状态
                Bundle storageStateBundle = new Bundle();
                storageStateBundle.putString("devSN", mDevice.getSN());
                // Hub devices also pass the selected sub-channel so the storage screen shows that
                // channel.
                if (CommonHelper.isHUBtype(mDevice)) {
                    storageStateBundle.putInt("channelNum", mChannelNum);
                }
                goOtherActivity(StoreStatusActivity.class, storageStateBundle);
                break;
            case R.id.device_settings_storage_safe://云存储安全
                Bundle storageSafeBundle = new Bundle();
                storageSafeBundle.putString("devSN", mDevice.getSN());
                storageSafeBundle.putInt("modifyPasswordType", 1);
                goOtherActivity(CloudStorageSafetyActivity.class, storageSafeBundle);
                break;
            case R.id.device_settings_time_zone_config://时区设置
                Bundle timeZoneBundle = new Bundle();
                timeZoneBundle.putString("devSN", mDevice.getSN());
                goOtherActivity(TimeZoneConfigActivity.class, timeZoneBundle);
                break;
            // The layout opens the multi-channel flip screen after a query; the icon below toggles
            // mChannelNum directly.
            case R.id.device_settings_video_flip_layout://画面翻转
                mView.showProDialog(R.string.common_msg_wait,false);
                onQueryFlipState();
                break;
            case R.id.device_settings_video_flip_icon:
                mView.showProDialog(R.string.common_msg_wait,false);
                onSetFilpStateOneChannel(mChannelNum);
                break;
            case R.id.device_settings_breathing_light_icon: //呼吸灯开关
                mView.showProDialog(R.string.common_msg_wait,false);
                HashMap<String, Boolean> queryMap = new HashMap<String, Boolean>();
                queryMap.put("breathingLight", !view.isSelected());
                DeviceAbilityTaskServer.instance().setDeviceAblityStatus(SettingsController.this, mDevice.getSN(), queryMap);
                break;
            case R.id.device_settings_share:
                Bundle shareBundle = new Bundle();
                shareBundle.putString("devSN", mDevice.getSN());
                goOtherActivity(ShareListActivity.class, shareBundle);
                break;
            case R.id.device_settings_cloud_upgrade:
                if (!mIsSupUpgrade) {
                    mView.showToastInfo(mContext.getString(R.string.device_settings_cloud_upgrade_no_sup));
                    return;
                }
                // Without a version from the status query nothing opens, and no message is shown.
                if (mDevVersion != null) {
                    Bundle upgradeBundle = new Bundle();
                    upgradeBundle.putString("devSN", mDevice.getSN());
                    upgradeBundle.putString("upgradeStatus", mUpgradeStatus);
                    upgradeBundle.putString("upgradePercent", mUpgradePercent);
                    upgradeBundle.putSerializable("deviecVersion", mDevVersion);
                    goOtherActivity(CloudUpgradeActivity.class, upgradeBundle);
                }
                break;
            case R.id.device_settings_wifi_info://wifi信息
                // An online device gets the Wi-Fi list with the whole Device object. An offline
                // one gets the offline config screen, keyed only by serial.
                if (CommonHelper.isDeviceOnline(mDevice)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", mDevice);
                    goOtherActivity(DevWifiListActivity.class, bundle);
                } else {
                    Intent intent = new Intent(mContext, OfflineWifiConfigActivity.class);
                    intent.putExtra("devSN", mDevice.getSN());
                    mContext.startActivity(intent);
                }
                break;
            case R.id.device_settings_collect_log_btn://搜集日志
                mView.showProDialog(R.string.common_msg_wait, false );
                // Sends the opposite of the button's selected state; OnLogCollectResult applies it
                // to the view on success.
                DeviceTaskServer.instance().setLogCollectStatus(SettingsController.this, mDevice.getSN(), !view.isSelected());
                break;
            case R.id.device_settings_reboot_dev:
                // Reboot and delete only ask for confirmation here; the requests are sent by
                // rebootDevice and unBindDevice.
                mView.showSureDialog(id);
                break;
            case R.id.device_settings_delete_dev:
                mView.showSureDialog(id);
                break;
            case R.id.device_settings_info_serial_sn_img_shared:
                showQRImage(204);
                break;
            case R.id.device_settings_delete_shared_dev:
                // The confirmation dialog reports back to onClick(MyAlertDialog, int) on this
                // class.
                mView.showSureDialog(mContext.getString(R.string.device_settings_delete_device_confirm));
                break;
        }
    }

    /**
     * Launches from mContext with the bundle copied into the intent extras; every sub-screen
     * launch goes through here except the offline Wi-Fi and video plan screens.
     */
    private void goOtherActivity(Class mClass, Bundle bundle) {
        Intent intent = new Intent(mContext, mClass);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Removes the cached thumbnails, one per channel plus one for the device, e.g. serial "ABC"
     * with two channels gives ABC_0.jpg, ABC_1.jpg and ABC.jpg. It then posts a cover-update event
     * so listeners redraw covers.
     */
    private void onDeleteDevicePic(Device dev) {
        String path = SDsolutionUtility.getThumbPath();
        int channelCount = dev.getChannelCount();
        for (int i = 0; i < channelCount; i++) {
            String channelPath = path + dev.getSN() + "_" + i + ".jpg";
            DeviceSettingsHelper.DeleteFolder(channelPath);
        }
        String devPath = path + dev.getSN() + ".jpg";
        DeviceSettingsHelper.DeleteFolder(devPath);
        EventBus.getDefault().post(new MessageEvent(AppConstant.DEVICECOVER_UPDATE_ACTION) {
        });
    }

    /**
     * mContext is cast to Activity, so this needs an activity context; a null device does nothing.
     */
    public void showQRImage(int type) {
        if (null == mDevice) return;
        new PopWindowFactory().createPopWindow((Activity) mContext, true, AppConstant.PopWindowType.DevCodePop, mDevice);
    }

    /**
     * Only result 1 writes the device back to the local store, and the write runs on a new thread
     * rather than the callback's.
     */
    @Override
    public void OnModifyDeviceInfoResult(int result) {
        mView.hideProgressDialog();
        final int temp = result;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (1 == temp) {
                    DeviceManager.instance().updateDevice(mDevice);
                }
            }
        }).start();
    }

    /**
     * A hub device with a selected channel unbinds just that sub-device, and isDelCloudRecord is
     * not used on that path. The lock on the application instance serializes these requests with
     * any other code locking the same object.
     */
    public void unBindDevice(boolean isDelCloudRecord) {
        mView.showProgressDialog(R.string.common_msg_wait, false);
        synchronized (Easy4ipApplication.getInstance()) {
            if(CommonHelper.isHUBtype(mDevice) && mChannelNum != -1){
                DeviceTaskServer.instance().unBindHubDevice(SettingsController.this, mDevice.getSN(), mChannelNum);
            } else {
                DeviceTaskServer.instance().unBindDevice(SettingsController.this, mDevice.getSN(), isDelCloudRecord);
            }
        }
    }

    @Override
    public void onUnBindDeviceResult(int result) {
        // On success every local trace of the serial is removed (capability flags, alarm config,
        // device, channels, messages, shared accounts, thumbnails) before leaving for the main
        // page.
        mView.hideProgressDialog();
        if (ErrorHelper.SUCCESS == result) {
            mView.showToastInfo(mContext.getString(R.string.device_setting_delete_success));
            String sn = mDevice.getSN();
            SharedPreferAppUtility.removeAllCapabilityStatus(sn);
            SharedPreferAccountUtility.saveDevAlarmConfig(mDevice.getSN(), "");
            DeviceManager.instance().delDeviceBySN(sn);
            ChannelManager.instance().deleteChannelsByDeviceSN(sn);
            MessageManager.instance().delMessagesByDeviceSN(sn);
            SharedAccountManager.instance().delAccountsBySN(sn);
            onDeleteDevicePic(mDevice);
            //取消通知
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification posted with R.string.app_name as its id; the same id must
            // be used when posting for this to match.
            notificationManager.cancel(R.string.app_name);
            CommonHelper.gotoMainPage(mContext);
            mView.viewFinish();
            FlurryUtility.logEvent(mContext, "devSettingDeleteDev");
            return;
        } else {
            // The failure code is passed with the message so the view can show it.
            mView.showToastInfo(mContext.getString(R.string.device_setting_delete_failed), result);
            return;
        }
    }

    /**
     * An offline device only gets a toast and no dialog. The reboot callback just closes the
     * dialog, so success shows nothing.
     */
    public void rebootDevice() {
        if (!CommonHelper.isDeviceOnline(mDevice)) {
            mView.showToast(R.string.device_list_offline);
        }else {
            mView.showProDialog(R.string.common_msg_wait, false);
            DeviceTaskServer.instance().rebootDevice(this, mDevice.getSN());
        }
    }

    /**
     * Runs the wake-up call through RxAndroidUtil's async task; the serial is read when the task
     * runs, and a null device sends nothing.
     */
    public void wakeUpVTO() {
        RxAndroidUtil.createAsyncTask(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (null != mDevice) {
                    Easy4IpComponentApi.instance().DeviceWakeUp(mDevice.getSN(),"");
                }
            }
        });
    }

    /**
     * Only the serial goes into the extras, stored as a Serializable under "devSN".
     */
    private void gotoLocalVideosPlanActivity(String deviceId, ArrayList<Integer> channelIds) {
        Intent intent = new Intent(mContext, LocalVideosPlanActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("devSN", deviceId);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Any button of the shared-device dialog sends a share config request with false for the
     * current local user name; the outcome arrives in onShareConfigResult.
     */
    @Override
    public void onClick(MyAlertDialog mAlertDialog, int id) {
        mView.showProDialog(R.string.common_msg_wait,false);
        DeviceTaskServer.instance().shareConfig(false, mDevice.getSN(),
                ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName(),
                SettingsController.this);
    }

    /**
     * "deviceLevel" sends an empty channel string; "channelLevel" sends mChannelNum as text, e.g.
     * "0". Any other level sends nothing, and a null level throws.
     */
    public void queryDeviceCapabilitySet(String queryLevel) {
        if (queryLevel.equals("deviceLevel")) {
            DeviceAbilityTaskServer.instance().getDeviceCapabilitySet(SettingsController.this, mDevice.getSN(), "");
        } else if (queryLevel.equals("channelLevel")) {
            DeviceAbilityTaskServer.instance().getDeviceCapabilitySet(SettingsController.this, mDevice.getSN(), "" + mChannelNum);
        }
    }

    @Override
    public void getDeviceCapabilitySetResult(int result, String deviceId, List<String> deviceCapacitySet, HashMap<Integer, List<String>> channelCapacitySet) {
        if (result != ErrorHelper.SUCCESS) {
            return;
        }
        // An empty device-level set means the reply is per channel; a non-empty one is handled as
        // device level.
        if (deviceCapacitySet == null || deviceCapacitySet.size() == 0) {//通道能力级
            if (mDevice.getChannelCount() <= 1) {//单通道
                HashMap<Integer, String> map = new HashMap<Integer, String>();
                channelCapacityMap = channelCapacitySet;
                // Each channel sets visibility in turn, so with several keys the last one visited
                // decides. Status is then requested only for channels that have the ability.
                for (int channel : channelCapacitySet.keySet()) {
                    if (channelCapacitySet.get(channel).contains("smartTrack") || channelCapacitySet.get(channel).contains("SmartTrack")) {//查询到当前设备有智能跟踪能力
                        mView.isShowSmartTrackView(true);
                        map.put(channel, "smartTrack");
                    } else {
                        mView.isShowSmartTrackView(false);
                    }
                }
                if (map.size() > 0) {
                    DeviceAbilityTaskServer.instance().getChannelAblityStatus(SettingsController.this, mDevice.getSN(), map);
                }


            } else {//多通道
                // Multi-channel devices only decide whether the entry is shown; no status query is
                // sent from here.
                mMultiSmartTrackMap = new HashMap<Integer, String>();
                for (int channel : channelCapacitySet.keySet()) {
                    if (channelCapacitySet.get(channel).contains("smartTrack") || channelCapacitySet.get(channel).contains("SmartTrack")) {//查询到当前通道有智能跟踪能力

                        mMultiSmartTrackMap.put(channel, "smartTrack");
                    }
                }
                mView.isShowSmartTrackView(mMultiSmartTrackMap.size() > 0 ? true : false);
            }
        } else {//设备能力级
            // The capability list is matched in lowercase, while the status request is sent as
            // "breathingLight". The caller's list is cleared and reused as that request.
            if (deviceCapacitySet.contains("breathingLight".toLowerCase())) {
                mView.isShowBreathingLightStatus(true);
                // Writes the stored breathing light value back under the same key unchanged.
                SharedPreferAppUtility.setBreathingLightStatus(deviceId, SharedPreferAppUtility.getBreathingLightStatus(deviceId));
                //查询呼吸灯状态
                deviceCapacitySet.clear();
                deviceCapacitySet.add("breathingLight");
                DeviceAbilityTaskServer.instance().getDeviceAblityStatus(SettingsController.this, mDevice.getSN(), deviceCapacitySet);
            } else {
                mView.isShowBreathingLightStatus(false);
            }
        }

    }

    /**
     * @brief 查询设备功能开关状态
     * @param result 结果代码
     * @param resultMap 开关状态
     * @param deviceId 设备序列号
     */
    @Override
    public void getDeviceAbilityStatusResult(int result, HashMap<String, Boolean> resultMap, String deviceId) {
        if (result != ErrorHelper.SUCCESS)
            return;
        // The status reply is read by the lowercase key. A missing key returns early, which also
        // keeps the unboxing below from hitting null.
        if (resultMap.get("breathingLight".toLowerCase()) == null) {
            return;
        }
        boolean isBreathingLightOpen = resultMap.get("breathingLight".toLowerCase());
        mView.setBreathingLightStatus(deviceId, isBreathingLightOpen);
    }

    /**
     * @brief 查询设备通道功能开关状态
     * @param result 结果代码
     * @param resultMap 开关状态
     * @param deviceId 设备序列号
     */
    @Override
    public void getChannelAbilityStatusResult(int result, HashMap<Integer, Boolean> resultMap, String deviceId) {
        // Only channel 0 updates the view, matching the single-channel smart track query and
        // toggle.
        if (result != ErrorHelper.SUCCESS || resultMap == null)
            return;
        Iterator<Map.Entry<Integer, Boolean>> iter = resultMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iter.next();
            int channelId = entry.getKey();
            if (channelId == 0) {//单通道智能跟踪
                mView.setSmartTrackStatus(deviceId, entry.getValue());
            }
        }
    }

    /**
     * @brief 设置通道功能开关状态
     * @param result 结果代码
     * @param deviceId 设备序列号
     * @param channelId 通道号
     * @param sendMap 开关状态
     */
    @Override
    public void setChannelAbilityStatusResult(int result, String deviceId, int channelId, HashMap<String, Boolean> sendMap) {
        // The set reply carries only a code, so on success the view takes the requested value from
        // sendMap.
        mView.hideProgressDialog();
        if (result == ErrorHelper.SUCCESS) {
            if (sendMap.containsKey("smartTrack")) {
                mView.setSmartTrackStatus(deviceId, sendMap.get("smartTrack"));
            }

        } else {
            mView.showToastInfo(mContext.getResources().getString(R.string.common_msg_save_cfg_failed), result);
        }
    }

    /**
     * @brief 设置设备功能开关状态
     * @param result 结果代码
     * @param deviceId 设备序列号
     * @param statusMap 开关状态
     */
    @Override
    public void setDeviceAbilityStatusResult(int result, String deviceId, HashMap<String, Boolean> statusMap) {
        // As above, the breathing light state shown comes from the map that was sent.
        mView.hideProgressDialog();
        if (result == ErrorHelper.SUCCESS) {
            if (statusMap.containsKey("breathingLight")) {
                mView.setBreathingLightStatus(deviceId, statusMap.get("breathingLight"));
            }
        } else {
            mView.showToastInfo(mContext.getResources().getString(R.string.common_msg_save_cfg_failed), result);
        }
    }

    /**
     * The result is not checked; the dialog closes either way.
     */
    @Override
    public void OnRebootDeviceResult(int result) {
        mView.hideProgressDialog();
    }

    /**
     * Clears the same local data as onUnBindDeviceResult, but leaves the notification in place and
     * logs a different analytics event.
     */
    @Override
    public void onShareConfigResult(int result) {
        mView.hideProDialog();
        if (ErrorHelper.SUCCESS == result) {
            mView.showToastInfo(mContext.getString(R.string.device_setting_delete_success));
            String sn = mDevice.getSN();
            SharedPreferAppUtility.removeAllCapabilityStatus(sn);
            SharedPreferAccountUtility.saveDevAlarmConfig(mDevice.getSN(), "");
            DeviceManager.instance().delDeviceBySN(sn);
            ChannelManager.instance().deleteChannelsByDeviceSN(sn);
            MessageManager.instance().delMessagesByDeviceSN(sn);
            SharedAccountManager.instance().delAccountsBySN(sn);
            //删除图片缓存
            onDeleteDevicePic(mDevice);
            CommonHelper.gotoMainPage(mContext);
            mView.viewFinish();
            FlurryUtility.logEvent(mContext, "devSettingDeleteSharingUser");
        } else {
            mView.showToastInfo(mContext.getString(R.string.device_setting_delete_failed), result);
        }
    }

    /**
     * @param result
     * @param isOpen true：开启， false:关闭
     * @Description: 搜集日志设置结果处理
     */
    @Override
    public void OnLogCollectResult(int result, boolean isOpen) {
        mView.hideProDialog();
        if (ErrorHelper.SUCCESS == result) {
            mView.showToastInfo(R.string.common_msg_save_cfg_success);
            mView.setLogCollectStatus(isOpen);
        } else {
            mView.showToastInfo(R.string.common_msg_save_cfg_failed);
        }

    }

    /**
     * Must be called before actions that depend on a channel; the default of -1 makes unBindDevice
     * unbind the whole device.
     */
    public void setChannelNum(int channelNum) {
        this.mChannelNum = channelNum;
    }

    /**
     * Success deletes only that channel's local row and leaves the device record.
     */
    @Override
    public void OnUnBindHubResult(int result, int channelNum) {
        mView.hideProDialog();
        if (ErrorHelper.SUCCESS == result) {
            ChannelManager.instance().deleteChannelByDeviceSNAndNum(mDevice.getSN(), channelNum);
            CommonHelper.gotoMainPage(mContext);
            mView.showToastInfo(mContext.getString(R.string.device_setting_delete_success));
        } else if (40020 == result) {//设备离线，删除二代设备子设备
            mView.showToastInfo(mContext.getString(R.string.device_offline_no_deleted));
        } else {
            mView.showToastInfo(mContext.getString(R.string.device_setting_delete_failed), result);
        }
    }

    /**
     * 查看报警消息
     */
    public void onGoAlarmMessageActivity() {
        // Shared devices (flag 1) open nothing. Multi-channel non-hub devices get the channel
        // list; hubs get the switch screen for the selected channel; single-channel devices get it
        // with the capability map, which may still be null.
        if (mDevice.getIsShared() != 1) {
            Bundle alarmBundle = new Bundle();
            alarmBundle.putString("devSN", mDevice.getSN());
            if (mDevice.getChannelCount() > 1 && !CommonHelper.isHUBtype(mDevice)) {
                alarmBundle.putBoolean("multiChannel", true);
                goOtherActivity(AlarmMessageChannelsActivity.class, alarmBundle);
            } else {
                if (CommonHelper.isHUBtype(mDevice)) {
                    alarmBundle.putInt("channelNum", mChannelNum);
                    alarmBundle.putBoolean("multiChannel", true);
                } else {
                    alarmBundle.putSerializable("ChannelCapacitySet", channelCapacityMap);
                    alarmBundle.putBoolean("multiChannel", false);
                }
                goOtherActivity(AlarmMessageSwitchActivity.class, alarmBundle);
            }
        }
    }
}
