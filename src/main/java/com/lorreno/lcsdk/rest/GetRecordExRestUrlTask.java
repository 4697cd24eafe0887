/*
 * A Callable wrapper that fetches a record playback address for a single file id from RestApi and
 * returns it as URLData.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.lcsdk.Data.URLData;

import java.util.concurrent.Callable;

public class GetRecordExRestUrlTask implements Callable<URLData> {

    String deviceSn;
    int channelId;
    String fileId;
    boolean isEncrypt;
    int isOPT;
    long context;
    boolean isTls;
    String requestId;

    public GetRecordExRestUrlTask(String deviceSn, int channelId, String fileId,
            boolean isEncrypt, int isOPT, long context, boolean isTls, String requestId) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.fileId = fileId;
        this.isEncrypt = isEncrypt;
        this.isOPT = isOPT;
        this.context = context;
        this.isTls = isTls;
        this.requestId = requestId;
    }

    @Override
    public URLData call() throws Exception {

        // Fields go through in constructor order, with the file id selecting the recording instead
        // of a start and end time range.
        URLData urlData = RestApi.getInstance().GetRecordPlayAddressEx(deviceSn, channelId,
                fileId, isEncrypt, isOPT, context, isTls, requestId);
        return urlData;
    }
}
