/*
 * Fetches the user's alarm-notification setting from Easy4IpComponentApi in the background and
 * hands the result code, the alarm value and the time string to the listener. doInBackground fills
 * mAlarmValue and mTimeValue, and onPostExecute reads them, so these two fields carry the data
 * from one call to the other.
 */
package com.mm.android.logic.buss.account;

import android.os.AsyncTask;
import com.mm.android.logic.utility.ErrorHelper;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

public class GetMsgNotifyConfigTask extends AsyncTask<String, Integer, Integer> {
    private int mAlarmValue;

    private OnGetMsgNotifyConfigResultListener mListener;

    private String mTimeValue;

    GetMsgNotifyConfigTask(OnGetMsgNotifyConfigResultListener onGetMsgNotifyConfigResultListener) {
        this.mListener = onGetMsgNotifyConfigResultListener;
    }

    public interface OnGetMsgNotifyConfigResultListener {
        void onGetMsgNotifyConfigResult(int result, int msgNotifyConfigValue, String timeValue);
    }

    protected Integer doInBackground(String... arg0) {
        // Reset first so that a failed request or a short reply reports -1 and an empty time
        // rather than leftover values.
        this.mAlarmValue = -1;
        this.mTimeValue = "";
        String ret = Easy4IpComponentApi.instance().GetUserReceiveAlarm();
        int result = ParseUtil.parseJSONToResult(ret);

        int i = result;
        // 20000: request succeeded
        if (i == ErrorHelper.SUCCESS) {
            List<String> list = ParseUtil.parseJSONToAlarm(ret);
            // Needs at least two entries: index 0 is parsed as the alarm value and index 1 is kept
            // as the time; with fewer, the defaults stay.
            if (list.size() > 1) {
                this.mAlarmValue = Integer.parseInt(list.get(0));
                this.mTimeValue = list.get(1);
            }
        }
        return Integer.valueOf(i);
    }

    protected void onPostExecute(Integer result) {
        if (this.mListener != null) {
            this.mListener.onGetMsgNotifyConfigResult(result.intValue(), this.mAlarmValue, this.mTimeValue);
        }
    }
}
