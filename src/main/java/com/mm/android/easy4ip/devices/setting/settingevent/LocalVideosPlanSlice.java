package com.mm.android.easy4ip.devices.setting.settingevent;

import java.io.Serializable;

/**
 * One recording period of the local recording schedule: the weekday ("period") and its begin and
 * end times. It travels in Intents inside the schedule map, so it is Serializable.
 */
public class LocalVideosPlanSlice implements Serializable {
    private String period;
    private String beginTime;
    private String endTime;

    public LocalVideosPlanSlice(String period, String beginTime, String endTime) {
        this.period = period;
        this.beginTime = beginTime;
        this.endTime = endTime;
    }

    public String getPeriod() {
        return period;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /** "begin - end", the form the screens split on " - ". */
    public String getTimePeriod() {
        return beginTime + " - " + endTime;
    }

    @Override
    public String toString() {
        return period + " " + getTimePeriod();
    }
}
