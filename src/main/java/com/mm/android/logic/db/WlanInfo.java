/*
 * Holds one Wi-Fi network's details as plain fields with a getter and setter each, stored as given
 * with no checks on any value.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * A Wi-Fi network that a device sees or joins: SSID, BSSID, password, auth mode (0 open),
 * encryption and quality in percent.
 */
public class WlanInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String wlanSSID;
    private String wlanBSSID;
    /**
     * An ordinary field that goes along with the object when it is serialized.
     */
    private String wlanPassword;
    /**
     * An unset auth mode reads 0, the open value, so a WlanInfo whose auth mode was never set
     * looks like an open network.
     */
    private int wlanAuthMode;
    private int wlanEncrAlgr;
    private int wlanEncry;
    /**
     * Nothing clamps the quality to the 0 to 100 range on set; a value outside it is kept as
     * given.
     */
    private int wlanQuality;

    public String getWlanSSID() {
        return wlanSSID;
    }

    public void setWlanSSID(String wlanSSID) {
        this.wlanSSID = wlanSSID;
    }

    public String getWlanBSSID() {
        return wlanBSSID;
    }

    public void setWlanBSSID(String wlanBSSID) {
        this.wlanBSSID = wlanBSSID;
    }

    public String getWlanPassword() {
        return wlanPassword;
    }

    public void setWlanPassword(String wlanPassword) {
        this.wlanPassword = wlanPassword;
    }

    public int getWlanAuthMode() {
        return wlanAuthMode;
    }

    public void setWlanAuthMode(int wlanAuthMode) {
        this.wlanAuthMode = wlanAuthMode;
    }

    public int getWlanEncrAlgr() {
        return wlanEncrAlgr;
    }

    public void setWlanEncrAlgr(int wlanEncrAlgr) {
        this.wlanEncrAlgr = wlanEncrAlgr;
    }

    public int getWlanEncry() {
        return wlanEncry;
    }

    public void setWlanEncry(int wlanEncry) {
        this.wlanEncry = wlanEncry;
    }

    public int getWlanQuality() {
        return wlanQuality;
    }

    public void setWlanQuality(int wlanQuality) {
        this.wlanQuality = wlanQuality;
    }
}
