// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class CFG_WLAN_INFO {
    public boolean bEnable;
    public byte[] szSSID = new byte[36];
    public boolean bConnectEnable;
    public boolean bLinkEnable;
    public int nEncryption;
    public int nKeyID;
    public boolean bKeyFlag;
    public byte[][] szKeys = new byte[4][64];
    public CFG_WLAN_NETWORK stuNetwork = new CFG_WLAN_NETWORK();
}
