/*
 * The controller reads the serial number with getDeviceSN and sends the user on to device edit,
 * selector, device type, doorbell hotspot adding, a network guide step, or the result page with a
 * user id.
 */
package com.mm.android.easy4ip.devices.adddevices.addinterface;

/**
 * The serial number page as DeviceSnController drives it.
 */
public interface IDeviceSnView {
    String getDeviceSN();

    boolean isDetach();

    void gotoDeviceEdit();

    void gotoSelector();

    void gotoAddDevResult(int errorCode, String userId);

    void networkGuideStep(boolean isSmartConfig);

    void showProDialog(String msg);

    void hideProDialog();

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    void viewFinish();

    void gotoDeviceTypePage();

    void gotoAPAddDoorbell(String sn);
}
