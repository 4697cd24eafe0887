/*
 * Bundles what a playback needs to be restored: the window cell, the start and end of the time
 * span, the playback and record type codes, and the channel, all set and read through plain
 * accessors. The class declares Serializable, so Java serialization of an instance also writes the
 * cell, both times and the channel, and it succeeds only if their classes are serializable too.
 */
package com.mm.android.logic.utility;

import com.company.NetSDK.NET_TIME;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.play.control.playback.PlaybackWinCell;

import java.io.Serializable;

public class PlaybackDeviceCache implements Serializable {

    private PlaybackWinCell mCell;
    private NET_TIME mStartTime;
    private NET_TIME mEndTime;
    private int mPlaybackType;
    private int mRecordType;
    private Channel mChannel;

    public PlaybackWinCell getCell() {
        return mCell;
    }

    public void setCell(PlaybackWinCell mCell) {
        this.mCell = mCell;
    }

    public NET_TIME getStartTime() {
        return mStartTime;
    }

    public void setStartTime(NET_TIME mStartTime) {
        this.mStartTime = mStartTime;
    }

    public NET_TIME getEndTime() {
        return mEndTime;
    }

    public void setEndTime(NET_TIME mEndTime) {
        this.mEndTime = mEndTime;
    }

    public int getPlaybackType() {
        return mPlaybackType;
    }

    public void setPlaybackType(int mPlaybackType) {
        this.mPlaybackType = mPlaybackType;
    }

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int mRecordType) {
        this.mRecordType = mRecordType;
    }

    public Channel getChannel() {
        return mChannel;
    }

    public void setChannel(Channel mChannel) {
        this.mChannel = mChannel;
    }

    @Override
    public String toString() {
        // Concatenates each field's own toString, so null fields print as null.
        return "PlaybackDeviceCache{" + "mCell=" + mCell + ", mStartTime=" + mStartTime + ", mEndTime=" + mEndTime + ", mPlaybackType=" + mPlaybackType + ", mRecordType=" + mRecordType + ", mChannel=" + mChannel + '}';
    }
}
