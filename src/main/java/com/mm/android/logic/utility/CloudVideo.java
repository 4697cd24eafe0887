/*
 * Describes one cloud recording returned by a device query, together with three display-state
 * fields. The ten strings set by the full constructor describe the stored file. The first-frame
 * image link and the query and playing flags are reached only through their setters. getUrl joins
 * host, bucket and path into the file address, and the class is Serializable so lists of it can be
 * cached in CacheCloudVideo.
 */
package com.mm.android.logic.utility;

import java.io.Serializable;

/**
 * 封装设备的云录像结构体，设备在响应查询，会返回一些云录像相关的信息，以json形式返回
 * 解析json数据，以CloudVideo类的形式
 */
public class CloudVideo implements Serializable {
    /**
     * 开始时间
     */
    private String mBeginTime;

    /**
     * Placed between the host and the path by getUrl.
     */
    private String mBucket;

    /**
     * Only stored, returned and printed here.
     */
    private String mCrypt;

    /**
     * 结束时间
     */
    private String mEndTime;

    /**
     * 服务器地址
     */
    private String mHost;

    /**
     * 文件id
     */
    private String mID;

    /**
     * 视频存储路径
     */
    private String mPath;

    /**
     * 缩略图路径
     */
    private String mThumbPath;

    /**
     * 视频类型
     */
    private String mType;

    /**
     * Like mCrypt, only stored, returned and printed here.
     */
    private String mVerifier;

    /**
     * 第一桢图片加载链接
     */
    private String mImgURL;

    /**
     * 后台查询第一桢链接时候，设置此标志位
     */
    private boolean mIsQueryURL;

    /**
     * 是否正在播放
     */
    private boolean mIsPlaying;

    /**
     * Leaves every string null and both flags false until the setters run.
     */
    public CloudVideo() {

    }

    /**
     * Does not touch mImgURL, mIsQueryURL or mIsPlaying, which start as null and false.
     */
    public CloudVideo(String beginTime, String bucket, String crypt,
                      String endTime, String host, String id,
                      String path, String thumbPath, String type,
                      String verifier) {
        this.mBeginTime = beginTime;
        this.mBucket = bucket;
        this.mCrypt = crypt;
        this.mEndTime = endTime;
        this.mHost = host;
        this.mID = id;
        this.mPath = path;
        this.mThumbPath = thumbPath;
        this.mType = type;
        this.mVerifier = verifier;
    }

    public String getmBeginTime() {
        return mBeginTime;
    }

    public void setmBeginTime(String mBeginTime) {
        this.mBeginTime = mBeginTime;
    }

    public String getmBucket() {
        return mBucket;
    }

    public void setmBucket(String mBucket) {
        this.mBucket = mBucket;
    }

    public String getmCrypt() {
        return mCrypt;
    }

    public void setmCrypt(String mCrypt) {
        this.mCrypt = mCrypt;
    }

    public String getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getmHost() {
        return mHost;
    }

    public void setmHost(String mHost) {
        this.mHost = mHost;
    }

    public String getmID() {
        return mID;
    }

    public void setmID(String mID) {
        this.mID = mID;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public String getmThumbPath() {
        return mThumbPath;
    }

    public void setmThumbPath(String mThumbPath) {
        this.mThumbPath = mThumbPath;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmVerifier() {
        return mVerifier;
    }

    public void setmVerifier(String mVerifier) {
        this.mVerifier = mVerifier;
    }

    public String getmImgURL() {
        return mImgURL;
    }

    public void setmImgURL(String mImgURL) {
        this.mImgURL = mImgURL;
    }

    public boolean ismIsQueryURL() {
        return mIsQueryURL;
    }

    public void setmIsQueryURL(boolean mIsQueryURL) {
        this.mIsQueryURL = mIsQueryURL;
    }

    public boolean ismIsPlaying() {
        return mIsPlaying;
    }

    public void setmIsPlaying(boolean mIsPlaying) {
        this.mIsPlaying = mIsPlaying;
    }

    /**
     * Adds a slash only after the host, so the path must carry its own leading separator: host h,
     * bucket b and path /x.mp4 give h/b/x.mp4. A null part appears as the text "null".
     */
    public String getUrl() {
        return mHost + "/" + mBucket + mPath;
    }

    @Override
    public String toString() {
        // Writes each label straight after the previous value with no separator; meant for
        // logging.
        return "mBeginTime:" + mBeginTime +
                "mEndTime:" + mEndTime +
                "mBucket:" + mBucket +
                "mCrypt:" + mCrypt +
                "mHost:" + mHost +
                "mID:" + mID +
                "mPath:" + mPath +
                "mThumbPath:" + mThumbPath +
                "mType:" + mType +
                "mVerifier:" + mVerifier +
                "mImgURL:" + mImgURL +
                "mIsQueryURL" + mIsQueryURL +
                "mIsPlaying" + mIsPlaying;
    }
}
