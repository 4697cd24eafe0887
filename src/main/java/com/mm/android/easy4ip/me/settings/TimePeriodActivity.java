/*
 * Lets the user edit a notification time window given as two "H:M" strings in the launch extras.
 * The strings fill two labels and two 24-hour TimePickers, and each picker change rewrites its
 * label as "HH:mm". Tapping a row toggles its picker, so at most one picker is visible at a time.
 * Saving passes the label texts to the controller's updateTime. When saveAndFinish gets result 1,
 * the activity returns the times to the caller and closes.
 */
package com.mm.android.easy4ip.me.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.controller.TimePeriodController;
import com.mm.android.easy4ip.me.settings.minterface.ITimePeriodView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimePeriodActivity extends BaseActivity implements ITimePeriodView {

    @InjectView(R.id.me_settings_period_title)
    private CommonTitle mTitle;
    @InjectView(R.id.period_from_time)
    private TextView mFromTime;
    @InjectView(R.id.period_to_time)
    private TextView mToTime;
    /**
     * The incoming strings from the caller, parsed once in initTimePicker to seed the pickers.
     */
    private String mBeginTime;
    private String mEndTime;
    private TimePeriodController mController;
    @InjectView(R.id.period_from_layout)
    private RelativeLayout fromTimeLayout;
    @InjectView(R.id.period_to_layout)
    private RelativeLayout toTimeLayout;
    @InjectView(R.id.period_from_time_picker)
    private TimePicker fromTimePicker;
    @InjectView(R.id.period_to_time_picker)
    private TimePicker toTimePicker;
    public static final int FROM_PERIOD = 0;
    public static final int TO_PERIOD = 1;
    /**
     * true means the next tap on that row opens its picker, and opening one picker hides the other
     * and resets the other's flag. Tap From: the from picker shows and fromFlag becomes false. Tap
     * To: the from picker hides, the to picker shows, toFlag becomes false and fromFlag becomes
     * true. Tap To again: the to picker hides and toFlag becomes true.
     */
    private boolean fromFlag = true;
    private boolean toFlag = true;
    private int fromHour;
    private int fromMinute;
    private int endHour;
    private int endMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.me_settings_period);
        super.onCreate(savedInstanceState);
        init();
        // Runs after init and reads the launch extras.
        initTimePicker();
    }

    private void init() {

        mTitle.setRightIcon(R.drawable.common_nav_save_n);

        mController = new TimePeriodController(this, this);

        mTitle.setLeftListener(mController);
        mTitle.setRightListener(mController);
        fromTimeLayout.setOnClickListener(mController);
        toTimeLayout.setOnClickListener(mController);

        mTitle.setRightTag("meMessageRemindPeriod");
    }

    private void initTimePicker() {

        // Expects extras carrying both "fromPeriod" and "toPeriod" in "H:M" form. Missing extras
        // or values throw here or when the strings are split and parsed.
        Bundle bundle = this.getIntent().getExtras();
        mBeginTime = bundle.getString("fromPeriod");
        mEndTime = bundle.getString("toPeriod");

        mFromTime.setText(mBeginTime);
        mToTime.setText(mEndTime);

        fromTimePicker.setIs24HourView(true);
        toTimePicker.setIs24HourView(true);

        // The labels keep the incoming text as given, while the pickers get the parsed numbers,
        // e.g. "22:00" gives hour 22 and minute 0.
        String[] fromTimeArray = mBeginTime.split(":");
        String[] toTimeArray = mEndTime.split(":");

        fromHour = Integer.parseInt(fromTimeArray[0]);
        fromMinute = Integer.parseInt(fromTimeArray[1]);
        endHour = Integer.parseInt(toTimeArray[0]);
        endMinute = Integer.parseInt(toTimeArray[1]);

        fromTimePicker.setCurrentHour(fromHour);
        fromTimePicker.setCurrentMinute(fromMinute);
        toTimePicker.setCurrentHour(endHour);
        toTimePicker.setCurrentMinute(endMinute);

        fromTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Only the hour and minute of the Date are set, and only they are formatted, so
                // the date part has no effect. Hour 7 and minute 5 give "07:05".
                Date curTime = new Date();
                curTime.setHours(hourOfDay);
                curTime.setMinutes(minute);
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                String timeString = formatter.format(curTime);
                mFromTime.setText(timeString);
            }

        });
        toTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Date curTime = new Date();
                curTime.setHours(hourOfDay);
                curTime.setMinutes(minute);
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                String timeString = formatter.format(curTime);
                mToTime.setText(timeString);
            }

        });


    }

    @Override
    public void viewFinish() {
        finish();
    }

    @Override
    public void startActivityforResult(Context context, int type) {
        //点击时间项展开对应的选择器，再次点击则收起
        switch (type) {
            case FROM_PERIOD:
                if (fromFlag) {
                    fromTimePicker.setVisibility(View.VISIBLE);
                    toTimePicker.setVisibility(View.GONE);
                    fromFlag = false;
                    toFlag = true;
                } else {
                    fromTimePicker.setVisibility(View.GONE);
                    fromFlag = true;
                }
                break;
            case TO_PERIOD:
                if (toFlag) {
                    fromTimePicker.setVisibility(View.GONE);
                    toTimePicker.setVisibility(View.VISIBLE);
                    toFlag = false;
                    fromFlag = true;
                } else {
                    toTimePicker.setVisibility(View.GONE);
                    toFlag = true;
                }
                break;
        }

    }

    @Override
    public void saveTimeSetting() {

        // Sends the label texts, which track the pickers. The progress dialog stays up until
        // saveAndFinish or hideProgress.
        showProgressDialog("", false);
        mController.updateTime(mFromTime.getText().toString(), mToTime.getText().toString());
    }

    @Override
    public void saveAndFinish(int result, String fromTime, String endTime) {
        hideProgressDialog();
        // Any result other than 1 only hides the progress and leaves the screen open. On 1, the
        // times go back as "beginTime" and "endTime" with RESULT_OK.
        if (result == 1) {
            Intent intent = new Intent();
            intent.putExtra("beginTime", fromTime);
            intent.putExtra("endTime", endTime);
            setResult(RESULT_OK, intent);
            TimePeriodActivity.this.finish();
        }
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(int resId, int error) {
        showToast(resId, error);
    }
}
