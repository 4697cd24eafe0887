/*
 * Lists a device's channels and, when the device has local alarm inputs, one push switch per
 * input, keeping each switch state in SharedPreferAppUtility under the device serial and input
 * index. onCreate builds the views, draws any stored inputs at once, then asks
 * AlarmMessageChannelsControler for fresh data: PaaS devices call queryAlarmLocalCapability, and
 * refreshAlarmLocalStatus then calls queryAlarmMessageStatus; other devices call getAlarmConfig,
 * whose text onParseConfigAndUpdateUI reads. Switch taps arrive as a SettingsEvent "alarmLocal"
 * and go to the controller, and the IAlarmMessageChannelsView callbacks below take the answers.
 * setAlarmLocal is the one method that writes both the stored state and the adapter.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.os.Bundle;
import android.widget.ListView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.adapter.AlarmMessageAlarmLocalSwitchAdapter;
import com.mm.android.easy4ip.devices.setting.adapter.ChannelAdapter;
import com.mm.android.easy4ip.devices.setting.controller.AlarmMessageChannelsControler;
import com.mm.android.easy4ip.devices.setting.settingevent.SettingsEvent;
import com.mm.android.easy4ip.devices.setting.view.minterface.IAlarmMessageChannelsView;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.SharedPreferAppUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Alarm messages of a multi-channel device ("devSN"): the channels, each opening its own switch
 * page (AlarmMessageSwitchActivity), and the device's local alarm inputs with their push switches.
 */
public class AlarmMessageChannelsActivity extends BaseActivity implements IAlarmMessageChannelsView {
    @InjectView(R.id.device_settings_alarm_message_channels_title)
    private CommonTitle mTitle;
    @InjectView(R.id.device_settings_alarm_message_list)
    private ListView mChannelList;
    @InjectView(R.id.device_settings_alarm_messgae_alarmlocal_list)
    private ListView mAlarmLocalList;

