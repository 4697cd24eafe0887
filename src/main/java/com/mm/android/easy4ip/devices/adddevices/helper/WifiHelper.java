package com.mm.android.easy4ip.devices.adddevices.helper;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

/**
 * The phone's Wi-Fi in the doorbell hotspot flow: switching Wi-Fi on, joining the doorbell's
 * hotspot (named after its serial number) and reading the gateway, which is the doorbell while
 * the phone is on its hotspot.
 */
public class WifiHelper {
    private WifiManager mWifiManager;

    public WifiHelper(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public String getDoorbellSSID(String deviceSN) {
        return "Doorbell-" + deviceSN;
    }

    /**
     * Adds the network and joins it; an empty password means an open network.
     */
    public boolean connectWifi(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (password == null || password.length() == 0) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int netId = mWifiManager.addNetwork(config);
        return netId != -1 && mWifiManager.enableNetwork(netId, true) && mWifiManager.reconnect();
    }

    public boolean isConnectedDoorbellHot(String deviceSN) {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info != null && info.getSSID() != null
                && info.getSSID().replace("\"", "").equals(getDoorbellSSID(deviceSN));
    }

    /**
     * The DHCP gateway as dotted text, for example "192.168.1.1".
     */
    public String getGatewayIp() {
        DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
        int gateway = dhcpInfo == null ? 0 : dhcpInfo.gateway;
        return String.format(Locale.US, "%d.%d.%d.%d", gateway & 0xff, (gateway >> 8) & 0xff,
                (gateway >> 16) & 0xff, (gateway >> 24) & 0xff);
    }
}
