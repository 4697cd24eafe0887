/*
 * Serializable holder for a picture verification challenge: the image as base64 text, its code id
 * and an integer expiry time, set and read through plain accessors with no checks.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

public class PicVerifyInfo implements Serializable {
    private String imgBase64Info;
    private String codeId;
    private int expiredTime;

    public PicVerifyInfo() {
    }

    public String getImgBase64Info() {
        return imgBase64Info;
    }

    public void setImgBase64Info(String imgBase64Info) {
        this.imgBase64Info = imgBase64Info;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public int getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(int expiredTime) {
        this.expiredTime = expiredTime;
    }

    @Override
    public String toString() {
        // Includes the whole base64 string, so the output is as long as the encoded image.
        return "PicVerifyInfo{" +
                "imgBase64Info='" + imgBase64Info + '\'' +
                ", codeId='" + codeId + '\'' +
                ", expiredTime=" + expiredTime +
                '}';
    }
}
