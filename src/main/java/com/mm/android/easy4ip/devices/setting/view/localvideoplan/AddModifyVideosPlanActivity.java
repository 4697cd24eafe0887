/*
 * Edits one time slice of a single weekday's recording plan, or adds a new one, and returns the
 * updated slice list to the caller. The intent supplies the weekday's slices, the weekday index
 * and the clicked index, where -1 means add and anything else is the slice being edited. Two
 * 24-hour TimePickers, opened one at a time through the controller, keep mFromTimeDate/mToTimeDate
 * and the two labels in step. Leaving through back or finishView checks that the end time is later
 * than the start time, writes the new times into the slice, inserts or replaces it, and returns
 * the list with an overlap flag. delete returns the list without the slice.
 */
package com.mm.android.easy4ip.devices.setting.view.localvideoplan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.common.utility.CommonUtils;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.controller.ModifyVideosPlanController;
import com.mm.android.easy4ip.devices.setting.settingevent.LocalVideosPlanSlice;
import com.mm.android.easy4ip.devices.setting.view.minterface.IModifyVideosPlanView;
import com.mm.android.easy4ip.share.AppConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddModifyVideosPlanActivity extends BaseFragmentActivity
        implements IModifyVideosPlanView {

    private CommonTitle mTitle;
    private TextView mFromTimeTv, mToTimeTv, mDeleteTv;
    private String mBeginTime = "", mEndTime = "";
    private RelativeLayout mStartTimeRl;
    private RelativeLayout mEndTimeRl;
    private TimePicker mFromTimePicker, mToTimePicker;
    private ModifyVideosPlanController mController;
    private ArrayList<LocalVideosPlanSlice> mVideosPlanSliceList;
    private int mSelectedWeekdayPosition, mClickPosition;
    private Date mFromTimeDate, mToTimeDate;
    private LocalVideosPlanSlice mSelectedSlice = null;
    private boolean mIsTimeOverlap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_modify_plan);
        initView();
        initData();

    }

    private void initView() {
        mTitle = (CommonTitle) findViewById(R.id.add_modify_plan_title);
        mStartTimeRl = (RelativeLayout) findViewById(R.id.start_time_layout);
        mEndTimeRl = (RelativeLayout) findViewById(R.id.end_time_layout);
        mFromTimeTv = (TextView) findViewById(R.id.start_time_from_date);
        mToTimeTv = (TextView) findViewById(R.id.end_time_to_date);
        mFromTimePicker = (TimePicker) findViewById(R.id.from_time_picker);
        mToTimePicker = (TimePicker) findViewById(R.id.to_time_picker);
        mDeleteTv = (TextView) findViewById(R.id.plan_setting_delete);
    }

    private void initData() {
        if (getIntent() != null) {
            mVideosPlanSliceList = (ArrayList<LocalVideosPlanSlice>) getIntent().getExtras()
                    .getSerializable("videosPlanSelectedWeekdaySlices");
            mSelectedWeekdayPosition = getIntent().getExtras().getInt(
                    "videosPlanSelectedWeekdayPosition", -1);
            // Defaults of -1 and -2 mark a missing extra; -2 is used here because -1 is the valid
            // "add" value.
            mClickPosition = getIntent().getIntExtra("videosPlanSelectedWeekdayClickPosition", -2);
            if (mVideosPlanSliceList == null || mSelectedWeekdayPosition == -1
                    || mClickPosition == -2) {
                return;
            }
            Log.i("32752", "AddModifyVideosPlanActivity->mVideosPlanSliceList: size->" +
                    mVideosPlanSliceList.size() + " 2String->" + mVideosPlanSliceList.toString());
            boolean isAddPlanClick = false;
            if (mClickPosition == -1) {
                isAddPlanClick = true;
            }
            mDeleteTv.setVisibility(isAddPlanClick ? View.GONE : View.VISIBLE);
            // The weekday index must be a valid position in AppConstant.WEEKDAYS; the same index
            // selects the title string below.
            String selectedDay = AppConstant.WEEKDAYS[mSelectedWeekdayPosition];
            if (isAddPlanClick) {
                // A new slice starts as the whole day, 00:00 to 23:59.
                mBeginTime = "00:00";
                mEndTime = "23:59";
                mSelectedSlice = new LocalVideosPlanSlice(selectedDay, mBeginTime, mEndTime);
            } else {
                // An index at or beyond the list size leaves mSelectedSlice unset and both times
                // empty.
                if (mClickPosition < mVideosPlanSliceList.size()) {
                    mSelectedSlice = mVideosPlanSliceList.get(mClickPosition);
                    String sliceTimePeriod = mSelectedSlice.getTimePeriod();
                    // The period is expected as "begin - end"; each half goes through CommonUtils
                    // into the "HH:mm" form that initTimePicker splits on ":".
                    if(sliceTimePeriod.contains(" - ")){
                        String [] timePeriod = sliceTimePeriod.split(" - ");
                        long beginTime = CommonUtils.convertTimeInfo(timePeriod[0]);
                        long endTime = CommonUtils.convertTimeInfo(timePeriod[1]);
                        mBeginTime = CommonUtils.formatTime2String(beginTime);
                        mEndTime = CommonUtils.formatTime2String(endTime);
                    }
                }
            }

            // Both dates take today's date. Only their hour and minute are set later, and only
            // those are compared.
            mFromTimeDate = new Date();
            mToTimeDate = new Date();
            Log.i("32752", "current time : " + mBeginTime + " - " + mEndTime);
            mController = new ModifyVideosPlanController(this);
            mTitle.setTitleText(getString(AppConstant.WEEKDAYS_ID[mSelectedWeekdayPosition]));
            mTitle.setLeftListener(mController);
            mDeleteTv.setOnClickListener(mController);
            mStartTimeRl.setOnClickListener(mController);
            mEndTimeRl.setOnClickListener(mController);
            initTimePicker();
        }


    }

    private void initTimePicker() {
        mFromTimeTv.setText(mBeginTime);
        mToTimeTv.setText(mEndTime);
        mFromTimePicker.setIs24HourView(true);
        mToTimePicker.setIs24HourView(true);
        // Pickers are set and listeners attached only when both times contain ":"; otherwise the
        // pickers keep their defaults and both date fields keep the current clock time.
        if (mBeginTime.contains(":") && mEndTime.contains(":")) {
            String[] fromTimeArray = mBeginTime.split(":");
            String[] toTimeArray = mEndTime.split(":");
            final int fromHour = Integer.parseInt(fromTimeArray[0]);
            final int fromMinute = Integer.parseInt(fromTimeArray[1]);
            final int endHour = Integer.parseInt(toTimeArray[0]);
            final int endMinute = Integer.parseInt(toTimeArray[1]);
            mFromTimePicker.setCurrentHour(fromHour);
            mFromTimePicker.setCurrentMinute(fromMinute);
            // The date fields mirror the pickers so that finishView can compare times without
            // reading the pickers.
            mFromTimeDate.setHours(fromHour);
            mFromTimeDate.setMinutes(fromMinute);
            mToTimePicker.setCurrentHour(endHour);
            mToTimePicker.setCurrentMinute(endMinute);
            mToTimeDate.setHours(endHour);
            mToTimeDate.setMinutes(endMinute);
            mFromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    // Each change builds a fresh Date with seconds zeroed, and the label is
                    // formatted as two-digit "HH:mm", so 9 and 5 show as "09:05".
                    Date curTime = new Date();
                    curTime.setHours(hourOfDay);
                    curTime.setMinutes(minute);
                    curTime.setSeconds(0);
                    mFromTimeDate = curTime;
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                    String timeString = formatter.format(curTime);
                    mFromTimeTv.setText(timeString);
                }


            });
            mToTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    Date curTime = new Date();
                    curTime.setHours(hourOfDay);
                    curTime.setMinutes(minute);
                    curTime.setSeconds(0);
                    mToTimeDate = curTime;
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                    String timeString = formatter.format(curTime);
                    mToTimeTv.setText(timeString);
                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        finishView();
    }

    /**
     * 判断时间是否重叠，返回结果成功并返回数据
     */
    @Override
    public void finishView() {
        // Times are compared as minutes since midnight, for example 08:30 is 510 and 08:00 is 480;
        // because 480 <= 510, that pair is rejected, and equal start and end times are rejected as
        // well.
        if (mToTimeDate.getHours() * 60 + mToTimeDate.getMinutes() <= mFromTimeDate.getHours() * 60 + mFromTimeDate.getMinutes()) {
            Toast.makeText(AddModifyVideosPlanActivity.this,
                    getString(R.string.video_plan_setting_endTime_greater_startTime),
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // The labels hold "HH:mm", and the slice receives the digits without the colon, so "09:05"
        // is stored as "0905".
        String beginTime = mFromTimeTv.getText().toString().replace(":", "");
        String endTime = mToTimeTv.getText().toString().replace(":", "");
        mSelectedSlice.setBeginTime(beginTime);
        mSelectedSlice.setEndTime(endTime);
        // In add mode, a slice whose period string equals an existing one is not added, and the
        // overlap flag is left unchanged.
        if (mClickPosition == -1) {
            boolean hasSameTimePeriod = false;
            for (LocalVideosPlanSlice planSlice : mVideosPlanSliceList) {
                if (mSelectedSlice.getTimePeriod().equals(planSlice.getTimePeriod())) {
                    hasSameTimePeriod = true;
                    break;
                }
            }
            if (!hasSameTimePeriod) {
                mIsTimeOverlap = isTimeOverlap(mVideosPlanSliceList, mSelectedSlice);
                mVideosPlanSliceList.add(mSelectedSlice);
            }
        } else {
            // When editing, the old entry is removed first so the slice is not checked for overlap
            // against itself; it is then put back at the same index so the list order is kept.
            if (mVideosPlanSliceList.contains(mSelectedSlice)) {
                mVideosPlanSliceList.remove(mClickPosition);
                mIsTimeOverlap = isTimeOverlap(mVideosPlanSliceList, mSelectedSlice);
                mVideosPlanSliceList.add(mClickPosition, mSelectedSlice);
            }
        }
        Intent intent = new Intent();
        intent.putExtra("videosPlanAddModifyWeekdaySlices", mVideosPlanSliceList);
        intent.putExtra("videosPlanSettingIsOverlap", mIsTimeOverlap);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Stops at the first existing slice that CommonUtils reports as overlapping; an empty list
     * gives false.
     */
    private boolean isTimeOverlap(ArrayList<LocalVideosPlanSlice> videosPlanSliceList, LocalVideosPlanSlice selectedSlice) {
        boolean isTimeOverlap = false;
        for (LocalVideosPlanSlice slice : videosPlanSliceList) {
            isTimeOverlap = CommonUtils.isTimePeriodOverlap(slice.getBeginTime(),
                    slice.getEndTime(), selectedSlice.getBeginTime(),
                    selectedSlice.getEndTime());
            if (isTimeOverlap) {
                break;
            }
        }
        return isTimeOverlap;
    }

    @Override
    public void delete() {
        // The delete row is visible only in edit mode, so the index normally refers to an existing
        // slice; an out-of-range index returns the list unchanged.
        if (mClickPosition < mVideosPlanSliceList.size()) {
            mVideosPlanSliceList.remove(mClickPosition);
        }
        Intent intent = new Intent();
        // Unlike finishView, this result carries no overlap flag.
        intent.putExtra("videosPlanAddModifyWeekdaySlices", mVideosPlanSliceList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showStartTimeLayout() {
        // Each call toggles this picker, and opening it hides the other one, so only one picker is
        // open after either toggle.
        boolean opened = mFromTimePicker.getVisibility() == View.VISIBLE;
        mFromTimePicker.setVisibility(opened ? View.GONE : View.VISIBLE);
        if (!opened) {
            mToTimePicker.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEndTimeLayout() {
        boolean opened = mToTimePicker.getVisibility() == View.VISIBLE;
        mToTimePicker.setVisibility(opened ? View.GONE : View.VISIBLE);
        if (!opened) {
            mFromTimePicker.setVisibility(View.GONE);
        }
    }
}
