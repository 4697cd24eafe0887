// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class CFG_IOT_INFRARED_DETECT_INFO {
    public boolean[] bEnable = new boolean[6];
    public int nDetectRadius;
}
