package com.mm.android.easy4ip.devices.setting.model;

import com.mm.android.logic.db.Device;

import rx.Observable;

/**
 * The Wi-Fi of a cloud device: the network it is on, the networks it sees, and switching it.
 * Strings are the cloud's JSON answers; integers are their result codes.
 */
public interface IDevWifiListModel {
    Observable<String> getCurWifi(Device device);

    Observable<String> getWifiList(Device device);

    Observable<Integer> openWifi(Device device);

    Observable<Integer> operateWifi(Device device, String operateJson);

    Observable<String> getDeviceCapability(String deviceSN, String channelId, String data);
}
