/*
 * A serializable record of one device channel, with constant names for the columns of a channels
 * table. Its state is held in plain mutable fields. Identity depends only on the device serial
 * number and the channel number, so copies with different names, power or selection count as equal
 * in sets and maps.
 */
package com.mm.android.logic.db;

import java.io.Serializable;
import java.util.List;

public class Channel implements Serializable {
	/**
	 * Fixed so that serialized channels are not rejected for a mismatch in a computed version id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Table and column names; the cover path and the selection flag have no column constant here.
	 */
	public static final String TAB_NAME       = "channels";
	public static final String COL_ID         = "id";
	public static final String COL_DSN        = "deviceSn";
	public static final String COL_NUM        = "num";
	public static final String COL_NAME       = "name";
	public static final String COL_ELECTRIC   = "electric";
	public static final String COL_WIFI_LINK_ENABLE   = "wifiLinkEnable";
	public static final String COL_WIFI_SSID   = "wifiSSID";
	public static final String COL_WIFI_INTENSITY   = "wifiIntensity";
	public static final String COL_CLOUD_STATE   = "cloud_state";
	public static final String COL_ALARM_TYPES   = "alarmTypes";
	public static final String COL_ONLINE_STATUS = "onlineStatus";

	private int       id         ;
	private String    deviceSN   ;//    : 设备唯一标识
	private int       num        ;//    : 通道号
	private String    name       ;//    : 通道名称
	private int       electric   ;//    : 电量
	private int       wifiLinkEnable ;
	private String  wifiSSID   ;
	private int       wifiIntensity ;
	private int       cloudState ;
	private String chanCoverPath;
	private int onlineStatus;
	/**
	 * Selection flag that takes no part in equals or hashCode.
	 */
	private boolean isSelected;

	/**
	 * The setter keeps the caller's list reference as is, so changes made on either side are
	 * shared.
	 */
	private List<String> alarmTypes;

	public String getChanCoverPath() {
		return chanCoverPath;
	}

	public void setChanCoverPath(String chanCoverPath) {
		this.chanCoverPath = chanCoverPath;
	}

	public boolean getSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	
	public List<String> getAlarmTypes() {
		return alarmTypes;
	}

	public void setAlarmTypes(List<String> alarmTypes) {
		this.alarmTypes = alarmTypes;
	}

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

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public int getCloudState() {
		return cloudState;
	}

	public void setCloudState(int cloudState) {
		this.cloudState = cloudState;
	}

	public int getElectric() {
		return electric;
	}

	public void setElectric(int electric) {
		this.electric = electric;
	}

	public int getWifiLinkEnable() {
		return wifiLinkEnable;
	}

	public void setWifiLinkEnable(int wifiLinkEnable) {
		this.wifiLinkEnable = wifiLinkEnable;
	}

	public String getWifiSSID() {
		return wifiSSID;
	}

	public void setWifiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}

	public int getWifiIntensity() {
		return wifiIntensity;
	}

	public void setWifiIntensity(int wifiIntensity) {
		this.wifiIntensity = wifiIntensity;
	}

	@Override
	public int hashCode() {
		// Uses the same two fields as equals; changing deviceSN or num while the object sits in a
		// hash set or map breaks lookups. A null serial with num 3 gives 31 * (31 * 1 + 0) + 3 =
		// 964.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((deviceSN == null) ? 0 : deviceSN.hashCode());
		result = prime * result + num;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means an instance of a subclass is never equal to a plain
		// Channel.
		if (getClass() != obj.getClass())
			return false;
		Channel other = (Channel) obj;
		// Two channels whose serials are both null count as the same device.
		if (deviceSN == null) {
			if (other.deviceSN != null)
				return false;
		} else if (!deviceSN.equals(other.deviceSN))
			return false;
		if (num != other.num)
			return false;
		return true;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
}
