/*
 * Shows the account's message-notification settings screen and hands the title's back button and
 * every row click to one SettingsController, which drives the screen back through the
 * ISettingsView methods. On creation, the notify switch and receive window are restored from
 * SharedPreferAccountUtility before the controller is asked for the notify config. The window is
 * held as two "HH:mm" labels. init, setReceiveTime and the TimePeriodActivity result each
 * recompute the next-day marker with isNextDay. Editing the window launches TimePeriodActivity
 * with the current labels and reads its "beginTime"/"endTime" extras back in onActivityResult.
 */
package com.mm.android.easy4ip.me.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.common.inject.InjectView;
import com.mm.android.common.title.CommonTitle;
import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.ExitDialogFragment;
import com.mm.android.easy4ip.me.settings.controller.SettingsController;
import com.mm.android.easy4ip.me.settings.minterface.ISettingsView;
import com.mm.android.easy4ip.share.helper.LanguageHelper;
import com.mm.android.logic.utility.SharedPreferAccountUtility;

public class SettingsActivity extends BaseActivity implements ISettingsView {

    /**
     * Created in init and registered as the click listener of the title's left button, the notify
     * icon and every settings row.
     */
    public SettingsController mSettingsController;
    @InjectView(R.id.me_settings_title)
    private CommonTitle mTitle;
    @InjectView(R.id.me_settings_msg_right_icon)
    private ImageView mNotifyCheckBox;
    @InjectView(R.id.me_settings_time_begin)
    private TextView mFromTime;
    @InjectView(R.id.me_settings_time_end)
    private TextView mToTime;
    @InjectView(R.id.me_settings_logout)
    private TextView mLogoutView;
    @InjectView(R.id.me_settings_reset_pwd)
    private TextView mResetPwdView;
    @InjectView(R.id.me_settings_about)
    private TextView mAboutView;
    @InjectView(R.id.me_settings_faq)
    private TextView mFAQView;
    @InjectView(R.id.me_settings_feedback)
    private TextView mFeedbackView;
    @InjectView(R.id.me_settings_experience)
    private TextView mExperienceView;
    @InjectView(R.id.me_settings_period_layout)
    private RelativeLayout mTimePeriod;
    @InjectView(R.id.me_settings_next_day)
    private TextView mNextDay;
    /**
     * Serves both as the type passed to startActivityforResult and as the request code matched in
     * onActivityResult.
     */
    public static final int TIME_PERIOD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and init runs after it and uses the injected
        // views at once.
        setContentView(R.layout.me_settings_layout);
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {

        mSettingsController = new SettingsController(this);

        //首先根据SharedPreferences值获取通知开关状态（开启或者关闭）
        int switchState = SharedPreferAccountUtility.getMsgNotify();
        // Stored state 1 restores the saved window. -1 shows notifications as on but keeps the
        // layout's default times. Any other value turns them off and hides the period row.
        if (1 == switchState) {
            //true为开启通知，false为关闭通知
            notifyStateChange(true);
            //根据SharedPreferences值获取时间段（本地）
            String initTime = SharedPreferAccountUtility.getMsgNotifyTime();
            // An empty stored time leaves the labels as they are. A stored value has the form
            // "begin-end", e.g. "22:00-06:00" splits into "22:00" and "06:00".
            if (!"".equals(initTime)) {
                String[] initTimeArray = initTime.split("-");//分割
                String initBeginTime = initTimeArray[0];
                String initEndTime = initTimeArray[1];
                //根据initBeginTime和initEndTime判断时间段是否为第二天跨过0点
                if (isNextDay(initBeginTime, initEndTime)) {
                    mNextDay.setVisibility(View.VISIBLE);
                } else {
                    mNextDay.setVisibility(View.GONE);
                }
                mFromTime.setText(initBeginTime);
                mToTime.setText(initEndTime);
            }
        } else if (-1 == switchState) {
            notifyStateChange(true);
        } else {
            notifyStateChange(false);
        }
        // Called only after the locally stored switch and window have been applied to the views.
        mSettingsController.getMsgNotifyConfig();
        mTitle.setLeftListener(mSettingsController);
        mNotifyCheckBox.setOnClickListener(mSettingsController);
        mLogoutView.setOnClickListener(mSettingsController);
        mResetPwdView.setOnClickListener(mSettingsController);
        mAboutView.setOnClickListener(mSettingsController);
        mFAQView.setOnClickListener(mSettingsController);
        mFeedbackView.setOnClickListener(mSettingsController);
        mExperienceView.setOnClickListener(mSettingsController);
        mTimePeriod.setOnClickListener(mSettingsController);

        // The analytics tag names what a tap would do: when notifications start enabled, a tap
        // would close them, so the tag is "meMessageRemindClose". It is set once here and
        // notifyStateChange does not update it.
        if (getNotifyEnable()) {
            mNotifyCheckBox.setTag(R.id.flurryId, "meMessageRemindClose");
        } else {
            mNotifyCheckBox.setTag(R.id.flurryId, "meMessageRemindOpen");
        }
        mLogoutView.setTag(R.id.flurryId, "meAccountExit");
    }

