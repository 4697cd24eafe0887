/*
 * Drives the alarm-message settings screen for one device channel. It reads the cached alarm
 * config, asks the server or device for the current state, and turns switch clicks into subscribe
 * or unsubscribe requests. Clicks on non-PaaS devices go through onStartPushPrepare, which makes
 * sure the push registration id is registered first, then onStartPushStep, which takes the cloud
 * path (platform 1 or higher) or the device path (platform 0). PaaS devices use
 * setAlarmMessageStatus with RxJava subscribers instead. Fields such as mSelectPushType,
 * mSelectCancelPush, mSubscribeFlag and mChannelNum are set before each request and read back by
 * the listener callbacks, which then update ChannelManager, the cached config and the view.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.utility.MD5Utility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.api.usermodule.IServiceUserProvider;
import com.mm.android.easy4ip.devicemanager.DeviceInterfaceManager;
import com.mm.android.easy4ip.devicemanager.resultEntry.AlarmMessageResult;
import com.mm.android.easy4ip.devicemanager.resultEntry.BaseDataTypeResult;
import com.mm.android.easy4ip.devices.setting.model.AlarmMessageSwitchModel;
import com.mm.android.easy4ip.devices.setting.settingevent.SettingsEvent;
import com.mm.android.easy4ip.devices.setting.view.minterface.IAlarmMessgaeSwitchView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.buss.ability.DeviceAbilityTaskServer;
import com.mm.android.logic.buss.ability.GetChannelAbilityStatusTask;
import com.mm.android.logic.buss.ability.GetDeviceCapabilitySetTask;
import com.mm.android.logic.buss.ability.SetChannelAbilityStatusTask;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.push.AlarmCloudPushTask;
import com.mm.android.logic.push.AlarmDevicePushTask;
import com.mm.android.logic.push.AlarmModifyDeviceInfoTask;
import com.mm.android.logic.push.GetAlarmServerConfigTask;
import com.mm.android.logic.push.QueryAlarmLocalCount;
import com.mm.android.logic.push.SetAlarmServerConfigTask;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.android.logic.utility.SharedPreferAppUtility;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Acts as the listener for every push, config and ability task it starts, so each task reports
 * back into one of the callback methods below.
 */
public class AlarmMessageSwitchController extends BaseClickController implements GetAlarmServerConfigTask.AlarmServerConfigListener, QueryAlarmLocalCount.QueryAlarmLocalCountResultListener, AlarmCloudPushTask.AlarmCloudPushListener, AlarmDevicePushTask.AlarmDevicePushListener, SetAlarmServerConfigTask.AlarmServerConfigListener, AlarmModifyDeviceInfoTask.OnModifyDevceiInfoReslutListener, SetChannelAbilityStatusTask.SetChannelAbilityStatusListener, GetDeviceCapabilitySetTask.GetDeviceCapabilitySetListener, GetChannelAbilityStatusTask.GetChannelAbilityStatusListener {
    /**
     * Maps an alarm type to the channel numbers subscribed to it. onParseAlarmConfig replaces the
     * whole map, and onPackagePushMap edits its lists in place before building each request.
     */
    private Map<String, List<Integer>> mMapConifg;
    /**
     * Alarm type of the most recent request; the result callbacks read it to choose toasts,
     * channel alarm types and which button to refresh.
     */
    private String mSelectPushType;
    /**
     * Becomes true once getChannelAbilityStatusResult reports at least one channel entry, and is
     * never reset.
     */
    private boolean isHumanDetectSupport=false;
    /**
     * True when the clicked switch was selected (on) at click time, so the request removes the
     * subscription.
     */
    private boolean mSelectCancelPush;
    /**
     * Target state for the PaaS path: true subscribes and false unsubscribes. The phone-id retry
     * and the set-status subscribers read it.
     */
    private boolean mSubscribeFlag=false;
    private AlarmMessageSwitchModel mAlarmMessageSwitchModel;
    private IAlarmMessgaeSwitchView mAlarmMessgaeSwitchView;
    /**
     * Last cloud push request body; after a cloud-path success it is cached as the device alarm
     * config.
     */
    private String requestJson;
    /**
     * Save body built after a device-path push; it is cached as the alarm config only on platform
     * 0.
     */
    private String deviceRequestJson;
    private Device mDevice;
    /**
     * Channel the requests act on; onSetAlarmLocalPush and setAlarmMessageStatus overwrite it with
     * their argument.
     */
    private int mChannelNum;
    private DeviceInterfaceManager mInterfaceManager;
    private Activity mActivity;
    private boolean mMultiChannel;

    /**
     * Starts with an empty config map so onPackagePushMap can run before any config is parsed.
     * DeviceInterfaceManager is bound to this one device.
     */
    public AlarmMessageSwitchController(Activity activity, IAlarmMessgaeSwitchView iAlarmMessgaeChannelView, Device device, boolean isMultiChannel, int channelNum) {
        this.mActivity = activity;
        this.mAlarmMessageSwitchModel = new AlarmMessageSwitchModel();
        this.mAlarmMessgaeSwitchView = iAlarmMessgaeChannelView;
        this.mDevice = device;
        this.mMultiChannel = isMultiChannel;
        this.mChannelNum = channelNum;
        this.mMapConifg = new HashMap<>();
        this.mInterfaceManager = new DeviceInterfaceManager(this.mDevice);
    }

