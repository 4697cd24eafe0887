// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class DISKCTRL_PARAM {
    public int nIndex;
    /** 0: format. */
    public int ctrlType;
    public NET_DEV_DISKSTATE stuDisk = new NET_DEV_DISKSTATE();
}