    @Override
    public void viewFinish() {
        finish();
    }

    @Override
    public void showToastInfo(String info) {
        showToast(info);
    }

    @Override
    public void showToastInfo(String info, int error) {
        showToast(info, error);
    }

    @Override
    public void startActivityforResult(Context context, int type) {
        switch (type) {
            case TIME_PERIOD:
                // Passes the currently shown times, which TimePeriodActivity reads as "fromPeriod"
                // and "toPeriod". Any other type value does nothing.
                String fromTime = mFromTime.getText().toString();
                String toTime = mToTime.getText().toString();
                Intent periodIntent = new Intent(SettingsActivity.this, TimePeriodActivity.class);
                Bundle periodBundle = new Bundle();
                periodBundle.putString("fromPeriod", fromTime);
                periodBundle.putString("toPeriod", toTime);
                periodIntent.putExtras(periodBundle);
                startActivityForResult(periodIntent, TIME_PERIOD);
                break;
        }
    }

    @Override
    public void setReceiveTime(String mReceiveTime) {

        // Without "-" the window falls back to the whole day, 00:00 to 23:59, and mNextDay is
        // hidden.
        if (mReceiveTime.contains("-")) {

            // Both halves go through LanguageHelper.convertToLocal before being shown and checked
            // with isNextDay.
            String[] timeAray = mReceiveTime.split("-");

            //转化成本地时间段再设置到时间段选择中去
            String beginLocalTime = LanguageHelper.convertToLocal(timeAray[0]);
            String endLocalTime = LanguageHelper.convertToLocal(timeAray[1]);

            mFromTime.setText(beginLocalTime);
            mToTime.setText(endLocalTime);
            //根据beginLocalTime和endLocalTime判断时间段是否为第二天跨过0点
            if (isNextDay(beginLocalTime, endLocalTime)) {
                mNextDay.setVisibility(View.VISIBLE);
            } else {
                mNextDay.setVisibility(View.GONE);
            }
        } else {
            mFromTime.setText("00:00");
            mToTime.setText("23:59");
            mNextDay.setVisibility(View.GONE);
        }
        //本地存储时间段
        String alarmTime = mFromTime.getText().toString() + "-" + mToTime.getText().toString();
        SharedPreferAccountUtility.setMsgNotifyTime(alarmTime);
    }

    @Override
    public void showDialog(String msg) {
        ExitDialogFragment dialog = new ExitDialogFragment();
        Bundle bundle = new Bundle();
        // The dialog receives only the "Flag" argument, set to "Logout".
        bundle.putString("Flag", "Logout");
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Returns true when the window crosses midnight, comparing the hour first and then the minute
     * of "H:M" strings. "22:00" to "06:00": 22 > 6, so true. "08:30" to "09:00": false. Equal
     * times such as "08:00" to "08:00" also give true. Non-numeric parts throw
     * NumberFormatException.
     */
    public boolean isNextDay(String fromTime, String toTime) {
        String[] beginTimeArray = fromTime.split(":");
        String[] endTimeArray = toTime.split(":");
        int beginHour = Integer.parseInt(beginTimeArray[0]);
        int beginMinute = Integer.parseInt(beginTimeArray[1]);
        int finalHour = Integer.parseInt(endTimeArray[0]);
        int finalMinute = Integer.parseInt(endTimeArray[1]);
        return (beginHour > finalHour) || ((beginHour == finalHour) && (beginMinute >= finalMinute));
    }

    @Override
    public void notifyStateChange(boolean enable) {
        // The icon's selected state is the switch value that getNotifyEnable reads back. The
        // period row is visible only while it is on.
        mNotifyCheckBox.setSelected(enable);
        if (enable) {
            mTimePeriod.setVisibility(View.VISIBLE);
        } else {
            mTimePeriod.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean getNotifyEnable() {
        return mNotifyCheckBox.isSelected();
    }

    @Override
    public void showProgress(String msg) {
        showProgressDialog(msg, false);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TIME_PERIOD:
                // A null Intent, as when TimePeriodActivity finishes without setting a result,
                // leaves the labels unchanged. The extras are the ones put by its saveAndFinish.
                if (data != null) {
                    String mBeginTime = data.getStringExtra("beginTime");
                    String mEndTime = data.getStringExtra("endTime");
                    mFromTime.setText(mBeginTime);
                    mToTime.setText(mEndTime);
                    //根据返回的时间段判断时间段是否为第二天跨过0点
                    if (isNextDay(mBeginTime, mEndTime)) {
                        mNextDay.setVisibility(View.VISIBLE);
                    } else {
                        mNextDay.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
