/*
 * Contract for a registration host screen that shows or hides hints, switches between its views,
 * and goes back or finishes.
 */
package com.mm.android.easy4ip.login.minterface;

public interface IRegisterView {
    void gotoLogin();

    void goHyperlink();

    void showHint(int type, String hint);

    void showHint(int type, String hint, int drawable);

    void hideHint();

    void switchEmailFragment();

    void switchGuideFragment();
    void viewBack();
    void viewFinish();
}
