// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

public class NET_DEVICEINFO_Ex {
    public byte[] sSerialNumber = new byte[48];
    public int nChanNum;
    public int nAlarmInPortNum;
    public int nAlarmOutPortNum;
    public int nDiskNum;
}
