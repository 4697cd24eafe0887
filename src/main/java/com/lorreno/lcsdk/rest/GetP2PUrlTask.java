/*
 * A Callable that asks the Login singleton for a P2P port for a device, passing the serial, a
 * fixed 5000 and the context, and returns that port.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.lcsdk.login.Login;

import java.util.concurrent.Callable;

public class GetP2PUrlTask implements Callable<Integer> {

    String deviceSn;
    int channelId;
    int streamMode;
    long context;

    public GetP2PUrlTask(String deviceSn, int channelId, int streamMode, long context) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.streamMode = streamMode;
        this.context = context;
    }

    @Override
    public Integer call() throws Exception {

        int p2pPort = Login.getInstance()
                .getP2PPort(deviceSn, 5000, context);
        return p2pPort;
    }
}
