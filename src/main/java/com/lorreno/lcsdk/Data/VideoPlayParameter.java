/*
 * Holds the settings for one video stream request. It covers live streams, device recordings
 * chosen by time range or by file name, and cloud recordings. Each save method writes only the
 * fields its stream kind uses and leaves every other field as it was, so the object reflects the
 * most recent save plus any leftovers from earlier ones. Callers read the values back through the
 * getters. isPlayBack is set explicitly by the live and device-record saves, but
 * saveDHRTStreamParam and saveCloudRecordStreamParam leave it untouched.
 */
package com.lorreno.lcsdk.Data;

public class VideoPlayParameter {

    private String mDeviceSn;
    private int mChannelId;
    private String mSubType;
    private String mUserName;
    private String mPsw;
    private int mStreamMode;
    private boolean isEncrypt;
    private String mPSK;
    private boolean isPlayBack;
    /**
     * Start and end of a recording range, stored as given with no unit conversion or ordering
     * check.
     */
    private long mStartTime, mEndTime;
    private int mOffsetTime;
    /**
     * Stays 1 unless saveCloudRecordStreamParam or setSpeed changes it; no other save method
     * touches it.
     */
    private int speed = 1; // 倍速，默认1倍速

    private long mRecordId;
    private String mExtraInfo;
    private int mHlsType;
    private int mTimeout;
    private String mCloudRecordType;
    /**
     * Integer flag passed through unchanged by the live and device-record saves.
     */
    private int mIsOPT;

    private String mFileName;
    private int mRecordType;
    private int sharedLinkMode;
    private String handleKey;
    /**
     * Kept as a String and only set by the live-stream save or its own setter.
     */
    private String skipAuth;
    private boolean isTls;
    private String requestId;

    public void saveRTStreamParam(String devSn, int channelId, String userName, String psw,
                                  int streamMode, boolean bIsEncrypt, String psk, int isOPT, int sharedLinkMode, String handleKey, String skipAuth, boolean isTls, String requestId) {
        // Live stream: this forces isPlayBack to false but leaves start/end time, subType,
        // fileName and offset from any earlier save in place.
        setDeviceSn(devSn);
        setChannelId(channelId);
        setUserNameAndPsw(userName, psw);
        setStreamMode(streamMode);
        setEncrypt(bIsEncrypt);
        setPlayBack(false);
        setPSK(psk);
        setIsOPT(isOPT);
        setSharedLinkMode(sharedLinkMode);
        setHandleKey(handleKey);
        setSkipAuth(skipAuth);
        setTls(isTls);
        setRequestId(requestId);
    }

    public void saveDevRecordStreamParam(String devSn, int channelId, String subType, String userName, String psw, long startTime,
                                         long endTime, boolean bIsEncrypt, String psk, int offsetTime, int isOPT, boolean isTls, String requestId) {
        // Playback by time range. It sets isPlayBack to true and does not write streamMode,
        // sharedLinkMode, handleKey or skipAuth, which keep their previous values.
        setDeviceSn(devSn);
        setChannelId(channelId);
        setSubType(subType);
        setUserNameAndPsw(userName, psw);
        setStartTime(startTime);
        setEndTime(endTime);
        setEncrypt(bIsEncrypt);
        setPSK(psk);
        setPlayBack(true);
        setOffsetTime(offsetTime);
        setIsOPT(isOPT);
        setTls(isTls);
        setRequestId(requestId);
    }

    public void saveDevRecordStreamParamEx(String devSn, int channelId, String fileName, String userName, String psw,
                                         boolean bIsEncrypt, String psk, int offsetTime, int isOPT, long endTime, boolean isTls, String requestId) {
        // Playback by file name. startTime and subType are not written here, so a value from an
        // earlier time-range save would remain.
        setDeviceSn(devSn);
        setChannelId(channelId);
        setFileName(fileName);
        setUserNameAndPsw(userName, psw);
         setEncrypt(bIsEncrypt);
        setPSK(psk);
        setPlayBack(true);
        setOffsetTime(offsetTime);
        setIsOPT(isOPT);
        setEndTime(endTime);
        setTls(isTls);
        setRequestId(requestId);
    }

