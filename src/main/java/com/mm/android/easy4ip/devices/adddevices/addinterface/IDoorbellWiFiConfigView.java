/*
 * Offers list states (loadingView, updateList with WlanInfo entries, loadFailed), a way to open
 * the detail page for a Device and a WlanInfo, and ConnectWifiSucceed with the network's WlanInfo.
 */
package com.mm.android.easy4ip.devices.adddevices.addinterface;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;

import java.util.List;

/**
 * The doorbell Wi-Fi list page as DoorbellWiFiConfigController drives it.
 */
public interface IDoorbellWiFiConfigView {
    void showProDialog(String msg);

    void hideProDialog();

    void showToastInfo(String info);

    void updateList(List<WlanInfo> listData);

    void loadFailed();

    void loadingView();

    void goWifiDetailPage(Device device, WlanInfo wlanInfo);

    void ConnectWifiSucceed(WlanInfo info);
}
