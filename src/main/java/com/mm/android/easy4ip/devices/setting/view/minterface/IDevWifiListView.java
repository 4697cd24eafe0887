/*
 * Declares a device Wi-Fi list view: loading, failed and list states for WlanInfo entries, the
 * current-network panel, an Ethernet dialog, moving to the password step for a chosen network, and
 * a successful change with its password.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;
import java.util.List;

public interface IDevWifiListView {
    void changeWifiSucceed(String wifiPwd);

    void gotoWifiPwd(Device device, WlanInfo wifiInfo);

    void hideCurWifiLayout();

    void hideProDialog();

    void loadFailed();

    void loadingView();

    void showCurWifiLayout(String title, WlanInfo wifiInfo);

    void showEthernetDialog();

    void showProDialog(String msg);

    void showToastInfo(String info);

    void updateList(List<WlanInfo> listData);

    void viewFinish();
}
