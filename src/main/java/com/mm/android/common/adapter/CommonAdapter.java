package com.mm.android.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items, each shown in a row of one layout. Subclasses fill a row in
 * convert. The adapter shows the list object it was given, so changes the caller makes to that
 * list show after notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> mDatas;
    private final int mLayoutId;

    public CommonAdapter(int layoutId, List<T> datas, Context context) {
        mLayoutId = layoutId;
        mContext = context;
        mDatas = datas != null ? datas : new ArrayList<T>();
    }

    public abstract void convert(ViewHolder viewHolder, T item, int position, ViewGroup parent);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position, parent);
        return holder.getConvertView();
    }

    public List<T> getData() {
        return mDatas;
    }

    public void addData(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public void clearData() {
        mDatas.clear();
    }
}
