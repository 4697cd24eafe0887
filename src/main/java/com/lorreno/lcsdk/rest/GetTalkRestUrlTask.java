/*
 * A Callable wrapper that requests a talk address from RestApi using the RTSP protocol and returns
 * it as URLData.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.utils.TalkUtils;

import java.util.concurrent.Callable;

public class GetTalkRestUrlTask implements Callable<URLData> {

    String deviceSn;
    int channelId;
    int subType;
    boolean isEncrypt;
    String deviceType;
    String talkType;
    boolean isAudioEncode;
    boolean isTls;
    String requestId;

    /**
     * In this short form, talkType and requestId stay null and isAudioEncode and isTls stay false.
     * call still passes these defaults on to RestApi.
     */
    public GetTalkRestUrlTask(String deviceSn, int channelId, int subType, boolean isEncrypt, String deviceType) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.subType = subType;
        this.isEncrypt = isEncrypt;
        this.deviceType = deviceType;
    }

    public GetTalkRestUrlTask(String deviceSn, int channelId, int subType, boolean isEncrypt, String deviceType,
            String talkType, boolean isAudioEncode, boolean isTls, String requestId) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.subType = subType;
        this.isEncrypt = isEncrypt;
        this.deviceType = deviceType;
        this.talkType = talkType;
        this.isAudioEncode = isAudioEncode;
        this.isTls = isTls;
        this.requestId = requestId;
    }

    @Override
    public URLData call() throws Exception {
        Logger.d("LCSDK", "AsynGetTalkPlayAddress");
        // The protocol is fixed to RTSP from TalkUtils and the shared-link argument is always
        // false, unlike the DHHTTP task, which forwards its own flag.
        URLData urlData = RestApi.getInstance()
                .AsynGetTalkPlayAddress(deviceSn, channelId, subType, isEncrypt, deviceType, talkType,
                        TalkUtils.TalkProType.RTSP.getRequest(), false, isAudioEncode, isTls, requestId);

        return urlData;
    }
}
