package com.mm.android.easy4ip.devices.play.api;

import com.mm.android.logic.db.Channel;

import java.util.List;

/** Opens one or several channels in the play window. */
public interface IOpenChannel {
    void openSingleChannel(Channel channel);

    void openMultiChannels(List<Channel> channels);
}
