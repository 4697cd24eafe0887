/*
 * Runs a log-collection on or off task in the background and reports its result code together with
 * the requested state to a listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.logic.utility.ParseUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志回收打开关闭
 * 
 */

public class SetLogCollectTask extends AsyncTask<String, Integer, Integer> {
    
    private OnLogCollectListener mListener;
    
    private String               mDeviceSN;
    
    /**
     * True asks to enable collection, false to disable; stored as the enable value of the JSON
     * object built in doInBackground and echoed to the listener.
     */
    private boolean              mIsOpen;
    
    public SetLogCollectTask(OnLogCollectListener listener, String deviceSN, boolean isOpen) {
        mListener = listener;
        mDeviceSN = deviceSN;
        mIsOpen = isOpen;
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        JSONObject object = new JSONObject();
        try {
            object.put("enable", mIsOpen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        int result;
        String r = "";
        // The code comes from ParseUtil.parseJSONToResult applied to an empty string, so it
        // depends only on how that parser treats empty input.
        result = ParseUtil.parseJSONToResult(r);
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            // mIsOpen is echoed as requested, independent of the result code.
            mListener.OnLogCollectResult(integer, mIsOpen);
        }
    }
    
    public interface OnLogCollectListener {
        
        void OnLogCollectResult(int result, boolean isOpen);
    }
}
