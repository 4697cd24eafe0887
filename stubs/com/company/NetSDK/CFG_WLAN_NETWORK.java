// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class CFG_WLAN_NETWORK {
    public byte[][] szDnsServers = new byte[2][40];
}
