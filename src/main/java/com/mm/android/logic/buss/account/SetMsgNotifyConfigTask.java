/*
 * Saves the user's alarm-notification setting: the constructor stores the requested on/off state
 * and receive time, doInBackground sends them as JSON through SetUserReceiveAlarm, and
 * onPostExecute reports the parsed result code together with the requested state, so the caller
 * knows which state the code refers to.
 */
package com.mm.android.logic.buss.account;

import android.os.AsyncTask;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetMsgNotifyConfigTask extends AsyncTask<Integer, Integer, Integer> {
    private OnSetMsgNotifyConfigResult mListener;

    private boolean mSetState;

    private String mReceiveTime;

    public SetMsgNotifyConfigTask(OnSetMsgNotifyConfigResult onSetMsgNotifyConfigResult, boolean setState, String alarmTime) {
        this.mListener = onSetMsgNotifyConfigResult;
        this.mSetState = setState;
        this.mReceiveTime = alarmTime;
    }

    public interface OnSetMsgNotifyConfigResult {
        void onSetMsgNotifyConfigResult(int result, boolean setState);
    }

    protected Integer doInBackground(Integer... params) {
        // The flag is sent as a number, 1 for on and 0 for off.
        int state = 0;
        if (this.mSetState) {
            state = 1;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ReceiveAlarm", state);
            // An empty time string leaves ReceiveTime out entirely; otherwise it is sent as a
            // one-element array, so a time t becomes [t].
            if (this.mReceiveTime.length() > 0) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(this.mReceiveTime);
                json.put("ReceiveTime", jsonArray);
            }
        } catch (JSONException e) {
            // The error is only logged; the request is still sent with whatever fields were
            // already added.
            e.printStackTrace();
        }
        String ret = Easy4IpComponentApi.instance().SetUserReceiveAlarm(json.toString());
        int result = ParseUtil.parseJSONToResult(ret);
        return Integer.valueOf(result);
    }

    protected void onPostExecute(Integer result) {
        if (this.mListener != null) {
            this.mListener.onSetMsgNotifyConfigResult(result.intValue(), this.mSetState);
        }
    }
}
