/*
 * Carries the result of a device lookup as plain fields with one getter and setter each. Nothing
 * here checks or links the fields, so devExist and devCodeMatch stay Strings as given and the int
 * fields read 0 until set.
 */
package com.mm.android.logic.db;

import java.util.List;

/**
 * What the cloud says about a device before it is added: whether it exists, whether its code
 * matches, its platform, online state, family, pair mode and bound users (ParseUtil.parseDeviceInfo).
 */
public class DeviceInfo implements java.io.Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class's shape, and adding or
     * removing a field makes earlier serialized objects fail to load.
     */
    private String deviceSN;
    private String deviceCode;
    private String deviceSerial;
    private String devExist;
    private String devCodeMatch;
    private int platForm;
    private int onOffLine;
    private String deviceFamily;
    private int pairMode;
    /**
     * Stored and returned as the same list object; a null list stays null.
     */
    private List<String> users;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDevExist() {
        return devExist;
    }

    public void setDevExist(String devExist) {
        this.devExist = devExist;
    }

    public String getDevCodeMatch() {
        return devCodeMatch;
    }

    public void setDevCodeMatch(String devCodeMatch) {
        this.devCodeMatch = devCodeMatch;
    }

    public int getPlatForm() {
        return platForm;
    }

    public void setPlatForm(int platForm) {
        this.platForm = platForm;
    }

    public int getOnOffLine() {
        return onOffLine;
    }

    public void setOnOffLine(int onOffLine) {
        this.onOffLine = onOffLine;
    }

    public String getDeviceFamily() {
        return deviceFamily;
    }

    public void setDeviceFamily(String deviceFamily) {
        this.deviceFamily = deviceFamily;
    }

    public int getPairMode() {
        return pairMode;
    }

    public void setPairMode(int pairMode) {
        this.pairMode = pairMode;
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }
}
