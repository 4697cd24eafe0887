/*
 * Adapts the login observer callbacks to an LCSDK_LoginListener: each of the three methods passes
 * its arguments unchanged to the wrapped listener, which must be non-null before any callback
 * arrives.
 */
package com.lorreno.lcsdk.listener;

import com.lorreno.lcsdk.LCSDK_LoginListener;
import com.lorreno.lcsdk.login.LoginListener;

@SuppressWarnings("unused")
public class LoginAdaptListener implements LoginListener.ILoginObserver {

    private LCSDK_LoginListener mListener;

    public LoginAdaptListener(LCSDK_LoginListener listener) {
        mListener = listener;
    }
    public void onNetSDKDisconnect(String userData) {
        mListener.onNetSDKDisconnect(userData);
    }
    public void onLoginResult(int type, String userData, int result){
        mListener.onLoginResult(type, userData, result);
    }
    public void onP2PLogInfo(String info){
        mListener.onP2PLogInfo(info);
    }
}
