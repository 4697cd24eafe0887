/*
 * Renames either a whole device or one of its channels, chosen by the type given at construction,
 * and reports the outcome with the inputs echoed back. doInBackground builds the JSON body, sends
 * it with the device serial to SetDeviceNameInfo and maps the reply to a result code that
 * onPostExecute forwards.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetDeviceAndChannelNameTask extends AsyncTask<String, Integer, Integer> {
    
    private OnSetDeviceAndChannelNameListener mListener;
    
    private String                            mDeviceSN;
    
    private int                               mChannelNum;
    
    private String                            mName;
    
    /**
     * 0 renames the device, 1 renames the channel in mChannelNum; any other value sends an empty
     * object.
     */
    private int                               mType;
    
    public SetDeviceAndChannelNameTask(OnSetDeviceAndChannelNameListener listener, String deviceSN, int channelNum, String name, int type) {
        mListener = listener;
        mDeviceSN = deviceSN;
        mChannelNum = channelNum;
        mName = name;
        mType = type;
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        int result;
        
        JSONObject json = new JSONObject();
        try {
            // Type 0 sends a body such as {"devName":"Garage"}.
            if (mType == 0) {
                json.put("devName", mName);
            } else if (mType == 1) {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                object.put("channelId", mChannelNum);
                object.put("channelName", mName);
                array.put(object);
                json.put("channels", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Sent even if building the JSON threw, with whatever keys were added before the error.
        String r = Easy4IpComponentApi.instance().SetDeviceNameInfo(mDeviceSN, json.toString());
        result = ParseUtil.parseJSONToResult(r);
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            // Echoes the constructor values with the code whether or not the rename succeeded.
            mListener.OnSetDeviceAndChannelNameResult(integer, mChannelNum, mName, mType);
        }
    }
    
    public interface OnSetDeviceAndChannelNameListener {
        
        void OnSetDeviceAndChannelNameResult(int result, int channelNum, String name, int type);
    }
    
}
