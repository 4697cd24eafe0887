/*
 * Declares setters for a channel's id and number, then setChannelResult.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface IChannelListView {
    void setChannelID(int channelID);

    void setChannelNum(int channelNumber);

    void setChannelResult();
}
