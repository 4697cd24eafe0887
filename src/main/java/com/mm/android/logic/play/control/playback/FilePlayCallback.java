package com.mm.android.logic.play.control.playback;

import com.mm.Api.Time;

/**
 * What the local file player tells its screen besides PlaybackCallback: the file's time range.
 */
public interface FilePlayCallback extends PlaybackCallback {
    void onFileTime(int winIndex, Time beginTime, Time endTime);
}
