/*
 * Stand-in for the ExtendedCalendarView month calendar widget, which no package registry serves.
 * A small working replacement written from the calls CalendarPopupWindow makes: a month grid with
 * previous and next buttons, marked days (days with recordings), a selected day, and listeners
 * for day clicks and month changes.
 */
package com.tyczj.extendedcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ExtendedCalendarView extends LinearLayout {

    public interface OnDayClickListener {
        void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day day);
    }

    public interface OnMonthChangeListener {
        void changed(Calendar calendar);
    }

    private final Calendar mMonth = Calendar.getInstance();
    private final TextView mTitle;
    private final GridView mGrid;
    private final DayAdapter mAdapter = new DayAdapter();
    private final List<Date> mMarkedDates = new ArrayList<Date>();
    private Calendar mSelected;
    private OnDayClickListener mDayClickListener;
    private OnMonthChangeListener mMonthChangeListener;

    public ExtendedCalendarView(Context context) {
        this(context, null);
    }

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(context);
        previous.setText("<");
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        Button next = new Button(context);
        next.setText(">");
        header.addView(previous);
        header.addView(mTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mGrid = new GridView(context);
        mGrid.setNumColumns(7);
        mGrid.setAdapter(mAdapter);
        addView(mGrid, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        previous.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Day day = mAdapter.getItem(position);
                if (day == null) {
                    return;
                }
                mSelected = Calendar.getInstance();
                mSelected.set(day.getYear(), day.getMonth(), day.getDay());
                mAdapter.notifyDataSetChanged();
                if (mDayClickListener != null) {
                    mDayClickListener.onDayClicked(parent, view, position, id, day);
                }
            }
        });
        refresh();
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        mDayClickListener = listener;
    }

    public void setMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    /** Selects the day and shows its month. */
    public void setSelectedDay(Date date) {
        mSelected = Calendar.getInstance();
        mSelected.setTime(date);
        mMonth.setTime(date);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
    }

    /** Marks these days (those of the month shown appear highlighted). */
    public void updateDates(List<Date> dates) {
        mMarkedDates.clear();
        if (dates != null) {
            mMarkedDates.addAll(dates);
        }
        mAdapter.notifyDataSetChanged();
    }

    public Calendar getMonth() {
        return (Calendar) mMonth.clone();
    }

    private void changeMonth(int delta) {
        mMonth.add(Calendar.MONTH, delta);
        refresh();
        if (mMonthChangeListener != null) {
            mMonthChangeListener.changed((Calendar) mMonth.clone());
        }
    }

    private void refresh() {
        mTitle.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(mMonth.getTime()));
        mAdapter.notifyDataSetChanged();
    }

    private boolean isMarked(Day day) {
        Calendar c = Calendar.getInstance();
        for (Date date : mMarkedDates) {
            c.setTime(date);
            if (c.get(Calendar.YEAR) == day.getYear() && c.get(Calendar.MONTH) == day.getMonth()
                    && c.get(Calendar.DAY_OF_MONTH) == day.getDay()) {
                return true;
            }
        }
        return false;
    }

    private boolean isSelected(Day day) {
        return mSelected != null && mSelected.get(Calendar.YEAR) == day.getYear()
                && mSelected.get(Calendar.MONTH) == day.getMonth()
                && mSelected.get(Calendar.DAY_OF_MONTH) == day.getDay();
    }

    /** Blank cells before the first day (weeks start on Sunday), then one cell per day. */
    private class DayAdapter extends BaseAdapter {
        private int leading() {
            return mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        }

        @Override
        public int getCount() {
            return leading() + mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Day getItem(int position) {
            int day = position - leading() + 1;
            if (day < 1) {
                return null;
            }
            return new Day(mMonth.get(Calendar.YEAR), mMonth.get(Calendar.MONTH), day);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setMinHeight(80);
            Day day = getItem(position);
            cell.setText(day == null ? "" : String.valueOf(day.getDay()));
            if (day != null && isSelected(day)) {
                cell.setBackgroundColor(0xFF1E88E5);
                cell.setTextColor(Color.WHITE);
            } else if (day != null && isMarked(day)) {
                cell.setBackgroundColor(0xFFBBDEFB);
                cell.setTextColor(Color.BLACK);
            } else {
                cell.setBackgroundColor(Color.TRANSPARENT);
                cell.setTextColor(Color.DKGRAY);
            }
            return cell;
        }
    }
}
