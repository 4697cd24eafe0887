/*
 * Controls the screen that lists a device's channels and lets the user turn alarm push messages on
 * or off for each one. It shows the config cached in account preferences and queries the device's
 * local alarm count. When nothing is cached, it fetches the config from the server. A subscribe or
 * cancel request goes through the cloud (platform >= 1) or directly to the device. On success the
 * config is saved, the channel's alarm types are updated in ChannelManager and the view's button
 * is refreshed. The current operation lives in shared fields (channel, type, cancel/subscribe
 * flags, mMapConifg) that the async callbacks read, so only one operation at a time is tracked.
 * onParseAlarmConfig must run before onSetAlarmLocalPush.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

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
import com.mm.android.easy4ip.devices.setting.view.AlarmMessageSwitchActivity;
import com.mm.android.easy4ip.devices.setting.view.minterface.IAlarmMessageChannelsView;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.buss.ability.DeviceAbilityTaskServer;
import com.mm.android.logic.buss.ability.GetChannelAbilityStatusTask;
import com.mm.android.logic.buss.ability.GetDeviceCapabilitySetTask;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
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
 * Each listener interface receives results from a task this controller starts with itself as the
 * listener; the opr value passed to a task (1 for subscribe, -1 for cancel) comes back unchanged
 * in the matching result callback.
 */
public class AlarmMessageChannelsControler extends BaseClickController implements AdapterView.OnItemClickListener, QueryAlarmLocalCount.QueryAlarmLocalCountResultListener, GetDeviceCapabilitySetTask.GetDeviceCapabilitySetListener, GetChannelAbilityStatusTask.GetChannelAbilityStatusListener, GetAlarmServerConfigTask.AlarmServerConfigListener, AlarmCloudPushTask.AlarmCloudPushListener, AlarmDevicePushTask.AlarmDevicePushListener, SetAlarmServerConfigTask.AlarmServerConfigListener, AlarmModifyDeviceInfoTask.OnModifyDevceiInfoReslutListener {
    private IAlarmMessageChannelsView mAlarmMessageChannelsView;
    private Activity mActivity;
    private String mDeviceSN;
    private List<Channel> mChannels;
    private Device mDevice;
    private AlarmMessageSwitchModel mAlarmMessageSwitchModel;
    private DeviceInterfaceManager mInterfaceManager;

    /**
     * mSelectCancelPush, mSelectPushType and mChannelNum describe the operation in flight; the
     * result callbacks read them instead of receiving them again.
     */
    private boolean mSelectCancelPush;
    private String mSelectPushType;
    private int mChannelNum;
    /**
     * Maps an alarm type name to the channel indexes subscribed to it. It stays null until
     * onParseAlarmConfig runs, and onPackagePushMap edits it in place.
     */
    private Map<String, List<Integer>> mMapConifg;
    /**
     * Last cloud push request body; once the server config is saved for a cloud device,
     * alarmServerConfigResult caches it as the device's alarm config.
     */
    private String requestJson;
    /**
     * True means subscribe on the setAlarmMessageStatus path. It is taken from the pushMap value
     * there, and it decides which toast text is shown.
     */
    private boolean mSubscribeFlag = false;


