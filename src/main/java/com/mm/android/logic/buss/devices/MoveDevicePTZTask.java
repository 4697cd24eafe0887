/*
 * Sends one pan-tilt move command to a device channel. doInBackground builds the request body from
 * the horizontal and vertical speeds and the duration, posts it for the serial and channel, and
 * returns the parsed result code. onPostExecute passes that code to the listener if one is set.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.utility.JsonUtility;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

public class MoveDevicePTZTask extends AsyncTask<String, Integer, Integer> {

    public interface OnMovePTZListener {
        public void OnMovePTZResult(int result);
    }

    private OnMovePTZListener mListener;
    private String deviceSN;
    private int channelNum;
    private double hSpeed;
    private double vSpeed;
    private int duration;

    public MoveDevicePTZTask(OnMovePTZListener listener, String deviceSN, int channelNum, double hSpeed, double vSpeed, int duration) {
        mListener = listener;
        this.deviceSN = deviceSN;
        this.channelNum = channelNum;
        this.hSpeed = hSpeed;
        this.vSpeed = vSpeed;
        this.duration = duration;

    }

    @Override
    protected Integer doInBackground(String... params) {
        // All values come from the constructor and execute's arguments are ignored; speeds and
        // duration go to JsonUtility unchecked, with no range check here.
        String body = JsonUtility.makeMovePTZBody(hSpeed, vSpeed, duration);
        String r = Easy4IpComponentApi.instance().MoveDevicePTZLocation(deviceSN, channelNum, body);
        int result = ParseUtil.parseJSONToResult(r);
        Log.i("info", "  MoveDevicePTZLocation result=" + result);
        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.OnMovePTZResult(integer);
        }
    }
}
