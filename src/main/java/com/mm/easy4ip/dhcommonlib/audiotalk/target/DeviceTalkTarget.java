/*
 * Mutable holder for a device talk target. AudioTalker.startTalk passes its serial, channel,
 * with-channel flag and auto-decide flag to startDHTalk in that order.
 */
package com.mm.easy4ip.dhcommonlib.audiotalk.target;

public class DeviceTalkTarget extends TalkerTarget {
    /**
     * Fields that are never set keep Java defaults: a null serial, channel 0 and both flags false.
     */
    private String deviceSn;
    private boolean isTalkWithChannel;
    private int talkChannel;
    private boolean isAutoDecideParam;

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public boolean isTalkWithChannel() {
        return isTalkWithChannel;
    }

    public void setTalkWithChannel(boolean talkWithChannel) {
        isTalkWithChannel = talkWithChannel;
    }

    public int getTalkChannel() {
        return talkChannel;
    }

    public void setTalkChannel(int talkChannel) {
        this.talkChannel = talkChannel;
    }

    public boolean isAutoDecideParam() {
        return isAutoDecideParam;
    }

    public void setAutoDecideParam(boolean autoDecideParam) {
        isAutoDecideParam = autoDecideParam;
    }

    /**
     * Always 0 for this target type.
     */
    @Override
    public int getIdentify() {
        return 0;
    }
}
