/*
 * Unbinds a device from the current account, optionally asking for its cloud recordings to be
 * deleted, and logs the device out locally on success. The first execute argument chooses the
 * deletion; the request goes to UnBindDevice and ParseUtil turns the reply into the code passed to
 * the listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.logic.buss.login.LoginModule;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解除某个设备的绑定关系
 * 
 */

public class UnBindDeviceTask extends AsyncTask<Boolean, Integer, Integer> {
    
    private OnUnBindDeviceResultListener mListener;
    
    private String                       mDeviceSN;
    
    public UnBindDeviceTask(OnUnBindDeviceResultListener listener, String deviceSN) {
        mListener = listener;
        mDeviceSN = deviceSN;
    }
    
    @Override
    protected Integer doInBackground(Boolean... params) {
        int res;
        JSONObject jsonInfo = new JSONObject();
        try {
            // The first Boolean argument is required; true sends DelCloudRecord 1, false sends 0,
            // and a null Boolean throws when unboxed.
            jsonInfo.put("DelCloudRecord", params[0] ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = Easy4IpComponentApi.instance().UnBindDevice(mDeviceSN, jsonInfo.toString());
        res = ParseUtil.parseJSONToResult(result);
        
        // Local logout follows only a successful unbind, so a failed call leaves the device
        // session as it was.
        if (res == ErrorHelper.SUCCESS) {
            LoginModule.instance().logOut(mDeviceSN);
        }
        return res;
    }
    
    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onUnBindDeviceResult(result);
        }
    }
    
    public interface OnUnBindDeviceResultListener {
        
        void onUnBindDeviceResult(int result);
    }
}