    public void saveCloudRecordStreamParam(long recordId, String recordType, int hlsType, String extraInfo, int offsetTime,boolean bIsEncrypt, String psk, int timeout, int speed) {
        // Cloud recording. No device serial or channel is set, and isPlayBack is left as it was.
        // This is the only save method that writes recordId, cloudRecordType, hlsType, extraInfo,
        // timeout and speed.
        setRecordId(recordId);
        setCloudRecordType(recordType);
        setHlsType(hlsType);
        setExtraInfo(extraInfo);
        setOffsetTime(offsetTime);
        setEncrypt(bIsEncrypt);
        setPSK(psk);
        setTimeout(timeout);
        setSpeed(speed);
    }

    public void saveDHRTStreamParam(String devSn, int channelId, int streamMode) {
        // Only three fields are written. After a saveDHDevRecordStreamParam call on the same
        // object, isPlayBack stays true and the old start/end times remain.
        setDeviceSn(devSn);
        setChannelId(channelId);
        setStreamMode(streamMode);
    }

    public void saveDHDevRecordStreamParam(String devSn, int channelId, int streamMode, long startTime, long endTime, int recordType) {
        // The only save method that writes recordType. It takes no credentials or encryption
        // settings, so those keep earlier values.
        setDeviceSn(devSn);
        setChannelId(channelId);
        setStreamMode(streamMode);
        setStartTime(startTime);
        setEndTime(endTime);
        setPlayBack(true);
        setRecordType(recordType);
    }

    public String getDeviceSn() {
        return mDeviceSn;
    }

    public void setDeviceSn(String sn) {
        mDeviceSn = sn;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public String getSubType() {
        return mSubType;
    }

    public void setSubType(String subType) {
        mSubType = subType;
    }

    /**
     * Username and password are always replaced together; there is no setter for just one of them.
     */
    public void setUserNameAndPsw(String userName, String psw) {
        mUserName = userName;
        mPsw = psw;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPassword() {
        return mPsw;
    }

    public int getStreamMode() {
        return mStreamMode;
    }

    public void setStreamMode(int mode) {
        mStreamMode = mode;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getPSK() {
        return mPSK;
    }

    public void setPSK(String mPSK) {
        this.mPSK = mPSK;
    }

    public boolean isPlayBack() {
        return isPlayBack;
    }

    public void setPlayBack(boolean isPlayBack) {
        this.isPlayBack = isPlayBack;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public int getHlsType() {
        return mHlsType;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setHlsType(int hlsType) {
        this.mHlsType = hlsType;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeout) {
        this.mTimeout = timeout;
    }

    public int getRecordType() {
        return mRecordType;
    }

    public void setRecordType(int recordType) {
        this.mRecordType = recordType;
    }

    public long getRecordId() {
        return mRecordId;
    }

    public void setRecordId(long recordId) {
        this.mRecordId = recordId;
    }

    public String getCloudRecordType() {
        return mCloudRecordType;
    }

    public void setCloudRecordType(String recordType) {
        this.mCloudRecordType = recordType;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public int getOffsetTime() {
        return mOffsetTime;
    }

    public void setOffsetTime(int mOffsetTime) {
        this.mOffsetTime = mOffsetTime;
    }

    public void setExtraInfo(String info) {
        this.mExtraInfo = info;
    }

    public int getIsOPT(){
        return mIsOPT;
    }
    public void setIsOPT(int nIsOpt) {
        this.mIsOPT = nIsOpt;
    }


    public int getSpeed() {
        return speed;
    }

    /**
     * Stored as given with no range check, so 0 or negative values are accepted.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public String getHandleKey() {
        return handleKey;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public String getSkipAuth() {
        return skipAuth;
    }

    public void setSkipAuth(String skipAuth) {
        this.skipAuth = skipAuth;
    }

    public boolean isTls() {
        return isTls;
    }

    /**
     * Written by all three device-stream saves, but not by the cloud or DH saves.
     */
    public void setTls(boolean tls) {
        isTls = tls;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Written by all three device-stream saves; the cloud and DH saves keep any earlier request
     * id.
     */
    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

}
