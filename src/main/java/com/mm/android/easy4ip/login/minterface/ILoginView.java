/*
 * Declares what a login screen must offer: reading and filling credentials, navigation, toasts, a
 * progress indicator and reporting login success.
 */
package com.mm.android.easy4ip.login.minterface;

public interface ILoginView {

    void showPicVerifyView();

    void setUserName(String phoneNumber);

    void setPassword(String pwd);

    String getUserName();

    String getPassword();

    void gotoRegister();

    void gotoForgetPwd();

    void showToastInfo(String msg);

    void showToastInfo(String msg, int duration);

    void showProgress();

    void hideProgress();

    void loginFacebook();

    void loginEnable();

    void loginSucceed(String userName);

    void showExceptionDialog();
}
