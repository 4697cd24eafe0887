/*
 * Reports a device channel's pull stream every ten seconds and sends one stop report when
 * reporting ends. startReport remembers the stream parameters and schedules a repeating Timer
 * task. stopReport cancels the timer and the task, then sends the stop report on a new thread
 * using the remembered values.
 */
package com.lorreno.lcsdk.login;

import com.lorreno.common.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class ReportService {

    private static final String tag = "LCSDK";
    private Timer mTimer;
    private TimerTask mTask;
    private String mDeviceId;
    private int mChannelId;
    private int mStreamMode;
    /**
     * Static, so one value is shared by all instances and is read each time a report is sent.
     */
    private static String mClientId = "";

    public ReportService() {

    }

    public static void setClientId(String mClientId) {
        ReportService.mClientId = mClientId;
    }

    public void startReport(final String deviceId, final int channelId, final int
            streamMode, final int streamType) {
        mDeviceId = deviceId;
        mChannelId = channelId;
        mStreamMode = streamMode;
        // Each call makes a new Timer thread; an earlier one still held is cancelled first.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                Logger.d(tag, "reportPullStream");
                Login.getInstance().reportPullStream(mClientId, deviceId, channelId, streamMode, streamType);
            }
        };
        // The first run happens at once, then the task repeats every 10 * 1000 = 10000 ms on the
        // Timer's own thread.
        mTimer.schedule(mTask, 0, 10 * 1000);
    }

    public void stopReport() {
        Logger.d(tag, "stop Report");
        // Returns without a stop report if reporting was never started or was already stopped.
        if (mTimer == null && mTask == null) {
            return;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        Logger.d(tag, "reportStopPullStream");
        // Copies the fields into finals so the background thread gets the values as they are at
        // stop time.
        final String deviceId = mDeviceId;
        final int channelId = mChannelId;
        final int streamMode = mStreamMode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Login.getInstance().reportStopPullStream(mClientId, deviceId, channelId, streamMode);
            }
        }).start();
    }

}
