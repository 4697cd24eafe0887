package com.mm.android.easy4ip.devices.adddevices.addinterface;

/**
 * The doorbell Wi-Fi password page as DoorbellWiFiDetailController drives it.
 */
public interface IDoorbellWifiDetailView {
    void showProDialog(String msg);

    void hideProDialog();

    void showToastInfo(String msg);

    String getPassword();

    void savePassword();

    void ingoreWifi();

    void viewFinish();

    void ConnectWifiSucceed(String info);

    void connectBtnEnable(boolean enable);
}
