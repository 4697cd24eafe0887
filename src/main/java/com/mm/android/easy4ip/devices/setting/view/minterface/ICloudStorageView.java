/*
 * Declares progress, a toast by resource code, the cloud page loaded callback, and closing.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface ICloudStorageView {
    void hideProgDialog();

    void queryCloudPageSucceed();

    void showProgDialog();

    void showToastInfo(int resCode);

    void viewFinish();
}
