/*
 * Declares the Wi-Fi password step: reading the typed password, enabling save, progress, toasts
 * and returning the password as result.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface IDevWifiPwdView {
    String getPassword();

    void hideProDialog();

    void setResult(String wifiPwd);

    void showProDialog(String msg);

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    void viewFinish();

    void saveEnable(boolean isEnable);
}
