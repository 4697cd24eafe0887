/*
 * Feeds a ListView of countries from a list of maps, each holding a display "name" and a "value"
 * that is either a country code or the literal "title" for a section header row. Header rows get a
 * fixed background, a 30dp height and are disabled for clicks, while country rows are 48dp and
 * enabled. The adapter also tracks one selected index, which callers set with setCurPosition and
 * read back through getCurCountry and getCurCountryCode.
 */
package com.mm.android.easy4ip.me.myprofile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;

import java.util.List;
import java.util.Map;

public class CountryAdapter extends BaseAdapter {
    private List<Map<String, String>> mData;
    private Context mContext;
    /**
     * Selected row index, starting at 0; getCurCountry and getCurCountryCode read mData at this
     * index, so it must be valid for whatever list is current.
     */
    private int mCurPosition = 0;

    public CountryAdapter(Context context, List<Map<String, String>> list) {
        mContext = context;
        mData = list;
    }

    public void setCurPosition(int pos) {
        mCurPosition = pos;
        notifyDataSetChanged();
    }

    public String getCurCountry() {
        return mData.get(mCurPosition).get("name");
    }

    public String getCurCountryCode() {
        return mData.get(mCurPosition).get("value");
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.me_myprofile_country_item, parent, false);
            holder = new ViewHolder();
            holder.letterLayout = (RelativeLayout) convertView
                    .findViewById(R.id.me_country_letter_layout);
            holder.countryName = (TextView) convertView
                    .findViewById(R.id.country_name_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.countryName.setText(mData.get(position).get("name"));
        // Both branches set background, enabled state and height because a recycled view may still
        // carry the other row type's settings; every row map needs a "value" entry or this
        // comparison throws.
        if (mData.get(position).get("value").equals("title")) {
            holder.countryName.setBackgroundColor(Color.parseColor("#ffefeff4"));
            holder.countryName.setEnabled(false);
            holder.letterLayout.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, UIUtility.dip2px(mContext, 30)));
        } else {
            holder.countryName.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.countryName.setEnabled(true);
            holder.letterLayout.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, UIUtility.dip2px(mContext, 48)));
        }

        return convertView;
    }

    class ViewHolder {
        RelativeLayout letterLayout;
        TextView countryName;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are not clickable; all other rows defer to BaseAdapter, which reports them
        // enabled.
        return mData.get(position).get("value").equals("title") ? false : super
                .isEnabled(position);
    }

    public void updateListView(List<Map<String, String>> mAllCountrys) {
        // Replaces the backing list outright and redraws; mCurPosition keeps its old value and now
        // indexes into the new list.
        this.mData = mAllCountrys;
        notifyDataSetChanged();
    }

}
