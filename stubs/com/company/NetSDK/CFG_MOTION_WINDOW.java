// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class CFG_MOTION_WINDOW {
    public int nMotionRow;
    public int nMotionCol;
    public byte[][] byRegion = new byte[32][32];
}
