package com.mm.android.easy4ip.devices.play.model;

import com.mm.android.logic.db.DeviceManager;

/** Cloud playback state: whether a device records to the cloud, and the record being played. */
public class PlaybackModel {
    private String mCloudPlayingItem = "";

    /** Cloud devices (platform 1 and above) store their records in the cloud. */
    public boolean getIsSupportCloudServer(String deviceSN) {
        return DeviceManager.instance().getCloudSupportCloudServer(deviceSN) >= 1;
    }

    public void setCloudPlayingItem(String itemTime) {
        mCloudPlayingItem = itemTime;
    }

    public String getCloudPlayingItem() {
        return mCloudPlayingItem;
    }
}
