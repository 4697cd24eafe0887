/*
 * Callbacks a video playback view implements: it supplies its play window and total time, and is
 * told about preparing, starting, failing and finishing play, and about audio, clicks, progress,
 * status and record query results.
 */
package com.mm.android.easy4ip.message.minterface;

import com.mm.android.common.baseclass.IMessageHandler;
import com.mm.android.logic.utility.CloudVideo;
import com.mm.uc.PlayWindow;

import java.util.Date;

public interface IAlarmVideoView extends IMessageHandler {
    PlayWindow getPlayWindow();

    void onPrePlay();

    void onPlayStart();

    void onPlayFailed(String toast);

    void onQueryFailed();

    void onPlayFinish();

    void onPlayNoRecord(String toast);

    /**
     * Asks the view to open a device channel from a start time in the given window.
     */
    void openChannel(String startTime, PlayWindow winCallBack, String deviceSN, int channelIndex);

    /**
     * Asks the view to play a cloud video with its password.
     */
    void openCloudVideo(CloudVideo cloudVideo, String cloudPwd);

    void onAudioChange(boolean audioSwitchState);

    void onWindowClick();

    void setPlaybackProgress(String progress);

    int getTotalTime();

    void onPlayStatusChanged(int status);

    /**
     * Gives the view the time span found by a record query.
     */
    void onQueryRecordResult(Date startTime, Date endTime);

    boolean isDetach();

    void viewFinish();
}
