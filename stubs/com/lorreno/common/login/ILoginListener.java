// Stand-in for the vendor media SDK's login callback interface (com.lorreno.common.login).
package com.lorreno.common.login;

public interface ILoginListener {
    void onNetSDKDisconnect(String deviceSN);
    void onLoginResult(int type, String deviceSN, int errorType);
    void onP2PLogInfo(String info);
}
