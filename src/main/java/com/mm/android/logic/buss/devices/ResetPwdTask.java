/*
 * Submits a security code to reset a password and reports a result code plus the reply's Data text
 * to a listener. The reply is read as JSON with a Success flag and a Data string, and the result
 * becomes 1 only when Success is true.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdTask extends AsyncTask<String, Integer, Integer> {
    
    private ResetPwdListener mListener;
    
    private String           mCode;
    
    private String           mResultData;
    
    public ResetPwdTask(ResetPwdListener listener, String code) {
        mListener = listener;
        mCode = code;
    }
    
    @Override
    protected Integer doInBackground(String... params) {
        // Stays the result when the reply is not valid JSON or Success is false or missing.
        int result = 30002;
        
        String r = Easy4IpComponentApi.instance().ResetSecurityCode(mCode, "YOUR_RESET_KEY", 1, "YOUR_APP_ID", 2);
        try {
            JSONObject jsonObject = new JSONObject(r);
            boolean success = jsonObject.optBoolean("Success", false);
            // Read before Success is checked, so Data reaches the listener on failure too; it
            // stays null only when the reply cannot be parsed.
            mResultData = jsonObject.optString("Data", "");
            if (success) {
                result = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onResetPwdResult(integer, mResultData);
        }
    }
    
    public interface ResetPwdListener {
        
        void onResetPwdResult(int result, String resultData);
    }
}
