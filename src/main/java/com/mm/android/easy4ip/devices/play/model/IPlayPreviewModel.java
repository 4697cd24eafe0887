package com.mm.android.easy4ip.devices.play.model;

import java.util.List;

import rx.Observable;

/** Cloud and device requests of live preview. */
public interface IPlayPreviewModel {
    /** The RTSP address of a device's live stream; "" when the cloud gives none. */
    Observable<String> getRtspUrl(String deviceSN, String userData);

    /** The RTSP address to talk to a device; "" when the cloud gives none. */
    Observable<String> getRtspTalkUrl(String deviceSN, String userData);

    /** Wakes a sleeping device; emits the cloud's answer. */
    Observable<String> wakeRing(String deviceSN, String userData);

    /** The names of the device's channels, in channel order. */
    Observable<List<String>> getChannelName(String deviceSN);
}
