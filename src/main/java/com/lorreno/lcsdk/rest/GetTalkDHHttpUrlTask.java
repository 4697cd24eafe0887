/*
 * A Callable wrapper that requests a talk address from RestApi using the DHHTTP protocol and
 * returns it as URLData. It differs from the RTSP talk task in two ways: the protocol is fixed to
 * DHHTTP, and the caller's shared-link flag is forwarded.
 */
package com.lorreno.lcsdk.rest;

import com.lorreno.common.log.Logger;
import com.lorreno.lcsdk.Data.URLData;
import com.lorreno.lcsdk.utils.TalkUtils;

import java.util.concurrent.Callable;

public class GetTalkDHHttpUrlTask implements Callable<URLData> {

    String deviceSn;
    int channelId;
    boolean isEncrypt;
    int subType;
    String deviceType;
    String talkType;
    boolean isSharedLink;
    boolean isAudioEncode;
    boolean isTls;
    String requestId;

    public GetTalkDHHttpUrlTask(String deviceSn, int channelId, int subType, boolean isEncrypt, String deviceType,
            String talkType, boolean isSharedLink, boolean isAudioEncode, boolean isTls, String requestId) {
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.isEncrypt = isEncrypt;
        this.subType = subType;
        this.deviceType = deviceType;
        this.talkType = talkType;
        this.isSharedLink = isSharedLink;
        this.isAudioEncode = isAudioEncode;
        this.isTls = isTls;
        this.requestId = requestId;
    }

    @Override
    public URLData call() throws Exception {
        Logger.d("LCSDK", "GetTalkDHHttpUrlTask AsynGetTalkPlayAddress");
        // The protocol request value comes from TalkUtils.TalkProType.DHHTTP rather than from a
        // field, so every instance asks for DHHTTP while all other arguments keep constructor
        // order.
        URLData urlData =
                RestApi.getInstance()
                        .AsynGetTalkPlayAddress(deviceSn, channelId, subType, isEncrypt, deviceType, talkType,
                                TalkUtils.TalkProType.DHHTTP.getRequest(), isSharedLink,
                                isAudioEncode, isTls, requestId);
        return urlData;
    }
}
