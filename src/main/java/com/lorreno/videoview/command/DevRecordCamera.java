/*
 * Describes a recording stored on a device and starts it through the SDK play window. play picks
 * one of three SDK calls. For plat 2 or higher it uses time-range playback when no file name is
 * set and file-name playback otherwise. Below 2 it uses playDHDevRecordStream, with times in
 * seconds and the separate pwd credential. In the first two paths the key handed to the SDK is
 * derived from the stored password on each call. Equality compares only the device serial and the
 * channel.
 */
package com.lorreno.videoview.command;

import android.text.TextUtils;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.lcsdk.LCSDK_StatusCode;
import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.CommonUtils;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.LogUtil;
import com.lorreno.videoview.MD5Helper;
import com.lorreno.videoview.Source;

/**
 * 局域网录像
 *
 */
public class DevRecordCamera extends LCPlaySource implements EncryptionSource, DeviceInfoSource {

	private String deviceSn;

	private int channelId;

	private String fileName;

	private long startTime;

	private long endTime;

	private boolean isEncrypt;

	private String password;

	private String username;

	/**
	 * Read only by the branch taken when plat is below 2, where it goes to the SDK together with
	 * username instead of password.
	 */
	private String pwd;

	/**
	 * Defaults to 2, which selects the time-range or file-name playback. Any value below 2 takes
	 * the playDHDevRecordStream branch.
	 */
	private int plat = 2;

	/**
	 * Kept as text, but the branch for plat below 2 parses it with Integer.parseInt, so it must
	 * hold a number there. A value of 0 selects the main stream and any other number the first sub
	 * stream.
	 */
	public String streamType;

	/**
	 * Only the exact string "all" maps to 0 for the SDK; anything else, including null, maps to 1.
	 */
	private String recordEventType;//报警录像 or 全部录像

	/**
	 * When true, play turns off the report server on the window and replaces the derived key with
	 * encryptPsk of the password.
	 */
	private boolean isEasy4ip = false;

	/**
	 * Passed to the SDK only on the file-name playback path.
	 */
	private int offsetTime;

	private int shareState;

	public DevRecordCamera() {
	}

	public DevRecordCamera(String deviceSn, int channelId, String fileName, long startTime, long endTime, boolean isEncrypt, String password, int offsetTime) {
		this.deviceSn = deviceSn;
		this.channelId = channelId;
		this.fileName = fileName;
		this.startTime = startTime;
		this.endTime = endTime;
		this.isEncrypt = isEncrypt;
		this.password = password;
		this.offsetTime = offsetTime;
	}

	@Override
	public void play(CellWindow cellWindow){
		// 判断当前SDK PlayWindow是否为null
		boolean bPlayWindow = CommonUtils.nullObject(cellWindow.getPlayWindow());
		if (bPlayWindow) {
			// 提示PlayWindow == null
			LogUtil.d("DevRecordCamera", "play cellWindow.getPlayWindow() == null");
		}
		else {
			// In the else branch (plat below 2) the start and end times are divided by 1000 before
			// reaching the SDK, so 1500000 becomes 1500. The paths under this condition pass them
			// unchanged.
			if (getPlat() >= 2) {
				String pwd;
				// Uses the password unchanged when MD5Helper.noNeedMd5 accepts this password and
				// serial; otherwise uses its encodeToLowerCase result.
				if (MD5Helper.noNeedMd5(getPassword(), getDeviceSn())) {
					pwd = getPassword();
				} else {
					pwd = MD5Helper.encodeToLowerCase(getPassword());
				}
				if (isEasy4ip()) {
					((LCSDK_PlayWindow) cellWindow.getPlayWindow()).isUseReportSvr(false);
					// Runs after the MD5 choice and overwrites it, so for easy4ip devices only
					// encryptPsk decides the key.
					pwd = MD5Helper.encryptPsk(getPassword());
				}

				// An empty or null file name selects playback by start and end time. Both SDK
				// calls receive the raw password as well as the derived key.
				if (TextUtils.isEmpty(getFileName())) {
					((LCSDK_PlayWindow) cellWindow.getPlayWindow()).playDevRecordStream(getDeviceSn(), getChannelId(), getStreamType(), getUsername(),
							getPassword(), getStartTime(), getEndTime(), isEncrypt(),
							pwd, 0, 0, false, false,true);
				} else {
					// 按文件名播放
					((LCSDK_PlayWindow) cellWindow.getPlayWindow()).playDevRecordStreamEx(getDeviceSn(),
							getChannelId(), getFileName(), getUsername(),
							getPassword(), isEncrypt(), pwd, getOffsetTime(),
							0, false, 0L, false,true);
				}
			} else {
				//dh
				((LCSDK_PlayWindow) cellWindow.getPlayWindow()).isUseReportSvr(false);
				((LCSDK_PlayWindow) cellWindow.getPlayWindow()).playDHDevRecordStream(getDeviceSn(), getChannelId(), Integer.parseInt(getStreamType()) == 0 ? LCSDK_StatusCode.STREAMMODE.STREAM_MAIN : LCSDK_StatusCode.STREAMMODE.STREAM_SUB1, getStartTime() / 1000, getEndTime() / 1000,
						"all".equals(getRecordEventType()) ? 0 : 1, getUsername(), getPwd());
			}
		}
	}

	public int getOffsetTime() {
		return offsetTime;
	}

	public void setOffsetTime(int offsetTime) {
		this.offsetTime = offsetTime;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public String getDeviceSn() {
		return deviceSn;
	}

	@Override
	public int getChannelIndex() {
		return getChannelId();
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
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

	public void setChannelId(int channelId) {
		this.channelId = channelId;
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

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getPlat() {
		return plat;
	}

	public void setPlat(int plat) {
		this.plat = plat;
	}

	public String getStreamType() {
		return streamType;
	}

	public void setStreamType(String streamType) {
		this.streamType = streamType;
	}

	public String getRecordEventType() {
		return recordEventType;
	}

	public void setRecordEventType(String recordEventType) {
		this.recordEventType = recordEventType;
	}

	public boolean isEasy4ip() {
		return isEasy4ip;
	}

	public void setEasy4ip(boolean easy4ip) {
		isEasy4ip = easy4ip;
	}

	@Override
	public boolean isSame(Source source) {
		return this.equals(source);
	}

	/**
	 * Only serial and channel are compared, so two recordings with different files or time ranges
	 * on the same channel count as equal, and isSame follows the same rule.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null) {
			return false;
		}

		if (!(o instanceof DevRecordCamera)) {
			return false;
		}
		DevRecordCamera camera = (DevRecordCamera) o;
		// 设备Sn和通道号相等即视为相等
		if (!getDeviceSn().equals(camera.getDeviceSn()) || getChannelId() != camera.getChannelId()) {
			return false;
		}
		return true;
	}
}
