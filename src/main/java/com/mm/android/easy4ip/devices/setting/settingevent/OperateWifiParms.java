package com.mm.android.easy4ip.devices.setting.settingevent;

/**
 * Body of the cloud's OperateWifi request, written with Gson: the network, the operation
 * ("connect") and its password (empty for an open network).
 */
public class OperateWifiParms {
    private String SSID;
    private String operate;
    private String password;

    public OperateWifiParms(String ssid, String operate, String password) {
        this.SSID = ssid;
        this.operate = operate;
        this.password = password;
    }
}
