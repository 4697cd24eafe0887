/*
 * Subscribes or unsubscribes alarm push notifications for one channel of a device and reports the
 * outcome to an IDeviceCoverView. onStartPushPrepare is the entry point. If the phone's
 * registration id has not yet been sent to the user service, it sends it first, and a successful
 * reply re-enters onStartPushPrepare. After that, getLocalConfig rewrites the channel's alarm
 * types and builds mMapConfig, a map from each alarm type to the channel numbers that have it.
 * onStartPushStep then picks one of three routes by device kind: cloud push, channel ability
 * status, or device push followed by alarm server config. Results arrive through the listener
 * callbacks. On success, every channel's alarm types are saved to the database. After onDestroy,
 * mIsDestroy suppresses most reports to the view.
 */
package com.mm.android.easy4ip.devices.devicelist.controller;

import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.utility.MD5Utility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.api.usermodule.IServiceUserProvider;
import com.mm.android.easy4ip.devices.devicelist.minterface.IDeviceCoverView;
import com.mm.android.easy4ip.devices.setting.model.AlarmMessageSwitchModel;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.buss.ability.DeviceAbilityTaskServer;
import com.mm.android.logic.buss.ability.SetChannelAbilityStatusTask;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.push.AlarmCloudPushTask;
import com.mm.android.logic.push.AlarmDevicePushTask;
import com.mm.android.logic.push.SetAlarmServerConfigTask;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.android.logic.utility.SharedPreferAppUtility;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class SubscribeController implements AlarmCloudPushTask.AlarmCloudPushListener, AlarmDevicePushTask.AlarmDevicePushListener, SetAlarmServerConfigTask.AlarmServerConfigListener, SetChannelAbilityStatusTask.SetChannelAbilityStatusListener {
    private Device mDevice;
    /**
     * True means unsubscribe; it selects the failure strings, an action of -1 instead of 1, and
     * whether the switch types are added or only removed.
     */
    private boolean mIsCancelPush;
    private List<Channel> mChannels;
    private IDeviceCoverView mView;
    private Channel mChannel;
    private AlarmMessageSwitchModel mAlarmMessageSwitchModel;
    /**
     * Maps an alarm type name to the channel numbers subscribed for it; getLocalConfig rebuilds it
     * and the push routes send it.
     */
    private HashMap<String, LinkedList<Integer>> mMapConfig;
    /**
     * Set by onDestroy so that late callbacks skip view updates.
     */
    private boolean mIsDestroy;
    private ILocalUserProvider mLocalUserProvider;

    private BaseSubscriber<Integer> mModifyPhoneIDSubscriber = new BaseSubscriber<Integer>() {
        @Override
        public void onResponse(Integer res) {
            if (!mIsDestroy) {
                if (res == ErrorHelper.SUCCESS) {
                    // The flag is stored before re-entry, so the second onStartPushPrepare call
                    // takes the config branch instead of sending the phone id again.
                    SharedPreferAppUtility.setIsSendService(true);
                    onStartPushPrepare();
                } else {
                    if (mIsCancelPush) {
                        onSubscribeFailed(R.string.preview_unsubscription_fail, res);
                    } else {
                        onSubscribeFailed(R.string.preview_subscription_fail, res);
                    }
                }
            }
        }
    };

    public SubscribeController(Device device, int channelID, boolean isCancelPush, List<Channel> channels, IDeviceCoverView view) {
        mDevice = device;
        mIsCancelPush = isCancelPush;
        mChannels = channels;
        mView = view;
        mChannel = CommonHelper.getChannelByID(mChannels, channelID);
        mAlarmMessageSwitchModel = new AlarmMessageSwitchModel();
        mMapConfig = new HashMap<>();
        mIsDestroy = false;
        mLocalUserProvider = (ILocalUserProvider) ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
    }

    /**
     * 开始plan推送流程
     */
    public void onStartPushPrepare() {
        // A missing channel ends the flow silently, with no success or failure reported to the
        // view.
        if (this.mChannel == null) {
            return;
        }

        String phoneID = CommonHelper.getRegistrationId();
        // An empty registration id is reported as a failure with error code -1, and nothing is
        // sent.
        if (phoneID.equals("")) {
            onSubscribeFailed(R.string.device_settings_push_google_error, -1);
            return;
        }

        if (SharedPreferAppUtility.isSendService()) {
            getLocalConfig();
            onStartPushStep();
        } else {
            ((IServiceUserProvider) ARouterUtil.createProvider("/userModule/provider/ServiceUserProvider", IServiceUserProvider.class))
                    .modifyPhoneID(phoneID, OEMMoudle.instance().getSenderID(), this.mModifyPhoneIDSubscriber);
        }
    }

    /**
     * 从本地配置文件获取绑定的通知
     */
    private void getLocalConfig() {
        // Chooses the alarm types this switch controls by device kind: a PaaS hub uses alarmPIR,
        // any other PaaS device uses motionDetect, a VTO uses three types, and any other device
        // uses VideoMotion.
        List<String> channelSwitchSubTypes = new ArrayList<>();
        if (CommonHelper.isPaaSDevice(mDevice)) {
            if (CommonHelper.isHUBtype(mDevice)) {
                channelSwitchSubTypes.add("alarmPIR");
            } else {
                channelSwitchSubTypes.add("motionDetect");
            }
        } else if (CommonHelper.isVTOtype(mDevice)) {
            channelSwitchSubTypes.add("PreventRemove");
            channelSwitchSubTypes.add("PassiveInfrared");
            channelSwitchSubTypes.add("CallNoAnswered");
        } else {
            channelSwitchSubTypes.add("VideoMotion");
        }
        List<String> tem = this.mChannel.getAlarmTypes();
        if (tem == null) {
            tem = new ArrayList<>();
        }

        List<String> alarmTypes = new ArrayList<>();
        alarmTypes.addAll(tem);
        // Each match found in tem removes one copy, so duplicates go too. For example, with tem =
        // [VideoMotion, AlarmLocal], subscribing gives [AlarmLocal, VideoMotion] and cancelling
        // gives [AlarmLocal].
        if (!this.mIsCancelPush) {
            for (String channelSwitchSubtype : channelSwitchSubTypes) {
                for (String subType : tem) {
                    if (channelSwitchSubtype.equals(subType)) {
                        alarmTypes.remove(subType);
                    }
                }
                alarmTypes.add(channelSwitchSubtype);
            }
        } else {
            for (String channelSwitchSubtype : channelSwitchSubTypes) {
                for (String subType : tem) {
                    if (channelSwitchSubtype.equals(subType)) {
                        alarmTypes.remove(subType);
                    }
                }
            }
        }

        // The change is held only in memory here; updateLocalConfig persists it after a successful
        // result.
        mChannel.setAlarmTypes(alarmTypes);

        String config = SharedPreferAccountUtility.getDevAlarmConfig(mDevice.getSN());
        // An empty stored config leaves the current map in place instead of parsing.
        if (config.length() != 0) {
            mMapConfig = mAlarmMessageSwitchModel.onParseAlarmLocalConfig(mDevice, config);
        }

        // Merges every channel's alarm types into the map, skipping local alarm types (compared in
        // upper case). For example, channel 2 with [VideoMotion] and a map of {VideoMotion:[1]}
        // gives {VideoMotion:[1,2]}; an existing channel number is not added twice.
        for (Channel channel : mChannels) {
            if (channel.getAlarmTypes() != null && channel.getAlarmTypes().size() != 0) {
                for (String alarmType : channel.getAlarmTypes()) {
                    if (!alarmType.toUpperCase().equals("ALARMLOCAL") && !alarmType.toUpperCase().equals("LOCALALARM")) {
                        LinkedList<Integer> channelIDs;
                        if (mMapConfig.containsKey(alarmType)) {
                            channelIDs = this.mMapConfig.get(alarmType);
                            // A key that is present but mapped to null gets a fresh list before
                            // the channel is added.
                            if (channelIDs == null) {
                                channelIDs = new LinkedList<>();
                            }

                            if (!channelIDs.contains(Integer.valueOf(channel.getNum()))) {
                                channelIDs.add(Integer.valueOf(channel.getNum()));
                            }
                        } else {
                            channelIDs = new LinkedList<>();
                            channelIDs.add(Integer.valueOf(channel.getNum()));
                        }

                        this.mMapConfig.put(alarmType, channelIDs);
                    }
                }
            }
        }
    }

    /**
     * 开始plan推送
     */
    private void onStartPushStep() {
        try {
            String token;
            // The checks run in order and the first match wins: Easy4ip devices use cloud push,
            // PaaS devices use the ability status, and all other devices use device push.
            if (CommonHelper.isEasy4ipDevice(mDevice)) {
                Object map;
                if (CommonHelper.isVTOtype(mDevice)) {
                    // VTO devices ignore mMapConfig and send a fresh map whose three types share
                    // one list: the channel number when subscribing, empty when cancelling.
                    map = new HashMap();
                    LinkedList indexList = new LinkedList();
                    if (!this.mIsCancelPush) {
                        indexList.add(Integer.valueOf(this.mChannel.getNum()));
                    }

                    ((HashMap) map).put("PassiveInfrared", indexList);
                    ((HashMap) map).put("PreventRemove", indexList);
                    ((HashMap) map).put("CallNoAnswered", indexList);
                } else {
                    map = mMapConfig;
                }

                token = JsonUtility.makeAlarmCloudPushRequest(this.mDevice, (HashMap) map, 0);
                // The action is 1 to subscribe and -1 to cancel; the result comes back in
                // alarmCloudPushResult.
                mAlarmMessageSwitchModel.pushAlarmCloud(this, !this.mIsCancelPush ? 1 : -1, new String[]{token, this.mDevice.getSN(), mLocalUserProvider.getUserName()}, (HashMap) map);
                return;
            }

            if (CommonHelper.isPaaSDevice(this.mDevice)) {
                // PaaS devices set one boolean ability on this channel: true to subscribe, false
                // to cancel; the result comes back in setChannelAbilityStatusResult.
                HashMap abilityStatusMap = new HashMap();
                if (CommonHelper.isHUBtype(mDevice)) {
                    abilityStatusMap.put("alarmPIR", !this.mIsCancelPush);
                } else {
                    abilityStatusMap.put("motionDetect", !this.mIsCancelPush);
                }

                DeviceAbilityTaskServer.instance().setChannelAblityStatus(this, this.mDevice.getSN(), this.mChannel.getNum(), abilityStatusMap);
                return;
            }

            // The device route uses the MD5 of the upper-cased user name as its token; the result
            // comes back in alarmDevicePushResult.
            token = MD5Utility.getMD5(mLocalUserProvider.getUserName().toUpperCase());
            mAlarmMessageSwitchModel.pushAlarmDevice(this.mDevice, this, !this.mIsCancelPush ? 1 : -1, new String[]{token, this.mDevice.getSN(), this.mDevice.getDeviceName()}, this.mMapConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            if (this.mIsCancelPush) {
                onSubscribeFailed(R.string.preview_unsubscription_fail, -2222);
            } else {
                onSubscribeFailed(R.string.preview_subscription_fail, -2222);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            if (this.mIsCancelPush) {
                onSubscribeFailed(R.string.preview_unsubscription_fail, -2222);
            } else {
                onSubscribeFailed(R.string.preview_subscription_fail, -2222);
            }
        }
    }

    /**
     * 订阅到云后调用
     */
    public void alarmCloudPushResult(int result, int action, HashMap<String, LinkedList<Integer>> mapConfig) {
        if (!mIsDestroy) {
            try {
                if (result == ErrorHelper.SUCCESS) {
                    // Success is reported (and the channel types saved) before a further device
                    // push with action -1 and an empty config, sent with no listener.
                    onSubscribeSucceed();
                    String md5name = MD5Utility.getMD5(mLocalUserProvider.getUserName().toUpperCase());
                    HashMap emptyConfig = new HashMap();
                    mapConfig.put("VideoMotion", null);
                    mapConfig.put("AlarmLocal", null);
                    mapConfig.put("AlarmIPC", null);
                    mAlarmMessageSwitchModel.pushAlarmDevice(this.mDevice, null, -1, new String[]{md5name, this.mDevice.getSN(), this.mDevice.getDeviceName()}, emptyConfig);
                    return;
                }

                if (!this.mIsCancelPush) {
                    onSubscribeFailed(R.string.preview_subscription_fail, result);
                } else {
                    onSubscribeFailed(R.string.preview_unsubscription_fail, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 订阅到设备后
     */
    public void alarmDevicePushResult(int result, int action, HashMap<String, LinkedList<Integer>> mapConfig) {
        if (!mIsDestroy) {
            try {
                if (result == ErrorHelper.SUCCESS) {
                    // A device push success does not finish the flow: it chains to the alarm
                    // server config step, which sends "1" and a body built from the returned map
                    // and keeps the same action. The final outcome arrives in
                    // alarmServerConfigResult.
                    this.mAlarmMessageSwitchModel.setAlarmServerConfig(this, new String[]{"1", JsonUtility.makeAlarmServerConfigBody(mapConfig, this.mDevice.getSN())}, action);
                } else if (!this.mIsCancelPush) {
                    onSubscribeFailed(R.string.preview_subscription_fail, result);
                } else {
                    onSubscribeFailed(R.string.preview_unsubscription_fail, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 订阅到设备返回后调用
     */
    public void alarmServerConfigResult(int result, int action) {
        // The success path runs without checking mIsDestroy; only the failure path is guarded by
        // it.
        if (result == ErrorHelper.SUCCESS) {
            onSubscribeSucceed();
        } else if (!this.mIsDestroy) {
            if (!this.mIsCancelPush) {
                onSubscribeFailed(R.string.preview_subscription_fail, result);
            } else {
                onSubscribeFailed(R.string.preview_unsubscription_fail, result);
            }
        }
    }

    /**
     * 修改本地数据库
     */
    private void updateLocalConfig() {
        // Saves the alarm types of every channel of the device, not only mChannel, keyed by the
        // device SN and channel number.
        for (Channel channel : mChannels) {
            ChannelManager.instance().updateChannelAlarm(this.mDevice.getSN(), channel.getNum(), channel.getAlarmTypes());
        }

    }

    public void onDestroy() {
        // The flag is set before unsubscribing, so any callback that still arrives skips the view.
        mIsDestroy = true;
        mModifyPhoneIDSubscriber.unsubscribe();
    }

    private void onSubscribeSucceed() {
        updateLocalConfig();
        mView.onSubscribeSucceed();
    }

    private void onSubscribeFailed(int resID, int error) {
        // Every failure report goes through this guard, so no failure reaches the view after
        // onDestroy.
        if (!mIsDestroy) {
            mView.onSubscribeFailed(resID, error);
        }
    }

    /**
     * 打开通道开关后回调
     * @param result 结果
     * @param sn sn
     * @param channelId 通道索引
     * @param map 状态表
     */
    public void setChannelAbilityStatusResult(int result, String sn, int channelId, HashMap<String, Boolean> map) {
        if (!this.mIsDestroy) {
            try {
                // Mirrors the cloud path: success is reported first, then a device push with
                // action -1 and an empty config is sent with no listener.
                if (result == ErrorHelper.SUCCESS) {
                    onSubscribeSucceed();
                    String md5name = MD5Utility.getMD5(mLocalUserProvider.getUserName().toUpperCase());
                    HashMap emptyConfig = new HashMap();
                    map.put("VideoMotion", null);
                    map.put("AlarmLocal", null);
                    map.put("AlarmIPC", null);
                    mAlarmMessageSwitchModel.pushAlarmDevice(this.mDevice, null, -1, new String[]{md5name, this.mDevice.getSN(), this.mDevice.getDeviceName()}, emptyConfig);
                    return;
                }

                if (!this.mIsCancelPush) {
                    this.onSubscribeFailed(R.string.preview_subscription_fail, result);
                } else {
                    this.onSubscribeFailed(R.string.preview_unsubscription_fail, result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
