// Stand-in for the vendor media SDK's talk parameter (com.lorreno.common.talk): holds what the talk
// engine stand-in (AudioTalker) needs. type: 0 stream URL, 2 shared-link handle key, 3 device handle.
package com.lorreno.common.talk;

public class TalkerParam {
    int type;
    String url;
    long handle;
    String handleKey;
    int channelId;
    int sampleRate;
    int sampleDepth;
    int packType;
    int encodeType;

    public TalkerParam(String url, boolean isEncrypt, String psk) {
        this.url = url;
    }

    public TalkerParam(String url, boolean isEncrypt, String psk, String userName, String password, boolean isTls, String requestId) {
        this(url, isEncrypt, psk);
    }

    public TalkerParam(String url, boolean isEncrypt, String psk, String userName, String password, int sharedLinkMode, String handleKey, boolean isTls, String requestId) {
        this(url, isEncrypt, psk);
        this.handleKey = handleKey;
    }

    public TalkerParam(long handle, boolean isTalkWithChannel, int channelId, boolean isAutoDecideParam) {
        this.type = 3;
        this.handle = handle;
        this.channelId = isTalkWithChannel ? channelId : -1;
    }

    public TalkerParam(int type, String handleKey, String talkType) {
        this.type = type;
        this.handleKey = handleKey;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }
}
