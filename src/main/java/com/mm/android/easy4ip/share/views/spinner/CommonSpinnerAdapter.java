/*
 * List adapter for CommonSpinnerItem rows, each showing the item's title and a check mark when
 * isChecked is true. The adapter never changes an item; the activity toggles isChecked and calls
 * notifyDataSetChanged. The list can be saved to a Bundle under one key and read back, which lets
 * the activity rebuild the adapter after recreation.
 */
package com.mm.android.easy4ip.share.views.spinner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.easy4ip.R;

import java.io.Serializable;
import java.util.List;

public class CommonSpinnerAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<CommonSpinnerItem> mDate;
    private static final String DATE = "data";
    static class ViewHolder {
        TextView name;
        ImageView icon;
        ImageView checkIcon;
    }

    public CommonSpinnerAdapter(List<CommonSpinnerItem> date, Context context) {
        mDate = date;
        mInflater = LayoutInflater.from(context);
    }

    @SuppressWarnings("unchecked")
    public CommonSpinnerAdapter(Bundle bundle, Context context) {
        // Unchecked cast of whatever onSaveInstanceState stored under the same key.
        mDate = (List<CommonSpinnerItem>) bundle.getSerializable(DATE);
        mInflater = LayoutInflater.from(context);
    }

    public void onSaveInstanceState(Bundle saveBundle) {
        // The cast needs the list to be Serializable, such as the ArrayList the activity passes
        // in.
        saveBundle.putSerializable(DATE, (Serializable) mDate);
    }

    @Override
    public int getCount() {
        return mDate.size();
    }

    @Override
    public Object getItem(int position) {
        return mDate.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's own id, not its position.
        return mDate.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, and the holder saves the findViewById lookups when a row is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spinner_list_item, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.spinner_list_item_icon);
            holder.name = (TextView) convertView.findViewById(R.id.spinner_list_item_desc);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.spinner_list_item_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommonSpinnerItem spinnerItem = mDate.get(position);

        // Both icons are hidden on every bind because a recycled row may still show the previous
        // item's check mark; the left icon is never shown again.
        holder.checkIcon.setVisibility(View.GONE);
        holder.icon.setVisibility(View.GONE);

        if (spinnerItem.isChecked){
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setBackgroundResource(R.drawable.me_body_list_choose_n);
        }

        holder.name.setText(spinnerItem.title.toString());

        return convertView;
    }
}