    /**
     * The serial number must match a stored device, because the other methods call mDevice without
     * a null check.
     */
    public AlarmMessageChannelsControler(Activity activity, String deviceSN,
                                         IAlarmMessageChannelsView deviceSettingsAlarmMessageSwitchView) {
        mActivity = activity;
        mDeviceSN = deviceSN;
        mAlarmMessageChannelsView = deviceSettingsAlarmMessageSwitchView;
        mChannels = ChannelManager.instance().getChannelsByDSN(mDeviceSN);
        mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSN);
        mAlarmMessageSwitchModel = new AlarmMessageSwitchModel();
        mInterfaceManager = new DeviceInterfaceManager(mDevice);
    }

    /**
     * With a usable cache the list is drawn at once, and the later server data refreshes it.
     * Without one, only the progress dialog is shown until the query chain finishes.
     */
    public void getAlarmConfig() {
        //判断 SharedPreferAccountUtility 是否有 config，如果有就解析 UI 显示，拿到数据后再刷新 UI
        String alarmConfig = SharedPreferAccountUtility.getDevAlarmConfig(mDevice.getSN());
        Log.i("info", "alarmConfig="+alarmConfig);
        // An empty cache has nothing to draw, and a cached string containing "40114" is not drawn
        // either; both wait behind the dialog.
        if (alarmConfig.length() == 0 || alarmConfig.contains("40114")) {
            mAlarmMessageChannelsView.showProDialog();
        } else {
            // A drawable cache still keeps the dialog up when no local alarm flag is stored for
            // this device.
            if(!SharedPreferAppUtility.isAlarmLocalExist(mDevice.getSN())){
                mAlarmMessageChannelsView.showProDialog();
            }
            mAlarmMessageChannelsView.onParseConfigAndUpdateUI(alarmConfig);
        }
        // Runs in both branches; its result callback either fetches the config from the server or
        // hides the dialog.
        onQueryAlarmLocalCount();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own click logic first; here only the title's left button is
        // acted on, and it closes the activity.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.title_left:
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.device_settings_alarm_message_list:
                // Rows at or past the channel count are ignored. For example, with 4 channels
                // positions 0 to 3 open the switch screen and position 4 returns.
                if(position >= mDevice.getChannelCount()){
                    return;
                }

                Bundle alarmBundle = new Bundle();
                alarmBundle.putString("devSN", mDevice.getSN());
                alarmBundle.putBoolean("multiChannel", true);
                // The list position is used directly as the channel number.
                alarmBundle.putInt("channelNum", position);
                Intent intent = new Intent();
                intent.setClass(mActivity, AlarmMessageSwitchActivity.class);
                intent.putExtras(alarmBundle);
                mActivity.startActivity(intent);
                break;
        }
    }

    public void onQueryAlarmLocalCount() {
        // The result comes back asynchronously in onQueryAlarmLocalCountResult.
        QueryAlarmLocalCount task = new QueryAlarmLocalCount(mDevice, AlarmMessageChannelsControler.this);
        task.execute();
    }

    @Override
    public void onQueryAlarmLocalCountResult(boolean boolQueryState, int Num) {
        Log.i("nxw_alarm", "queryState" + boolQueryState + "count" + Num);
        // The count reaches the view only when the query succeeded; on failure the steps below
        // still run.
        if ((boolQueryState == true)) {
            mAlarmMessageChannelsView.onQueryAlarmLocalCount(boolQueryState, Num);
        }
        // 判断config 是否为空。为空后台查询config
        if (SharedPreferAccountUtility.getDevAlarmConfig(mDevice.getSN()).length() == 0) {
            onQueryAlarmConfigFromServer();
        } else {
            mAlarmMessageChannelsView.hideProDialog();
        }
    }


    public void onQueryAlarmConfigFromServer() {
        Log.i("info", "get config from server");
        mAlarmMessageSwitchModel.onGetAlarmConfigFromServer(this, mDevice.getSN());
    }

    public void queryAlarmLocalCapability() {
        // The result arrives in getDeviceCapabilitySetResult.
        DeviceAbilityTaskServer.instance().getDeviceCapabilitySet(AlarmMessageChannelsControler.this, mDeviceSN, "");
    }

    @Override
    public void getDeviceCapabilitySetResult(int result, String sn, List<String> deviceAbilityList, HashMap<Integer, List<String>> channelAbilityMap) {
        // A non-success result does nothing here, so the dialog shown earlier stays up.
        if (result == ErrorHelper.SUCCESS) {
            // The names are compared in lower case ("alarmpir" or "alarmpirv2"), so the ability
            // list must hold lower-case entries for a match.
            if (deviceAbilityList.contains("AlarmPIR".toLowerCase())
                    || deviceAbilityList.contains("AlarmPIRV2".toLowerCase())) {
                queryAlarmLocalCount();
            } else {
                mAlarmMessageChannelsView.hideProDialog();
                // A device without either ability is recorded as having zero local alarms.
                SharedPreferAppUtility.setAlarmLocalCount(mDeviceSN, 0);
            }
        }
    }

    @Override
    public void getChannelAbilityStatusResult(int result, HashMap<Integer, Boolean> resultMap, String sn) {
        mAlarmMessageChannelsView.hideProDialog();
    }


    @Override
    public void alarmServerConfigResult(String confiigJson) {
        //设置 updateChannelAlarm
        Log.i("info", "config="+confiigJson);
        if (!confiigJson.trim().equals("")) {
            try {
                JSONObject jsonResult = new JSONObject(confiigJson);
                int result = jsonResult.getInt("Result");
                if (result == ErrorHelper.SUCCESS) {
                    // The raw response is cached only when Result is success; that cache is what
                    // getAlarmConfig and onQueryAlarmLocalCountResult check later.
                    SharedPreferAccountUtility.saveDevAlarmConfig(mDevice.getSN(), confiigJson);
                    if (jsonResult.optJSONObject("Content") != null) {
                        String object = jsonResult.optJSONObject("Content").toString();
                        List<Channel> channels;
                        // The device kind decides which parser reads the Content object.
                        if (CommonHelper.isNewDevice(mDevice)) {
                            channels = ParseUtil.parseEasy4ipDevAlarmConfig(mDevice, object);
                        } else {
                            channels = ParseUtil.parseOldDevAlarmConfig(mDevice, object);
                        }
                        // The list position serves as the channel index, so the parser must return
                        // channels in order starting at channel 0.
                        for (int i = 0; i < channels.size(); i++) {
                            ChannelManager.instance().updateChannelAlarm(mDevice.getSN(), i, channels.get(i).getAlarmTypes());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mAlarmMessageChannelsView.onQueryConfigFromServer(confiigJson);
    }

    public Map<String, List<Integer>> onParseAlarmConfig(Device device, String confiigJson) {
        // Keeps the parsed map in mMapConifg, which onPackagePushMap later edits; a push attempted
        // before this call has no map to work on.
        mMapConifg = mAlarmMessageSwitchModel.onParseAlarmConfig(device, confiigJson);
        return mMapConifg;
    }

    /**
     * Records the target channel and direction; the alarm type is always "AlarmLocal" on this
     * path.
     */
    public void onSetAlarmLocalPush(boolean isCancelPush, int channelNum) {
        mChannelNum = channelNum;
        mSelectCancelPush = isCancelPush;
        mSelectPushType = "AlarmLocal";
        onStartPushPrepare(isCancelPush, mSelectPushType);
    }

    private void onStartPushPrepare(final boolean isCancelPush, final String type) {
        // Shows a wait dialog that the user cannot cancel. Every exit below either hides it or
        // leaves it to a result callback.
        mAlarmMessageChannelsView.showProDialog(R.string.common_msg_wait, false);
        String regisiterdID = CommonHelper.getRegistrationId();
        // An empty registration id means push cannot be set up, so the operation stops with an
        // error toast.
        if (regisiterdID.equals("")) {
            mAlarmMessageChannelsView.showToastInfo(R.string.device_settings_push_google_error);
            mAlarmMessageChannelsView.hideProDialog();
        } else {
            // These are re-stored because mModifyPhoneIDSubscriber calls this method again with
            // the stored values.
            mSelectCancelPush = isCancelPush;
            mSelectPushType = type;
            // Once the registration id has been sent to the service, the request goes straight
            // out. Otherwise modifyPhoneID runs first, and its subscriber marks it sent and calls
            // this method again, which then takes the direct branch.
            if (SharedPreferAppUtility.isSendService()) {
                onStartPushStep(isCancelPush, mSelectPushType);
            } else {
                ARouterUtil.createProvider("/userModule/provider/ServiceUserProvider",
                        IServiceUserProvider.class).modifyPhoneID(regisiterdID, OEMMoudle
                        .instance().getSenderID(), mModifyPhoneIDSubscriber);
            }
        }
    }


    private void onStartPushStep(boolean isCancelPush, final String type) {
        // Platform >= 1 goes through the cloud with pushAlarmCloud, and platform 0 goes to the
        // device with pushAlarmDevice. In both, opr is -1 to cancel and 1 to subscribe, and
        // exceptions are only logged.
        if (mDevice.getDevPlatform() >= 1) {//云
            Log.i("info", "go cloud way");
            if (isCancelPush) {
                Log.i("info", "去取消订阅");
                //true
                if (mDevice.getDeviceType() == AppConstant.VIDEO_DOOR_TYPE) {
                    try {
                        HashMap<String, LinkedList<Integer>> map = onPackagePushMap(isCancelPush, type);
                        // Video door requests are built with 0 as the last argument, and other
                        // devices with 10. The body is kept in requestJson so it can be cached
                        // once the config is saved.
                        requestJson = JsonUtility.makeAlarmCloudPushRequest(mDevice, map, 0);
                        String userName = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider",
                                ILocalUserProvider.class).getUserName();
                        mAlarmMessageSwitchModel.pushAlarmCloud(AlarmMessageChannelsControler.this, -1, new String[]{requestJson, mDevice.getSN(), userName}, map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        HashMap<String, LinkedList<Integer>> map = onPackagePushMap(isCancelPush, type);
                        requestJson = JsonUtility.makeAlarmCloudPushRequest(mDevice, map, 10);
                        String userName = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider",
                                ILocalUserProvider.class).getUserName();
                        mAlarmMessageSwitchModel.pushAlarmCloud(AlarmMessageChannelsControler.this, -1,
                                new String[]{requestJson, mDevice.getSN(), userName}, map);
                    } catch (Exception e) {
                        Log.i("info", e.getMessage());
                        e.printStackTrace();
                    }
                }
            } else {
                Log.i("info", "去订阅");
                //false
                if (mDevice.getDeviceType() == AppConstant.VIDEO_DOOR_TYPE) {
                    try {
                        HashMap<String, LinkedList<Integer>> map = onPackagePushMap(isCancelPush, type);
                        requestJson = JsonUtility.makeAlarmCloudPushRequest(mDevice, map, 0);
                        String userName = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider",
                                ILocalUserProvider.class).getUserName();
                        mAlarmMessageSwitchModel.pushAlarmCloud(AlarmMessageChannelsControler.this, 1, new String[]{requestJson, mDevice.getSN(), userName}, map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        HashMap<String, LinkedList<Integer>> map = onPackagePushMap(isCancelPush, type);
                        requestJson = JsonUtility.makeAlarmCloudPushRequest(mDevice, map, 10);
                        String userName = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider",
                                ILocalUserProvider.class).getUserName();
                        mAlarmMessageSwitchModel.pushAlarmCloud(AlarmMessageChannelsControler.this, 1, new String[]{requestJson, mDevice.getSN(), userName}, map);
                    } catch (Exception e) {
                        Log.i("info", e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        } else {//非云
            Log.i("info", "go device way");
            // Video doors have no device path; only a log line is written and no request is sent.
            if (mDevice.getDeviceType() == AppConstant.VIDEO_DOOR_TYPE) {
                Log.i("info", "video door no device way");
            } else {
                if (isCancelPush) {
                    try {
                        HashMap<String, LinkedList<Integer>> map = onPackagePushMap(isCancelPush, type);
                        String userName = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider",
                                ILocalUserProvider.class).getUserName();
                        // The device path identifies the user by the MD5 of the upper-cased user
                        // name; for example "user1" is hashed as "USER1".
                        String md5name = MD5Utility.getMD5(userName.toUpperCase());
                        mAlarmMessageSwitchModel.pushAlarmDevice(mDevice, AlarmMessageChannelsControler.this, -1, new String[]{md5name, mDevice.getSN(), mDevice.getDeviceName()}, map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        HashMap<String, LinkedList<Integer>> map = onPackagePushMap(isCancelPush, type);
                        String userName = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider",
                                ILocalUserProvider.class).getUserName();
                        String md5name = MD5Utility.getMD5(userName.toUpperCase());
                        Log.i("info", "md5name=" + md5name);
                        mAlarmMessageSwitchModel.pushAlarmDevice(mDevice, AlarmMessageChannelsControler.this, 1, new String[]{md5name, mDevice.getSN(), mDevice.getDeviceName()}, map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The subscription is applied to mMapConifg first, then copied out. Example: with
     * {"AlarmLocal":[0,2]}, subscribing channel 1 gives [0,2,1], and cancelling channel 2 gives
     * [0]. Cancelling a channel that is not listed leaves the list unchanged.
     */
    private HashMap<String, LinkedList<Integer>> onPackagePushMap(boolean isCancelPush, String type) {
        Log.i("info", "before onPackagePushMap");
        Iterator iterator;
        // When the type key is missing, this branch is skipped and the fallback below runs.
        if ((mMapConifg.size() > 0) && (mMapConifg.containsKey(type))) {
            iterator = mMapConifg.entrySet().iterator();
            Map.Entry<String, List<Integer>> entry;
            while (iterator.hasNext()) {
                entry = (Map.Entry<String, List<Integer>>) iterator.next();
                if ((type.equals(entry.getKey()))) {
                    List<Integer> channelIndex = entry.getValue();
                    if (isCancelPush) {
                        // The Integer cast selects remove(Object), so the channel value is
                        // removed. With an int argument, remove would delete the element at
                        // position mChannelNum instead.
                        channelIndex.remove((Integer) mChannelNum);
                    } else {
                        // The contains check keeps a channel from being listed twice for a type.
                        if (!channelIndex.contains(mChannelNum)) {
                            channelIndex.add(mChannelNum);
                        }
                    }
                    mMapConifg.put(type, channelIndex);
                }
            }
        } else {
            // The fallback reads the fields rather than the parameters; onStartPushPrepare sets
            // them to the same values before the call.
            if (mSelectCancelPush) {
                Log.i("info", "onPackagePushMap no key and cancel");
            } else {
                List<Integer> channelIndexNew = new ArrayList<>();
                // A subscribe for a type with no key creates a one-element list, for example
                // {"AlarmLocal":[3]} for channel 3.
                channelIndexNew.add(mChannelNum);
                mMapConifg.put(mSelectPushType, channelIndexNew);
            }
        }
        Log.i("info", "after onPackagePushMap");
        // Each list is copied into a new LinkedList, so the returned map's lists are separate from
        // those in mMapConifg.
        HashMap<String, LinkedList<Integer>> packageMap = new HashMap<>();
        iterator = mMapConifg.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<Integer>> entry = (Map.Entry<String, List<Integer>>) iterator.next();
            LinkedList<Integer> indexList = new LinkedList<>();
            for (int i = 0; i < entry.getValue().size(); i++) {
                indexList.add(entry.getValue().get(i));
            }
            packageMap.put(entry.getKey(), indexList);
        }
        return packageMap;
    }


    @Override
    public void alarmCloudPushResult(int result, int opr, HashMap<String, LinkedList<Integer>> pushMap) {
        try {
            // On success the channel, cache and button are updated at once through
            // alarmServerConfigResult. After that a device request is sent with opr -1.
            if (result == ErrorHelper.SUCCESS) {
                Log.i("info", "go save config way -" + pushMap.size());
                alarmServerConfigResult(result, opr);
                //保存设备云配置
                String userName = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider",
                        ILocalUserProvider.class).getUserName();
                String md5name = MD5Utility.getMD5(userName.toUpperCase());
                HashMap<String, LinkedList<Integer>> packageMap = new HashMap<>();
                pushMap.put("VideoMotion", null);
                pushMap.put("AlarmLocal", null);
                pushMap.put("AlarmIPC", null);
                // The listener is null, so the result of this device request reaches no callback
                // in this class; it carries the empty packageMap.
                mAlarmMessageSwitchModel.pushAlarmDevice(mDevice, null, -1, new String[]{md5name, mDevice
                        .getSN(), mDevice.getDeviceName()}, packageMap);
            } else {
                // On failure the toast text depends on the direction, and the failing result code
                // is passed along with it.
                mAlarmMessageChannelsView.hideProDialog();
                if (opr == 1) {
                    mAlarmMessageChannelsView.showToastInfo(R.string.preview_subscription_fail, result);
                } else if (opr == -1) {
                    mAlarmMessageChannelsView.showToastInfo(R.string.preview_unsubscription_fail, result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void alarmDevicePushResult(int result, int opr, HashMap<String, LinkedList<Integer>> pushMap) {
        try {
            if (result == ErrorHelper.SUCCESS) {
                Log.i("info", "go save config way");
                // The saved body is kept for platform 0 devices, and alarmServerConfigResult
                // caches it once the server accepts the config.
                deviceRequestJson = JsonUtility.makeAlarmServerSavedBody(pushMap);
                // The same opr is passed on, so alarmServerConfigResult(int, int) knows whether
                // this was a subscribe or a cancel.
                mAlarmMessageSwitchModel.setAlarmServerConfig(this, new String[]{"1", JsonUtility.makeAlarmServerConfigBody(pushMap, mDevice.getSN())}, opr);
            } else {
                mAlarmMessageChannelsView.hideProDialog();
                if (opr == 1) {
                    mAlarmMessageChannelsView.showToastInfo(R.string.preview_subscription_fail, result);
                } else if (opr == -1) {
                    mAlarmMessageChannelsView.showToastInfo(R.string.preview_unsubscription_fail, result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in alarmDevicePushResult and read in alarmServerConfigResult; it stays null until a
     * device push has succeeded.
     */
    private String deviceRequestJson;

    @Override
    public void alarmServerConfigResult(int result, int opr) {
        Log.i("info", "alarmServer set config Result:" + result);
        if (result == ErrorHelper.SUCCESS) {
            List<String> alarmTypes = new ArrayList<>();
            // A video door always changes its three fixed types together; other devices change
            // only the selected type.
            if (mDevice.getDeviceType() == AppConstant.VIDEO_DOOR_TYPE) {
                alarmTypes.add("PassiveInfrared");
                alarmTypes.add("PreventRemove");
                alarmTypes.add("CallNoAnswered");
            } else {
                alarmTypes.add(mSelectPushType);
            }
            if (opr == 1) {//订阅
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_subscription_success);
                // Subscribing adds the types to the channel and cancelling removes them; each opr
                // shows its own success toast.
                updateChannelAlarm(false, alarmTypes);
            } else if (opr == -1) {//取消订阅
                updateChannelAlarm(true, alarmTypes);
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_unsubscription_success);
            }
            if (mDevice.getDevPlatform() == 0) {
                if (deviceRequestJson != null) {
                    SharedPreferAccountUtility.saveDevAlarmConfig(mDevice.getSN(), deviceRequestJson);
                }
            } else {
                if (requestJson != null) {
                    SharedPreferAccountUtility.saveDevAlarmConfig(mDevice.getSN(), requestJson);
                }
            }
            mAlarmMessageChannelsView.onPushResultUpdateUIBtn(mSelectPushType, mChannelNum, mSelectCancelPush);
        } else {
            mAlarmMessageChannelsView.hideProDialog();
            if (opr == 1) {
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_subscription_fail);
            } else if (opr == -1) {
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_unsubscription_fail);
            }
        }
    }

    @Override
    public void OnModifyDeviceInfoResult(int result, int opr) {
        // Here 1 counts as success; the button is then updated from the stored type, channel and
        // cancel flag.
        if (result == 1) {
            if (opr == 1) {//订阅
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_subscription_success);
            } else if (opr == -1) {//取消订阅
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_unsubscription_success);
            }
            mAlarmMessageChannelsView.onPushResultUpdateUIBtn(mSelectPushType, mChannelNum, mSelectCancelPush);
        } else {
            mAlarmMessageChannelsView.hideProDialog();
            if (opr == 1) {
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_subscription_fail);
            } else if (opr == -1) {
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_unsubscription_fail);
            }
        }
    }

    /**
     * Channels are reloaded from ChannelManager, and nothing happens unless mChannelNum is a valid
     * index. Example: a channel with ["VideoMotion"] plus ["AlarmLocal"] becomes
     * ["VideoMotion","AlarmLocal"]. Types already present are not added again.
     */
    private void updateChannelAlarm(boolean isCancel, List<String> typeList) {
        if (mDevice != null) {
            if (typeList != null && typeList.size() > 0) {
                List<Channel> channels = ChannelManager.instance().getChannelsByDSN(mDevice.getSN());
                if (channels != null && channels.size() > 0 && channels.size() > mChannelNum) {
                    List<String> alarmTypes = channels.get(mChannelNum).getAlarmTypes();
                    if (!isCancel) {
                        // A channel with no type list gets a new one before the add; a cancel on
                        // such a channel returns early with nothing to remove.
                        if (alarmTypes == null) {
                            alarmTypes = new ArrayList<>();
                            channels.get(mChannelNum).setAlarmTypes(alarmTypes);
                        }
                        for (String alarm : typeList) {
                            if (!alarmTypes.contains(alarm)) {
                                alarmTypes.add(alarm);
                            }
                        }
                    } else {
                        if (alarmTypes == null) {
                            return;
                        }
                        for (String alarm : typeList) {
                            if (alarmTypes.contains(alarm)) {
                                alarmTypes.remove(alarm);
                            }
                        }
                    }
                    // The change is written back through ChannelManager, and a "deviceAlarmChange"
                    // SettingsEvent is posted on the default EventBus so subscribers can refresh.
                    ChannelManager.instance().updateChannelAlarm(mDevice.getSN(), mChannelNum, alarmTypes);
                    Bundle bundle = new Bundle();
                    SettingsEvent settingsEvent = new SettingsEvent(bundle);
                    settingsEvent.setmMessage("deviceAlarmChange");
                    EventBus.getDefault().post(settingsEvent);
                }
            }
        }
    }

    ///////////Interface Server
    Subscriber<BaseDataTypeResult> subscriberCount = new Subscriber<BaseDataTypeResult>() {

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(BaseDataTypeResult baseDataTypeResult) {
            // The count is always forwarded, with queryFlag true only when the result equals
            // SUCCESS.
            int result = baseDataTypeResult.getResult();
            boolean queryFlag = false;
            if (result == ErrorHelper.SUCCESS)
                queryFlag = true;
            mAlarmMessageChannelsView.refreshAlarmLocalStatus(queryFlag, baseDataTypeResult.getNum());

        }
    };

    public void queryAlarmLocalCount() {
        // The answer arrives through subscriberCount and ends in refreshAlarmLocalStatus.
        mInterfaceManager.queryAlarmLocalCount(mDevice,subscriberCount);
    }

    public void queryAlarmMessageStatus(List<String> list, int count) {
        // The result arrives through subscribeGetStatus.
        mInterfaceManager.queryAlarmMessageStatus(mDevice.getSN(), list, count, subscribeGetStatus);
    }

    Subscriber<AlarmMessageResult> subscribeGetStatus = new Subscriber<AlarmMessageResult>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(AlarmMessageResult alarmMessageResult) {
            // The dialog is hidden before the result is checked, so a failed query also dismisses
            // it. A failure or a null status leaves the view as it was.
            mAlarmMessageChannelsView.hideProDialog();
            int result = alarmMessageResult.getResult();
            if (result != ErrorHelper.SUCCESS) return;
            if(alarmMessageResult.getAlarmLocalStatus() != null) {
                mAlarmMessageChannelsView.updateAlarmLocalStatus(alarmMessageResult.getAlarmLocalStatus());
            }
        }
    };


    private BaseSubscriber<Integer> mModifyPhoneIDSubscriber = new BaseSubscriber<Integer>() {

        @Override
        public void onResponse(Integer integer) {
            // On success the registration is marked as sent, so the repeated request skips
            // modifyPhoneID. PaaS devices repeat through setAlarmMessageStatus and others through
            // onStartPushPrepare.
            if (integer == ErrorHelper.SUCCESS) {
                SharedPreferAppUtility.setIsSendService(true);
                if (CommonHelper.isPaaSDevice(mDevice)) {
                    HashMap<String, Boolean> pushMap = new HashMap<>();
                    // When the flow began in setAlarmMessageStatus, mSelectPushType still holds
                    // "alarmPIR" here. The rebuilt one-entry map therefore has the key that
                    // setAlarmMessageStatus sends.
                    pushMap.put(mSelectPushType, mSubscribeFlag);
                    setAlarmMessageStatus(mChannelNum, pushMap);
                } else {
                    onStartPushPrepare(mSelectCancelPush, mSelectPushType);
                }
            }
            else{
                mAlarmMessageChannelsView.hideProDialog();
                // The failure toast reads direction from mSubscribeFlag for PaaS devices and from
                // mSelectCancelPush for the others.
                if(CommonHelper.isPaaSDevice(mDevice) ? !mSubscribeFlag : mSelectCancelPush) {
                    mAlarmMessageChannelsView.showToastInfo(R.string.preview_unsubscription_fail);
                }
                else{
                    mAlarmMessageChannelsView.showToastInfo(R.string.preview_subscription_fail);
                }
            }
        }
    };

    public void setAlarmMessageStatus(int channelNum, final HashMap<String, Boolean> pushMap) {
        // The dialog and the registration id check follow the same pattern as onStartPushPrepare.
        mAlarmMessageChannelsView.showProDialog(R.string.common_msg_wait, false);
        String regisiterdID = CommonHelper.getRegistrationId();
        if (regisiterdID.equals("")) {
            mAlarmMessageChannelsView.showToastInfo(R.string.device_settings_push_google_error);
            mAlarmMessageChannelsView.hideProDialog();
        } else {
            mChannelNum = channelNum;

            // mSubscribeFlag ends up with the value of the last entry iterated; with the usual
            // one-entry map that is the entry's own value.
            for (Map.Entry<String, Boolean> e : pushMap.entrySet()) {
                mSubscribeFlag = e.getValue();
            }
            // "alarmPIR" is the key the map uses; mSelectPushType changes to "AlarmLocal" only
            // when the request is sent, so the later button update uses "AlarmLocal".
            mSelectPushType = "alarmPIR";

            if (SharedPreferAppUtility.isSendService()) {
                // only the first entry of the map is handled
                Iterator iterator = pushMap.entrySet().iterator();
                if (iterator.hasNext()) {
                    Map.Entry<String, Boolean> entry = (Map.Entry<String, Boolean>) iterator.next();
                    // A request is sent only when the first entry's key is "alarmPIR"; the whole
                    // map is passed to the interface manager.
                    if (entry.getKey().equals("alarmPIR")) {
                        mSelectPushType = "AlarmLocal";
                        mInterfaceManager.setAlarmMessageStatus(mDevice, channelNum, pushMap, subscribeSetStatus);
                    }
                }
            } else {
                // The registration id is sent first; mModifyPhoneIDSubscriber then rebuilds the
                // map and calls this method again.
                ARouterUtil.createProvider("/userModule/provider/ServiceUserProvider",
                        IServiceUserProvider.class).modifyPhoneID(regisiterdID, OEMMoudle.instance().getSenderID(), mModifyPhoneIDSubscriber);
            }
        }
    }

    Subscriber<Integer> subscribeSetStatus = new Subscriber<Integer>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // On an error the dialog is dismissed and mSubscribeFlag picks the failure text.
            mAlarmMessageChannelsView.hideProDialog();
            if (mSubscribeFlag) {
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_subscription_fail);
            } else {
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_unsubscription_fail);
            }
        }

        @Override
        public void onNext(Integer i) {
            // The returned code goes to updateButtonStatus, which decides between the success and
            // failure handling.
            mAlarmMessageChannelsView.hideProDialog();
            updateButtonStatus(i);
        }
    };

    private void updateButtonStatus(int result) {
        if (result == ErrorHelper.SUCCESS) {
            if (mSubscribeFlag) {
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_subscription_success);
            } else {
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_unsubscription_success);
            }
            // The cancel flag is !mSubscribeFlag. For example, a successful subscribe passes
            // false, so the button shows channel mChannelNum as subscribed.
            mAlarmMessageChannelsView.onPushResultUpdateUIBtn(mSelectPushType, mChannelNum, !mSubscribeFlag);
        } else {
            // The failure toast includes the returned code, and the button is left unchanged.
            if (mSubscribeFlag) {
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_subscription_fail, result);
            } else {
                mAlarmMessageChannelsView.showToastInfo(R.string.preview_unsubscription_fail, result);
            }
        }
    }
}
