/*
 * What the change-password page gives its controller: the old, new and confirm entries, progress,
 * toasts, dialogs and closing.
 */
package com.mm.android.easy4ip.me.myprofile.minterface;

public interface IModifyAccPwdView {
    String getOldPwd();

    String getNewPwd();

    String getConfirmPsd();

    void showProgress(String msg);

    void hideProgress();

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    void viewFinish();

    void showExitDialog();

    void showSureDialog(String msg);
}
