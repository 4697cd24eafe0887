/*
 * Holds one device's settings and state as plain mutable fields with a getter and setter each, and
 * gives devices their identity through the serial number alone. equals and hashCode read only SN.
 * Two objects with different names, ports or channels therefore still count as the same device,
 * and a HashSet or HashMap holding devices collapses them by SN. Java serialization carries every
 * field, since none is transient, including both lists, so each list's runtime class and its
 * SharedAccount entries must be serializable too.
 */
package com.mm.android.logic.db;

import java.io.Serializable;
import java.util.List;

/**
 * A bound device: a row of the Devices2 table (DeviceManager), filled from the cloud's device
 * list (ParseUtil.parseJSONToDevice). Channel names, open channels, share accounts and the time
 * zone fields travel with it but are not stored in the row.
 */
public class Device implements Serializable {
    /**
     * Fixed at 1 so serialized devices keep loading after compatible field changes; changing it
     * makes Java reject earlier serialized forms with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String SN;
    private String port;
    private String userName;
    private String passWord;
    private String deviceName;
    private String devVer;
    /**
     * Defaults to 0 until set; nothing here checks it against the size of channelNames.
     */
    private int channelCount;
    private int previewType;
    private int playbackType;
    private String capacity;
    private String alarmSunscription;
    private int sort;
    private int hasAccounts;
    private String fromAccount;
    private int isShared;
    private String cloudFreePwd;
    private String devCoverPath;
    private String devCoverMd5;
    /**
     * Held as a String, unlike the int flags such as isShared, so compare it as text.
     */
    private String isOnline;
    private int devPlatform;
    private int devCoverMode;
    private int isCoverNeedDown;
    private int deviceType;
    private List<String> channelNames;
    private String openChannelsArray;
    private int storageState;
    private List<SharedAccount> shareAccounts;
    private int areaIndex;
    private int timeZone;
    private String beginSunTime;
    private String endSumTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSN() {
        return SN;
    }

    /**
     * Changing SN changes equals and hashCode, so a device already in a hash-based set or map
     * under its old SN must be taken out before the change and put back after, or lookups will
     * miss it.
     */
    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevVer() {
        return devVer;
    }

    public void setDevVer(String devVer) {
        this.devVer = devVer;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getPreviewType() {
        return previewType;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getAlarmSunscription() {
        return alarmSunscription;
    }

    public void setAlarmSunscription(String alarmSunscription) {
        this.alarmSunscription = alarmSunscription;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getHasAccounts() {
        return hasAccounts;
    }

    public void setHasAccounts(int hasAccounts) {
        this.hasAccounts = hasAccounts;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public String getCloudFreePwd() {
        return cloudFreePwd;
    }

    public void setCloudFreePwd(String cloudFreePwd) {
        this.cloudFreePwd = cloudFreePwd;
    }

    public String getDevCoverPath() {
        return devCoverPath;
    }

    public void setDevCoverPath(String devCoverPath) {
        this.devCoverPath = devCoverPath;
    }

    public String getDevCoverMd5() {
        return devCoverMd5;
    }

    public void setDevCoverMd5(String devCoverMd5) {
        this.devCoverMd5 = devCoverMd5;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public int getDevCoverMode() {
        return devCoverMode;
    }

    public void setDevCoverMode(int devCoverMode) {
        this.devCoverMode = devCoverMode;
    }

    public int getIsCoverNeedDown() {
        return isCoverNeedDown;
    }

    public void setIsCoverNeedDown(int isCoverNeedDown) {
        this.isCoverNeedDown = isCoverNeedDown;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public List<String> getChannelNames() {
        return channelNames;
    }

    /**
     * Stores the caller's list itself, not a copy: later edits to that list show through
     * getChannelNames, and a null list stays null.
     */
    public void setChannelNames(List<String> channelNames) {
        this.channelNames = channelNames;
    }

    public String getOpenChannelsArray() {
        return openChannelsArray;
    }

    public void setOpenChannelsArray(String openChannelsArray) {
        this.openChannelsArray = openChannelsArray;
    }

    public int getStorageState() {
        return storageState;
    }

    public void setStorageState(int storageState) {
        this.storageState = storageState;
    }

    public List<SharedAccount> getShareAccounts() {
        return shareAccounts;
    }

    /**
     * Same by-reference storing as for channel names; a null list is kept as null and is not
     * turned into an empty one.
     */
    public void setShareAccounts(List<SharedAccount> shareAccounts) {
        this.shareAccounts = shareAccounts;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public String getBeginSunTime() {
        return beginSunTime;
    }

    public void setBeginSunTime(String beginSunTime) {
        this.beginSunTime = beginSunTime;
    }

    public String getEndSumTime() {
        return endSumTime;
    }

    public void setEndSumTime(String endSumTime) {
        this.endSumTime = endSumTime;
    }

    /** A device is its serial number: the table's rows are read, updated and deleted by it. */
    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and any non-Device. TextUtils.equals compares the two SNs and
        // treats two nulls as equal, so two devices with no SN set are equal, while a device with
        // SN "A" never equals one whose SN is null.
        return o instanceof Device && android.text.TextUtils.equals(SN, ((Device) o).SN);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal SNs give equal hashes, and every null-SN device hashes to 0, in
        // line with two null SNs being equal.
        return SN == null ? 0 : SN.hashCode();
    }
}
