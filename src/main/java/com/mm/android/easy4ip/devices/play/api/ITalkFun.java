package com.mm.android.easy4ip.devices.play.api;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.Device;

/** Two-way talk with a device, a channel, a door station or over RTSP. */
public interface ITalkFun {
    void startDeviceTalk(Device device);

    void startChannelTalk(Device device, Channel channel);

    void startVTOTalk(Device device, boolean isVTOPush, String callID);

    void startRtspTalk(Device device, String rtspUrl, int channelNum);

    void stopTalk(boolean isShowProcess);
}
