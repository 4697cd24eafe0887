/*
 * A Callable wrapper that fetches a real-play address from RestApi and returns it as URLData.
 * Besides the MTS variant's inputs, it also carries shared-link and TLS flags.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.Data.URLData;

import java.util.concurrent.Callable;

public class GetRTRestUrlTask implements Callable<URLData> {

    String deviceSn;
    int channelId;
    int streamMode;
    boolean isEncrypt;
    int isOPT;
    long context;
    /**
     * This flag is passed through unchanged, and this task does not interpret it.
     */
    boolean isSharedLink;
    String skipAuth;
    boolean isTls;
    String requestId;

    public GetRTRestUrlTask(String deviceSn, int channelId, int streamMode,
            boolean isEncrypt, int isOPT, long context, boolean isSharedLink,
            String skipAuth, boolean isTls, String requestId) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.streamMode = streamMode;
        this.isEncrypt = isEncrypt;
        this.isOPT = isOPT;
        this.context = context;
        this.isSharedLink = isSharedLink;
        this.skipAuth = skipAuth;
        this.isTls = isTls;
        this.requestId = requestId;
    }

    @Override
    public URLData call() throws Exception {

        Logger.d("LCSDK", "GetRTRestUrlTask");
        // Arguments keep constructor order, and an exception thrown here surfaces from Future.get
        // as an ExecutionException.
        URLData urlData = RestApi.getInstance().GetRealPlayAddress(deviceSn, channelId,
                streamMode, isEncrypt, isOPT, context, isSharedLink, skipAuth, isTls, requestId);
        return urlData;
    }
}
