/*
 * Declares a password change result code and both title-bar button handlers.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface ICloudPwdView {
    void onModifyPwdResult(int resultCode);

    void onTitleLeft();

    void onTitleRight();
}
