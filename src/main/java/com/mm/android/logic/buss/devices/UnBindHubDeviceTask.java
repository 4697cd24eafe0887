/*
 * Detaches one channel's device from a hub by sending its channel id to HubAccessDevUnbind, then
 * reports the parsed code and that channel to a listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class UnBindHubDeviceTask extends AsyncTask<String, Integer, Integer> {
    
    private OnUnBindHubDeviceListener mListener;
    
    private String                    mDeviceSN;
    
    /**
     * Sent as channelId unchanged, unlike SetHotPicFilePath, which adds one.
     */
    private int                       mChannelNum;
    
    public UnBindHubDeviceTask(OnUnBindHubDeviceListener listener, String deviceSN, int channelNum) {
        mListener = listener;
        mDeviceSN = deviceSN;
        mChannelNum = channelNum;
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        int result;
        
        JSONObject json = new JSONObject();
        try {
            // The body is a single key, e.g. channel 3 gives {"channelId":3}.
            json.put("channelId", mChannelNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String r = Easy4IpComponentApi.instance().HubAccessDevUnbind(mDeviceSN, json.toString());
        result = ParseUtil.parseJSONToResult(r);
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            // The channel is echoed with the code whatever the result.
            mListener.OnUnBindHubResult(integer, mChannelNum);
        }
    }
    
    public interface OnUnBindHubDeviceListener {
        
        void OnUnBindHubResult(int result, int channelNum);
    }
}
