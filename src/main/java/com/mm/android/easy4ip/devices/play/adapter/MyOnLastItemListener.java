package com.mm.android.easy4ip.devices.play.adapter;

/** Told whether the last row of the cloud record list is on screen. */
public interface MyOnLastItemListener {
    void onVisibleLastItem(boolean isVisible);
}
