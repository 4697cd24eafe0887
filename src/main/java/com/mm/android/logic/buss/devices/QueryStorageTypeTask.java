/*
 * Fetches a device's storage configuration in the background and reports the result code, linkage
 * mode and duration to a listener. doInBackground stores the parsed mode and duration in fields
 * that onPostExecute reads back on the UI thread, so both keep their defaults whenever the query
 * fails.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;
import android.util.Log;
import com.mm.android.logic.utility.ErrorHelper;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryStorageTypeTask extends AsyncTask<String, Integer, Integer> {
    
    private OnQueryStorageTypeListener mListener;
    
    private String                     mDeivceSN;
    
    /**
     * Reported as is when the query fails.
     */
    private String                     mMode = "";
    
    /**
     * Reported as 0 when the query fails or the reply has no durationTime.
     */
    private int                        mDuration = 0;
    
    public QueryStorageTypeTask(OnQueryStorageTypeListener listener, String deviceSN) {
        mListener = listener;
        mDeivceSN = deviceSN;
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        int result;
        String r = Easy4IpComponentApi.instance().QueryStorageConf(mDeivceSN, "");
        Log.i("info", "  QueryStorageTypeTask= " + r);
        result = ParseUtil.parseJSONToResult(r);
        // Only a reply that ParseUtil maps to ErrorHelper.SUCCESS is parsed again for its fields;
        // a JSON error here is printed and the result code is still returned unchanged.
        if (result == ErrorHelper.SUCCESS) {
            try {
                JSONObject object = new JSONObject(r);
                // opt returns null when linkageMode is absent, so the listener may get null rather
                // than the empty default.
                mMode = (String) object.opt("linkageMode");
                // Keeps the current value, 0 here, when durationTime is missing or not numeric.
                mDuration = object.optInt("durationTime", mDuration);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.OnQueryStorageTypeResult(integer, mMode, mDuration);
        }
    }
    
    public interface OnQueryStorageTypeListener {
        
        void OnQueryStorageTypeResult(int result, String mode, int duration);
    }
}
