/*
 * Turns heat-map analysis on or off for a device by sending a JSON request built from the
 * operation string and serial, then reports the parsed result code to a listener. Both the request
 * and the reply go through JsonUtility helpers.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.utility.JsonUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

/**
 * 可视化录像开关设置
 * 
 */

public class SetHotPicTask extends AsyncTask<String, Integer, Integer> {
    
    private SetHotPicListener mListener;
    
    private String            mDeviceSN;
    
    /**
     * Passed unchanged to JsonUtility.hotPicToJSON, which decides the accepted values.
     */
    private String            mOperate;
    
    public SetHotPicTask(SetHotPicListener Listener, String deviceSn, String operate) {
        mListener = Listener;
        mDeviceSN = deviceSn;
        mOperate = operate;
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        String msg = Easy4IpComponentApi.instance().HeatMapAnalyse(JsonUtility.hotPicToJSON(mOperate, mDeviceSN).toString());
        Log.i("dev_hotpic", "result" + msg);
        // Same parser as SetHotPicFilePath, so both tasks report codes on one scale.
        int result = JsonUtility.parseJsonTohotPicResult(msg);
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onSetHotPicResult(integer);
        }
    }
    
    public interface SetHotPicListener {
        
        void onSetHotPicResult(int result);
    }
}
