/*
 * Sends a restart command for one device by serial number off the UI thread and passes the parsed
 * result code to an optional listener. The execute arguments are not read; the serial comes from
 * the constructor.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

/**
 * 设备重启异步任务
 * 
 */

public class RebootDeviceTask extends AsyncTask<String, Integer, Integer> {
    
    private OnRebootDeviceListener mListener;
    
    private String                 mDeviceSN;
    
    public RebootDeviceTask(OnRebootDeviceListener listener, String deviceSN) {
        mListener = listener;
        mDeviceSN = deviceSN;
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        int result;
        
        String r = Easy4IpComponentApi.instance().DeviceRestart(mDeviceSN, "");
        // ParseUtil reduces the raw reply string to a single result code; no other reply data is
        // kept.
        result = ParseUtil.parseJSONToResult(r);
        
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer integer) {
        // With a null listener the result is dropped.
        if (mListener != null) {
            mListener.OnRebootDeviceResult(integer);
        }
    }
    
    public interface OnRebootDeviceListener {
        
        void OnRebootDeviceResult(int result);
    }
}
