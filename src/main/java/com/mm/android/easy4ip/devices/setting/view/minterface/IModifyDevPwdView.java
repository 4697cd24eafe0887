/*
 * Declares the device password form: reading old, new and confirm fields, save text, hiding the
 * keyboard, progress, a confirm dialog, toasts and closing.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface IModifyDevPwdView {
    void displaySaveText(int intInfo,String info);

    String getConfirmPwd();

    String getNewPwd();

    String getOldPwd();

    void hideProDialog();

    void hideSoftkeyWindow();

    void showProDialog(String msg);

    void showSureDialog(String message);

    void showToastInfo(String info);

    void viewFinish();
}
