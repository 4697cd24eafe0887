/*
 * Screen contract for entering an email, showing the picture check, and moving to code entry.
 */
package com.mm.android.easy4ip.login.minterface;

public interface IRegisterEmailView {
    void showProgress();

    void hideProgress();

    void showToastInfo(String msg);

    String getUserEmail();

    void gotoRegisterCode(int type, String userEmail);

    void showPicVerifyFragment();

}
