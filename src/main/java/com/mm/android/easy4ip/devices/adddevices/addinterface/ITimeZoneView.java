/*
 * Exposes the summer-time and default switches as getters and setters, the UTC zone text, the
 * summer-time start and end texts with their visibility, and pages for choosing a zone by index or
 * a summer-time range.
 */
package com.mm.android.easy4ip.devices.adddevices.addinterface;

/**
 * The time zone page as TimeZoneController drives it.
 */
public interface ITimeZoneView {
    void showProDialog(String msg);

    void hideProDialog();

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    boolean getSumSwitch();

    void setSumSwitch(boolean sumSwitch);

    boolean getDefSwitch();

    void defSwitchChange(boolean isDef);

    void setTimeZoneUTC(String zone);

    void gotoTimeZone(int index);

    void gotoSummerTime(String from, String to);

    void setDateTimeFrom(String time);

    void setDateTimeTo(String time);

    void setSumTimeVisibility(int visible);

    void setNextText(int title);

    void viewFinish();
}
