/*
 * Addresses one video channel of a device by serial number and stream type, with login parameters
 * as a fallback source for the serial number.
 */
package com.mm.Api;

import android.text.TextUtils;

public class DirectBaseCamera extends Camera {
	public static final int MAIN_STREAM = 2;  //主码流
	public static final int SUB_STREAM = 3;   //辅码流

	public static final int SELFADAPTER_STREAM = 255; //自适应码流

	public String deviceSn;	//设备序列号
	public int channel;	//视频通道。
	/**
	 * Defaults to 3, which is SUB_STREAM.
	 */
	public int streamType = 3;//视频码流类型
	public LoginParam loginParam;
	
	public DirectBaseCamera(){
		
	}
	/**
	 * Package-private; DirectRTCamera reaches it through super.
	 */
	DirectBaseCamera(String sn, int channel){
		this.deviceSn = sn;
		this.channel = channel;	
	}
	
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}

	
	/**
	 * Returns deviceSn unless it is null or empty, then falls back to loginParam.deviceSequence,
	 * so loginParam must be set in that case.
	 */
	public String getDeviceSn() {
		String sn = "";
		if(!TextUtils.isEmpty(deviceSn)){
			sn = deviceSn;
		}else {
			sn = loginParam.deviceSequence;
		}
		return sn;
	}
	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}
	
	// 设置码流类型（默认为辅码流）
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}
	
	public int getStreamType() {
		return streamType;
	}
	public LoginParam getLoginParam() {
		return loginParam;
	}
	public void setLoginParam(LoginParam loginParam) {
		this.loginParam = loginParam;
	}

}
