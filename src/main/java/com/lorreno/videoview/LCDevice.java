/*
 * Per-device connection data shared by its channels: a serial-based ID, the encryption flag, a
 * password, the RTSP user and password, and the Easy4ip platform value and flag. Two devices count
 * as the same when their IDs match.
 */
package com.lorreno.videoview;

public class LCDevice extends LCPlaySource {
	private String mDeviceId;
	private boolean mIsEncrypt;
	private String mPassword;
	private String mRTSPAuthUserName;
	private String mRTSPAuthPassword;
	/**
	 * Defaults to 2, which sends LCChannel.play down its playRTStream branch.
	 */
	private int mEasy4ipPlatfrom = 2;
	private boolean isEasy4ip = false;

	public String getRTSPAuthPassword() {
		return mRTSPAuthPassword;
	}

	public void setRTSPAuthPassword(String mRTSPAuthPassword) {
		this.mRTSPAuthPassword = mRTSPAuthPassword;
	}

	public String getRTSPAuthUserName() {
		return mRTSPAuthUserName;
	}

	public void setRTSPAuthUserName(String mRTSPAuthUserName) {
		this.mRTSPAuthUserName = mRTSPAuthUserName;
	}

	public int getEasy4ipPlatfrom() {
		return mEasy4ipPlatfrom;
	}

	public void setEasy4ipPlatfrom(int mPlatForm) {
		this.mEasy4ipPlatfrom = mPlatForm;
	}

	/**
	 * An encrypted device starts with its serial number as its password; otherwise the password
	 * stays null until it is set.
	 */
	public LCDevice(String deviceSN, boolean isEncrypt) {
		
		mDeviceId = deviceSN;
		mIsEncrypt = isEncrypt;
		if (isEncrypt) {
			mPassword = deviceSN;
		}
	}
	
	public LCDevice(String deviceSN, boolean isEncrypt, String password) {
		mDeviceId = deviceSN;
		mIsEncrypt = isEncrypt;
		mPassword = password;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getPassword() {
		return mPassword;
	}
	
	public boolean isEncrypt() {
		return mIsEncrypt;
	}
	public boolean isEasy4ip() {
		return isEasy4ip;
	}

	public void setEasy4ip(boolean easy4ip) {
		isEasy4ip = easy4ip;
	}

	/**
	 * Only the ID is compared: two devices with the same ID but different passwords or flags are
	 * the same, and any source that is not an LCDevice is not.
	 */
	@Override
	public boolean isSame(Source source) {
		boolean isEquals = true;
		if(source != this) {
			if (source == null) {
				isEquals = false;
			} else if (source instanceof LCDevice) {
				LCDevice device = (LCDevice)source;
				if(!device.getDeviceId().equals(mDeviceId) ) {
					isEquals = false;
				}
			}else {
				isEquals = false;
			}
		}
		return isEquals;
	}
}
