/*
 * Declares a disk check view that reads the device password, shows a name, progress and toasts,
 * and closes.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface IDiskVerifyView {
    String getDevPwd();

    void hideProDialog();

    void setDevName(String msg);

    void showProDialog(String msg);

    void showToastInfo(String msg);

    void viewFinish();
}
