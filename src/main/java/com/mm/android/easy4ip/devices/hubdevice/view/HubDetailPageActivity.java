/*
 * Shows the channels of one hub device, taken from the "device" intent extra, and lets the user
 * refresh them from the device, open one in preview or start pairing. Channel data lives in
 * ChannelManager. The activity reads that data back by serial number after every refresh and on
 * each resume, then hands the list to HubListAdapter. User input goes to HubDetailPageController,
 * which calls back through IHubDetailPageView.
 */
package com.mm.android.easy4ip.devices.hubdevice.view;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.hubdevice.adapter.HubListAdapter;
import com.mm.android.easy4ip.devices.hubdevice.controller.HubDetailPageController;
import com.mm.android.easy4ip.devices.hubdevice.minterface.IHubDetailPageView;
import com.mm.android.easy4ip.devices.setting.settingevent.SettingsEvent;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4ip.dhcommonlib.oem.OEMMoudle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class HubDetailPageActivity extends BaseActivity implements IHubDetailPageView {
    @InjectView(R.id.preview_hub_device_list)
    private ListView mHubList;
    private HubListAdapter mAdapter;
    @InjectView(R.id.pair_ipc_tx)
    private TextView mPairText;
    private boolean isAddDevice;

    List<Channel> mChannels;
    private Device mDevice;
    private HubDetailPageController mController;
    @InjectView(R.id.hub_title)
    private CommonTitle mTitle;
    @InjectView(R.id.swipe_hub_container)
    private SwipeRefreshLayout mSwipeRefreshLayout;


    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if ((event instanceof SettingsEvent) && event.getmMessage().equals("HubDeviceName")) {
            // The bundle's deviceName takes precedence; the stored name looked up by serial number
            // is only the default, though Java evaluates that lookup on every call.
            this.mTitle.setTitleText(event.getmBundle().getString("deviceName", DeviceManager.instance().getDeviceBySN(this.mDevice.getSN()).getDeviceName()));
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.preview_hub_detail);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        this.mDevice = (Device) getIntent().getExtras().getSerializable("device");
        if (this.mDevice != null) {
            // A missing isAddDev flag counts as a newly added device: the list starts empty and is
            // filled by the refresh at the end of this method.
            this.isAddDevice = getIntent().getExtras().getBoolean("isAddDev", true);
            this.mController = new HubDetailPageController(this, this, this.mDevice);
            if (isAddDevice) {
                this.mChannels = new ArrayList();
            } else {
                this.mChannels = ChannelManager.instance().getChannelsByDSN(this.mDevice.getSN());
            }
            this.mAdapter = new HubListAdapter(this, this.mDevice.getSN(), this.mChannels);
            this.mHubList.setAdapter(this.mAdapter);
            this.mHubList.setOnItemClickListener(this.mController);
            this.mTitle.setTitleText(this.mDevice.getDeviceName());
            this.mTitle.setRightIcon(R.drawable.common_settings_selector);
            this.mTitle.setLeftListener(this.mController);
            this.mTitle.setRightListener(this.mController);
            this.mPairText.setOnClickListener(this.mController);
            this.mSwipeRefreshLayout.setOnRefreshListener(this.mController);
            this.mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
            // This runs after setOnClickListener, which makes the view clickable again, so the
            // order matters. Pairing stays clickable only for an online hub with fewer than six
            // channels; e.g. six channels disables it.
            if (!(CommonHelper.isDeviceOnline(this.mDevice) && this.mChannels.size() < 6)) {
                this.mPairText.setClickable(false);
            }
            if (this.isAddDevice) {
                this.mController.onRefresh();
            }
        }
    }

    public void viewFinish() {
        finish();
    }

    public void startRefresh() {
        // Posted through the layout's queue instead of set directly, so the spinner change runs
        // after the layout's pending work, which also covers the call made from initView.
        this.mSwipeRefreshLayout.post(new Runnable() {
            public void run() {
                HubDetailPageActivity.this.mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    public void finishRrefresh() {
        this.mSwipeRefreshLayout.setRefreshing(false);
    }

    public void refreshList(JSONArray array) {
        // Wraps the parsed channels in a temporary Device so ChannelManager can store them, then
        // reloads the stored channels for this serial number.
        List<Device> devices = new ArrayList();
        Device device = new Device();
        device.setSN(this.mDevice.getSN());
        device.setOpenChannelsArray(array.toString());
        List<String> channelNames = new LinkedList();
        // Builds six default names: the OEM default channel name, a space, and 1 to 6.
        for (int i = 0; i < 6; i++) {
            channelNames.add(OEMMoudle.instance().getDefaultChnName() + " " + (i + 1));
        }
        device.setChannelNames(channelNames);
        device.setDeviceType(ParseUtil.HUB_TYPE);
        devices.add(device);
        ChannelManager.instance().addAllChannels(devices);
        this.mChannels = ChannelManager.instance().getChannelsByDSN(this.mDevice.getSN());
        this.mAdapter.updateData(this.mChannels);
    }

    public void gotoPlay(int position) {
        // The position is turned into a channel number and then back into a Channel, so the
        // preview receives exactly one channel.
        int channelId = this.mAdapter.getChannelId(position);
        List<Channel> channels = new ArrayList();
        channels.add(ChannelManager.instance().getChannelByDeviceSNAndNum(this.mDevice.getSN(), channelId));
        CommonHelper.gotoPreview(this, this.mDevice, channels);
    }

    protected void onResume() {
        super.onResume();
        // Reloads on each resume, so channel changes stored while this screen was hidden reach the
        // list; for a new device this can replace the empty list before the refresh finishes.
        this.mChannels = ChannelManager.instance().getChannelsByDSN(this.mDevice.getSN());
        this.mAdapter.updateData(this.mChannels);
    }
}
