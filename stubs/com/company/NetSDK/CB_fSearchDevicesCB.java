// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX deviceNetInfo);
}
