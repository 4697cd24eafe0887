/*
 * Describes a cloud recording reached by URL and plays it through the SDK's playCloudStreamEx. The
 * constructor sets the five values that play needs, and the chained setters can change them before
 * play runs. The cover URL and stream type are only stored and returned; they are never passed to
 * the SDK.
 */
package com.lorreno.videoview.command;

import com.lorreno.lcsdk.LCSDK_PlayWindow;
import com.lorreno.videoview.CellWindow;
import com.lorreno.videoview.CommonUtils;
import com.lorreno.videoview.LCPlaySource;
import com.lorreno.videoview.LogUtil;

/**
 * 云录像
 *
 */
public class CloudRecordPublicedCamera extends LCPlaySource {


    /**
     * Only stored and returned; play does not read it.
     */
    private String coverUrl;
    private String url;
    private int hlsType;
    private int startTime;
    private int sliceprefixST;
    private int timeOut;
    private int streamType;

    public CloudRecordPublicedCamera(String url, int hlsType, int startTime, int sliceprefixST, int timeOut) {
        this.url = url;
        this.hlsType = hlsType;
        this.startTime = startTime;
        this.sliceprefixST = sliceprefixST;
        this.timeOut = timeOut;
    }

    /**
     * Logs and returns without playing when the cell has no SDK play window. Otherwise it passes
     * URL, start time, HLS type, an empty string, slice prefix and timeout, in that order.
     */
    @Override
    public void play(CellWindow cellWindow) {
        // 判断当前SDK PlayWindow是否为null
        boolean bPlayWindow = CommonUtils.nullObject(cellWindow.getPlayWindow());
        if (bPlayWindow) {
            // 提示PlayWindow == null
            LogUtil.d("CloudRecordPublicedCamera", "play cellWindow.getPlayWindow() == null");
        } else {
            ((LCSDK_PlayWindow) cellWindow.getPlayWindow()).playCloudStreamEx(getUrl(), getStartTime(), getHlsType(), "", getSliceprefixST(), getTimeOut());
        }
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns this so calls can be chained, as in setUrl(u).setTimeOut(t). The cover URL and
     * stream type setters return void, so they cannot be chained.
     */
    public CloudRecordPublicedCamera setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getHlsType() {
        return hlsType;
    }

    public CloudRecordPublicedCamera setHlsType(int hlsType) {
        this.hlsType = hlsType;
        return this;
    }

    public int getStartTime() {
        return startTime;
    }

    public CloudRecordPublicedCamera setStartTime(int startTime) {
        this.startTime = startTime;
        return this;
    }

    public int getSliceprefixST() {
        return sliceprefixST;
    }

    public CloudRecordPublicedCamera setSliceprefixST(int sliceprefixST) {
        this.sliceprefixST = sliceprefixST;
        return this;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public CloudRecordPublicedCamera setTimeOut(int timeOut) {
        this.timeOut = timeOut;
        return this;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }
}
