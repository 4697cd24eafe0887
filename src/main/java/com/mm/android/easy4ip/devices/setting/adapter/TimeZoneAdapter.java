/*
 * Lists cities with their time zones and marks one as current. mCurPosition, starting at 0,
 * decides both the checked row in getView and the city returned by getCurCity.
 */
package com.mm.android.easy4ip.devices.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.helper.CityHelper.City;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {

    private Context mContext;

    private List<City> mData;

    private int mCurPosition = 0;

    public TimeZoneAdapter(Context context, List<City> data) {

        mContext = context;

        mData = data;

    }

    public City getCurCity() {

        // Throws on an empty list or on a position outside it, since mCurPosition is not checked
        // here.
        return mData.get(mCurPosition);

    }

    public void setCurPosition(int position) {

        // Does not notify the adapter, so the mark moves only when the list next redraws.
        this.mCurPosition = position;

    }

    @Override
    public int getCount() {

        return mData.size();

    }

    @Override
    public Object getItem(int position) {

        return mData.get(position);

    }

    @Override
    public long getItemId(int position) {

        return position;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (null == convertView) {

            // Inflated against the parent without attaching, so the row takes the parent's layout
            // params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.device_settings_timezone_item, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.timeZoneName = (TextView) convertView.findViewById(R.id.time_zone_name);

            viewHolder.timeZoneSelect = (ImageView) convertView.findViewById(R.id.time_zone_select);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // A city with time zone X and name Y shows as (X)Y, with no space between them.
        viewHolder.timeZoneName.setText("(" + mData.get(position).getTimeZone() + ")" + mData.get(position).getName());

        if (position == mCurPosition) {

            viewHolder.timeZoneSelect.setVisibility(View.VISIBLE);

        } else {

            // GONE rather than INVISIBLE, so unchecked rows give up the icon's space. Both
            // branches set the visibility because views are recycled.
            viewHolder.timeZoneSelect.setVisibility(View.GONE);

        }

        return convertView;
    }

    class ViewHolder {

        TextView timeZoneName;

        ImageView timeZoneSelect;

    }

}
