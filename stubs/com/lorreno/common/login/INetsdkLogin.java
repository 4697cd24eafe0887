// Stand-in for the vendor media SDK's hook for an app-side NetSDK login (com.lorreno.common.login).
package com.lorreno.common.login;

public interface INetsdkLogin {
    String netSDKLoginSyn(int p2pPort, String deviceSn);
    int netSDKLoginAsyn(int p2pPort, String deviceSn);
}
