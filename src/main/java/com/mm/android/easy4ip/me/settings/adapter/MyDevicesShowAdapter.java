/*
 * Shows the user's devices as an expandable list, one group per Device and one child per string
 * that a map holds under that device's SN. Device list and child map are refreshed separately:
 * refreshDeviceList swaps the groups, and onRefreshList swaps the map and then opens every group.
 * Both notify the list so it redraws. Rows use two layouts with a view holder kept in each row's
 * tag.
 */
package com.mm.android.easy4ip.me.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.logic.db.Device;

import java.util.HashMap;
import java.util.List;

public class MyDevicesShowAdapter extends BaseExpandableListAdapter {

    /**
     * Starts empty, so groups show no children until onRefreshList supplies a map.
     */
    HashMap<String, List<String>> mHubInfos;
    /**
     * Held only so that onRefreshList can expand every group.
     */
    ExpandableListView mListView;
    private List<Device> mDevices;
    private Context mContext;

    public MyDevicesShowAdapter(List<Device> devices, Context context, ExpandableListView listView) {
        mDevices = devices;
        mContext = context;
        mHubInfos = new HashMap<>();
        mListView = listView;
    }

    @Override
    public int getGroupCount() {
        return mDevices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> dvs = getChildList(groupPosition);
        // Devices with no entry in the map report zero children.
        return dvs == null ? 0 : dvs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return mDevices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<String> dvs = getChildList(groupPosition);
        // Returns null when the group has no child list, and List.get throws if childPosition is
        // out of range.
        return dvs == null ? null : dvs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        DevicesViewHolder holder;
        // The first call inflates a row and stores its holder in the tag, and later calls with a
        // recycled row read the holder back instead of searching the view again.
        if (convertView == null) {
            holder = new DevicesViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.me_mydevices_item, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.me_devices_item_text);
            convertView.setTag(holder);
        } else {
            holder = (DevicesViewHolder) convertView.getTag();
        }

        holder.textView.setText(mDevices.get(groupPosition).getDeviceName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {


        DevicesViewHolder holder;
        if (convertView == null) {
            holder = new DevicesViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.me_mydevices_child_item, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.me_devices_child_item_text);
            convertView.setTag(holder);
        } else {
            holder = (DevicesViewHolder) convertView.getTag();
        }

        // The child text is changed only when the group has an entry in the map.
        List<String> dvs = getChildList(groupPosition);
        if (dvs != null)
            holder.textView.setText(dvs.get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces only the hub map. A null map changes nothing, and groups are notified and then
     * expanded.
     */
    public void onRefreshList(HashMap<String, List<String>> infos) {
        if (infos != null) {
            mHubInfos = infos;
            notifyDataSetChanged();
            // The loop bound reads the current device list, so the count set by the latest
            // refreshDeviceList decides how many groups open.
            for (int i = 0; i < getGroupCount(); ++i)
                mListView.expandGroup(i);
        }
    }

    private List<String> getChildList(int groupPosition) {
        // The key is the SN of the device at groupPosition. A device whose SN is not in the map
        // gets null, which the callers turn into zero children.
        String key = mDevices.get(groupPosition).getSN();
        List<String> simIpcs = mHubInfos.get(key);
        return simIpcs;
    }

    /**
     * The child map is left as it is, so entries carry over to any new device with a matching SN.
     */
    public void refreshDeviceList( List<Device> devices) {
        mDevices =  devices;
        notifyDataSetChanged();
    }

    class DevicesViewHolder {
        TextView textView;
    }
}
