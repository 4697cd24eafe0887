package com.lorreno.lcsdk;

/**
 * The app's own device login, handed to the SDK through LCSDK_Login.SetNetSDKLogin and called
 * with the P2P port of the device.
 */
public interface LCSDK_NetsdkLogin {
    String netSDKLoginSyn(int p2pPort, String deviceSn);

    int netSDKLoginAsyn(int p2pPort, String deviceSn);
}
