/*
 * The controller reads the typed password with getDevicePassword, then moves on to binding,
 * general Wi-Fi config or doorbell Wi-Fi config, each taking the Device.
 */
package com.mm.android.easy4ip.devices.adddevices.addinterface;

import com.mm.android.logic.db.Device;

/**
 * The device password page as DeviceEditController drives it.
 */
public interface IDeviceEditView {
    void viewFinish();

    String getDevicePassword();

    boolean isDetach();

    void gotoBindDevice(Device device);

    void gotoDevWifiConfig(Device device);

    void gotoDoorbellWifiConfig(Device device);

    void showProDialog(String msg);

    void hideProDialog();

    void showToastInfo(String info);

    void showToastInfo(String info, int error);
}
