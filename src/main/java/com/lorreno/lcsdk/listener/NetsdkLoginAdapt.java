/*
 * Implements INetsdkLogin by handing both the synchronous and asynchronous login calls, with the
 * same port and device serial, to a wrapped LCSDK_NetsdkLogin and returning its result unchanged.
 */
package com.lorreno.lcsdk.listener;

import com.lorreno.common.login.INetsdkLogin;
import com.lorreno.lcsdk.LCSDK_NetsdkLogin;

public class NetsdkLoginAdapt implements INetsdkLogin {

    private LCSDK_NetsdkLogin mNetsdkLogin;

    public NetsdkLoginAdapt(LCSDK_NetsdkLogin listener) {
        mNetsdkLogin = listener;
    }
    public String netSDKLoginSyn(int p2pPort, String deviceSn){
        return mNetsdkLogin.netSDKLoginSyn(p2pPort,deviceSn);
    }
    public int netSDKLoginAsyn(int p2pPort, String deviceSn){
        return mNetsdkLogin.netSDKLoginAsyn(p2pPort,deviceSn);
    }
}
