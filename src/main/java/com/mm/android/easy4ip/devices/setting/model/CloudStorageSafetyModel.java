package com.mm.android.easy4ip.devices.setting.model;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;

/**
 * The cloud-storage password of a device, kept in the device table and in the loaded device.
 */
public class CloudStorageSafetyModel implements ICloudStorageSafetyModel {

    @Override
    public void onUpdateCloudFreePwd(String newPwd, String deviceSN) {
        DeviceManager.instance().updateCloudFreePwd(newPwd, deviceSN);
        Device device = DeviceManager.instance().getDeviceBySN(deviceSN);
        if (device != null) {
            device.setCloudFreePwd(newPwd);
        }
    }
}
