/*
 * Carries one picture verification challenge: image data held as text, an identifier and an int
 * expiry, with plain getters and setters and a toString. Implementing Serializable lets an
 * instance travel as an Intent or Bundle extra.
 */
package com.mm.android.easy4ip.login.entity;

import java.io.Serializable;

public class PicVerifyInfo implements Serializable {

    private String imgBase64Info;
    private String codeId;
    /**
     * An instance that is never assigned keeps expiredTime at 0 and both Strings at null.
     */
    private int expiredTime;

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
        return "PicVerifyInfo{" +
                "imgBase64Info='" + imgBase64Info + '\'' +
                ", codeId='" + codeId + '\'' +
                ", expiredTime=" + expiredTime +
                '}';
    }
}
