package com.lorreno.lcsdk;

/**
 * Registered through LCSDK_Login.setListener, which wraps it in a LoginAdaptListener; every
 * registered listener is kept.
 */
public interface LCSDK_LoginListener
{
    /**
     * Device login result callback
     *
     * @param param_type
     *            result type
     * @param deviceId
     *            device id
     * @param returnLoginInfo
     *            login result code
     */
    public void onLoginResult(int param_type, String deviceId, int returnLoginInfo);

    /**
     * warning 信息p2p返回<br>
     *
     * @param strWarningInfo warning 信息内容
     */
    public void onP2PLogInfo(String strWarningInfo);

    public void onNetSDKDisconnect(String devSn);
}
