/*
 * Shows the device list tab: a RecyclerView of devices, a panel shown when there are none, a
 * pull-to-refresh spinner and an add button. onViewCreated builds the DeviceTabController first
 * and hands it to the title, panel, button and swipe layout as their listener, then schedules a
 * network load. The controller reports back through the IDeviceTabView methods such as
 * refreshDevices, showInfo and startRefresh. Messages in onMessageEvent and each onResume start
 * reloads from the network or the database.
 */
package com.mm.android.easy4ip.devices;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.common.baseclass.MessageEvent;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.adddevices.controller.DevBindEvent;
import com.mm.android.easy4ip.devices.devicelist.adapter.DeviceAdapter;
import com.mm.android.easy4ip.devices.devicelist.controller.DeviceTabController;
import com.mm.android.easy4ip.devices.devicelist.minterface.IDeviceTabView;
import com.mm.android.easy4ip.devices.setting.settingevent.SettingsEvent;
import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

import java.util.List;

public class  DeviceTabFragment extends BaseFragment implements IDeviceTabView {

    @InjectView(R.id.title)
    private CommonTitle mTitle;

    @InjectView(R.id.device_list)
    RecyclerView mListView;
    @InjectView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.no_device_info)
    LinearLayout mNoDeviceInfo;
    @InjectView(value = R.id.add_device_btn, flurryId = "addDeviceClickCenter")
    ImageButton mAddDeviceBtn;

    /**
     * Created in initView with no devices, so it is null before onViewCreated; the event and
     * lifecycle handlers check it for that reason.
     */
    DeviceAdapter mAdapter;
    DeviceTabController mDeviceTabController;


    /**
     * Branches are tested in order and only the first match acts. The cloud and online/offline
     * messages are handled only while the fragment is visible, but PULL_DOWN_2_REFRESH reloads
     * even when it is not.
     */
    @Override
    public void onMessageEvent(MessageEvent event) {
        if (event.getmMessage().equals(AppConstant.DEVICECOVER_UPDATE_ACTION)) {   //  设备封面更新
            if (mAdapter != null) {
                mAdapter.clearCache();
            }
        }else  if (event.getmMessage().equals(AppConstant.CLOUD_TO_REFRESH_ACTION) && isVisible()) {
            startRefresh();
            mDeviceTabController.getDataFromNet();
        } else if (event instanceof DevBindEvent && event.getmMessage().equals(AppConstant.EVENT_BUS_DEV_BIND_SUCCEED)) {
            String deviceSN = event.getmBundle().getString("devSN");
            Device device = DeviceManager.instance().getDeviceBySN(deviceSN);
            if (device != null) {
                // After a bind, a network reload happens only for a device with at most one
                // channel or of HUB type; other devices, or an SN not yet in DeviceManager, cause
                // no reload here.
                if (device.getChannelCount() <= 1 || CommonHelper.isHUBtype(device)) {
                    startRefresh();
                    mDeviceTabController.getDataFromNet();
                }
            }
        } else if (event.getmMessage().equals(AppConstant.DEVICE_ONOFFLINE_ACTION) && isVisible()) {
            if (mAdapter != null) {
                // Reloads from the database instead of the network, and without calling
                // startRefresh.
                mDeviceTabController.getDataFromDB();
            }
        } else if (event instanceof SettingsEvent && event.getmMessage().equals("deviceAlarmChange")) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else if (event.getmMessage().equals(AppConstant.PULL_DOWN_2_REFRESH)) {
            startRefresh();
            mDeviceTabController.getDataFromNet();
        } else if (event instanceof SettingsEvent  && event.getmMessage().equals("wifiAndElectric") && mAdapter != null) {
            int channelId = event.getmBundle().getInt("channelId");
            String deviceSn = event.getmBundle().getString("deviceSn");
            // The channel is looked up by the serial number and channel number from the bundle and
            // handed to updateBtn as the lookup returns it.
            Channel channel = ChannelManager.instance().getChannelByDeviceSNAndNum(deviceSn, channelId);
            mAdapter.updateBtn(channel);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateChildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller has to exist before initView, which registers it as the listener on the
        // title, the empty panel, the add button and the swipe layout.
        mDeviceTabController = new DeviceTabController(getActivity(), this);
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // With devices already in DeviceManager the list is reloaded from the database; with
            // none, refreshDevices(null) shows the empty panel at once. On first creation this
            // runs in addition to the delayed network load from initData.
            if (DeviceManager.instance().getAllDevice().size() > 0) {
                mDeviceTabController.getDataFromDB();
            } else {
                refreshDevices(null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.dismissPopwindow();
        }
    }

    private void initView() {
        mTitle.setLeftVisibility(false);
        mTitle.setTitleText(getString(R.string.tab_device_text));
        mTitle.setRightIcon(R.drawable.device_add_selector);
        mTitle.setRightListener(mDeviceTabController);

        mNoDeviceInfo.setOnClickListener(mDeviceTabController);//添加
        mAddDeviceBtn.setOnClickListener(mDeviceTabController);

        mSwipeRefreshLayout.setOnRefreshListener(mDeviceTabController);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // No list is passed, and the adapter is not set on mListView here; refreshDevices attaches
        // it on its first call.
        mAdapter = new DeviceAdapter(null, getActivity(), mListView);

        mListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    private void initData() {
        if (DeviceManager.instance().getAllDevice().size()>0) {
        }
        // The first network load starts 300 ms after the view is created, showing the spinner
        // first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
                mDeviceTabController.getDataFromNet();
            }
        }, 300L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDeviceTabController != null) {
            // Null only when the view was never created, since onViewCreated is where the
            // controller is made.
            mDeviceTabController.onRecyle();
        }
    }

    @Override
    public void refreshDevices(List<Device> list) {
        // A null list and an empty list are treated alike: the no-device panel replaces the list.
        if (list == null || list.size() == 0) {
            mNoDeviceInfo.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mNoDeviceInfo.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        // The spinner is stopped on every call, whatever the list holds.
        finishRrefresh();
        mAdapter.updateDevices(list);
        // getAdapter() is null only until the first call, so the adapter and its scroll listener
        // are attached once and not added again on later refreshes.
        if (mListView.getAdapter() == null) {
            mListView.setAdapter(mAdapter);
            mListView.addOnScrollListener(mAdapter.onScrollListener);
        }
    }

    @Override
    public void showInfo(String info, boolean stopRefresh) {
        showToast(info);
        // The toast always shows; the spinner stops only when stopRefresh is true.
        if(stopRefresh) mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public Activity getContext() {
        return getActivity();
    }

    @Override
    public void startRefresh() {
        // setRefreshing(true) runs when mHandler processes the posted task, not during this call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void finishRrefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
    }
}
