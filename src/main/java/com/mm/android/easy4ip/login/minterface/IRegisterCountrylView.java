/*
 * Declares the same country-selection methods as IRegisterCountryView, under a separate type.
 */
package com.mm.android.easy4ip.login.minterface;

public interface IRegisterCountrylView {
    void showProgress();

    void hideProgress();

    void showToastInfo(String msg);

    void gotoCountryList();

    String getCountry();
}
