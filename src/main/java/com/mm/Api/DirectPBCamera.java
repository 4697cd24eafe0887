package com.mm.Api;

/**
 * Playback of a device's own record over a device login: channel, stream, time range in seconds
 * and record type.
 */
public class DirectPBCamera extends DirectBaseCamera {
    public long beginTime;
    public long endTime;
    public int recordType;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getRecordType() {
        return recordType;
    }
}