    private String mDeviceSn;
    private Device mDevice;
    private AlarmMessageChannelsControler mController;
    private AlarmMessageAlarmLocalSwitchAdapter mAlarmLocalAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_alarm_message_channels);
        super.onCreate(savedInstanceState);
        // The serial keys every stored alarm-local value and every controller call on this screen.
        mDeviceSn = getIntent().getStringExtra("devSN");
        mDevice = DeviceManager.instance().getDeviceBySN(mDeviceSn);
        // This screen is passed twice, as first argument and as the controller's view; the same
        // controller is also the title's left listener and the channel list's item click listener.
        mController = new AlarmMessageChannelsControler(this, mDeviceSn, this);

        mTitle.setTitleText(R.string.device_settings_alarm_message);
        mTitle.setRightVisibility(false);
        mTitle.setLeftListener(mController);
        // The channel rows come from ChannelManager for this serial; taps on them go to the
        // controller.
        ChannelAdapter channelAdapter = new ChannelAdapter(this, ChannelManager.instance().getChannelsByDSN(mDeviceSn));
        mChannelList.setAdapter(channelAdapter);
        mChannelList.setOnItemClickListener(mController);

        // A count stored on an earlier visit is drawn straight away, with stored switch states, so
        // the list shows before any network answer arrives.
        if (SharedPreferAppUtility.isAlarmLocalExist(mDeviceSn)) {
            showAlarmLocal(SharedPreferAppUtility.getAlarmLocalCount(mDeviceSn));
        }
        // PaaS devices first learn their input count from the controller behind a progress dialog;
        // other devices fetch the whole alarm config and show no dialog here.
        if (CommonHelper.isPaaSDevice(mDevice)) {
            showProDialog();
            mController.queryAlarmLocalCapability();
        } else {
            mController.getAlarmConfig();
        }
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // The bundle names the input as "channelNum" (0 if missing) and carries isCancelPush, true
        // when push is being turned off. The switch itself is not changed here; it changes only
        // when a result callback calls setAlarmLocal.
        if (event instanceof SettingsEvent && "alarmLocal".equals(event.getmMessage())) {
            Bundle bundle = event.getmBundle();
            boolean cancel = bundle.getBoolean("isCancelPush", false);
            int input = bundle.getInt("channelNum", 0);
            if (CommonHelper.isPaaSDevice(mDevice)) {
                // PaaS devices take a property map where alarmPIR is true to enable push, so
                // cancel=true sends {alarmPIR=false} for that input.
                HashMap<String, Boolean> map = new HashMap<>();
                map.put("alarmPIR", !cancel);
                mController.setAlarmMessageStatus(input, map);
            } else {
                // Other devices get the cancel flag and the input index directly.
                mController.onSetAlarmLocalPush(cancel, input);
            }
        }
    }

    /** Shows count local alarm inputs with their last known switch states. */
    private void showAlarmLocal(int count) {
        // Inputs are numbered from 0, so count 3 gives [0, 1, 2]; a count of 0 or less gives an
        // empty list.
        List<Integer> inputs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            inputs.add(i);
        }
        // Each call replaces the adapter, so the states shown always come from storage, not from
        // the previous adapter.
        mAlarmLocalAdapter = new AlarmMessageAlarmLocalSwitchAdapter(this, inputs);
        for (int i = 0; i < count; i++) {
            mAlarmLocalAdapter.onSetSelected(i, SharedPreferAppUtility.getAlarmLocalEnable(mDeviceSn, i));
        }
        mAlarmLocalList.setAdapter(mAlarmLocalAdapter);
    }

    private void setAlarmLocal(int input, boolean enable) {
        // Stored first, so a later rebuild in showAlarmLocal picks the value up; the adapter is
        // only touched once showAlarmLocal has created it.
        SharedPreferAppUtility.setAlarmLocalEnable(mDeviceSn, input, enable);
        if (mAlarmLocalAdapter != null) {
            mAlarmLocalAdapter.onSetSelected(input, enable);
            mAlarmLocalAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProDialog() {
        showProgressDialog("", false);
    }

    @Override
    public void showProDialog(int msgId, boolean cancelable) {
        showProgressDialog(msgId, cancelable);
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
    public void showToastInfo(int msgId, int errorCode) {
        showToast(msgId, errorCode);
    }

    @Override
    public void onParseConfigAndUpdateUI(String devAlarmConfig) {
        // The controller parses the config into lists keyed by alarm type; the "AlarmLocal" list
        // holds the enabled input indexes. Without an adapter, meaning no stored or queried count,
        // the parsed result is dropped.
        Map<String, List<Integer>> config = mController.onParseAlarmConfig(mDevice, devAlarmConfig);
        if (mAlarmLocalAdapter == null) {
            return;
        }
        // Example: with 3 inputs and AlarmLocal=[0, 2], inputs 0 and 2 are switched on and input 1
        // off; with the key missing every input is switched off.
        List<Integer> enabled = config.containsKey("AlarmLocal") ? config.get("AlarmLocal") : Collections.<Integer>emptyList();
        for (int i = 0; i < mAlarmLocalAdapter.getCount(); i++) {
            setAlarmLocal(i, enabled.contains(i));
        }
    }

    @Override
    public void onQueryConfigFromServer(String config) {
        hideProDialog();
        onParseConfigAndUpdateUI(config);
    }

    @Override
    public void onQueryAlarmLocalCount(boolean state, int count) {
        // A failed count query leaves the stored list as it is.
        if (state) {
            SharedPreferAppUtility.setAlarmLocalCount(mDeviceSn, count);
            showAlarmLocal(count);
        }
    }

    @Override
    public void refreshAlarmLocalStatus(boolean state, int count) {
        // On failure only the dialog closes and the stored list stays; on success the count is
        // stored, the list rebuilt, and the alarmPIR state of each input queried.
        if (!state) {
            hideProDialog();
            return;
        }
        SharedPreferAppUtility.setAlarmLocalCount(mDeviceSn, count);
        showAlarmLocal(count);
        List<String> value = new ArrayList<>();
        value.add("alarmPIR");
        mController.queryAlarmMessageStatus(value, count);
    }

    @Override
    public void updateAlarmLocalStatus(HashMap<Integer, Boolean> map) {
        // Keys are input indexes; inputs absent from the map keep their current state.
        for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
            setAlarmLocal(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void onPushResultUpdateUIBtn(String result, int channelNum, boolean isCancelPush) {
        hideProDialog();
        // The config name "AlarmLocal" and the PaaS name "alarmPIR" both count as local-alarm
        // results; for any other result only the dialog closes. isCancelPush true turns the switch
        // off.
        if ("AlarmLocal".equals(result) || "alarmPIR".equals(result)) {
            setAlarmLocal(channelNum, !isCancelPush);
        }
    }
}