    /**
     * Works in two phases. The first phase picks the initial UI from the cached config, and the
     * second picks which query to run. For example, a VTO device with no cache shows the dialog
     * and then queries the server, while a VTO device with a cache parses it and hides the dialog.
     * A single-channel non-VTO device always queries the local alarm count, and that callback
     * fetches from the server if the cache is still unusable.
     */
    public void getAlarmConfig() {
        String alarmConfig = SharedPreferAccountUtility.getDevAlarmConfig(this.mDevice.getSN());
        Log.i("info", "alarmConfig=" + alarmConfig);
        if (CommonHelper.isVTOtype(this.mDevice)) {
            if (alarmConfig.length() == 0) {
                this.mAlarmMessgaeSwitchView.showProDialog();
            } else {
                this.mAlarmMessgaeSwitchView.initAlarmLocalAdapter();
                this.mAlarmMessgaeSwitchView.onParseConfigAndUpdateUI(alarmConfig);
            }
        } else if (alarmConfig.length() == 0 || alarmConfig.contains("40114")) {
            this.mAlarmMessgaeSwitchView.showProDialog();
        } else {
            // Only single-channel screens choose between the local-alarm adapter and the dialog;
            // multi-channel screens just parse the cache.
            if (SharedPreferAppUtility.isAlarmLocalExist(this.mDevice.getSN()) && !this.mMultiChannel) {
                this.mAlarmMessgaeSwitchView.initAlarmLocalAdapter();
            } else if (!SharedPreferAppUtility.isAlarmLocalExist(this.mDevice.getSN()) && !this.mMultiChannel) {
                this.mAlarmMessgaeSwitchView.showProDialog();
            }
            this.mAlarmMessgaeSwitchView.onParseConfigAndUpdateUI(alarmConfig);
        }
        // Second phase: VTO devices without a cache go to the server, multi-channel screens only
        // close the dialog, and all other devices ask the device for the local alarm count.
        if (CommonHelper.isVTOtype(this.mDevice)) {
            if (alarmConfig.length() == 0) {
                onQueryAlarmConfigFromServer();
            } else {
                this.mAlarmMessgaeSwitchView.hideProDialog();
            }
        } else if (this.mMultiChannel) {
            this.mAlarmMessgaeSwitchView.hideProDialog();
        } else {
            onQueryAlarmLocalCount();
        }
    }

    /**
     * Each switch sends the opposite of its current state. A view's selected flag means "currently
     * on", so a selected view produces a cancel request.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.device_settings_alarm_message_humanoid_alarm:
                this.mSelectPushType = "humanDetect";
                this.mSelectCancelPush = view.isSelected();
                this.mAlarmMessgaeSwitchView.showProDialog(R.string.common_msg_wait, false);
                // The human-detect switch skips the push registration steps and writes the channel
                // ability directly.
                setHumanDetectStatus(!mSelectCancelPush);
                break;
            case R.id.device_settings_alarm_message_motion_detecion:
                // PaaS devices bypass the push pipeline. HUB devices toggle alarmPIR and others
                // toggle motionDetect, using the view's current motion state negated.
                if (CommonHelper.isPaaSDevice(this.mDevice)) {
                    this.mAlarmMessgaeSwitchView.showProDialog(R.string.common_msg_wait, false);
                    HashMap<String, Boolean> map = new HashMap<>();
                    if (CommonHelper.isHUBtype(this.mDevice)) {
                        map.put("alarmPIR", !this.mAlarmMessgaeSwitchView.isMotionDetectOpen());
                    } else {
                        map.put("motionDetect", !this.mAlarmMessgaeSwitchView.isMotionDetectOpen());
                    }
                    setAlarmMessageStatus(this.mChannelNum, map);
                    return;
                }
                // For VTO devices onStartPushPrepare overwrites this type with CallNoAnswered,
                // because a door station subscribes through that type.
                this.mSelectPushType = "VideoMotion";
                this.mSelectCancelPush = view.isSelected();
                if (CommonHelper.isVTOtype(this.mDevice)) {
                    onStartPushPrepare(view.isSelected(), "CallNoAnswered");
                    return;
                } else {
                    onStartPushPrepare(view.isSelected(), "VideoMotion");
                    return;
                }
            case R.id.title_left:
                this.mActivity.finish();
                return;
            default:
        }
    }

    /**
     * Platform 2 devices use the key headerDetect and all others use humanDetect.
     * setChannelAbilityStatusResult accepts either key when the result comes back.
     */
    private void setHumanDetectStatus(boolean isOpen) {
        HashMap<String, Boolean> map = new HashMap<>();
        if(this.mDevice.getDevPlatform()==2){
            map.put("headerDetect", isOpen);
        }else
            map.put("humanDetect", isOpen);
        DeviceAbilityTaskServer.instance().setChannelAblityStatus(this, this.mDevice.getSN(), this.mChannelNum, map);
    }

    /**
     * The returned map is the same instance held in mMapConifg, so a caller that edits it also
     * changes what later pushes send.
     */
    public Map<String, List<Integer>> onParseAlarmConfig(Device device, String sQueryContent) {
        this.mMapConifg = this.mAlarmMessageSwitchModel.onParseAlarmConfig(device, sQueryContent);
        return this.mMapConifg;
    }

    /**
     * The answer arrives in alarmServerConfigResult(String).
     */
    public void onQueryAlarmConfigFromServer() {
        Log.i("info", "get config from server");
        this.mAlarmMessageSwitchModel.onGetAlarmConfigFromServer(this, this.mDevice.getSN());
    }

    /**
     * The task runs with no arguments and reports to onQueryAlarmLocalCountResult.
     */
    public void onQueryAlarmLocalCount() {
        Log.i("info", "get alarmlocal count from device");
        QueryAlarmLocalCount queryAlarmLocalCount = new QueryAlarmLocalCount(this.mDevice, this);
        queryAlarmLocalCount.execute(new String[0]);
    }

