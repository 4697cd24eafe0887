/*
 * BindDeviceController checks isDetach before using a result, hides the progress dialog, then
 * calls gotoTimeZone on success, showCodeDialog on a code mismatch, or gotoAddDevResult.
 */
package com.mm.android.easy4ip.devices.adddevices.addinterface;

import com.mm.android.logic.db.Device;

/**
 * The binding page as BindDeviceController drives it.
 */
public interface IBindDeviceView {
    void showProDialog(String msg);

    void hideProDialog();

    void showCodeDialog();

    boolean isDetach();

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    void gotoAddDevResult(int errorCode);

    void gotoTimeZone();

    void viewFinish();
}
