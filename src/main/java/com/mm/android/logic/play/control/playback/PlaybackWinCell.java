package com.mm.android.logic.play.control.playback;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * What a playback window plays: the record files, the date the time bar starts at, the play
 * position in seconds from that date, the time bar scale and the record type.
 */
public class PlaybackWinCell implements Serializable {
    private Date startDate;
    private List<NET_RECORDFILE_INFO> recordfiles;
    private float curPos;
    private float mCurScale;
    private int recordType;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public List<NET_RECORDFILE_INFO> getRecordfiles() {
        return recordfiles;
    }

    public void setRecordfiles(List<NET_RECORDFILE_INFO> recordfiles) {
        this.recordfiles = recordfiles;
    }

    public float getCurPos() {
        return curPos;
    }

    public void setCurPos(float curPos) {
        this.curPos = curPos;
    }

    public float getmCurScale() {
        return mCurScale;
    }

    public void setmCurScale(float curScale) {
        this.mCurScale = curScale;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }
}
