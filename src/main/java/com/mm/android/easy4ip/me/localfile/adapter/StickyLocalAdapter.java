/*
 * Base adapter for sticky-header grids of local files, where each item is a path whose file name
 * starts with an eight-digit date. Those eight digits become both the header id, so items with
 * equal digits share one header, and the header text, which reads today or yesterday when it
 * matches the current local date. Subclasses must supply getView. Selection is a BitSet indexed by
 * position that is reset on entering edit mode and handed out by getSelectSet. Each
 * notifyDataSetChanged also tells an optional listener whether the list is empty.
 */
package com.mm.android.easy4ip.me.localfile.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.StickyGridHeadersSimpleAdapter;
import com.mm.android.easy4ip.R;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;

public abstract class StickyLocalAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    private Context mContext;

    /**
     * Full file paths; headers, dates and getItemPath all come from this list.
     */
    private ArrayList<String> mData;

    /**
     * Optional thumbnail paths; getItem returns these instead of mData when the list is non-empty.
     */
    private ArrayList<String> mThumbData;

    /**
     * One bit per position, with a set bit meaning selected.
     */
    BitSet mSelected;

    private boolean isEditMode;

    public StickyLocalAdapter(Context context, ArrayList<String> data) {
        mContext = context;
        mData = data;
        mThumbData = null;
        // The size only sets the BitSet's initial capacity, but data must be non-null since size()
        // is called on it.
        mSelected = new BitSet(mData.size());
        isEditMode = false;
    }


    public StickyLocalAdapter(Context context, ArrayList<String> data, ArrayList<String> thumbData) {

        mContext = context;
        mData = data;
        mThumbData = thumbData;
        mSelected = new BitSet(mData.size());
        isEditMode = false;
    }

    @Override
    public int getCount() {

        return mData.size();
    }

    @Override
    public String getItem(int position) {

        // Copies the chosen list on every call; the position must be valid for that list, which is
        // the thumbnail list whenever it is non-empty.
        ArrayList<String> dataList = new ArrayList<String>();
        if (mThumbData != null && mThumbData.size() > 0) {
            dataList.addAll(mThumbData);
        } else {
            dataList.addAll(mData);
        }

        return dataList.get(position);
    }

    public String getItemPath(int position) {
        return mData.get(position);
    }

    /**
     * Reads the first eight characters after the last slash as four, two and two digits; for
     * example a name starting 12345678 gives 1234-56-78.
     */
    public String getPathDate(int position) {
        String path = mData.get(position);

        String format = "%1$s-%2$s-%3$s";
        // Without a slash, lastIndexOf gives -1, so parsing starts at index 0; a name shorter than
        // eight characters throws StringIndexOutOfBoundsException.
        int begin = path.lastIndexOf("/") + 1;
        String year = path.substring(begin, begin + 4);
        String month = path.substring(begin + 4, begin + 6);
        String day = path.substring(begin + 6, begin + 8);

        String file_date = String.format(format, year, month, day);

        return file_date;
    }

    public String getHeader(int position) {

        String format = "%1$s-%2$s-%3$s";

        String today = getToday();
        String yesterday = getYesterday();

        String path = mData.get(position);
        int begin = path.lastIndexOf("/") + 1;
        String year = path.substring(begin, begin + 4);
        String month = path.substring(begin + 4, begin + 6);
        String day = path.substring(begin + 6, begin + 8);

        String file_date = String.format(format, year, month, day);

        String head;
        // Both comparison strings use the device's local calendar in yyyy-MM-dd form, the same
        // shape as file_date.
        if (file_date.equals(today)) {
            head = mContext.getString(R.string.me_localfile_grid_header_today);
        } else if (file_date.equals(yesterday)) {
            head = mContext.getString(R.string.me_localfile_grid_header_yesterday);

        } else {
            head = file_date;
        }

        return head;
    }

    private String getToday() {
        Calendar calendar = Calendar.getInstance();

        Date date = calendar.getTime();

        String today = (String) DateFormat.format("yyyy-MM-dd", date);

        return today;
    }

    private String getYesterday() {
        Calendar calendar = Calendar.getInstance();

        // Subtracting a day through Calendar rolls back across month and year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date date = calendar.getTime();

        String yesterday = (String) DateFormat.format("yyyy-MM-dd", date);
        return yesterday;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Subclasses must override this; the base class has no item layout.
        throw new RuntimeException("inflate this by subclass");
    }

    @Override
    public long getHeaderId(int position) {
        String path = mData.get(position);

        int begin = path.lastIndexOf("/") + 1;
        // A name starting 12345678 gives header id 12345678; if those eight characters are not all
        // digits, parsing fails and the id stays 0, so all such items fall under one header.
        String date = path.substring(begin, begin + 8);

        long headerId = 0;
        try {
            headerId = Long.parseLong(date);
        } catch (Exception e) {
        }
        return headerId;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.localfile_grid_header_item, null);

            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.text);


            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(getHeader(position));

        return convertView;
    }

    public void setEditMode(boolean editMode) {
        if (editMode) {
            // Entering edit mode starts with an empty selection; leaving it keeps the bits as they
            // are.
            mSelected = new BitSet(mData.size());

        }
        isEditMode = editMode;
        notifyDataSetChanged();
    }

    public boolean getEditMode() {

        return isEditMode;
    }

    public void changeItemSelect(int position) {

        // Flips the bit for one position.
        mSelected.set(position, !mSelected.get(position));
        notifyDataSetChanged();
    }

    public boolean isItemSelected(int position) {

        return mSelected.get(position);
    }

    public void changeAllSelect(boolean select) {

        // The range end is exclusive, so this covers positions 0 to size minus 1.
        mSelected.set(0, mData.size(), select);
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {

        // Compares the number of set bits with the item count, so an empty list with no bits set
        // also counts as all selected.
        return mSelected.cardinality() == mData.size();
    }

    public boolean isHaveSelected() {

        return mSelected.cardinality() != 0;
    }

    public int getHaveSelectedNumber() {
        return mSelected.cardinality();
    }

    public BitSet getSelectSet() {

        // Returns the live BitSet rather than a copy, and setEditMode(true) replaces it with a new
        // one.
        return mSelected;
    }

    class ViewHolder {
        TextView text;
    }

    public interface OnDataSetEmptyChanged {
        void isDataSedEmpty(boolean isEmpty);
    }

    private OnDataSetEmptyChanged mDataSetEmptyListener;

    public void setDataSetEmptyListener(OnDataSetEmptyChanged listener) {
        mDataSetEmptyListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {

        // The listener hears after every refresh, selection changes included, with true when
        // getCount() is 0.
        super.notifyDataSetChanged();

        if (mDataSetEmptyListener != null) {
            mDataSetEmptyListener.isDataSedEmpty(getCount() == 0);
        }


    }

}
