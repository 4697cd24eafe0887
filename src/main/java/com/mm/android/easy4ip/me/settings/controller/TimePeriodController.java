/*
 * Drives the notification-window page and saves the chosen window. Clicks on the title buttons
 * close the page or ask the view to save, and clicks on the two rows ask the view to open the
 * start or end picker. updateTime keeps the local times in fields, then sends the window converted
 * to UTC with notifications on. The result callback reads those fields, so updateTime must run
 * before it. On success the callback stores the window and returns it to the view; on failure it
 * hides the progress and shows the error.
 */
package com.mm.android.easy4ip.me.settings.controller;

import android.content.Context;
import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.me.settings.TimePeriodActivity;
import com.mm.android.easy4ip.me.settings.minterface.ITimePeriodView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.account.AccountTaskServer;
import com.mm.android.logic.buss.account.SetMsgNotifyConfigTask;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.SharedPreferAccountUtility;

import java.util.TimeZone;

/**
 * The notification window page: opens one time picker at a time and saves the window, with the
 * notifications on, to the cloud in UTC.
 */
public class TimePeriodController extends BaseClickController implements SetMsgNotifyConfigTask.OnSetMsgNotifyConfigResult {
    private Context mContext;
    private ITimePeriodView mView;
    /**
     * Set by updateTime and read in the result callback, which stores and returns these local
     * times, not the UTC ones that were sent.
     */
    private String mFromTime;
    private String mToTime;

    public TimePeriodController(Context context, ITimePeriodView view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                mView.viewFinish();
                break;
            case R.id.title_right:
                mView.saveTimeSetting();
                break;
            case R.id.period_from_layout:
                mView.startActivityforResult(mContext, TimePeriodActivity.FROM_PERIOD);
                break;
            case R.id.period_to_layout:
                mView.startActivityforResult(mContext, TimePeriodActivity.TO_PERIOD);
                break;
            default:
                break;
        }
    }

    /** Saves the local window fromTime-toTime ("HH:mm" each). */
    public void updateTime(String fromTime, String toTime) {
        mFromTime = fromTime;
        mToTime = toTime;
        // The true argument saves the notifications as switched on, and passing this makes
        // onSetMsgNotifyConfigResult receive the outcome.
        AccountTaskServer.instance().setMsgNotifyConfig(this, true, toUTCPeriod(fromTime + "-" + toTime));
    }

    @Override
    public void onSetMsgNotifyConfigResult(int result, boolean setState) {
        if (result == ErrorHelper.SUCCESS) {
            // On success the notification flag goes on and the local window is saved as "from-to",
            // the same form the page passed in.
            SharedPreferAccountUtility.setMsgNotify(1);
            SharedPreferAccountUtility.setMsgNotifyTime(mFromTime + "-" + mToTime);
            mView.saveAndFinish(1, mFromTime, mToTime);
        } else {
            mView.hideProgress();
            mView.showToastInfo(R.string.me_settings_save_failed, result);
        }
    }

    /** A local "HH:mm-HH:mm" window as the same window in UTC. */
    static String toUTCPeriod(String localPeriod) {
        String[] times = localPeriod.split("-");
        // The input must contain a dash, because a string without one leaves times with a single
        // element and times[1] throws.
        return toUTC(times[0]) + "-" + toUTC(times[1]);
    }

    private static String toUTC(String localTime) {
        String[] hm = localTime.split(":");
        // The default zone's offset at this moment, turned from milliseconds into minutes, is
        // subtracted from the local time. For example, 08:30 at UTC+8 gives 510 - 480 = 30, which
        // is "00:30".
        int minutes = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1])
                - TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // Java's % keeps the sign, so 1440 is added before the second modulo. For example, 01:00
        // at UTC+8 gives 60 - 480 = -420, then -420 + 1440 = 1020, which is "17:00" on the day
        // before.
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format(java.util.Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
