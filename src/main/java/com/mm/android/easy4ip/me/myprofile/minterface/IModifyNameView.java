/*
 * What the rename page gives its controller: the typed name, progress, toasts, the save switch and
 * closing.
 */
package com.mm.android.easy4ip.me.myprofile.minterface;

public interface IModifyNameView {
    String getName();

    void showProgress(String msg);

    void hideProgress();

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    void viewFinish();

    void saveEnable(boolean enabled);
}
