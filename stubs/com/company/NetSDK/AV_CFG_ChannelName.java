// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class AV_CFG_ChannelName {
    public byte[] szName = new byte[64];
}
