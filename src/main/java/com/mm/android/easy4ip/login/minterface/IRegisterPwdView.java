/*
 * Screen contract for a password and its confirmation, toggling the next step and passing
 * credentials onward.
 */
package com.mm.android.easy4ip.login.minterface;

public interface IRegisterPwdView {
    void showProgress();

    void hideProgress();

    void showToastInfo(String msg);

    String getPassword();

    String getConfirmPwd();

    void nextEnable(boolean enable);

    void gotoCountry(String userEmail, String password, String countryName);
}
