/*
 * A Callable wrapper that fetches a real-play address through RestApi's MTS variant on an executor
 * thread. It returns the address as a plain String rather than URLData.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.Logger;

import java.util.concurrent.Callable;

public class GetRTRestUrlByMTSTask implements Callable<String> {

    String deviceSn;
    int channelId;
    int streamMode;
    boolean isEncrypt;
    int isOPT;
    long context;
    String skipAuth;
    String requestId;

    public GetRTRestUrlByMTSTask(String deviceSn, int channelId, int streamMode,
            boolean isEncrypt, int isOPT, long context, String skipAuth, String requestId) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.streamMode = streamMode;
        this.isEncrypt = isEncrypt;
        this.isOPT = isOPT;
        this.context = context;
        this.skipAuth = skipAuth;
        this.requestId = requestId;
    }

    @Override
    public String call() throws Exception {

        Logger.d("LCSDK", "GetRTRestUrlByMTSTask");
        // All fields are passed on in constructor order, and any exception from RestApi propagates
        // out of call to the Future.
        String url = RestApi.getInstance().GetRealPlayAddressByMTS(deviceSn, channelId,
                streamMode, isEncrypt, isOPT, context, skipAuth, requestId);
        return url;
    }
}
