package com.mm.android.easy4ip.devices.play.api;

import com.mm.android.logic.utility.PlaybackDeviceCache;

/** The list of a day's records on the device's SD card, with its time bar. */
public interface IPlayDeviceView {
    void setCloudDateTabViewVisible(boolean isShow);

    void setDateSeekBarPosition();

    void upDateTimeBar(int windowIndex);

    void clearTimeBar();

    void reLoadShow();

    void showStateLayout(boolean isShow);

    void showFailLoad(boolean isShow);

    void showStateNoVideo(boolean isShow);

    void setLoadingPbGone();

    boolean isSeekBarVisible();

    void updateCache(String date, PlaybackDeviceCache cache);

    void showProgress(boolean isVisible);

    void showDateBar(boolean isVisible);

    void setSeekBarCanTouch(boolean canTouch);
}
