/*
 * Gives the controller the typed code through getDevCode, the sureEnable and editEnable switches,
 * and sendCode to pass a code on; isDetach lets it check before calling back.
 */
package com.mm.android.easy4ip.devices.adddevices.addinterface;

/**
 * The safety-code dialog as DevCodeDialogController drives it.
 */
public interface IDevCodeDialog {
    void showProDialog(String msg);

    void hideProDialog();

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    void viewFinish();

    String getDevCode();

    void sureEnable(boolean isEnable);

    void editEnable(boolean isEnable);

    void sendCode(String code);

    boolean isDetach();
}
