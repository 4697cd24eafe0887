// Stand-in for the camera SDK structure of the same name (com.company.NetSDK): only the fields the app uses.
package com.company.NetSDK;

import java.io.Serializable;

public class DEVICE_NET_INFO_EX implements Serializable {
    public byte[] szIP = new byte[64];
    public int nPort;
    public byte[] szSerialNo = new byte[48];
    public byte[] szMac = new byte[40];
    /** Low two bits: 1 not initialised, 2 initialised. */
    public byte byInitStatus;
    /** Bit 0: reset by phone, bit 1: reset by mail. */
    public byte byPwdResetWay;
}
