/*
 * Holds eight plain String fields with a getter and setter each: a device's serial, current
 * version and build, and the offered upgrade's version, build, description and URL. Nothing here
 * compares the current and offered versions, and every field is null until set.
 */
package com.mm.android.logic.params;

/**
 * A device's firmware version and the upgrade the cloud offers for it.
 */
public class DeviceVersion implements java.io.Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class's shape, and adding or
     * removing a field makes earlier serialized forms unreadable.
     */
    private String deviceSN;
    private String statues;
    private String SWVersion;
    private String softBuild;
    private String upgradeVersion;
    private String upgradeBuild;
    private String upgradeDescription;
    private String upgradeUrl;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getStatues() {
        return statues;
    }

    public void setStatues(String statues) {
        this.statues = statues;
    }

    public String getSWVersion() {
        return SWVersion;
    }

    public void setSWVersion(String SWVersion) {
        this.SWVersion = SWVersion;
    }

    public String getSoftBuild() {
        return softBuild;
    }

    public void setSoftBuild(String softBuild) {
        this.softBuild = softBuild;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public void setUpgradeVersion(String upgradeVersion) {
        this.upgradeVersion = upgradeVersion;
    }

    public String getUpgradeBuild() {
        return upgradeBuild;
    }

    public void setUpgradeBuild(String upgradeBuild) {
        this.upgradeBuild = upgradeBuild;
    }

    public String getUpgradeDescription() {
        return upgradeDescription;
    }

    public void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }

    public String getUpgradeUrl() {
        return upgradeUrl;
    }

    public void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }
}
