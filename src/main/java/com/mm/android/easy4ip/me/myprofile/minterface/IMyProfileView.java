/*
 * What the profile page gives its controller: its popup, opening another class, a progress dialog,
 * photo refresh, toasts, the third-party login view and results.
 */
package com.mm.android.easy4ip.me.myprofile.minterface;

import android.content.Context;

public interface IMyProfileView {
    void showPopupWindow();

    void viewFinish();

    void goOther(Class other);

    void showProDialog();

    void hideProDialog();

    void updatePhoto();

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    void initThirdLoginView();

    void startActivityforResult(Context context, int type);
}
