package com.lorreno.videoview.command;

/**
 * Exposes a source's device serial and channel index, plus a share state that can be read and
 * written.
 */
public interface DeviceInfoSource {

    public String getDeviceSn();

    public int getChannelIndex();

    public int getShareState();

    public void setShareState(int shareState);
}
