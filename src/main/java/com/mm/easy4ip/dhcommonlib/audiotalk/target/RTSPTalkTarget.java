/*
 * Carries what an RTSP talk needs on top of the base audio format: the device serial and channel,
 * the device account, the stream sub-type, encryption with its key, and a native context handle,
 * all set and read through plain accessors.
 */
package com.mm.easy4ip.dhcommonlib.audiotalk.target;

/**
 * Target for a talk over the device's RTSP stream, started through LCSDK_Talk.startTalk with the
 * device account and the stream key (psk).
 */
public class RTSPTalkTarget extends TalkerTarget {
    /**
     * TalkerTarget.toJsonString serializes these fields with Gson under their field names, so
     * renaming one changes its JSON key, and psw and psk are written out as they are.
     */
    private String deviceSn;
    private int channelId;
    private String userName;
    private String psw;
    private int subType;
    private boolean encrypt;
    private String psk;
    private boolean forceMts;
    private long context;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public boolean isForceMts() {
        return forceMts;
    }

    public void setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
    }

    public long getContext() {
        return context;
    }

    public void setContext(long context) {
        this.context = context;
    }

    @Override
    public int getIdentify() {
        // Returns a fixed value, the same for every RTSP target.
        return 1;
    }
}
