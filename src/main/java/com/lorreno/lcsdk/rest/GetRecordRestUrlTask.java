/*
 * A Callable wrapper that fetches a record playback address for a time range from RestApi and
 * returns it as URLData.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.lcsdk.Data.URLData;

import java.util.concurrent.Callable;

public class GetRecordRestUrlTask implements Callable<URLData> {

    String deviceSn;
    int channelId;
    String subtype;
    long startTime;
    long endTime;
    boolean isEncrypt;
    int isOPT;
    long context;
    boolean isTls;
    String requestId;

    public GetRecordRestUrlTask(String deviceSn, int channelId, String subtype, long startTime, long endTime,
            boolean isEncrypt, int isOPT, long context, boolean isTls, String requestId) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.subtype = subtype;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isEncrypt = isEncrypt;
        this.isOPT = isOPT;
        this.context = context;
        this.isTls = isTls;
        this.requestId = requestId;
    }

    @Override
    public URLData call() throws Exception {

        // RestApi takes channelId before deviceSn, the reverse of this constructor's order, so a
        // change to either signature means checking both orders. startTime and endTime pass
        // through unconverted.
        URLData urlData = RestApi.getInstance().GetRecordPlayAddress(channelId, deviceSn, subtype, startTime,
                endTime, isEncrypt, isOPT, context, isTls, requestId);
        return urlData;
    }
}
