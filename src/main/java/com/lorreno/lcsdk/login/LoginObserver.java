/*
 * Observes login events for an Android Handler: a disconnect is posted as message 0 carrying the
 * device serial and is handled on the handler's thread, while login results and log info are
 * ignored.
 */
package com.lorreno.lcsdk.login;

import android.os.Handler;

@SuppressWarnings("unused")
public class LoginObserver implements LoginListener.ILoginObserver {

    private Handler mHandler;

    public LoginObserver(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onNetSDKDisconnect(String deviceSN) {
        mHandler.obtainMessage(0, deviceSN).sendToTarget();
    }

    @Override
    public void onLoginResult(int type, String deviceSN, int errorType) {

    }

    @Override
    public void onP2PLogInfo(String info) {

    }
}
