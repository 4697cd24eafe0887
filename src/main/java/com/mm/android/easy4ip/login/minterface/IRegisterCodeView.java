/*
 * Screen contract for entering an emailed code, with progress, toasts, a countdown and forward
 * navigation.
 */
package com.mm.android.easy4ip.login.minterface;

public interface IRegisterCodeView {
    void showProgress();

    void hideProgress();

    void showToastInfo(String msg);

    void startCountDown(int seconds);

    String getEmailCode();

    void gotoRegisterPwd(String userEmail, String emailCode, int type);
}
