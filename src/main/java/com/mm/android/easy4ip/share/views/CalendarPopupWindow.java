/*
 * Wraps a calendar view in a popup for picking a day and marking flagged days. Callers set the
 * selected date and listeners, then pass per-month flag arrays to updateDateData. Month changes
 * from the calendar view arrive in changed(), which moves mCurrentDate and forwards the calendar.
 * mCurrentDate picks the month key that updateDateData reads, and a day click rewrites
 * mSelectedDate before handing it on.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.mm.android.easy4ip.R;
import com.mm.android.logic.utility.TimeUtils;
import com.tyczj.extendedcalendarview.Day;
import com.tyczj.extendedcalendarview.ExtendedCalendarView;
import com.tyczj.extendedcalendarview.ExtendedCalendarView.OnDayClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class CalendarPopupWindow extends PopupWindow implements OnClickListener, OnDayClickListener
    , ExtendedCalendarView.OnMonthChangeListener{
    
    private ExtendedCalendarView mCalendarView;
    
    private View mCalendarLayout;

    public interface onStatueChanedListener {
        
        void onCalendarConform(Date date);
    }
    
    private onStatueChanedListener mListener;
    
    /**
     * Month on show; its "yyyy-MM" form is the key that updateDateData reads.
     */
    Date mCurrentDate = new Date();
    
    /**
     * Null until the calendar view first reports a month change.
     */
    Calendar mCurrentCalendar;

    public CalendarPopupWindow(Context context, int width, int height) {
        
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflaterView = inflater.inflate(R.layout.playback_calendar_pop_layout, null);

        setWidth(width);
        setHeight(height);
        setOutsideTouchable(false);
        
        initViewElement(inflaterView);
        setContentView(inflaterView);
    }

    private void initViewElement(View inflaterView) {
        mCalendarView = (ExtendedCalendarView) inflaterView.findViewById(R.id.calendar);
        mCalendarView.setOnDayClickListener(this);
        mCalendarView.setMonthChangeListener(this);
        mCalendarLayout = inflaterView.findViewById(R.id.playback_calendar_pop);
        mCalendarLayout.setOnClickListener(this);
    }

    private Date mSelectedDate;

    /**
     * Copies the argument, then aims mCurrentDate at the month already browsed to if one was
     * reported, otherwise at the selected date.
     */
    public void setSelectedDate(Date selectedDate) {
        mSelectedDate = TimeUtils.clonDate(selectedDate);
        
        if(mCurrentCalendar != null){
            mCurrentDate.setTime(mCurrentCalendar.getTimeInMillis());
        } else {
            mCurrentDate.setTime(mSelectedDate.getTime());
        }
    }

    public void setSelectedDay(Date date) {
        mCalendarView.setSelectedDay(date);
    }

    public interface OnMonthChanedListener {

        public void changed(Calendar calendar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playback_calendar_pop:
                dismiss();
                break;
        }
    }

    @Override
    public void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day day) {
        // The day goes to 1 before the year and month change, so an old day 31 cannot roll a
        // 30-day month into the next one before setDate applies the clicked day. This needs
        // setSelectedDate to have run, since mSelectedDate is changed in place.
        mSelectedDate.setDate(1);
        mSelectedDate.setYear(day.getYear() - 1900);
        mSelectedDate.setMonth(day.getMonth());
        mSelectedDate.setDate(day.getDay());
        if (mListener != null) {
            // The listener receives the same Date instance that later clicks overwrite.
            mListener.onCalendarConform(mSelectedDate);
        }
    }

    public void setOnStatueChangeListener(onStatueChanedListener listener) {
        mListener = listener;
    }

    ArrayList<Date> mVideoDates;

    public void updateDateData(HashMap<String,int[]> dates) {

        mVideoDates = new ArrayList<Date>();
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM");
        // A month without a key passes an empty list on to the calendar view.
        int[] videoDate = dates.get(sFormat.format(mCurrentDate));
        if (videoDate != null) {
            for (int i = 0; i < videoDate.length; i++) {
                // Index i set to 1 marks day i+1, so {0,1,1} marks days 2 and 3.
                if (videoDate[i] == 1) {
                    Date date = new Date();
                    // Copies mCurrentDate's whole time, so only the day of month differs.
                    date.setTime(mCurrentDate.getTime());
                    date.setDate(i + 1);
                    mVideoDates.add(date);
                }
            }
        }
        mCalendarView.updateDates(mVideoDates);
    }

    private OnMonthChanedListener mOnMonthChanedListener;

    @Override
    public void changed(Calendar calendar) {
        // Stored so that a later setSelectedDate keeps the month the user has browsed to.
        mCurrentCalendar = calendar;
        mCurrentDate.setTime(calendar.getTimeInMillis());

        mOnMonthChanedListener.changed(calendar);
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM");
    }

    public void setMonthChange(OnMonthChanedListener monthChanedListener) {
        mOnMonthChanedListener = monthChanedListener;
    }
}
