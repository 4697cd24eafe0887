/*
 * Describes a recording stored in the cloud for one device channel and starts it through the SDK
 * play window. Callers fill it through the constructor and setters. play then hands every field to
 * playCloudRecordStream in a single call. It also reports its encryption details and device
 * identity through EncryptionSource and DeviceInfoSource. Two instances count as the same source
 * when their record IDs match.
 */
package com.lorreno.videoview.command;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.CommonUtils;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.LogUtil;
import com.lorreno.videoview.Source;

/**
 * 云录像
 *
 */
public class CloudRecordCamera extends LCPlaySource implements EncryptionSource, DeviceInfoSource {

	private String region;

	private String deviceSn;

	private int channelId;

	/**
	 * Only field that equals compares, so two cameras on different devices but with the same
	 * record ID count as the same source.
	 */
	private long recordId;

	private String recordType;

	private int hlsType;

	private int startTime;

	private boolean isEncrypt;

	private String password;

	private int timeOut;

	private String recordPath;

	private int shareState;

	public CloudRecordCamera() {
	}

	public CloudRecordCamera(String deviceSn, int channelId) {
		this.deviceSn = deviceSn;
		this.channelId = channelId;
	}

	/**
	 * When the cell has no SDK play window, it only writes a debug log. Otherwise it passes the
	 * fields in the order shown, plus a fixed last argument of 1, to the SDK.
	 */
	@Override
	public void play(CellWindow cellWindow){
		// 判断当前SDK PlayWindow是否为null
		boolean bPlayWindow = CommonUtils.nullObject(cellWindow.getPlayWindow());
		if (bPlayWindow) {
			// 提示PlayWindow == null
			LogUtil.d("CloudRecordCamera", "play cellWindow.getPlayWindow() == null");
		}
		else{
			((LCSDK_PlayWindow) cellWindow.getPlayWindow()).playCloudRecordStream(getDeviceSn(), getChannelId(), getRecordId(), getRecordType(), getRegion(),
					getRecordPath(), getHlsType(), getStartTime(), isEncrypt(), getPassword(), getTimeOut(),1);
		}
	}

	/**
	 * Satisfies DeviceInfoSource by reusing the channel ID as the channel index.
	 */
	@Override
	public int getChannelIndex() {
		return getChannelId();
	}

	@Override
	public int getShareState() {
		return shareState;
	}

	@Override
	public void setShareState(int shareState) {
		this.shareState = shareState;
	}

	public int getChannelId() {
		return channelId;
	}

	@Override
	public String getDeviceSn() {
		return deviceSn;
	}

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public int getHlsType() {
		return hlsType;
	}

	public void setHlsType(int hlsType) {
		this.hlsType = hlsType;
	}

	@Override
	public boolean isEncrypt() {
		return isEncrypt;
	}

	@Override
	public void setEncrypt(boolean encrypt) {
		isEncrypt = encrypt;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public int getStartTime() {
		return startTime;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRecordPath() {
		return recordPath;
	}

	public void setRecordPath(String recordPath) {
		this.recordPath = recordPath;
	}

	/**
	 * Delegates to equals, so sameness rests on the record ID alone.
	 */
	@Override
	public boolean isSame(Source source) {
		return this.equals(source);
	}

	/**
	 * Returns false for null or for anything that is not a CloudRecordCamera. Otherwise it is true
	 * exactly when the record IDs are equal: IDs 42 and 42 match whatever the device, channel or
	 * region.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null) {
			return false;
		}

		if (!(o instanceof CloudRecordCamera)) {
			return false;
		}
		CloudRecordCamera camera = (CloudRecordCamera) o;
		// recordId相等即视为同一录像
		if (getRecordId() != camera.getRecordId() ) {
			return false;
		}
		return true;
	}
}
