/*
 * Feeds a list of hub channels into a ListView, one row per channel showing its name and an
 * outline image that is shown or hidden by the channel's online status. The adapter keeps the
 * caller's own list reference and trims it in place: a lone channel with a negative status is
 * dropped on construction and on each updateData call. Row views are recycled through a view
 * holder stored as the view's tag.
 */
package com.mm.android.easy4ip.devices.hubdevice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.Channel;

import java.util.List;

public class HubListAdapter extends BaseAdapter {
    class HubItemViewHolder {
        TextView ipcName;
        ImageView outlineImg;
    }

    private Channel mChannel;
    private List<Channel> mChannels;
    private Context mContext;
    private String mDeviceSn;

    public HubListAdapter(Context context, String devSn, List<Channel> channels) {
        this.mContext = context;
        this.mDeviceSn = devSn;
        this.mChannels = channels;
        removeInvalidChannel(this.mChannels);
    }

    private void removeInvalidChannel(List<Channel> channels) {
        // Only a list of exactly one entry with a status below zero is trimmed; e.g. [status -1]
        // becomes empty, while two entries are always kept whatever their status.
        if (channels.size() == 1 && channels.get(0).getOnlineStatus() < 0) {
            this.mChannels.remove(0);
        }
    }

    @Override
    public int getCount() {
        return this.mChannels.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so it does not follow a channel when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HubItemViewHolder hubItemViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.preview_hub_item, null);
            hubItemViewHolder = new HubItemViewHolder();
            hubItemViewHolder.ipcName = (TextView) convertView.findViewById(R.id.preview_hub_item_name);
            hubItemViewHolder.outlineImg = (ImageView) convertView.findViewById(R.id.preview_hub_item_outline);
            convertView.setTag(hubItemViewHolder);
        } else {
            hubItemViewHolder = (HubItemViewHolder) convertView.getTag();
        }
        this.mChannel = (Channel) getItem(position);
        int channelStatus = this.mChannel.getOnlineStatus();
        // Status 1 or 3 hides the image (8 is View.GONE); any other value shows it (0 is
        // View.VISIBLE).
        if (channelStatus == 1 || channelStatus == 3) {
            hubItemViewHolder.outlineImg.setVisibility(8);
        } else {
            hubItemViewHolder.outlineImg.setVisibility(0);
        }
        hubItemViewHolder.ipcName.setText(this.mChannel.getName());
        return convertView;
    }

    public void updateData(List<Channel> channels) {
        this.mChannels = channels;
        removeInvalidChannel(channels);
        notifyDataSetChanged();
    }

    /**
     * Maps a clicked row position to the channel's number, which callers use to look the channel
     * up again.
     */
    public int getChannelId(int index) {
        return this.mChannels.get(index).getNum();
    }
}
