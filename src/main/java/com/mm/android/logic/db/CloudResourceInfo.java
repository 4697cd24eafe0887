/*
 * A plain Serializable holder of nine String fields, each starting as null and set through setters
 * with no checks. GetCloudPicUrlsTask.makePathsBody reads alarmID, host, bucket and path to build
 * its request.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * Where an alarm's cloud thumbnail, picture or video lies (host, bucket, path) and how it is
 * keyed (verifier, crypt).
 */
public class CloudResourceInfo implements Serializable {
    /**
     * A fixed id stops Java serialization from deriving one from the class's shape, so changing
     * fields does not by itself break reading saved instances.
     */
    private static final long serialVersionUID = 1L;
    private String host;
    private String bucket;
    private String path;
    /**
     * beginTime and endTime are kept as text; nothing here parses them.
     */
    private String beginTime;
    private String endTime;
    private String verifier;
    /**
     * Sent as "ID" in the picture-address request body, one per resource.
     */
    private String alarmID;
    private String alarmType;
    private String crypt;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public String getVerifier() {
        return verifier;
    }

    public void setVerifier(String verifier) {
        this.verifier = verifier;
    }

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getCrypt() {
        return crypt;
    }

    public void setCrypt(String crypt) {
        this.crypt = crypt;
    }
}
