package com.mm.android.easy4ip.devices.adddevices.addinterface;

/**
 * The Wi-Fi guide page.
 */
public interface IWifiGuideView {
    void showToastInfo(String info);

    void showToastInfo(String info, int error);
}
