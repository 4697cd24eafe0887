package com.mm.android.logic.buss.talk;

/**
 * The request (sent as JSON) for an RTSP address of a device: what asks (type), the device, the
 * action ("realmonitor" or "talk"), channel, stream and sub type.
 */
public class RtspUserData {
    public String type;
    public String sn;
    public String action;
    public int channelId;
    public int streamId;
    public int subType;

    public RtspUserData(String type, String sn, String action, int channelId, int streamId, int subType) {
        this.type = type;
        this.sn = sn;
        this.action = action;
        this.channelId = channelId;
        this.streamId = streamId;
        this.subType = subType;
    }
}
