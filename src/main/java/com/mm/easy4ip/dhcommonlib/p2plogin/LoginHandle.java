package com.mm.easy4ip.dhcommonlib.p2plogin;

/**
 * A device login: the device SDK's login handle (0 when the login failed, errorCode then says
 * why), the device's serial number and its channel count.
 */
public class LoginHandle {
    public long handle;
    public int errorCode;
    public String deviceId;
    public int channelNumber;
}
