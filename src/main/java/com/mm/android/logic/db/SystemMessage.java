/*
 * Holds one system notice as five plain fields with a getter and setter each. Every field is
 * stored exactly as given, with the Strings null and notifyType 0 until set.
 */
package com.mm.android.logic.db;

import java.io.Serializable;

/**
 * A system notice from the cloud (ParseUtil.parseNotifyMsg).
 */
public class SystemMessage extends BaseMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    private String notifyTitle;
    /**
     * Held as text and not parsed here; any formatting or ordering by time has to parse it first.
     */
    private String notifyTime;
    private String notifyContent;
    private String notifyImage;
    private int notifyType;

    public String getNotifyTitle() {
        return notifyTitle;
    }

    public void setNotifyTitle(String notifyTitle) {
        this.notifyTitle = notifyTitle;
    }

    public String getNotifyTime() {
        return notifyTime;
    }

    public void setNotifyTime(String notifyTime) {
        this.notifyTime = notifyTime;
    }

    public String getNotifyContent() {
        return notifyContent;
    }

    public void setNotifyContent(String notifyContent) {
        this.notifyContent = notifyContent;
    }

    public String getNotifyImage() {
        return notifyImage;
    }

    public void setNotifyImage(String notifyImage) {
        this.notifyImage = notifyImage;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }
}
