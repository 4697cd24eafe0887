// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEV_DISKSTATE implements Serializable {
    /** Capacity in MB. */
    public int dwVolume;
    /** Free space in MB. */
    public int dwFreeSpace;
    public int dwStatus;
}
