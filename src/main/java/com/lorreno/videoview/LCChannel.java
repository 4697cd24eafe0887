/*
 * Play source for one device channel: it keeps the channel index, stream type and share state, and
 * passes device fields such as ID, passwords, encryption and platform flags through to an
 * LCDevice, with fallbacks when none is set. play starts a stream on an LCSDK_PlayWindow and
 * chooses the SDK call by platform value.
 */
package com.lorreno.videoview;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.videoview.command.DeviceInfoSource;
import com.lorreno.videoview.command.EncryptionSource;

public  class LCChannel extends LCPlaySource implements DeviceInfoSource, EncryptionSource {
	private LCDevice mDevice;
	private int mChannelId;
	private int mShareState;
	private int mStreamType;

	/**
	 * Setters on the device are silently skipped when mDevice is null; the getters then return "",
	 * false or 2.
	 */
	public void setRTSPAuthPassword(String mRTSPAuthPassword) {
		if(mDevice != null)
			mDevice.setRTSPAuthPassword(mRTSPAuthPassword);
	}

	public void setRTSPAuthUserName(String mRTSPAuthUserName) {
		if(mDevice != null)
			mDevice.setRTSPAuthUserName(mRTSPAuthUserName);
	}

	public String getRTSPAuthPassword() {
		if(mDevice != null)
			return mDevice.getRTSPAuthPassword();
		else
			return "";
	}

	public String getRTSPAuthUserName() {
		if(mDevice != null)
			return mDevice.getRTSPAuthUserName();
		else
			return "";
	}

	/**
	 * 2 is also LCDevice's default, so a channel without a device takes the same play branch as a
	 * device whose platform was never set.
	 */
	public int getEasy4ipPlatform() {
		if(mDevice != null)
			return mDevice.getEasy4ipPlatfrom();
		else
			return 2;
	}

	public void setEasy4ipPlatform(int mEasy4ipPlatfrom) {
		if(mDevice != null) {
			mDevice.setEasy4ipPlatfrom(mEasy4ipPlatfrom);
		}
	}

	public boolean isEasy4ip() {
		if(mDevice != null)
			return mDevice.isEasy4ip();
		else
			return false;
	}

	public void setEasy4ip(boolean isPreConof) {
		if(mDevice != null)
			mDevice.setEasy4ip(isPreConof);
	}

	/**
	 * Creates its own LCDevice; when the channel is encrypted, that device's password starts as
	 * the serial number, and share state stays 0.
	 */
	public LCChannel(String deviceSN, int channelIndex, int streamType, boolean isEncrypt) {
		mDevice = new LCDevice(deviceSN, isEncrypt);
		mChannelId = channelIndex;
		mStreamType = streamType;
	}

	@Override
	public int getShareState() {
		return mShareState;
	}

	@Override
	public void setShareState(int state) {
		mShareState = state;
	}

	/**
	 * Shares the given device, so password or flag changes made through this channel are seen by
	 * every holder of that device.
	 */
	public LCChannel(LCDevice device, int channelIndex, int streamType, int shareState) {
		mDevice = device;
		mChannelId = channelIndex;
		mStreamType = streamType;
		mShareState = shareState;
	}
	
	public int getChannelId() {
		return mChannelId;
	}
	
	public int getStreamType() {
		return mStreamType;
	}
	
	public void setStreamType(int streamType) {
		mStreamType = streamType;
	}

	

	@Override
	public void setPassword(String password) {
		if(mDevice != null) {
			mDevice.setPassword(password);
		}
		
	}

	public LCDevice getDevice() {
		return mDevice;
	}
	
	public void setDevice(LCDevice device) {
		mDevice = device;
	}

	@Override
	public String getPassword() {
		return mDevice == null? "" : mDevice.getPassword();
	}

	public String getDeviceId() {
		return mDevice == null? "": mDevice.getDeviceId();
	}

	


	@Override
	public boolean isEncrypt() {
		return mDevice == null? false : mDevice.isEncrypt();
	}

	@Override
	public boolean isSame(Source channel) {
		return equals(channel);
	}
	
	/**
	 * Stream type is ignored: index 1 of the same device ID with equal share state but streams 0
	 * and 1 compare equal.
	 */
	@Override
	public boolean equals(Object channel) {
		boolean isEquals = true;
		if (channel != this) {
			if(channel == null){
				isEquals = false; 
			}else if (!(channel instanceof LCChannel)) {
				isEquals = false; 
			}else{
				LCChannel temp = (LCChannel)channel; 
				boolean isDeviceSNEquals = getDeviceId().equals(temp.getDeviceId());
				boolean isSameChannel = (getChannelId() == temp.getChannelId());
				boolean isSameShare = getShareState() == temp.getShareState();
				if (! (isDeviceSNEquals && isSameChannel 
						&& isSameShare)){
					isEquals = false; 
				}	
			}
		}
		return isEquals; 
	}

	@Override
	public void setEncrypt(boolean isEncrypt) {
		
	}

	@Override
	public int getChannelIndex() {
		return getChannelId();
	}

	@Override
	public String getDeviceSn() {
		return getDeviceId();
	}

	@Override
	public void play(CellWindow cellWindow) {

		if(CommonUtils.nullObject(cellWindow.getPlayWindow())) {
			LogUtil.d("LCChannel","play cellWindow.getPlayWindow() == null");
			return;
		}
		// Platform values below 2 use playDHRTStream with only the ID, channel, stream mode and
		// RTSP credentials; 2 and above go through playRTStream with encryption and a key. Stream
		// type 0 selects STREAM_MAIN, and any other value selects STREAM_SUB1.
		if(getEasy4ipPlatform() < 2) {
			((LCSDK_PlayWindow)cellWindow.getPlayWindow()).isUseReportSvr(false);
			((LCSDK_PlayWindow)cellWindow.getPlayWindow()).playDHRTStream(getDeviceId(), getChannelId(),
					getStreamType() == 0?LCSDK_StatusCode.STREAMMODE.STREAM_MAIN:LCSDK_StatusCode.STREAMMODE.STREAM_SUB1, getRTSPAuthUserName(), getRTSPAuthPassword());
		}else {
			// The key starts as the plain password when MD5Helper.noNeedMd5 accepts it for this
			// serial, otherwise as the lower-case encoded password.
			String psk = MD5Helper.noNeedMd5(getPassword(), getDeviceSn())?getPassword():MD5Helper.encodeToLowerCase(getPassword());
			if(isEasy4ip()) {
				((LCSDK_PlayWindow) cellWindow.getPlayWindow()).isUseReportSvr(false);
				// For Easy4ip devices the key is replaced by MD5Helper.encryptPsk of the password,
				// which discards the earlier choice.
				psk = MD5Helper.encryptPsk(getPassword());
			}

			((LCSDK_PlayWindow) cellWindow.getPlayWindow()).playRTStream(getDeviceId(), getChannelId(),
					getRTSPAuthUserName(), getRTSPAuthPassword(),
					getStreamType() == 0 ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1,
					isEncrypt(), psk, 0, false, 0, true, false,true);
		}
	}
}
