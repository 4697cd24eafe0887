// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class CFG_MOTION_INFO {
    public boolean abDetectRegion;
    public int nMotionRow;
    public int nMotionCol;
    public byte[][] byRegion = new byte[32][32];
    public CFG_MOTION_WINDOW[] stuRegion = new CFG_MOTION_WINDOW[4];

    public CFG_MOTION_INFO() {
        for (int i = 0; i < stuRegion.length; i++) {
            stuRegion[i] = new CFG_MOTION_WINDOW();
        }
    }
}
