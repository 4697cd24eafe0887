/*
 * Lets the controller restart decoding, call onFlash, move on to the serial-number page with or
 * without a DeviceInfo, and show progress or toasts; isDetach lets it check the page first.
 */
package com.mm.android.easy4ip.devices.adddevices.addinterface;

import com.mm.android.logic.db.DeviceInfo;

/**
 * The QR scan page as CaptureController drives it.
 */
public interface ICaptureView {
    void restartDecode();

    void onFlash();

    void gotoDeviceSN();

    void gotoDeviceSN(DeviceInfo devInfo);

    void showProDialog(String msg);

    void hideProDialog();

    void showToastInfo(String info);

    void showToastInfo(String info, int errType);

    void viewFinish();

    boolean isDetach();
}
