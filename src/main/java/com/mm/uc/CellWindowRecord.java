/*
 * A horizontal bar with a record icon and an elapsed-time label in HH:MM:SS form. startTimeCount
 * schedules a Timer that posts a message every second to the handler. The handler advances the
 * counters on the thread that built this view and rewrites the label. stopTimeCount cancels the
 * timer and posts message 10, which zeroes the count. setRecordStartTime lets a count resume from
 * a given time, and removeAllMsgHandle drops pending messages.
 */
package com.mm.uc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.Interface.IResource;
import com.mm.UIControl.UCImageView;

import java.util.Timer;
import java.util.TimerTask;

public class CellWindowRecord extends LinearLayout {
    // 录像显示Button id
    private final int RecordTextViewID = 0x5F000008;

    // 录像状态下Button id
    private final int RecordButtonID = 0x5F000007;

    private TextView mRecordTextView;
    /**
     * At most one timer runs, because startTimeCount cancels any earlier one before making a new
     * one.
     */
    private Timer m_timer;

    private UCImageView mRecordButton;

    private IResource mResource;

    /**
     * The count starts at zero. The resource provider comes from the owning CellWindow and
     * supplies the icon and the text style.
     */
    public CellWindowRecord(Context context, CellWindow cellWin) {
        super(context);
        mResource = cellWin.getResource();
        seconds = 0;
        minutes = 0;
        hours = 0;

        mRecordButton = new UCImageView(context);

        initCellWindowRecord(context);
    }

    private void initCellWindowRecord(Context context) {
        this.setPadding(1, 0, 0, 0);
        this.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // The button is added before the text, so the icon sits left of the label, and the label's
        // weight of 1 takes the remaining width.
        this.AddRecordButton(context, this, RecordButtonID);
        this.AddRecordText(context, this);
    }

    private void AddRecordButton(Context context, CellWindowRecord cellWindowRecord, int RecordButtonID) {
        mRecordButton.setId(RecordButtonID);
        LinearLayout.LayoutParams wrapLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        mRecordButton.setLayoutParams(wrapLp);
        mResource.setControlImage(IResource.ResourceType.Record_Image, mRecordButton);
        mRecordButton.setTouchEnable(false);

        cellWindowRecord.addView(mRecordButton);
        mRecordButton.bringToFront();
        mRecordButton.setFocusState();
    }

    private void AddRecordText(Context context, CellWindowRecord cellWindowRecord) {
        LinearLayout.LayoutParams wrapLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        wrapLp.weight = 1.0f;
        mRecordTextView = new TextView(context);
        mRecordTextView.setId(RecordTextViewID);
        mResource.setToolbarProperty(mRecordTextView);
        mRecordTextView.setPadding(0, 0, 0, 0);
        mRecordTextView.setGravity(Gravity.CENTER_VERTICAL);
        mRecordTextView.setLayoutParams(wrapLp);
        mRecordTextView.setSingleLine();
        cellWindowRecord.addView(mRecordTextView);
        mRecordTextView.setText("00:00:00");
        mRecordTextView.bringToFront();
    }

    public void reLoadResource() {
        mResource.setControlImage(IResource.ResourceType.Record_Image, mRecordButton);
    }

    public void refreshRecordbar() {
        mRecordButton.setFocusState();
    }

    /**
     * The first tick fires at once, so a count from zero shows 00:00:01 right away and then
     * advances every 1000 ms. Timer ticks only post messages; the label changes on the handler's
     * thread.
     */
    public void startTimeCount() {
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        m_timer = new Timer();
        m_timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);
    }

    /**
     * The reset also goes through the handler, so it runs after any ticks already queued.
     */
    public void stopTimeCount() {
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        Message msg = new Message();
        msg.what = 10;
        handler.sendMessage(msg);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending tick and reset for this handler.
     */
    public void removeAllMsgHandle() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private int seconds;
    private int minutes;
    private int hours;

    /**
     * Returns the label text, the last value the handler wrote, not a freshly computed time.
     */
    public String getCurrentRecordTime() {
        if (null == mRecordTextView) {
            return "00:00:00";
        }
        return mRecordTextView.getText().toString();
    }

    /**
     * Expects "H:M:S" with three integer fields; too few fields or non-numbers throw. Only the
     * counters change, so "01:02:03" shows as 01:02:04 on the next tick.
     */
    public void setRecordStartTime(String time) {
        if (null == mRecordTextView) {
            return;
        }
        String[] strArray = time.split(":");
        hours = Integer.parseInt(strArray[0]);
        minutes = Integer.parseInt(strArray[1]);
        seconds = Integer.parseInt(strArray[2]);
    }

    // 10: 计时清零；其他: 计时加一秒
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10: {
                    seconds = 0;
                    minutes = 0;
                    hours = 0;
                    mRecordTextView.setText("00:00:00");
                    break;
                }
                // Seconds carry into minutes at 60 and minutes into hours at 60. Hours have no
                // limit, so past 99 the label grows beyond two digits.
                default: {
                    seconds++;
                    if (seconds == 60) {
                        minutes++;
                        seconds = 0;
                    }
                    if (minutes == 60) {
                        hours++;
                        minutes = 0;
                    }
                    mRecordTextView.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                }
                    break;
            }
        }
    };
}
