/*
 * Declares the rename view: reading the typed name, progress, a toast, saving the name and
 * closing.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface IModifyDeviceNameView {
    String getName();

    void showProDialog(String msg);

    void hideProDialog();

    void saveAndFinish(String name);

    void showToastInfo(int stringId);

    void updateName();

    void viewFinish();
}
