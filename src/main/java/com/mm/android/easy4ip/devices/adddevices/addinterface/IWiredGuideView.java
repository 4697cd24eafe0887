/*
 * Like the doorbell hotspot view, ends in device init with the found network info or in device
 * edit, both carrying isEthernet; hideWiredHint is the one extra call.
 */
package com.mm.android.easy4ip.devices.adddevices.addinterface;

import com.company.NetSDK.DEVICE_NET_INFO_EX;

/**
 * The wired guide page as WiredController drives it.
 */
public interface IWiredGuideView {
    void showProgress();

    void hideProgress();

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    void hideWiredHint();

    void gotoDeviceInit(boolean isEthernet, DEVICE_NET_INFO_EX deviceNetInfoEx);

    void gotoDeviceEdit(boolean isEthernet);
}