    /**
     * The channel is stored before preparing, so onPackagePushMap and the callbacks act on the
     * channel given here and not on the one from the constructor.
     */
    public void onSetAlarmLocalPush(boolean cancelPush, int channel) {
        this.mChannelNum = channel;
        this.mSelectCancelPush = cancelPush;
        this.mSelectPushType = "AlarmLocal";
        onStartPushPrepare(cancelPush, "AlarmLocal");
    }

    /**
     * Stops with a toast when there is no registration id. Otherwise it stores the type and cancel
     * flag so that mModifyPhoneIDSubscriber can replay the same request. On the first call with
     * isSendService false, the phone id is registered. When that succeeds the flag is set, and the
     * replayed call then goes straight to onStartPushStep.
     */
    private void onStartPushPrepare(boolean cancelPush, String alarmType) {
        this.mAlarmMessgaeSwitchView.showProDialog(R.string.common_msg_wait, false);
        String registID = CommonHelper.getRegistrationId();
        if (registID.equals("")) {
            this.mAlarmMessgaeSwitchView.showToastInfo(R.string.device_settings_push_google_error);
            this.mAlarmMessgaeSwitchView.hideProDialog();
            return;
        }
        this.mSelectPushType = alarmType;
        this.mSelectCancelPush = cancelPush;
        if (SharedPreferAppUtility.isSendService()) {
            onStartPushStep(cancelPush, alarmType);
            return;
        }
        ARouterUtil.createProvider("/userModule/provider/ServiceUserProvider", IServiceUserProvider.class).modifyPhoneID(registID, OEMMoudle.instance().getSenderID(), this.mModifyPhoneIDSubscriber);
    }

