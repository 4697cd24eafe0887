/*
 * Lists a device's channels with an on/off icon for smart tracking and turns icon taps into
 * EventBus requests. mChannelList holds channel numbers, and each number is used as an index into
 * the device's channel list to get the name. mSelectMap stores the selected state per row index. A
 * tap does not flip the icon: it posts a SettingsEvent asking for the opposite state, which is
 * shown only once onSetSelected records it and the list redraws.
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

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.settingevent.SettingsEvent;
import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SmartTrackAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;

	private String mDeviceSN;

	private List<Channel> mChannels;

	private List<Integer> mChannelList;

	private HashMap<Integer, Boolean> mSelectMap;

	public SmartTrackAdapter(Context context, String deviceSn, List<Integer> channelList) {

		mContext = context;

		mDeviceSN = deviceSn;

		mChannelList = channelList;

		mChannels = ChannelManager.instance().getChannelsByDSN(mDeviceSN);

		mSelectMap = new HashMap<>();

		// Keys are the row indexes 0 to size-1, and every one starts unselected.
		for (int i = 0; i < channelList.size(); i++) {
			mSelectMap.put(i, false);
		}

	}

	@Override
	public int getCount() {

		return mChannelList.size();
	}

	@Override
	public Object getItem(int position) {

		return mChannelList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final SmartTrackViewHolder viewHolder;

		if (null == convertView) {

			viewHolder = new SmartTrackViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.device_settings_video_flip_item, null);

			viewHolder.channelName = (TextView) convertView.findViewById(R.id.device_settings_video_flip_text);

			viewHolder.channelIcon = (ImageView) convertView.findViewById(R.id.device_settings_video_flip_icon);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (SmartTrackViewHolder) convertView.getTag();
		}

		for (Map.Entry<Integer, Boolean> map : mSelectMap.entrySet()) {

			// Finds the entry for this row. If there is none, the icon keeps the state left on a
			// recycled view.
			if (map.getKey() == position) {

				if (map.getValue()) {

					viewHolder.channelIcon.setSelected(true);

				} else {

					viewHolder.channelIcon.setSelected(false);

				}

				break;

			}

		}

		// The channel number is used as a position in mChannels, so it must be a valid index
		// there.
		viewHolder.channelName.setText(mChannels.get(mChannelList.get(position)).getName());

		viewHolder.channelIcon.setOnClickListener(this);

		// onClick reads this row index back to find the channel.
		viewHolder.channelIcon.setTag(position);

		return convertView;
	}

	/**
	 * Records the state without notifying the adapter, so visible rows change on the next redraw.
	 */
	public void onSetSelected(int pos, boolean falg) {

		mSelectMap.put(pos, falg);

	}

	/**
	 * mSelectMap is not resized, so rows past the original count have no entry.
	 */
	public void updateList(List<Integer> list) {

		mChannelList = list;

		notifyDataSetChanged();

	}

	class SmartTrackViewHolder {

		TextView channelName;

		ImageView channelIcon;

	}

	@Override
	public void onClick(View view) {

		// The clicked view is the icon itself, and findViewById returns a view when its own id
		// matches.
		ImageView imgBtn = (ImageView) view.findViewById(R.id.device_settings_video_flip_icon);

		final Bundle bundle = new Bundle();

		// Asks for the reverse of what is shown: a selected icon sends enable false.
		bundle.putBoolean("enable", !imgBtn.isSelected());

		bundle.putInt("channelId", mChannelList.get((Integer) view.getTag()));

        final SettingsEvent event = new SettingsEvent(bundle);
		
		event.setmMessage("smartTrack");
		
		EventBus.getDefault().post(event);
	}
}
