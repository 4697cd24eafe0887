/*
 * Declares the add-share view: reading the typed account, progress, a confirm dialog, toasts with
 * optional error code, and closing.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface IAddShareView {
    String getAccount();

    void hidePopView();

    void showProgress(String msg);

    void hideProgress();

    void showSureDialog(String message);

    void showToastInfo(String info);

    void showToastInfo(String info, int errorCode);

    void sureEnble(boolean enable);

    void viewFinish();
}
