/*
 * Supplies the old, new and confirmation passwords, the reset way and a valid check, and lets the
 * controller open the Ethernet, binding or result pages or a confirmation dialog.
 */
package com.mm.android.easy4ip.devices.adddevices.addinterface;

import com.mm.android.logic.db.Device;

/**
 * The device initialisation page as DeviceInitController drives it.
 */
public interface IDeviceInitView {
    String getOldPwd();

    String getNewPwd();

    String getConfirmPwd();

    void showSureDialog(String msg);

    boolean valid();

    void showProDialog(String msg);

    void hideProDialog();

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    void viewFinish();

    String getResetWay();

    void gotoEthernet(Device device);

    void gotoBindDevice(Device dev);

    void gotoAddDevResult(int res);
}
