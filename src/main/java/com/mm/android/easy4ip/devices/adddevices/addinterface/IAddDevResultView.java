package com.mm.android.easy4ip.devices.adddevices.addinterface;

/**
 * The add-device result page as AddDevResultController drives it.
 */
public interface IAddDevResultView {
    void initUI(int result, String boundUser);

    void showProDialog(String msg);

    void hideProDialog();

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    void viewFinish();
}
