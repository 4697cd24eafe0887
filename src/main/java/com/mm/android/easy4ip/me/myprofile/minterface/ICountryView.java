/*
 * Calls a country-editing page offers its controller: progress, the country and its code, the edit
 * field, toasts and closing.
 */
package com.mm.android.easy4ip.me.myprofile.minterface;

public interface ICountryView {
    void viewFinish();

    void showProgress();

    void hideProgress();

    void updateCountry();

    void saveCountryCode();

    void handleCancel();

    String getCurCountryCode();

    void showToastInfo(int resId, int result);

    void getEditTextFocus();

    void clearEditText();
}
