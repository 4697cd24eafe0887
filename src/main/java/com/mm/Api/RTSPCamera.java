/*
 * Holds what opening a DirectBaseCamera stream through RTSP needs: the address, whether it is the
 * device's record, the encryption flag and key, and a start, end and offset time. Each field is
 * set and read through plain accessors with no checks, and keeps its Java default (null, false or
 * zero) until set.
 */
package com.mm.Api;

/**
 * A device stream reached through an RTSP address: live, or the device's record when
 * isDeviceVideo, with the key (psk) the stream is encrypted with.
 */
public class RTSPCamera extends DirectBaseCamera {
    private String rtspURL;
    private boolean isDeviceVideo;
    private boolean encrypt;
    private String psk;
    private long startTime;
    private long endTime;
    private int offsetTime;

    public String getRtspURL() {
        return rtspURL;
    }

    public void setRtspURL(String rtspURL) {
        this.rtspURL = rtspURL;
    }

    public boolean getIsDeviceVideo() {
        return isDeviceVideo;
    }

    public void setIsDeviceVideo(boolean isDeviceVideo) {
        this.isDeviceVideo = isDeviceVideo;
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

    /**
     * Reads the inherited channel field under another name; this class has no matching setter.
     */
    public int getChannelId() {
        return channel;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }
}
