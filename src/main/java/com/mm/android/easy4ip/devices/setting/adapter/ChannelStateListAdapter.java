/*
 * Binds each Channel row to its name and to a status text picked from its cloud state.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.adapter.CommonAdapter;
import com.mm.android.common.adapter.ViewHolder;
import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.Channel;

import java.util.List;

/**
 * Channels with their cloud-storage state, as QueryCloudStorageTask stores it: 2 in service,
 * 3 expired, anything else not opened.
 */
public class ChannelStateListAdapter extends CommonAdapter<Channel> {

    /**
     * The caller picks the layout, which must contain channel_state_name and channel_state_value.
     */
    public ChannelStateListAdapter(int layoutId, List<Channel> datas, Context context) {
        super(layoutId, datas, context);
    }

    @Override
    public void convert(ViewHolder viewHolder, Channel item, int position, ViewGroup parent) {
        ((TextView) viewHolder.findViewById(R.id.channel_state_name)).setText(item.getName());
        // Holds a string resource id, for example cloud state 3 gives the expired text, while 0, 1
        // or a negative value all fall through to the none text.
        int state;
        if (item.getCloudState() == 2) {
            state = R.string.settings_cloud_state_using;
        } else if (item.getCloudState() == 3) {
            state = R.string.settings_cloud_state_expired;
        } else {
            state = R.string.settings_cloud_state_none;
        }
        ((TextView) viewHolder.findViewById(R.id.channel_state_value)).setText(state);
    }
}
