/*
 * Offers progress, toasts and three outcomes: device init with the found device's network info,
 * device edit, or connectFailed; both forward calls carry the isEthernet flag.
 */
package com.mm.android.easy4ip.devices.adddevices.addinterface;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

/**
 * The doorbell hotspot page as DoorbellConnHotController drives it.
 */
public interface IDoorbellConnectHotView {
    void showProgress();

    void hideProgress();

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    void gotoDeviceInit(boolean isEthernet, DEVICE_NET_INFO_EX deviceNetInfoEx);

    void gotoDeviceEdit(boolean isEthernet);

    void connectFailed();
}
