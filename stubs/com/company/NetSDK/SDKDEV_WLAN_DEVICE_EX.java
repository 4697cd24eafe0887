// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class SDKDEV_WLAN_DEVICE_EX {
    public byte[] szSSID = new byte[36];
    public int nRSSIQuality;
    public byte byAuthMode;
    public byte byEncrAlgr;
}
