/*
 * Holds the outcome of one cloud recording query so it can be cached through Java serialization:
 * the list of CloudVideo entries plus an error code and a result code. ArrayList and CloudVideo
 * are both Serializable. The no-argument constructor leaves the list null and both codes 0.
 */
package com.mm.android.logic.utility;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 查询设备的云存储文件后的缓存信息。
 *     该类用于序列化List《CloudVideo》和查询的反馈结果
 */

public class CacheCloudVideo implements Serializable {
    private ArrayList<CloudVideo> mCloudVideoList;
    private int mErrorCode;
    private int mResultCode;

    public CacheCloudVideo() {

    }

    public CacheCloudVideo(ArrayList<CloudVideo> mCloudVideoList, int mErrorCode, int mResultCode) {
        // Keeps the caller's list reference, so later changes to that list show through
        // getCloudVideoList.
        this.mCloudVideoList = mCloudVideoList;
        this.mErrorCode = mErrorCode;
        this.mResultCode = mResultCode;
    }

    public ArrayList<CloudVideo> getCloudVideoList() {
        return mCloudVideoList;
    }

    public void setCloudVideoList(ArrayList<CloudVideo> mCloudVideoList) {
        this.mCloudVideoList = mCloudVideoList;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int mResultCode) {
        this.mResultCode = mResultCode;
    }

    @Override
    public String toString() {
        return "CacheCloudVideo{" +
                "mCloudVideoList=" + mCloudVideoList +
                ", mErrorCode=" + mErrorCode +
                ", mResultCode=" + mResultCode +
                '}';
    }
}
