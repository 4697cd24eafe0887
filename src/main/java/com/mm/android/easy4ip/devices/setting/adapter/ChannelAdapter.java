package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.common.adapter.CommonAdapter;
import com.mm.android.common.adapter.ViewHolder;
import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.Channel;

import java.util.List;

/**
 * The channels of a device to pick from; each row shows the channel's name and, unless turned
 * off, the arrow that says the row opens more.
 */
public class ChannelAdapter extends CommonAdapter<Channel> {
    private boolean mUnfolderEnable = true;

    public ChannelAdapter(Context context, List<Channel> channels) {
        super(R.layout.settings_channel_item, channels, context);
    }

    public void onSetUnfolderEnable(boolean enable) {
        mUnfolderEnable = enable;
    }

    public void updateData(List<Channel> channels) {
        mDatas.clear();
        if (channels != null) {
            mDatas.addAll(channels);
        }
    }

    @Override
    public void convert(ViewHolder viewHolder, Channel item, int position, ViewGroup parent) {
        ((TextView) viewHolder.findViewById(R.id.channel_item_name)).setText(item.getName());
        viewHolder.findViewById(R.id.channel_item_arrow).setVisibility(mUnfolderEnable ? View.VISIBLE : View.GONE);
    }
}
