/*
 * Relays date events from a date tab strip and a calendar popup to an IPlayView, and runs a
 * background task that reports which days of a month have cloud recordings. Each listener callback
 * passes its arguments unchanged to a matching view method, and videoGetFinish hands the task's
 * result map and month to the view the same way. onQueryCloudVideoDate cancels any task still held
 * before it starts a new one, so at most one query is referenced at a time.
 */
package com.mm.android.easy4ip.devices.play.controller;

import android.util.Log;

import com.mm.android.easy4ip.devices.play.api.IPlayView;
import com.mm.android.easy4ip.share.views.CalendarPopupWindow;
import com.mm.android.easy4ip.share.views.DateTabView;
import com.mm.android.easy4ipplayer.Easy4ipPlayer;
import com.mm.android.logic.buss.cloud.QueryCloudRecordDateTask;
import com.mm.uc.PlayWindow;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Executors;

public class PlaybackDateController implements DateTabView.OnDateChangeListener, DateTabView.OnDateClickListener,
        CalendarPopupWindow.onStatueChanedListener, CalendarPopupWindow.OnMonthChanedListener, QueryCloudRecordDateTask.OnDateFinishListener {
    IPlayView mPlayView;
    PlayWindow mPlayWindow;
    Easy4ipPlayer mEasy4ipPlayer;

    public PlaybackDateController(IPlayView playView,Easy4ipPlayer easy4ipPlayer){
        this.mEasy4ipPlayer = easy4ipPlayer;
        this.mPlayView = playView;
        mPlayWindow = mEasy4ipPlayer.getPlayWindow();
    }

    @Override
    public void onDateChange(String date,int destDirection) {
        // Direction -1 goes to onDatePrevious and 1 goes to onDateNext; any other value is dropped
        // without notifying the view.
        switch (destDirection) {
            case -1:
                mPlayView.onDatePrevious(date);
                break;
            case 1:
                mPlayView.onDateNext(date);
                break;
        }
    }

    @Override
    public void onDateClick(String date) {
        mPlayView.onDateSelect(date);
    }

    @Override
    public void changed(Calendar calendar) {
        mPlayView.onCalendarMonthChange(calendar);

    }

    @Override
    public void onCalendarConform(Date calendar) {
        mPlayView.onCalendarConform(calendar);
    }



    @Override
    public void videoGetFinish(HashMap<String, int[]> param, int month) {
        mPlayView.onCalendarVideoListGet(param,month);
    }

    QueryCloudRecordDateTask queryCloudRecordDateTask;
    public void onQueryCloudVideoDate(String date,String deviceSN,int channel) {
        // Cancelling the held task first means a quick change of date leaves only the newest query
        // tracked here.
        cancelQueryCloudRecordDateTask();
        Log.i("32752","queryCloudRecordDateTask new execute");
        queryCloudRecordDateTask = new QueryCloudRecordDateTask(this,deviceSN,channel);
        // The date string is the only execute argument; the device serial and channel go in
        // through the constructor.
        queryCloudRecordDateTask.executeOnExecutor(Executors.newCachedThreadPool(),date);

    }

    public void cancelQueryCloudRecordDateTask() {
        // The field is cleared after cancelling, so a second call does nothing.
        if(queryCloudRecordDateTask != null) {
            queryCloudRecordDateTask.cancel(true);
            queryCloudRecordDateTask = null;
            Log.i("32752","queryCloudRecordDateTask cancel true");
        }
    }

}
