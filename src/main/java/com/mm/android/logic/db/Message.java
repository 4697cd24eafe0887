/*
 * Holds one alarm message as plain mutable fields with a getter and setter each, on top of
 * whatever BaseMessage supplies. Setters store values as given with no checks, and every field
 * goes along when the object is serialized because none is transient.
 */
package com.mm.android.logic.db;

import java.io.Serializable;
import java.util.List;

/**
 * An alarm message: a row of the Events table (MessageManager). Its cloud thumbnails, pictures
 * and videos (ParseUtil.parseCloudResourceInfo) are held in memory only.
 */
public class Message extends BaseMessage implements Serializable {
    /**
     * Fixed at 1 so serialized messages stay readable after compatible field changes; changing it
     * makes Java reject earlier serialized forms.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String deviceSN;
    private int channelNum;
    private String alarmType;
    private String alarmTime;
    /**
     * An int rather than a boolean; it reads 0 until set.
     */
    private int checked;
    private String alarmId;
    private int alarmFrom;
    private String deviceName;
    /**
     * A long, separate from the int id, so values beyond the int range survive here; narrowing it
     * into an int would cut them.
     */
    private long alarmMsgId;
    private String alarmSubType;
    private String alarmImg;
    private String remark;
    /**
     * The three resource lists are stored and returned by reference and are null until set.
     * Serialization carries them, so CloudResourceInfo and the list classes placed here must be
     * serializable.
     */
    private List<CloudResourceInfo> thumbs;
    private List<CloudResourceInfo> pictures;
    private List<CloudResourceInfo> videos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public int getAlarmFrom() {
        return alarmFrom;
    }

    public void setAlarmFrom(int alarmFrom) {
        this.alarmFrom = alarmFrom;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public long getAlarmMsgId() {
        return alarmMsgId;
    }

    public void setAlarmMsgId(long alarmMsgId) {
        this.alarmMsgId = alarmMsgId;
    }

    public String getAlarmSubType() {
        return alarmSubType;
    }

    public void setAlarmSubType(String alarmSubType) {
        this.alarmSubType = alarmSubType;
    }

    public String getAlarmImg() {
        return alarmImg;
    }

    public void setAlarmImg(String alarmImg) {
        this.alarmImg = alarmImg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<CloudResourceInfo> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<CloudResourceInfo> thumbs) {
        this.thumbs = thumbs;
    }

    public List<CloudResourceInfo> getPictures() {
        return pictures;
    }

    public void setPictures(List<CloudResourceInfo> pictures) {
        this.pictures = pictures;
    }

    public List<CloudResourceInfo> getVideos() {
        return videos;
    }

    public void setVideos(List<CloudResourceInfo> videos) {
        this.videos = videos;
    }
}
