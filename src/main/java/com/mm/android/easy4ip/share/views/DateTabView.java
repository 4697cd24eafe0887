/*
 * Shows one day as "yyyy-MM-dd" between previous and next arrows. showDate holds the day; the
 * arrows move it one calendar day and report the new day with a direction. A tap on the title only
 * reports the current day. setTitleText lets callers jump to a day, and changeMode hides the
 * arrows while editing.
 */
package com.mm.android.easy4ip.share.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTabView extends LinearLayout implements View.OnClickListener
{
    private OnDateChangeListener mListener;
    private OnDateClickListener mClickListener;
    private TextView title;
    private ImageView previous;
    private ImageView next;
    /**
     * The day shown; the arrows step from this value, not from the title text.
     */
    private Date showDate;
    private String today;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Reused by both day steps. Adding on DATE carries into the month and year, so the last day of
     * a month plus one gives the 1st of the next.
     */
    private GregorianCalendar gc = new GregorianCalendar();

    public final static int MODE_NORMAL = 1;

    public final static int MODE_EDITTING = 2;

    private int mode = MODE_NORMAL;
    
    //1.日期向前向后切换，2.日期标签为编辑模式时
    public interface OnDateChangeListener
    {
        public void onDateChange(String chooseDay, int orientationFlag);
    }

    public interface OnDateClickListener
    {
        public void onDateClick(String clickDay);
    }

    public DateTabView(Context context)
    {
        this(context, null);
    }

    public DateTabView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DateTabView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.share_date_tab, this, true);
        previous = (ImageView) view.findViewById(R.id.previous);
        next = (ImageView) view.findViewById(R.id.next);
        title = (TextView) view.findViewById(R.id.title);
        showDate = new Date();
        today = sdf.format(showDate);
        title.setText(today);

        // set required listener
        previous.setOnClickListener(this);
        next.setOnClickListener(this);
        title.setOnClickListener(this);
    }

    public void setOnDateChangeListener(OnDateChangeListener listener)
    {
        this.mListener = listener;
    }

    public void setOnDateClickListener(OnDateClickListener listener)
    {
        this.mClickListener = listener;
    }

    public void changeMode(int mode) 
    {
        // The same mode returns early. A value other than the two constants is stored but leaves
        // the arrows unchanged.
        if(this.mode != mode)
        {
            this.mode = mode;
            if(mode == MODE_NORMAL)
            {
                previous.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);
            }
            else if(mode == MODE_EDITTING)
            {
                previous.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Independent of mode: calling this in editing mode shows the next arrow again.
     */
    public void showNext()
    {
        next.setVisibility(View.VISIBLE);
    }
    
    public void hideNext()
    {
        next.setVisibility(View.GONE);
    }
    
    public String getTitleText()
    {
        return title.getText().toString();
    }
    
    public void setTitleText(String text)
    {
        title.setText(text);
        try {
            // If the text does not parse as yyyy-MM-dd, the title still shows it, but showDate
            // keeps its old value and the next arrow click steps from that.
            showDate = sdf.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Clicks that isFastDoubleClick reports are dropped.
        if(!UIUtility.isFastDoubleClick()){
            // -1 for previous, 1 for next.
            int orientation = 0;
            switch (v.getId())
            {
                case R.id.previous:
                    showDate = subOneDay();
                    orientation = -1;
                    break;
                case R.id.next:
                    showDate = addOneDay();
                    orientation = 1;
                    break;
                case R.id.title:
                    if(mClickListener != null)
                    {
                        mClickListener.onDateClick(sdf.format(showDate));
                    }
                    // Returns before the change listener and title update, so a title tap never
                    // moves the date.
                    return;
            }
            if (mListener != null)
            {
                String chooseDay = sdf.format(showDate);
                // Called before the title is updated, so getTitleText inside the listener still
                // returns the previous day.
                mListener.onDateChange(chooseDay, orientation);
            }
            title.setText(sdf.format(showDate));
        }
    }

    private Date addOneDay()
    {
        gc.setTime(showDate);
        gc.add(Calendar.DATE, 1);
        return gc.getTime();
    }

    private Date subOneDay()
    {
        gc.setTime(showDate);
        gc.add(Calendar.DATE, -1);
        return gc.getTime();
    }

    /**
     * Disabling leaves the arrows visible, but disabled views do not fire their clicks.
     */
    public void setClickEnable(boolean state)
    {
        previous.setEnabled(state);
        next.setEnabled(state);
        title.setEnabled(state);
    }
}