    /**
     * On success it marks the phone as registered. It then replays either the PaaS status change
     * ({mSelectPushType: mSubscribeFlag}) or the push preparation with the stored values. On any
     * other code it closes the dialog and shows the failure toast that matches mSelectCancelPush.
     */
    private BaseSubscriber<Integer> mModifyPhoneIDSubscriber = new BaseSubscriber<Integer>() {
        @Override
        public void onResponse(Integer data) {
            if (data == ErrorHelper.SUCCESS) {
                SharedPreferAppUtility.setIsSendService(true);
                if (CommonHelper.isPaaSDevice(AlarmMessageSwitchController.this.mDevice)) {
                    HashMap<String, Boolean> map = new HashMap<>();
                    map.put(AlarmMessageSwitchController.this.mSelectPushType, AlarmMessageSwitchController.this.mSubscribeFlag);
                    AlarmMessageSwitchController.this.setAlarmMessageStatus(AlarmMessageSwitchController.this.mChannelNum, map);
                    return;
                }
                AlarmMessageSwitchController.this.onStartPushPrepare(AlarmMessageSwitchController.this.mSelectCancelPush, AlarmMessageSwitchController.this.mSelectPushType);
                return;
            }
            AlarmMessageSwitchController.this.mAlarmMessgaeSwitchView.hideProDialog();
            if (AlarmMessageSwitchController.this.mSelectCancelPush) {
                AlarmMessageSwitchController.this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_unsubscription_fail);
            } else {
                AlarmMessageSwitchController.this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_subscription_fail);
            }
        }
    };

    /**
     * optType -1 means cancel and 1 means subscribe. The value is echoed back through the result
     * callbacks, which pick their toasts and channel-alarm edits from it. Video doors pass 0 and
     * other device types pass 10 as the last argument of makeAlarmCloudPushRequest.
     */
    private void onStartPushStep(boolean cancelPush, String alarmType) {
        if (this.mDevice.getDevPlatform() >= 1) {
            Log.i("info", "go cloud way");
            if (cancelPush) {
                Log.i("info", "去取消订阅");
                if (this.mDevice.getDeviceType() == AppConstant.VIDEO_DOOR_TYPE) {
                    try {
                        HashMap<String, LinkedList<Integer>> packageMap = onPackagePushMap(cancelPush, alarmType);
                        // The request body is kept in requestJson so alarmServerConfigResult can
                        // cache it once the server confirms.
                        this.requestJson = JsonUtility.makeAlarmCloudPushRequest(this.mDevice, packageMap, 0);
                        String alarmAccount = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName();
                        // packageMap is handed over as well, and alarmCloudPushResult receives it
                        // back.
                        this.mAlarmMessageSwitchModel.pushAlarmCloud(this, -1, new String[]{this.requestJson, this.mDevice.getSN(), alarmAccount}, packageMap);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    try {
                        HashMap<String, LinkedList<Integer>> packageMap = onPackagePushMap(cancelPush, alarmType);
                        this.requestJson = JsonUtility.makeAlarmCloudPushRequest(this.mDevice, packageMap, 10);
                        String alarmAccount = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName();
                        this.mAlarmMessageSwitchModel.pushAlarmCloud(this, -1, new String[]{this.requestJson, this.mDevice.getSN(), alarmAccount}, packageMap);
                        return;
                    } catch (Exception e) {
                        Log.i("info", e.getMessage());
                        e.printStackTrace();
                        return;
                    }
                }
            } else {
                Log.i("info", "去订阅");
                if (this.mDevice.getDeviceType() == AppConstant.VIDEO_DOOR_TYPE) {
                    try {
                        HashMap<String, LinkedList<Integer>> packageMap = onPackagePushMap(cancelPush, alarmType);
                        this.requestJson = JsonUtility.makeAlarmCloudPushRequest(this.mDevice, packageMap, 0);
                        String alarmAccount = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName();
                        this.mAlarmMessageSwitchModel.pushAlarmCloud(this, 1, new String[]{this.requestJson, this.mDevice.getSN(), alarmAccount}, packageMap);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    try {
                        HashMap<String, LinkedList<Integer>> packageMap = onPackagePushMap(cancelPush, alarmType);
                        this.requestJson = JsonUtility.makeAlarmCloudPushRequest(this.mDevice, packageMap, 10);
                        String alarmAccount = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName();
                        this.mAlarmMessageSwitchModel.pushAlarmCloud(this, 1, new String[]{this.requestJson, this.mDevice.getSN(), alarmAccount}, packageMap);
                        return;
                    } catch (Exception e) {
                        Log.i("info", e.getMessage());
                        e.printStackTrace();
                        return;
                    }
                }
            }
        } else {
            // Device path for platform 0. Video doors have no device path, so the dialog is simply
            // closed without sending anything.
            Log.i("info", "go device way");
            if (this.mDevice.getDeviceType() == AppConstant.VIDEO_DOOR_TYPE) {
                Log.i("info", "video door no device way");
                this.mAlarmMessgaeSwitchView.hideProDialog();
            } else if (cancelPush) {
                try {
                    HashMap<String, LinkedList<Integer>> packageMap = onPackagePushMap(cancelPush, alarmType);
                    String alarmAccount = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName();
                    // The device identifies the account by the MD5 of its upper-cased user name,
                    // so "abc" and "ABC" produce the same identifier. The device's SN and name are
                    // sent with it.
                    this.mAlarmMessageSwitchModel.pushAlarmDevice(this.mDevice, this, -1, new String[]{MD5Utility.getMD5(alarmAccount.toUpperCase()), this.mDevice.getSN(), this.mDevice.getDeviceName()}, packageMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    HashMap<String, LinkedList<Integer>> packageMap = onPackagePushMap(cancelPush, alarmType);
                    String alarmAccount = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName();
                    String md5name = MD5Utility.getMD5(alarmAccount.toUpperCase());
                    Log.i("info", "md5name=" + md5name);
                    this.mAlarmMessageSwitchModel.pushAlarmDevice(this.mDevice, this, 1, new String[]{md5name, this.mDevice.getSN(), this.mDevice.getDeviceName()}, packageMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Updates mMapConifg for mChannelNum and returns a copy shaped as the request needs. If the
     * key is missing and the request subscribes, a new list [channel] is added; a VTO device
     * stores that same list instance under three keys. If the key exists, the channel is removed
     * on cancel or added without duplicates. For example, {VideoMotion:[0,2]} with channel 2
     * cancelled becomes [0], and subscribing channel 1 gives [0,2,1].
     */
    private HashMap<String, LinkedList<Integer>> onPackagePushMap(boolean cancelPush, String alarmType) {
        Log.i("info", "before onPackagePushMap");
        if (this.mMapConifg.size() <= 0 || !this.mMapConifg.containsKey(alarmType)) {
            // The missing-key branch tests the field rather than the parameter. onStartPushPrepare
            // sets both to the same value before calling here.
            if (this.mSelectCancelPush) {
                Log.i("info", "onPackagePushMap no key and cancel");
            } else {
                List<Integer> li = new ArrayList<>();
                li.add(Integer.valueOf(this.mChannelNum));
                if (CommonHelper.isVTOtype(this.mDevice)) {
                    this.mMapConifg.put("PassiveInfrared", li);
                    this.mMapConifg.put("PreventRemove", li);
                    this.mMapConifg.put("CallNoAnswered", li);
                } else {
                    this.mMapConifg.put(this.mSelectPushType, li);
                }
            }
        } else if (CommonHelper.isVTOtype(this.mDevice)) {
            for (Map.Entry<String, List<Integer>> entryMap : this.mMapConifg.entrySet()) {
                String key = entryMap.getKey();
                if (key.equals("PassiveInfrared") || key.equals("PreventRemove") || key.equals("CallNoAnswered")) {
                    List<Integer> liTemp = entryMap.getValue();
                    if (cancelPush) {
                        // Integer.valueOf makes this remove the channel number as a value, not the
                        // element at that index.
                        liTemp.remove(Integer.valueOf(this.mChannelNum));
                    } else if (!liTemp.contains(Integer.valueOf(this.mChannelNum))) {
                        liTemp.add(Integer.valueOf(this.mChannelNum));
                    }
                    // put replaces the value of a key that already exists, which is not a
                    // structural change to the HashMap, so iterating the entry set does not fail.
                    this.mMapConifg.put(key, liTemp);
                }
            }
        } else {
            for (Map.Entry<String, List<Integer>> entryMap : this.mMapConifg.entrySet()) {
                if (alarmType.equals(entryMap.getKey())) {
                    List<Integer> liTemp = entryMap.getValue();
                    if (cancelPush) {
                        liTemp.remove(Integer.valueOf(this.mChannelNum));
                    } else if (!liTemp.contains(Integer.valueOf(this.mChannelNum))) {
                        liTemp.add(Integer.valueOf(this.mChannelNum));
                    }
                    this.mMapConifg.put(alarmType, liTemp);
                }
            }
        }
        // Copies each list into a new LinkedList so the request map does not share lists with
        // mMapConifg.
        HashMap<String, LinkedList<Integer>> packageMap = new HashMap<>();
        for (Map.Entry<String, List<Integer>> entryMap : this.mMapConifg.entrySet()) {
            LinkedList<Integer> list = new LinkedList<>();
            for (int i = 0; i < entryMap.getValue().size(); i++) {
                list.add(entryMap.getValue().get(i));
            }
            packageMap.put(entryMap.getKey(), list);
        }
        return packageMap;
    }

    /**
     * A blank result skips parsing but is still passed to the view. When Result equals SUCCESS,
     * the raw string is cached and Content is parsed in the new or old device format. Each
     * channel's alarm types are then stored in ChannelManager, using the list position as the
     * channel number. If Result is missing, getInt throws JSONException; that is caught, and the
     * view still receives sConfig.
     */
    @Override
    public void alarmServerConfigResult(String sConfig) {
        Log.i("info", "config=" + sConfig);
        if (!"".equals(sConfig.trim())) {
            try {
                JSONObject jsonObject = new JSONObject(sConfig);
                if (jsonObject.getInt("Result") == ErrorHelper.SUCCESS) {
                    SharedPreferAccountUtility.saveDevAlarmConfig(this.mDevice.getSN(), sConfig);
                    JSONObject content = jsonObject.optJSONObject("Content");
                    if (content != null) {
                        String body = content.toString();
                        List<Channel> channels;
                        if (CommonHelper.isNewDevice(this.mDevice)) {
                            channels = ParseUtil.parseEasy4ipDevAlarmConfig(this.mDevice, body);
                        } else {
                            channels = ParseUtil.parseOldDevAlarmConfig(this.mDevice, body);
                        }
                        for (int i = 0; i < channels.size(); i++) {
                            ChannelManager.instance().updateChannelAlarm(this.mDevice.getSN(), i, channels.get(i).getAlarmTypes());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.mAlarmMessgaeSwitchView.onQueryConfigFromServer(sConfig);
    }

    /**
     * Handles the server config-save result and is also called directly by alarmCloudPushResult.
     * On success it adds (optType 1) or removes (optType -1) the selected types in the channel's
     * alarm types, shows the matching toast and caches the last request body. Any other optType
     * gets no toast and no channel edit, but the caching and button update still run.
     */
    @Override
    public void alarmServerConfigResult(int nResult, int optType) {
        Log.i("info", "alarmServer set config Result:" + nResult);
        if (nResult == ErrorHelper.SUCCESS) {
            List<String> alarmTypes = new ArrayList<>();
            // Video doors record all three door-station types; every other device records only the
            // selected type.
            if(this.mDevice.getDeviceType() == AppConstant.VIDEO_DOOR_TYPE){
                alarmTypes.add("PassiveInfrared");
                alarmTypes.add("PreventRemove");
                alarmTypes.add("CallNoAnswered");
            }else{
                alarmTypes.add(this.mSelectPushType);
            }
            if (optType == 1) {
                updateChannelAlarm(false, alarmTypes);
                // When motion subscription succeeds and human detection is supported, the
                // human-detect view is shown.
                if(mSelectPushType == "VideoMotion" && (isHumanDetectSupport || SharedPreferAppUtility.isHumanDetectExist(this.mDevice.getSN(),mChannelNum))) {
                    mAlarmMessgaeSwitchView.isShowHumanDetectView(true);
                }
                this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_subscription_success);
            } else if (optType == -1) {
                updateChannelAlarm(true, alarmTypes);
                // Unsubscribing motion also switches human detection off and hides its view, since
                // that option only appears while motion alarms are on.
                if(mSelectPushType == "VideoMotion" && (isHumanDetectSupport || SharedPreferAppUtility.isHumanDetectExist(this.mDevice.getSN(),mChannelNum))) {
                    setHumanDetectStatus(false);
                    mAlarmMessgaeSwitchView.isShowHumanDetectView(false);
                }
                this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_unsubscription_success);
            }
            // Platform 0 caches the device-path save body and cloud platforms cache the cloud
            // request; a null body leaves the cache unchanged.
            if (this.mDevice.getDevPlatform() == 0) {
                if (this.deviceRequestJson != null) {
                    SharedPreferAccountUtility.saveDevAlarmConfig(this.mDevice.getSN(), this.deviceRequestJson);
                }
            } else if (this.requestJson != null) {
                SharedPreferAccountUtility.saveDevAlarmConfig(this.mDevice.getSN(), this.requestJson);
            }
            this.mAlarmMessgaeSwitchView.onPushResultUpdateUIBtn(this.mSelectPushType, this.mChannelNum, this.mSelectCancelPush);
            return;
        }
        this.mAlarmMessgaeSwitchView.hideProDialog();
        if (optType == 1) {
            this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_subscription_fail);
        } else if (optType == -1) {
            this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_unsubscription_fail);
        }
    }

    /**
     * The count result also triggers a server fetch when the cached config is still empty or
     * contains 40114. The count is forwarded to the view in every case.
     */
    @Override
    public void onQueryAlarmLocalCountResult(boolean queryState, int count) {
        Log.i("info", "query alarmlocal count Result:queryState" + queryState + "count" + count);
        String tempStr = SharedPreferAccountUtility.getDevAlarmConfig(this.mDevice.getSN());
        if (tempStr.length() == 0 || tempStr.contains("40114")) {
            onQueryAlarmConfigFromServer();
        }
        this.mAlarmMessgaeSwitchView.onQueryAlarmLocalCount(queryState, count);
    }

    /**
     * On cloud-path success it runs the same success handling as a saved server config. It then
     * sends a device-side cancel (-1) with an empty map and a null listener, so no callback
     * follows. On failure it closes the dialog and shows the error toast with the result code.
     */
    @Override
    public void alarmCloudPushResult(int nResult, int optType, HashMap<String, LinkedList<Integer>> packageMap) {
        try {
            if (nResult == ErrorHelper.SUCCESS) {
                Log.i("info", "go save config way -" + packageMap.size());
                alarmServerConfigResult(nResult, optType);
                String alarmAccount = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class).getUserName();
                String md5name = MD5Utility.getMD5(alarmAccount.toUpperCase());
                HashMap<String, LinkedList<Integer>> hashMap = new HashMap<>();
                packageMap.put("VideoMotion", null);
                packageMap.put("AlarmLocal", null);
                packageMap.put("AlarmIPC", null);
                this.mAlarmMessageSwitchModel.pushAlarmDevice(this.mDevice, null, -1, new String[]{md5name, this.mDevice.getSN(), this.mDevice.getDeviceName()}, hashMap);
                return;
            }
            this.mAlarmMessgaeSwitchView.hideProDialog();
            if (optType == 1) {
                this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_subscription_fail, nResult);
            } else if (optType == -1) {
                this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_unsubscription_fail, nResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Device-path step two. After the device accepts the push, the save body is built from
     * packageMap and stored, and the server config is set with "1" and the config body. optType is
     * passed through, so alarmServerConfigResult(int,int) finishes the chain with the matching
     * toast.
     */
    @Override
    public void alarmDevicePushResult(int nResult, int optType, HashMap<String, LinkedList<Integer>> packageMap) {
        try {
            if (nResult == ErrorHelper.SUCCESS) {
                Log.i("info", "go save config way");
                this.deviceRequestJson = JsonUtility.makeAlarmServerSavedBody(packageMap);
                this.mAlarmMessageSwitchModel.setAlarmServerConfig(this, new String[]{"1", JsonUtility.makeAlarmServerConfigBody(packageMap, this.mDevice.getSN())}, optType);
                return;
            }
            this.mAlarmMessgaeSwitchView.hideProDialog();
            if (optType == 1) {
                this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_subscription_fail, nResult);
            } else if (optType == -1) {
                this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_unsubscription_fail, nResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here 1 means success instead of ErrorHelper.SUCCESS, and reserve carries the same 1 / -1
     * operation type as optType elsewhere.
     */
    @Override
    public void OnModifyDeviceInfoResult(int result, int reserve) {
        if (result == 1) {
            if (reserve == 1) {
                this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_subscription_success);
            } else if (reserve == -1) {
                this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_unsubscription_success);
            }
            this.mAlarmMessgaeSwitchView.onPushResultUpdateUIBtn(this.mSelectPushType, this.mChannelNum, this.mSelectCancelPush);
            return;
        }
        this.mAlarmMessgaeSwitchView.hideProDialog();
        if (reserve == 1) {
            this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_subscription_fail);
        } else if (reserve == -1) {
            this.mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_unsubscription_fail);
        }
    }

    /**
     * Always closes the dialog. On success it refreshes the switch from whichever detection key
     * the request used, checking humanDetect first; otherwise it shows a save failure toast with
     * the code.
     */
    @Override
    public void setChannelAbilityStatusResult(int result, String sn, int channelId, HashMap<String, Boolean> dataMap) {
        mAlarmMessgaeSwitchView.hideProDialog();
        if (result == ErrorHelper.SUCCESS) {
            if(dataMap.containsKey("humanDetect")) {
                mAlarmMessgaeSwitchView.refreshHumanDetectionSwitch(sn, dataMap.get("humanDetect"));
            }else if(dataMap.containsKey("headerDetect")){
                mAlarmMessgaeSwitchView.refreshHumanDetectionSwitch(sn, dataMap.get("headerDetect"));
            }
        } else {
            mAlarmMessgaeSwitchView.showToastInfo(R.string.common_msg_save_cfg_failed,result);
        }
    }

    /**
     * The channel number is sent as a string. The capability lists come back in
     * getDeviceCapabilitySetResult.
     */
    public void getDeviceCapability(String sn, int channelId) {
        DeviceAbilityTaskServer.instance().getDeviceCapabilitySet(this, sn,  channelId + "");
    }

    /**
     * Ignores non-success results and a null map. Each entry refreshes the human-detect switch
     * with its value and marks support. getHumanDetectStatus requests at most one channel, so
     * normally there is one refresh.
     */
    @Override
    public void getChannelAbilityStatusResult(int result, HashMap<Integer, Boolean> dataMap, String sn) {
        if (result == ErrorHelper.SUCCESS) {
            if (dataMap == null) return;
            Iterator<Map.Entry<Integer, Boolean>> iter = dataMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iter.next();
                int channelNum = entry.getKey();
                mAlarmMessgaeSwitchView.refreshHumanDetectionSwitch(sn, dataMap.get(channelNum));
                isHumanDetectSupport = true;
            }
        }
    }

    /**
     * Counts local alarms for PaaS devices. The exist flag is true only for a SUCCESS result, but
     * the count is forwarded either way; errors and completion are ignored.
     */
    Subscriber<BaseDataTypeResult> subscriberCount= new Subscriber<BaseDataTypeResult>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(BaseDataTypeResult baseDataTypeResult) {
            int result = baseDataTypeResult.getResult();
            boolean alarmExist=false;
            if(result == ErrorHelper.SUCCESS){
                alarmExist=true;
            }
            mAlarmMessgaeSwitchView.onQueryAlarmLocalCount(alarmExist,baseDataTypeResult.getNum());
        }
    };

    /**
     * Starts from the capability set. Human-detect status is only queried when the stored channel
     * exists and its motion detection is already on, and PaaS devices also query their local alarm
     * count. Non-success results are ignored.
     */
    @Override
    public void getDeviceCapabilitySetResult(int result, String sn, List<String> storageTypeList, HashMap<Integer, List<String>> dataMap) {
        if (result == ErrorHelper.SUCCESS) {
            Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(mDevice.getSN(), mChannelNum);
            if (channel != null && CommonHelper.isVideoMotionOpen(mDevice, channel)) {
                getHumanDetectStatus(sn,mChannelNum,dataMap);
            }
            if (CommonHelper.isPaaSDevice(mDevice)) {
                queryAlarmLocalCount(dataMap);
            }
        }
    }

    /**
     * Walks the capability map looking for the current channel with humanDetect or HeaderDetect.
     * Each channel visited before the match hides the human-detect view, so the view ends up shown
     * only if a match is found. On a match it shows the view, records the key to query
     * (headerDetect on platform 2), and stops. For example, {0:[humanDetect]} with channel 0
     * requests {0:"humanDetect"}.
     */
    public void getHumanDetectStatus(String sn, int channel, HashMap<Integer, List<String>> supportDeviceCapability) {
        HashMap<Integer, String> storageTypeList = new HashMap<>();
        for (Integer channelNum : supportDeviceCapability.keySet()) {
            if ((channelNum == channel && supportDeviceCapability.get(channelNum).contains("humanDetect"))||
                    (channelNum == channel && supportDeviceCapability.get(channelNum).contains("HeaderDetect"))) {
                mAlarmMessgaeSwitchView.isShowHumanDetectView(true);
                if(mDevice.getDevPlatform() == 2)
                    storageTypeList.put(channelNum, "headerDetect");
                else
                    storageTypeList.put(channelNum, "humanDetect");
                break;
            }else
                mAlarmMessgaeSwitchView.isShowHumanDetectView(false);
        }
        // No request is sent unless a matching channel was found.
        if(storageTypeList.size() >0)
            DeviceAbilityTaskServer.instance().getChannelAblityStatus(this, sn,  storageTypeList);
    }

    /**
     * mChannelNum is used as an index into the device's channel list. With two channels and
     * mChannelNum 2, the method returns without changes. Adding skips duplicates and attaches a
     * new list when the channel has none. Removing deletes one occurrence of each listed type. The
     * result is saved in ChannelManager and announced as deviceAlarmChange on the default
     * EventBus.
     */
    private void updateChannelAlarm(boolean remove, List<String> typeList){
        if(mDevice == null || typeList == null || typeList.size() <= 0)
            return;
        List<Channel> channels = ChannelManager.instance().getChannelsByDSN(mDevice.getSN());
        if(channels == null || channels.size() <= 0 || channels.size() <= mChannelNum)
            return;
        List<String> alarmTypes = channels.get(mChannelNum).getAlarmTypes();
        if(!remove) {
            if (alarmTypes == null) {
                alarmTypes = new ArrayList<>();
                channels.get(mChannelNum).setAlarmTypes(alarmTypes);
            }
            for (String alarm : typeList){
                if(!alarmTypes.contains(alarm))
                    alarmTypes.add(alarm);
            }
        }else{
            if(alarmTypes == null)
                return;
            for (String alarm : typeList){
                if(alarmTypes.contains(alarm))
                    alarmTypes.remove(alarm);
            }
        }
        ChannelManager.instance().updateChannelAlarm(mDevice.getSN(), mChannelNum, alarmTypes);
        SettingsEvent event = new SettingsEvent(new Bundle());
        event.setmMessage("deviceAlarmChange");
        EventBus.getDefault().post(event);
    }

    /**
     * Only the entry for the current channel counts. AlarmPIR or AlarmPIRV2 support triggers a
     * device query whose result reaches subscriberCount. Without that support, the dialog is
     * closed and the stored local alarm count is set to 0.
     */
    public void queryAlarmLocalCount(HashMap<Integer, List<String>> dataSupport) {
        for (Integer channel : dataSupport.keySet()) {
            if (channel == mChannelNum) {
                if (dataSupport.get(channel).contains("AlarmPIR")|| dataSupport.get(channel).contains("AlarmPIRV2")) {
                    mInterfaceManager.queryAlarmLocalCount(mDevice, subscriberCount);
                } else {
                    mAlarmMessgaeSwitchView.hideProDialog();
                    SharedPreferAppUtility.setAlarmLocalCount(mDevice.getSN(), 0);
                }
            }
        }
    }


    /**
     * The multi-channel query sends only the first priority entry, keyed by this channel, so the
     * list must not be empty. The single-channel query sends the whole list together with count.
     */
    public void queryAlarmMessageStatus(List<String> priority, int count) {
        if (mMultiChannel) {
            HashMap<Integer, String> priorityMap = new HashMap<>();
            priorityMap.put(mChannelNum, priority.get(0));
            mInterfaceManager.queryMultiAlarmMessageStatus(mDevice.getSN(), priorityMap, subscribeGetMulStatus);
            return;
        }
        mInterfaceManager.queryAlarmMessageStatus(mDevice.getSN(), priority, count, subscribeGetStatus);
    }

    /**
     * Closes the dialog on every result but updates the local alarm status only on success with a
     * non-null status map; errors are ignored.
     */
    Subscriber<AlarmMessageResult> subscribeGetStatus = new Subscriber<AlarmMessageResult>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(AlarmMessageResult alarmMessageResult) {
            mAlarmMessgaeSwitchView.hideProDialog();
            if (alarmMessageResult.getResult() == ErrorHelper.SUCCESS && alarmMessageResult.getAlarmLocalStatus() != null) {
                mAlarmMessgaeSwitchView.updateAlarmLocalStatus(alarmMessageResult.getAlarmLocalStatus());
            }
        }
    };

    /**
     * Applies each returned channel status to the single motion switch, so when several entries
     * arrive, the last one visited decides its state.
     */
    Subscriber<AlarmMessageResult> subscribeGetMulStatus = new Subscriber<AlarmMessageResult>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(AlarmMessageResult alarmMessageResult) {
            mAlarmMessgaeSwitchView.hideProDialog();
            if (alarmMessageResult.getResult() == ErrorHelper.SUCCESS) {
                Map<Integer, Boolean> alarmStatusMap = alarmMessageResult.getAlarmLocalStatus();
                Iterator<Map.Entry<Integer, Boolean>> entries = alarmStatusMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<Integer, Boolean> entry = entries.next();
                    mAlarmMessgaeSwitchView.setMotionDetectStatus(entry.getValue());
                }
            }
        }
    };

    /**
     * Stops with a toast when there is no registration id. Every map entry overwrites
     * mSubscribeFlag and mSelectPushType, so the last entry wins; any key other than alarmPIR is
     * recorded as motionDetect. If the phone is registered, the first key picks the route.
     * Otherwise the phone id is registered first, and mModifyPhoneIDSubscriber replays the call
     * with the recorded type and flag.
     */
    public void setAlarmMessageStatus(int channel, HashMap<String, Boolean> alarmStatusMap) {
        String registID = CommonHelper.getRegistrationId();
        if (registID.equals("")) {
            mAlarmMessgaeSwitchView.showToastInfo(R.string.device_settings_push_google_error);
            mAlarmMessgaeSwitchView.hideProDialog();
            return;
        }
        mChannelNum = channel;
        Iterator<Map.Entry<String, Boolean>> entries = alarmStatusMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, Boolean> entry = entries.next();
            mSubscribeFlag = entry.getValue();
            if (entry.getKey().equals("alarmPIR")) {
                mSelectPushType = "alarmPIR";
            } else {
                mSelectPushType = "motionDetect";
            }
        }
        if (SharedPreferAppUtility.isSendService()) {
            Iterator<Map.Entry<String, Boolean>> entries1 = alarmStatusMap.entrySet().iterator();
            if (entries1.hasNext()) {
                Map.Entry<String, Boolean> entry = entries1.next();
                // Only non-HUB alarmPIR changes go through the single-device call that takes the
                // Device object; HUB alarmPIR and motionDetect use the multi-channel call with the
                // SN.
                if (entry.getKey().equals("alarmPIR")) {
                    if (CommonHelper.isHUBtype(mDevice)) {
                        mInterfaceManager.setMultiAlarmMessageStatus(mDevice.getSN(), channel, alarmStatusMap, subscribeSetMulStatus);
                    } else {
                        mInterfaceManager.setAlarmMessageStatus(mDevice, channel, alarmStatusMap, subscribeSetStatus);
                    }
                } else {
                    mInterfaceManager.setMultiAlarmMessageStatus(mDevice.getSN(), channel, alarmStatusMap, subscribeSetMulStatus);
                }
            }
        } else {
            ARouterUtil.createProvider("/userModule/provider/ServiceUserProvider", IServiceUserProvider.class).modifyPhoneID(registID, OEMMoudle.instance().getSenderID(), mModifyPhoneIDSubscriber);
        }
    }

    /**
     * On error the toast is chosen by mSubscribeFlag because the stream carries no operation type.
     * On a result, the code goes to updateButtonStatus.
     */
    Subscriber<Integer> subscribeSetStatus = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            mAlarmMessgaeSwitchView.hideProDialog();
            mAlarmMessgaeSwitchView.showToastInfo(mSubscribeFlag ? R.string.preview_subscription_fail : R.string.preview_unsubscription_fail);
        }

        @Override
        public void onNext(Integer integer) {
            mAlarmMessgaeSwitchView.hideProDialog();
            updateButtonStatus(integer);
        }
    };

    /**
     * Same handling as subscribeSetStatus, for the multi-channel set call.
     */
    Subscriber<Integer> subscribeSetMulStatus = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            mAlarmMessgaeSwitchView.hideProDialog();
            mAlarmMessgaeSwitchView.showToastInfo(mSubscribeFlag ? R.string.preview_subscription_fail : R.string.preview_unsubscription_fail);
        }

        @Override
        public void onNext(Integer integer) {
            mAlarmMessgaeSwitchView.hideProDialog();
            updateButtonStatus(integer);
        }
    };

    /**
     * On success it shows the subscribe or unsubscribe toast. For motionDetect with human
     * detection supported, it also shows the human-detect view, or turns human detection off and
     * hides that view. It then records the channel alarm type and refreshes the button with cancel
     * = !mSubscribeFlag. On failure it shows the matching toast with the code.
     */
    private void updateButtonStatus(int result) {
        if (result == ErrorHelper.SUCCESS) {
            if (mSubscribeFlag) {
                if(mSelectPushType == "motionDetect" && (isHumanDetectSupport || SharedPreferAppUtility.isHumanDetectExist(mDevice.getSN(),mChannelNum))) {
                    mAlarmMessgaeSwitchView.isShowHumanDetectView(true);
                }
                mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_subscription_success);
            } else {
                if(mSelectPushType == "motionDetect" && (isHumanDetectSupport || SharedPreferAppUtility.isHumanDetectExist(mDevice.getSN(),mChannelNum))) {
                    setHumanDetectStatus(false);
                    mAlarmMessgaeSwitchView.isShowHumanDetectView(false);
                }
                mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_unsubscription_success);
            }
            List<String> alarmTypes = new ArrayList<>();
            // HUB devices record the selected type. Other devices record only motionDetect, so for
            // them an alarmPIR change produces an empty list and updateChannelAlarm returns
            // without changes.
            if (CommonHelper.isHUBtype(mDevice)) {
                alarmTypes.add(mSelectPushType);
            } else {
                if (mSelectPushType == "motionDetect")
                    alarmTypes.add(mSelectPushType);
            }
            updateChannelAlarm(!mSubscribeFlag, alarmTypes);
            mAlarmMessgaeSwitchView.onUpdateUIBtn(mSelectPushType, mChannelNum, !mSubscribeFlag);
        } else {
            if (mSubscribeFlag) {
                mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_subscription_fail, result);
            } else {
                mAlarmMessgaeSwitchView.showToastInfo(R.string.preview_unsubscription_fail, result);
            }
        }
    }
}
