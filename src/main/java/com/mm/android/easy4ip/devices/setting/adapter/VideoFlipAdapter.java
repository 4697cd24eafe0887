/*
 * Shows one row per channel with the channel name and a selectable icon, keeping each row's
 * selected state in a map keyed by list position. The map starts with false for every channel, is
 * changed only through onSetSelected, and is read in getView and isSelected. Tapping an icon does
 * not change the map. It posts a SettingsEvent with the message "videoFlip" and the row position
 * in "channelNum" on the default EventBus, and logs an analytics event. Whoever handles that event
 * must call onSetSelected and refresh the list for the icon to change.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.common.utility.FlurryUtility;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.settingevent.SettingsEvent;
import com.mm.android.logic.db.Channel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class VideoFlipAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 列表
     */
    private List<Channel> mChannels;

    /**
     * 选中状态
     */
    private Map<Integer, Boolean> mSelectedMap;

    public VideoFlipAdapter(Context context, List<Channel> result) {
        mContext = context;
        mChannels = result;
        mSelectedMap = new HashMap<>();
        // Seeds an entry for each index from 0 to size-1, so every position present at
        // construction has a state; rows added to the list later have no entry until onSetSelected
        // is called for them.
        for (int i = 0; i < mChannels.size(); i++) {
            this.mSelectedMap.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return mChannels.size();
    }

    @Override
    public Object getItem(int position) {
        return mChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VideoFlipViewHolder holder;
        if (convertView == null) {
            holder = new VideoFlipViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_settings_video_flip_item, null);
            holder.channelName = (TextView) convertView.findViewById(R.id.device_settings_video_flip_text);
            holder.channelIcon = (ImageView) convertView.findViewById(R.id.device_settings_video_flip_icon);
            convertView.setTag(holder);
        } else {
            holder = (VideoFlipViewHolder) convertView.getTag();
        }

        // 仅在选中表中存在该位置时更新选中状态
        Iterator<Map.Entry<Integer, Boolean>> iterator = mSelectedMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            int index = entry.getKey();
            // If the position has no entry, the icon is left as it is, so a recycled view can keep
            // the selected state of the row it showed before.
            if (index == position) {
                if (entry.getValue()) {
                    holder.channelIcon.setSelected(true);
                } else {
                    holder.channelIcon.setSelected(false);
                }
                break;
            }
        }

        holder.channelName.setText(mChannels.get(position).getName());
        holder.channelIcon.setOnClickListener(this);
        // The tag is set on every bind because recycled views move between positions, and onClick
        // reads it to know which row was tapped.
        holder.channelIcon.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The tag is a boxed Integer, so concatenation gives its decimal text, e.g. position 3 is
        // sent as "3".
        bundle.putString("channelNum", v.getTag() + "");
        SettingsEvent sEvent = new SettingsEvent(bundle);
        sEvent.setmMessage("videoFlip");
        EventBus.getDefault().post(sEvent);

        FlurryUtility.logEvent(mContext, "devSettingPicRotation");
    }

    /**
     * Adds or overwrites the state for a position; the icon only reflects it after the list
     * redraws the row through getView.
     */
    public void onSetSelected(int position, boolean selected) {
        mSelectedMap.put(position, selected);
    }

    /**
     * The position must have an entry, from the constructor or onSetSelected, because the Boolean
     * read from the map is unboxed here.
     */
    public boolean isSelected(int position) {
        boolean selected = mSelectedMap.get(position);
        return selected;
    }

    class VideoFlipViewHolder {
        TextView channelName;
        ImageView channelIcon;
    }
}
