package com.mm.android.logic.play.control.playback;

import com.mm.Api.Time;
import com.mm.android.logic.play.control.PlayCallback;

import java.util.Date;

/**
 * What the playback manager tells its screen besides PlayCallback: play/pause state (0 playing,
 * 1 stopped, 2 paused), speed, the time bar and the play time.
 */
public interface PlaybackCallback extends PlayCallback {
    void onPlayStatusChanged(int winIndex, int status);

    void onSpeedChanged(int winIndex, float speed);

    void onClearTimeBar(int winIndex);

    void onPlayerTime(int winIndex, Time time);

    void onQueryRecordResult(Date startTime, Date endTime);
}
