/*
 * The feedback page's screen: it gives the content and email, toggles sending, and shows progress,
 * results and closing.
 */
package com.mm.android.easy4ip.me.settings.minterface;

public interface IFeedbackView {
    String getContent();

    String getEmail();

    void sendEnable(boolean enable);

    void showProgress();

    void hideProgress();

    void showToastInfo(String info);

    void showToastInfo(int error);

    void viewFinish();
}
