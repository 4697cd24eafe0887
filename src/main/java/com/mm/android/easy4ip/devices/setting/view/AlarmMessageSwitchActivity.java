/*
 * Shows and toggles the alarm-message push switches for one device: a motion-detection switch
 * (relabelled as local alarm for HUB devices), an optional humanoid-detection switch and a list of
 * per-input local-alarm switches. initData reads the intent extras and builds an
 * AlarmMessageSwitchController, which becomes the click listener. It then paints cached state from
 * SharedPreferAppUtility before asking the controller for fresh status. The controller answers
 * through the IAlarmMessgaeSwitchView callbacks, which flip the switches, build or resize the
 * alarm-local adapter and write the new state back to the preference cache. PaaS devices take
 * their own query and set path, apart from all other devices.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.AlarmMessageAlarmLocalSwitchAdapter;
import com.mm.android.easy4ip.devices.setting.controller.AlarmMessageSwitchController;
import com.mm.android.easy4ip.devices.setting.settingevent.SettingsEvent;
import com.mm.android.easy4ip.devices.setting.view.minterface.IAlarmMessgaeSwitchView;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.android.logic.utility.SharedPreferAppUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlarmMessageSwitchActivity extends BaseActivity implements IAlarmMessgaeSwitchView {

    /**
     * Serial from the "devSN" extra; it is the key for the device lookup and for every preference
     * read and write here.
     */
    private String mDeviceSn;
    /**
     * Per-channel capability sets from the "ChannelCapacitySet" extra. When it is null the
     * controller is asked to fetch capabilities from the device instead.
     */
    private HashMap<Integer, List<String>> mCapacityMap;

    private Device mDevice;

    /**
     * True when opened for one channel of a multi-channel device. It selects the channel-name
     * title, and the alarm-local list is never built in that mode.
     */
    private boolean mMultiChannel;
    /**
     * Stays 0 unless the screen is multi-channel or the device is a HUB.
     */
    private int mChannelNum;

    @InjectView(R.id.device_settings_alarm_message_channel_title)
    private CommonTitle mTitle;

    @InjectView(R.id.device_settings_alarm_message_humanoid_alarm)
    private ImageView mHumanoidAlarm;
    @InjectView(R.id.device_settings_alarm_message_motion_detecion)
    private ImageView mMotionDetection;
    @InjectView(R.id.device_settings_alarm_messgae_alarmlocal_list)
    private ListView mAlarmLocalListView;
    @InjectView(R.id.device_settings_alarm_message_motion_text)
    private TextView mMotionText;
    @InjectView(R.id.device_settings_alarm_message_humanoid_alarm_layout)
    private RelativeLayout mHumanoidAlarmLayout;

    /**
     * Created only in initAlarmLocalAdapter or onQueryAlarmLocalCount, so it stays null until one
     * of them has run.
     */
    private AlarmMessageAlarmLocalSwitchAdapter mAlarmMessageAlarmLocalSwitchAdapter;

    /**
     * Set once the alarm-local count is known, either from the cache or from a query.
     * onParseConfigAndUpdateUI applies "AlarmLocal" entries only while it is true.
     */
    private boolean mQueryAlarmLocalState;
    /**
     * Last alarm config string received from the server; it is only stored here.
     */
    private String mAlarmConfig;

    private AlarmMessageSwitchController mController;

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if(event instanceof SettingsEvent){
            if("alarmLocal".equals(event.getmMessage())) {
                showProgressDialog(R.string.common_msg_wait, false);
                Bundle bundle = event.getmBundle();
                // PaaS devices get a map keyed "alarmPIR" that holds the wanted on-state, so
                // isCancelPush=true is sent as false. Other devices pass the cancel flag straight
                // to onSetAlarmLocalPush.
                if(CommonHelper.isPaaSDevice(mDevice)) {
                    HashMap<String, Boolean> map = new HashMap<>();
                    map.put("alarmPIR", !bundle.getBoolean("isCancelPush", false));
                    mController.setAlarmMessageStatus(bundle.getInt("channelNum", 0), map);
                } else {
                    mController.onSetAlarmLocalPush(bundle.getBoolean("isCancelPush", false), bundle.getInt("channelNum", 0));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initTitle because initTitle installs mController, which
        // initData creates, as the title's left listener.
        setContentView(R.layout.device_settings_alarm_message_channel);
        super.onCreate(savedInstanceState);
        initData();
        initTitle();
    }

    private void initData() {

        mMultiChannel = getIntent().getBooleanExtra("multiChannel", false);
        // A channel number is read only in multi-channel mode. For HUB devices it is read again
        // below regardless of this flag.
        if (mMultiChannel) {
            mChannelNum = getIntent().getIntExtra("channelNum", 0);
        } else {
            mChannelNum = 0;
        }
        mDeviceSn = getIntent().getStringExtra("devSN");
        mCapacityMap = (HashMap<Integer, List<String>>) getIntent().getSerializableExtra("ChannelCapacitySet");

        mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSn);

        // HUB devices always use the passed channel number, and their motion switch is labelled as
        // the local-alarm switch.
        if (CommonHelper.isHUBtype(mDevice)) {
            mChannelNum = getIntent().getIntExtra("channelNum", 0);
            mMotionText.setText(R.string.alarm_message_alarm_local);
        }

        // The controller is built only after mChannelNum is final, so it receives the HUB
        // override.
        mController = new AlarmMessageSwitchController(this, this, mDevice, mMultiChannel, mChannelNum);

        mMotionDetection.setOnClickListener(mController);
        mHumanoidAlarm.setOnClickListener(mController);

        Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(mDevice.getSN(), mChannelNum);
        // If no channel is found or motion detection is off, the motion switch is shown off and
        // the humanoid row is hidden. Otherwise, on non-HUB devices, the humanoid row is first
        // painted from the cache. Non-VTO devices then ask the controller for fresh humanoid
        // status: from the capacity map when one was passed, otherwise by fetching capabilities.
        if (channel != null && CommonHelper.isVideoMotionOpen(mDevice, channel)) {
            mMotionDetection.setSelected(true);
            if (!CommonHelper.isHUBtype(mDevice)) {
                if (SharedPreferAppUtility.isHumanDetectExist(mDeviceSn, mChannelNum)) {
                    mHumanoidAlarmLayout.setVisibility(View.VISIBLE);
                    boolean status = SharedPreferAppUtility.getHumanDetectEnable(mDeviceSn, mChannelNum);
                    mHumanoidAlarm.setSelected(status);
                }
                if (!CommonHelper.isVTOtype(mDevice)) {
                    if (mCapacityMap != null) {
                        mController.getHumanDetectStatus(mDeviceSn, mChannelNum, mCapacityMap);
                    } else {
                        mController.getDeviceCapability(mDeviceSn, mChannelNum);
                    }
                }
            }
        } else {
            mMotionDetection.setSelected(false);
            mHumanoidAlarmLayout.setVisibility(View.GONE);
        }
        // PaaS, single channel only. The cached alarm-local list is painted if one exists;
        // otherwise a blank dialog waits for the query.
        if (CommonHelper.isPaaSDevice(mDevice)) {
            if (!mMultiChannel) {
                if (SharedPreferAppUtility.isAlarmLocalExist(mDevice.getSN())) {
                    initAlarmLocalAdapter();
                } else {
                    showProDialog();
                }
                // Without a capacity map, the dialog is only hidden when motion is open, or the
                // device is HUB or VTO. For open motion on other devices the capability fetch was
                // already issued above. A capability fetch is made here only when none of these
                // cases holds.
                if (mCapacityMap != null) {
                    mController.queryAlarmLocalCount(mCapacityMap);
                } else if (CommonHelper.isVideoMotionOpen(mDevice, channel) || CommonHelper.isHUBtype(mDevice) || CommonHelper.isVTOtype(mDevice)) {
                    hideProDialog();
                } else {
                    mController.getDeviceCapability(mDeviceSn, mChannelNum);
                }
            }
        } else {
            // Every non-PaaS device, single- or multi-channel, starts from the device alarm config
            // instead.
            mController.getAlarmConfig();
        }
    }

    private void initTitle() {
        mTitle.setLeftListener(mController);
        mTitle.setRightVisibility(false);
        String title;
        if (mMultiChannel) {
            title = ChannelManager.instance().getChannelNameByDeviceSNAndNum(mDeviceSn, mChannelNum);
        } else {
            title = this.getResources().getString(R.string.device_settings_alarm_message);
        }
        mTitle.setTitleText(title);
    }

    @Override
    public void onParseConfigAndUpdateUI(String devAlarmConfig) {
        // The controller turns the config into a map from alarm type to enabled channel indexes.
        Map<String, List<Integer>> list = mController.onParseAlarmConfig(mDevice, devAlarmConfig);
        if (list.size() > 0) {
            // VTO devices drive only the motion switch, from whether the "PassiveInfrared" list
            // contains mChannelNum.
            if (CommonHelper.isVTOtype(mDevice)) {
                for (Map.Entry<String, List<Integer>> map : list.entrySet()) {
                    if (map.getKey().equals("PassiveInfrared")) {
                        List<Integer> num = map.getValue();
                        if (num.contains(mChannelNum)) {
                            mMotionDetection.setSelected(true);
                        } else {
                            mMotionDetection.setSelected(false);
                        }
                        break;
                    }
                }
            } else {
                Set<Map.Entry<String, List<Integer>>> entries = list.entrySet();
                for (Map.Entry<String, List<Integer>> entry:entries) {
                    // "AlarmLocal" is applied only on the single-channel screen once the count is
                    // known. Listed indexes are turned on. Every other index from 0 up to the
                    // cached count is then turned off, in both the adapter and the cache. Example:
                    // cached count 4 and list [0,2] leaves 0 and 2 on and 1 and 3 off.
                    if ("AlarmLocal".equals(entry.getKey()) && mQueryAlarmLocalState && !mMultiChannel) {
                        List<Integer> channelIndex = entry.getValue();
                        for (int i = 0; i < channelIndex.size(); i++) {
                            mAlarmMessageAlarmLocalSwitchAdapter.onSetSelected(channelIndex.get(i), true);
                            mAlarmMessageAlarmLocalSwitchAdapter.notifyDataSetChanged();
                            SharedPreferAppUtility.setAlarmLocalEnable(mDeviceSn, channelIndex.get(i), true);
                        }
                        int alarmLocal = SharedPreferAppUtility.getAlarmLocalCount(mDeviceSn);
                        for (int i = 0; i < alarmLocal; i++) {
                            if (!channelIndex.contains(i)) {
                                mAlarmMessageAlarmLocalSwitchAdapter.onSetSelected(i, false);
                                mAlarmMessageAlarmLocalSwitchAdapter.notifyDataSetChanged();
                                SharedPreferAppUtility.setAlarmLocalEnable(mDeviceSn, i, false);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void updateAlarmLocalStatus(HashMap<Integer, Boolean> map) {

        for (Map.Entry<Integer, Boolean> entry:map.entrySet()) {
            mAlarmMessageAlarmLocalSwitchAdapter.onSetSelected(entry.getKey(), entry.getValue());
            mAlarmMessageAlarmLocalSwitchAdapter.notifyDataSetChanged();
            SharedPreferAppUtility.setAlarmLocalEnable(mDeviceSn, entry.getKey(), entry.getValue());
        }
    }

    @Override
    public boolean isMotionDetectOpen() {
        return mMotionDetection.isSelected();
    }

    @Override
    public void setMotionDetectStatus(boolean status) {
        mMotionDetection.setSelected(status);
    }

    @Override
    public void onUpdateUIBtn(String result, int channelNum, boolean isCancelPush) {
        hideProDialog();
        if (result.equals("motionDetect")) {
            mMotionDetection.setSelected(mMotionDetection.isSelected() ? false : true);
        } else if (result.equals("alarmPIR")) {
            if (CommonHelper.isHUBtype(mDevice)) {
                mMotionDetection.setSelected(mMotionDetection.isSelected() ? false : true);
            } else {
                mAlarmMessageAlarmLocalSwitchAdapter.onSetSelected(channelNum, !isCancelPush);
                mAlarmMessageAlarmLocalSwitchAdapter.notifyDataSetChanged();
                SharedPreferAppUtility.setAlarmLocalEnable(mDeviceSn, channelNum, isCancelPush ? false : true);
            }
        }
    }

    @Override
    public void showProDialog(int msgId, boolean cancelable) {
        showProgressDialog(msgId, cancelable);
    }

    @Override
    public void showProDialog() {
        showProgressDialog("", false);
    }

    @Override
    public void hideProDialog() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(int msgId) {
        showToast(msgId);
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void showToastInfo(int msgId, int errorId) {
        showToast(msgId, errorId);
    }

    @Override
    public void showToastInfo(String info, int errorId) {
        showToast(info, errorId);
    }

    @Override
    public void onQueryConfigFromServer(String config) {
        hideProDialog();
        mAlarmConfig = config;
        onParseConfigAndUpdateUI(config);
    }

    @Override
    public void onQueryAlarmLocalCount(boolean state, int count) {
        if (CommonHelper.isPaaSDevice(mDevice)) {
            mQueryAlarmLocalState = state;
            if (state) {
                // The adapter is built here only when nothing is cached, since
                // initAlarmLocalAdapter already built it otherwise. Its rows are replaced only
                // when the count differs from the cached count, and then the new count is cached.
                // Example: cached 2, device reports 3 → rows become [0,1,2] and 3 is stored.
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(i);
                }
                if (!SharedPreferAppUtility.isAlarmLocalExist(mDeviceSn)) {
                    mAlarmMessageAlarmLocalSwitchAdapter = new AlarmMessageAlarmLocalSwitchAdapter(this, list);
                    mAlarmLocalListView.setAdapter(mAlarmMessageAlarmLocalSwitchAdapter);
                    for (int i = 0; i < list.size(); i++) {
                        mAlarmMessageAlarmLocalSwitchAdapter.onSetSelected(i, false);
                    }
                }
                if (count != SharedPreferAppUtility.getAlarmLocalCount(mDeviceSn)) {
                    mAlarmMessageAlarmLocalSwitchAdapter.updateList(list);
                }

                SharedPreferAppUtility.setAlarmLocalCount(mDeviceSn, count);
                List<String> value = new ArrayList<>();
                value.add("alarmPIR");
                // PaaS devices then ask for the "alarmPIR" state of all count inputs, which can
                // come back through updateAlarmLocalStatus.
                mController.queryAlarmMessageStatus(value, count);
            } else {
                // On failure, a count of 0 is cached only when nothing was cached before, so an
                // earlier count survives a failed query.
                if (!SharedPreferAppUtility.isAlarmLocalExist(mDeviceSn)) {
                    SharedPreferAppUtility.setAlarmLocalCount(mDeviceSn, 0);
                }
            }
        } else {
            mQueryAlarmLocalState = state;
            String deviceConfig = SharedPreferAccountUtility.getDevAlarmConfig(mDeviceSn);
            if (state) {
                // Re-queries the config from the server only when a stored device config exists,
                // lacks "40114" and no alarm-local cache is present.
                if (deviceConfig.length() != 0 && !deviceConfig.contains("40114")) {
                    if (!SharedPreferAppUtility.isAlarmLocalExist(mDeviceSn)) {
                        mController.onQueryAlarmConfigFromServer();
                    }
                }
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(i);
                }
                if (!SharedPreferAppUtility.isAlarmLocalExist(mDeviceSn)) {
                    mAlarmMessageAlarmLocalSwitchAdapter = new AlarmMessageAlarmLocalSwitchAdapter(this, list);
                    mAlarmLocalListView.setAdapter(mAlarmMessageAlarmLocalSwitchAdapter);
                    for (int i = 0; i < list.size(); i++) {
                        mAlarmMessageAlarmLocalSwitchAdapter.onSetSelected(i, false);
                    }
                }
                if (count != SharedPreferAppUtility.getAlarmLocalCount(mDeviceSn)) {
                    mAlarmMessageAlarmLocalSwitchAdapter.updateList(list);
                }

                SharedPreferAppUtility.setAlarmLocalCount(mDeviceSn, count);
            } else {
                if (deviceConfig.length() != 0 && !deviceConfig.contains("40114")) {
                    hideProDialog();
                }
                if (!SharedPreferAppUtility.isAlarmLocalExist(mDeviceSn)) {
                    SharedPreferAppUtility.setAlarmLocalCount(mDeviceSn, 0);
                }
            }
        }
    }

    @Override
    public void onPushResultUpdateUIBtn(String result, int channelNum,boolean isCancelPush) {
        hideProDialog();
        if (result.equals("VideoMotion")) {
            mMotionDetection.setSelected(mMotionDetection.isSelected() ? false : true);
        }else if (result.equals("AlarmLocal")) {
            mAlarmMessageAlarmLocalSwitchAdapter.onSetSelected(channelNum, !isCancelPush);
            mAlarmMessageAlarmLocalSwitchAdapter.notifyDataSetChanged();
            SharedPreferAppUtility.setAlarmLocalEnable(mDeviceSn, channelNum, isCancelPush ? false : true);
        }else if (result.equals("CallNoAnswered")) {
            mMotionDetection.setSelected(mMotionDetection.isSelected() ? false : true);
        }
    }

    @Override
    public void refreshHumanDetectionSwitch(String deviceSn, boolean switchValue) {
        mHumanoidAlarm.setSelected(switchValue);
        SharedPreferAppUtility.setHumanDetectEnable(deviceSn, mChannelNum, switchValue);
    }

    @Override
    public void isShowHumanDetectView(boolean isSupport) {
        if (isSupport) {
            mHumanoidAlarmLayout.setVisibility(View.VISIBLE);
        } else {
            mHumanoidAlarmLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initAlarmLocalAdapter() {
        mQueryAlarmLocalState = true;
        if (!mMultiChannel && !CommonHelper.isVTOtype(mDevice)
                && SharedPreferAppUtility.isAlarmLocalExist(mDeviceSn)) {
            int count = SharedPreferAppUtility.getAlarmLocalCount(mDeviceSn);
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(i);
            }
            mAlarmMessageAlarmLocalSwitchAdapter = new AlarmMessageAlarmLocalSwitchAdapter(this, list);
            mAlarmLocalListView.setAdapter(mAlarmMessageAlarmLocalSwitchAdapter);
            for (int i = 0; i < count; i++) {
                mAlarmMessageAlarmLocalSwitchAdapter.onSetSelected(i, false);
            }
            if (CommonHelper.isPaaSDevice(mDevice)) {
                for (int i = 0; i < count; i++) {
                    mAlarmMessageAlarmLocalSwitchAdapter.onSetSelected(i, SharedPreferAppUtility.getAlarmLocalEnable(mDeviceSn, i));
                }
            }
        }
    }
}
