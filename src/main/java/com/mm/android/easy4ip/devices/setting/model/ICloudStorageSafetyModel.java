package com.mm.android.easy4ip.devices.setting.model;

public interface ICloudStorageSafetyModel {
    /** Keeps the device's new cloud-storage password in the local store. */
    void onUpdateCloudFreePwd(String newPwd, String deviceSN);
}
