/*
 * Declares reading a hub name, closing, and showing an electric value with its result code.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface IDeviceInfoView {
    String getHubName();

    void onFinishActivty();

    void refreshElectric(int result, int electric);
}
