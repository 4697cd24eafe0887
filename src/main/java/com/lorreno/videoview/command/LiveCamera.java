/*
 * Describes a live stream by URL and HLS type. It starts the stream through the SDK's
 * playLiveStream when the cell has a play window, and otherwise only logs. The cover URL and
 * stream type are stored for callers but play does not use them.
 */
package com.lorreno.videoview.command;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.CommonUtils;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.LogUtil;

/**
 * 直播播放
 *
 */
public class LiveCamera extends LCPlaySource {

	private String url;

	private String coverUrl;

	private int hlsType;

	private int streamType;

	public LiveCamera() {
	}

	@Override
	public void play(CellWindow cellWindow){
		// 判断当前SDK PlayWindow是否为null
		boolean bPlayWindow = CommonUtils.nullObject(cellWindow.getPlayWindow());
		if (bPlayWindow) {
			// 提示PlayWindow == null
			LogUtil.d("PauseCommand", "play cellWindow.getPlayWindow() == null");
		}
		else{
			((LCSDK_PlayWindow) cellWindow.getPlayWindow()).playLiveStream(getUrl(), getHlsType());
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getHlsType() {
		return hlsType;
	}

	public void setHlsType(int hlsType) {
		this.hlsType = hlsType;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}


	/**
	 * Returns the same URL that play hands to the SDK.
	 */
	@Override
	public String getSource() {
		return url;
	}
}
