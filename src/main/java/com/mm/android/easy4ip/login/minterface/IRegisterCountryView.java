/*
 * Screen contract for choosing a country, with progress, toasts and list navigation.
 */
package com.mm.android.easy4ip.login.minterface;

public interface IRegisterCountryView {
    void showProgress();

    void hideProgress();

    void showToastInfo(String msg);

    void gotoCountryList();

    String getCountry();
}
