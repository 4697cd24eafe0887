// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class CFG_NETAPP_WLAN {
    public CFG_WLAN_INFO[] stuWlanInfo = new CFG_WLAN_INFO[2];

    public CFG_NETAPP_WLAN() {
        for (int i = 0; i < stuWlanInfo.length; i++) {
            stuWlanInfo[i] = new CFG_WLAN_INFO();
        }
    }
}
