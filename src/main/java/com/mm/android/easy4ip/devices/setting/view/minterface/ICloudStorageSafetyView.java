/*
 * Declares closing the view and opening the cloud password change.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface ICloudStorageSafetyView {

    void viewFinish();

    void gotoModifyCloudPwd();
}
