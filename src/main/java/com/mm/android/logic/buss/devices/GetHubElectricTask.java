/*
 * Asks the hub for the electric value of one access-device channel and returns the result code
 * plus that value to the listener. The value is parsed only when the code equals SUCCESS.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;
import com.mm.android.logic.utility.ErrorHelper;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHubElectricTask extends AsyncTask<String, Integer, Integer> {

    private OnGetHubElectricListener mListener;
    private String mDeviceSN;
    private int mChannelNum;
    /**
     * The value -1 stays in place whenever the request fails, so the listener sees -1 alongside a
     * non-success code.
     */
    private int electric = -1;

    public GetHubElectricTask(OnGetHubElectricListener listener, String sn, int channelNum) {
        mListener = listener;
        mDeviceSN = sn;
        mChannelNum = channelNum;
    }

    @Override
    protected Integer doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            // The request body wraps the single channel in an array; for channel 3 the body
            // becomes {"channels":[3]}.
            jsonArray.put(mChannelNum);
            jsonObject.put("channels",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String devResponse = Easy4IpComponentApi.instance().GetHubAccessDevElectricInfo(mDeviceSN,jsonObject.toString());
        int code = ParseUtil.parseJSONToResult(devResponse);
        if (code == ErrorHelper.SUCCESS) {
            // The channel number is passed to the parser so it can pick that channel's entry out
            // of the response.
            electric = ParseUtil.parseJSONToHubElectric(mChannelNum,devResponse);
        }
        return code;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (null != mListener) {
            mListener.OnGetHubElectricResult(integer,electric);
        }
    }

    public interface OnGetHubElectricListener{
        void OnGetHubElectricResult(int result, int electric);
    }
}
