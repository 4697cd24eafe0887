package com.mm.android.logic.params;

/** How many I/O ports of the asked type the device has, or the SDK's error code. */
public class OUT_QueryIOControl {
    public int nEmType;
    public int nIOCount;
    public int nErrorCode;
}
