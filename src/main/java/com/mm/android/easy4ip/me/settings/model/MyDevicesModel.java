package com.mm.android.easy4ip.me.settings.model;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

import java.util.List;

/**
 * The account's devices as the local device store holds them.
 */
public class MyDevicesModel {

    public List<Device> getAllDevices() {
        return DeviceManager.instance().getAllDevice();
    }

    public List<Device> getDevicesByStr(String str) {
        return DeviceManager.instance().getDevicesByStr(str);
    }
}
