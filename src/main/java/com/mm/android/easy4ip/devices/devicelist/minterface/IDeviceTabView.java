package com.mm.android.easy4ip.devices.devicelist.minterface;

import android.app.Activity;

import com.mm.android.logic.db.Device;

import java.util.List;

/**
 * The device list tab as DeviceTabController drives it.
 */
public interface IDeviceTabView {
    void refreshDevices(List<Device> list);

    void showInfo(String info, boolean stopRefresh);

    Activity getContext();

    void startRefresh();

    void finishRrefresh();
}
