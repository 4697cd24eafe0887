/*
 * Calls into the cloud playback seek bar: clearing, hiding, enabling and moving it by playback
 * time or date range. Its progress, touch and time-slide events are passed back through the same
 * interface.
 */
package com.mm.android.easy4ip.devices.play.api;

import android.widget.SeekBar;

import com.mm.Api.Time;

import java.util.Date;

/** The cloud playback seek bar under the play window. */
public interface IPlayControlView {
    void clearSeekBar(boolean isResetEndTime);

    void hideSeekBar(boolean isHide);

    void updateSeekBar(Time time);

    void updateSeekBarTime(Date beginDate, Date endDate);

    void resetSeekBar();

    void enableSeekBar(boolean flag);

    void onProgressChanged(int seek);

    void onStopTrackingTouch(SeekBar seekBar);

    void onSlideTimeStart();

    void onSlideTimeing(float distance);

    void onSlideTimeEnd();
}
