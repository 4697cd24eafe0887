/*
 * Lets the user edit a summer-time start and end, each as month, day, hour and minute, and hands
 * both back to the calling activity. The caller passes them as "MM-dd HH:mm" strings, which init
 * parses into the from/to int fields. setDateTimeLayout hides the year column and gives the picker
 * columns a fixed width. changeDateTime seeds two date pickers and two time pickers, and their
 * listeners rewrite the matching text view on each change. startActivityforResult toggles the
 * start or end picker panel, and returnSumTime sends the two texts back with RESULT_OK.
 */
package com.mm.android.easy4ip.devices.setting.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.SummerTimeController;
import com.mm.android.easy4ip.devices.setting.view.minterface.ISummerTimeView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SummerTimeActivity extends BaseActivity implements
        ISummerTimeView {
    @InjectView(R.id.device_settings_summertime_title)
    private CommonTitle mTitle;
    @InjectView(R.id.summer_time_from_layout)
    private RelativeLayout fromLayout;
    @InjectView(R.id.summer_time_to_layout)
    private RelativeLayout toLayout;
    @InjectView(R.id.from_date_time_Layout)
    private LinearLayout ll_fromPicker;
    @InjectView(R.id.to_date_time_Layout)
    private LinearLayout ll_toPicker;
    @InjectView(R.id.summer_time_from_date)
    private TextView tvFromSummerDate;
    @InjectView(R.id.summer_time_to_date)
    private TextView tvToSummerDate;

    /**
     * Type codes for startActivityforResult: 0 toggles the start-time picker panel and 1 toggles
     * the end-time panel.
     */
    public static final int FROM_LAYOUT = 0;
    public static final int TO_LAYOUT = 1;

    @InjectView(R.id.from_date_picker)
    DatePicker mFromDatePicker;
    @InjectView(R.id.from_time_picker)
    TimePicker mFromTimePicker;
    @InjectView(R.id.to_date_picker)
    DatePicker mToDatePicker;
    @InjectView(R.id.to_time_picker)
    TimePicker mToTimePicker;

    /**
     * Raw "from_time" and "to_time" extras in "MM-dd HH:mm" form; splitDateTime throws if either
     * is null or not in that shape.
     */
    private String mFromSummerTime;
    private String mToSummerTime;

    /**
     * Parsed start fields. The month is 1-based here, so it is lowered by one wherever Date or
     * DatePicker needs a 0-based month.
     */
    private int fromMonth;
    private int fromDay;
    private int fromHour;
    private int fromMinute;

    private int toMonth;
    private int toDay;
    private int toHour;
    private int toMinute;

    /**
     * true means the next toggle opens that panel; false means the panel is open and the next
     * toggle closes it.
     */
    private boolean fromFlag = true;
    private boolean toFlag = true;

    private SummerTimeController mController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.device_settings_summer_time);
        super.onCreate(savedInstanceState);
        // init must run before changeDateTime, because it parses the extras into the fields that
        // changeDateTime uses to seed the pickers.
        init();
        setDateTimeLayout();
        changeDateTime();

    }

    private void init() {
        mFromSummerTime = getIntent().getStringExtra("from_time");
        mToSummerTime = getIntent().getStringExtra("to_time");

        // Shows the raw extras first; changeDateTime later replaces them with its own formatted
        // text of the same values.
        tvFromSummerDate.setText(mFromSummerTime);
        tvToSummerDate.setText(mToSummerTime);

        splitDateTime(mFromSummerTime, mToSummerTime);

        mController = new SummerTimeController(this, this);
        mTitle.setLeftListener(mController);

        fromLayout.setOnClickListener(mController);
        toLayout.setOnClickListener(mController);
    }

    /**
     * Each side keeps one shared final Date that starts as now, so its year is the current year.
     * The year is never shown because the format is "MM-dd HH:mm". The listeners write into that
     * Date and reformat it, so a date change keeps the last chosen time, and a time change keeps
     * the last chosen date.
     */
    private void changeDateTime() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        final Date curTime = new Date();

        // The day is set to 1 before the month so that a day past the new month's end cannot roll
        // over. On the 31st, setMonth(3) alone would give April 31, which Date turns into May 1.
        curTime.setDate(1);
        curTime.setMonth(fromMonth - 1);
        curTime.setDate(fromDay);
        curTime.setHours(fromHour);
        curTime.setMinutes(fromMinute);

        // Seconds and year are dropped, so the text matches the "MM-dd HH:mm" form that
        // splitDateTime reads and the caller receives.
        final SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        String timeString = formatter.format(curTime);
        tvFromSummerDate.setText(timeString);

        // The year argument is the current year; the listener ignores the year it is passed and
        // keeps the Date's own year.
        mFromDatePicker.init(year, fromMonth - 1,
                fromDay, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                        // Same day-1 step as above, this time for the picker's 0-based month.
                        curTime.setDate(1);
                        curTime.setMonth(monthOfYear);
                        curTime.setDate(dayOfMonth);
                        String timeString = formatter.format(curTime);
                        tvFromSummerDate.setText(timeString);
                    }
                });

        // The values are set before the listener is attached, so seeding the picker does not fire
        // it.
        mFromTimePicker.setCurrentHour(fromHour);
        mFromTimePicker.setCurrentMinute(fromMinute);
        mFromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay,
                                      int minute) {
                curTime.setHours(hourOfDay);
                curTime.setMinutes(minute);
                String timeString = formatter.format(curTime);
                tvFromSummerDate.setText(timeString);
            }
        });

        // The end side repeats the same steps with its own Date and formatter.
        final Date curEndTime = new Date();
        curEndTime.setDate(1);
        curEndTime.setMonth(toMonth - 1);
        curEndTime.setDate(toDay);
        curEndTime.setHours(toHour);
        curEndTime.setMinutes(toMinute);

        final SimpleDateFormat endFormatter = new SimpleDateFormat("MM-dd HH:mm");
        String endTimeString = endFormatter.format(curEndTime);
        tvToSummerDate.setText(endTimeString);

        mToDatePicker.init(year, toMonth - 1, toDay,
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view,
                                              int year, int monthOfYear, int dayOfMonth) {
                        curEndTime.setDate(1);
                        curEndTime.setMonth(monthOfYear);
                        curEndTime.setDate(dayOfMonth);
                        String endTimeString = endFormatter.format(curEndTime);
                        tvToSummerDate.setText(endTimeString);
                    }
                });

        mToTimePicker.setCurrentHour(toHour);
        mToTimePicker.setCurrentMinute(toMinute);
        mToTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay,
                                      int minute) {
                curEndTime.setHours(hourOfDay);
                curEndTime.setMinutes(minute);
                String endTimeString = endFormatter.format(curEndTime);
                tvToSummerDate.setText(endTimeString);
            }
        });
    }

    /**
     * Only month and day are edited, so both year columns are hidden; then every NumberPicker
     * column inside the four pickers gets a fixed width.
     */
    private void setDateTimeLayout() {
        hideYear(mFromDatePicker);
        hideYear(mToDatePicker);

        mFromTimePicker.setIs24HourView(true);
        mToTimePicker.setIs24HourView(true);

        resizePicker(mFromDatePicker);
        resizePicker(mFromTimePicker);
        resizePicker(mToDatePicker);
        resizePicker(mToTimePicker);
    }

    /**
     * Parses "MM-dd HH:mm" by splitting on the space, then on '-' and ':'. For "03-01 02:30" this
     * gives month 3, day 1, hour 2, minute 30. A missing part throws
     * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    private void splitDateTime(String beginStr, String endStr) {
        String[] array = beginStr.split(" ");
        String[] dateArray = array[0].split("-");
        String[] timeArray = array[1].split(":");
        fromMonth = Integer.parseInt(dateArray[0]);
        fromDay = Integer.parseInt(dateArray[1]);
        fromHour = Integer.parseInt(timeArray[0]);
        fromMinute = Integer.parseInt(timeArray[1]);

        array = endStr.split(" ");
        dateArray = array[0].split("-");
        timeArray = array[1].split(":");
        toMonth = Integer.parseInt(dateArray[0]);
        toDay = Integer.parseInt(dateArray[1]);
        toHour = Integer.parseInt(timeArray[0]);
        toMinute = Integer.parseInt(timeArray[1]);
    }

    /**
     * On Lollipop and later, looks up the framework's "year" view id and hides that child; if the
     * id or the view is absent, nothing is hidden. Older versions read the DatePicker's private
     * year field by reflection: mYearSpinner from Ice Cream Sandwich on, mYearPicker before it.
     * Only IllegalAccessException and NoSuchFieldException are caught, and they are only printed.
     */
    private void hideYear(DatePicker picker) {
        Field fYear = null;
        Class<?> pickerClass = picker.getClass();
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                int yearSpinnerId = Resources.getSystem().getIdentifier("year",
                        "id", "android");
                if (yearSpinnerId != 0) {
                    View yearSpinner = picker.findViewById(yearSpinnerId);
                    if (yearSpinner != null) {
                        yearSpinner.setVisibility(View.GONE);
                        return;
                    }
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    fYear = pickerClass.getDeclaredField("mYearSpinner");
                } else {
                    fYear = pickerClass.getDeclaredField("mYearPicker");
                }
                if (null != fYear) {
                    fYear.setAccessible(true);
                    ((View) fYear.get(picker)).setVisibility(View.GONE);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the fixed layout to each NumberPicker that findNumberPicker returns for this picker.
     */
    private void resizePicker(FrameLayout tp) {
        List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
    }

    private void resizeNumberPicker(NumberPicker np) {

        // Width 100 and margins 10 are raw pixels, because LayoutParams takes pixel values, so the
        // on-screen size changes with screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                100, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        np.setLayoutParams(params);
    }

    /**
     * Collects NumberPicker children and recurses only into LinearLayout children. As soon as one
     * nested LinearLayout yields any pickers, that list alone is returned: pickers already found
     * at this level are dropped and later siblings are skipped. A null input gives an empty list.
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child;
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup) child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    @Override
    public void startActivityforResult(Context context, int type) {
        // Opening one panel hides the other and resets that panel's flag. Trace: FROM_LAYOUT shows
        // the start panel and sets fromFlag to false. TO_LAYOUT then hides the start panel, shows
        // the end panel and sets fromFlag back to true. A later FROM_LAYOUT therefore reopens the
        // start panel instead of trying to close one that is already hidden.
        switch (type) {
            case FROM_LAYOUT:
                if (fromFlag) {
                    ll_fromPicker.setVisibility(View.VISIBLE);
                    ll_toPicker.setVisibility(View.GONE);
                    fromFlag = false;
                    toFlag = true;
                } else {
                    ll_fromPicker.setVisibility(View.GONE);
                    fromFlag = true;
                }
                break;
            case TO_LAYOUT:
                if (toFlag) {
                    ll_fromPicker.setVisibility(View.GONE);
                    ll_toPicker.setVisibility(View.VISIBLE);
                    toFlag = false;
                    fromFlag = true;
                } else {
                    ll_toPicker.setVisibility(View.GONE);
                    toFlag = true;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Reads the text views, not the int fields, so the result carries the latest picker choices in
     * "MM-dd HH:mm" form under beginSumTime and endSumTime.
     */
    @Override
    public void returnSumTime() {
        Intent intent = new Intent();
        intent.putExtra("beginSumTime", tvFromSummerDate.getText().toString());
        intent.putExtra("endSumTime", tvToSummerDate.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

}
