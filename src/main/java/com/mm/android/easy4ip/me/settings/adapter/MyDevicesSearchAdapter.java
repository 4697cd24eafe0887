/*
 * Backs an expandable list of search results in which each group is a Device from the held list
 * and each child is a string from a map keyed by that device's SN. Group rows show the device name
 * and child rows show the mapped strings, so a group with no map entry has no children.
 * onRefreshList swaps in new results and, when it is given a map, also replaces the child map and
 * opens every group of the new list.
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

public class MyDevicesSearchAdapter extends BaseExpandableListAdapter{

    /**
     * Keyed by a group device's getSN value. It starts empty, so every group reports zero children
     * until onRefreshList is given a non-null map.
     */
    HashMap<String,List<String>> mHubInfos;
    /**
     * Used only so that onRefreshList can expand groups after a refresh.
     */
    ExpandableListView mListView;
    private List<Device> mDevices;
    private Context mContext;

    public MyDevicesSearchAdapter(List<Device> devices, Context context, ExpandableListView listView) {
        mDevices = devices;
        mContext = context;
        mHubInfos = new HashMap<>();
        mListView = listView;
    }

    /**
     * The device list is always replaced, but a null map keeps the previous child entries, which
     * still apply to any new device with the same SN. The loop bound reads the new list, so three
     * devices open groups 0, 1 and 2.
     */
    public void onRefreshList(List<Device> devices, HashMap<String,List<String>> infos) {
        mDevices = devices;
        if(infos != null) {
            mHubInfos = infos;
            for(int i = 0 ;i < getGroupCount() ;++i)
                mListView.expandGroup(i);
        }
    }

    /**
     * Returns the held list itself, so callers see later replacements only by calling again.
     */
    public List<Device> getSearchDeviceList() {
        return mDevices;
    }
    @Override
    public int getGroupCount() {
        return mDevices.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> dvs = getChildList(groupPosition);
        // A group whose SN has no map entry counts as childless rather than failing.
        return dvs == null ? 0 : dvs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {

        return mDevices.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<String> dvs = getChildList(groupPosition);
        // Yields null for a group without a child list, mirroring the zero count above.
        return dvs == null ? null : dvs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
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
        // A freshly inflated row keeps its holder in the view tag, so a recycled row reuses the
        // TextView without another findViewById.
        if(convertView == null) {
            holder = new DevicesViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.me_mydevices_item,parent,false);
            holder.textView = (TextView)convertView.findViewById(R.id.me_devices_item_text);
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
        if(convertView == null) {
            holder = new DevicesViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.me_mydevices_child_item,parent,false);
            holder.textView = (TextView)convertView.findViewById(R.id.me_devices_child_item_text);
            convertView.setTag(holder);
        } else {
            holder = (DevicesViewHolder) convertView.getTag();
        }

        // The text is set only when the group has a child list.
        List<String> dvs = getChildList(groupPosition);
        if(dvs != null)
            holder.textView.setText(dvs.get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class DevicesViewHolder{
        TextView textView;
    }

    /**
     * List.get throws if groupPosition is past the end of the current device list. A missing SN
     * key gives null, which callers treat as no children.
     */
    private List<String> getChildList(int groupPosition) {
        String key = mDevices.get(groupPosition).getSN();
        List<String> simIpcs = mHubInfos.get(key);
        return simIpcs;
    }
}
