/*
 * Holds the arguments for opening a talk session, filled in one go by one of two save methods and
 * then read back through getters. The DHHTTP variant also stores sharedLinkMode and handleKey,
 * while the RTSP variant leaves those two fields as they were. Reusing one object for both kinds
 * can therefore carry those values over into an RTSP session.
 */
package com.lorreno.lcsdk.Data;

public class TalkParameter {
    String mDeviceSn;
    int mChannelId;
    String mUserName;
    String mPsw;
    int mSubType;
    boolean mIsEncrypt;
    String mPSK;
    boolean mForceMts;
    /**
     * Opaque long passed through unchanged and returned by getContext.
     */
    long mContext;
    int sharedLinkMode;
    String handleKey;
    boolean isTls;
    String requestId;
    /**
     * 保存RTSP对讲参数
     */
    public void saveRTSPTalkParameter(String devSn, int channelId, String userName, String psw,
                                      int subType, boolean bIsEncrypt, String psk, boolean forceMts, long ctx,boolean isTls, String requestId){
        // sharedLinkMode and handleKey are not assigned here. On a fresh object they stay 0 and
        // null; after a DHHTTP save they keep the earlier values.
        mDeviceSn = devSn;
        mChannelId = channelId;
        mUserName = userName;
        mPsw = psw;
        mSubType = subType;
        mIsEncrypt = bIsEncrypt;
        mPSK = psk;
        mForceMts = forceMts;
        mContext = ctx;
        this.isTls = isTls;
        this.requestId = requestId;
    }

    /**
     * 保存DHHTTP对讲参数
     */
    public void saveDHHTTPTalkParameter(String devSn, int channelId, String userName, String psw,
                                        int subType, boolean bIsEncrypt, String psk, boolean forceMts, long ctx, int sharedLinkMode, String handleKey
            , boolean isTls, String requestId){
        // Sets every field the RTSP variant sets, plus sharedLinkMode and handleKey.
        mDeviceSn = devSn;
        mChannelId = channelId;
        mUserName = userName;
        mPsw = psw;
        mSubType = subType;
        mIsEncrypt = bIsEncrypt;
        mPSK = psk;
        mForceMts = forceMts;
        mContext = ctx;
        this.sharedLinkMode = sharedLinkMode;
        this.handleKey = handleKey;
        this.isTls = isTls;
        this.requestId = requestId;
    }

    public String getDeviceSn() {
        return mDeviceSn;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getPsw() {
        return mPsw;
    }

    public int getSubType() {
        return mSubType;
    }

    public boolean getIsEncrypt() {
        return mIsEncrypt;
    }

    public String getPSK() {
        return mPSK;
    }

    public boolean getForceMts() {
        return mForceMts;
    }

    public long getContext() {
        return mContext;
    }

    public int getSharedLinkMode() {
        return sharedLinkMode;
    }

    public void setSharedLinkMode(int sharedLinkMode) {
        this.sharedLinkMode = sharedLinkMode;
    }

    public String getHandleKey() {
        return handleKey;
    }

    public void setHandleKey(String handleKey) {
        this.handleKey = handleKey;
    }

    public boolean isTls() {
        return isTls;
    }

    /**
     * Standalone setters such as this one let a caller change a single value after a save call
     * without re-entering the rest.
     */
    public void setTls(boolean tls) {
        isTls = tls;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
