/*
 * Navigation and exit confirmation requested by the pairing guide's controller.
 */
package com.mm.android.easy4ip.devices.hubdevice.minterface;

public interface IHubPairGuideView {
    void goBack();

    void gotoNext();

    void showSureDialog();
}
