/*
 * A Callable that builds a JSON request for a device's talk P2P session and asks LCSDK_Login for a
 * port. It logs begin and end timestamps keyed by context.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.LCSDK_Login;

import java.util.concurrent.Callable;

public class GetTalkP2PUrlTask implements Callable<Integer> {

    String deviceSn;
    int channelId;
    long context;

    public GetTalkP2PUrlTask(String deviceSn, int channelId, long context) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.context = context;
    }

    @Override
    public Integer call() throws Exception {

        Logger.d("LOG_TALK_STEP", context + "_P2P_GetUrlBegin_" + System.currentTimeMillis());

        // The JSON is built by hand; for serial AB12 the result is
        // {"Sn":"AB12","Type":1,"isTalk":true,"Port":0,"User":"","Pwd":""}.
        StringBuilder params = new StringBuilder();
        params.append("{\"Sn\":\"" + deviceSn + "\",");
        params.append("\"Type\":1,");
        params.append("\"isTalk\":true,");
        params.append("\"Port\":0,");
        params.append("\"User\":\"\",");
        params.append("\"Pwd\":\"\"}");

        Logger.d("GetTalkP2PUrlTask", "getP2pPort" + params.toString());
        int p2pPort = LCSDK_Login.getInstance().getP2PPort(params.toString(), 50);
        // Subtracting the Begin timestamp from this End timestamp for the same context gives the
        // lookup's duration in milliseconds.
        Logger.d("LOG_TALK_STEP", context + "_P2P_GetUrlEnd_" + System.currentTimeMillis());
        return p2pPort;
    }
}
