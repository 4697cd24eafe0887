/*
 * Registers a new account in the background: doInBackground builds a JSON request from four
 * positional arguments, sends it with UserRegister and parses the reply into a result code, which
 * onPostExecute passes to the listener when one is set.
 */
package com.mm.android.logic.buss.account;

import android.os.AsyncTask;

import com.mm.android.common.utility.MD5Utility;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONObject;

public class UserRegisterTask extends AsyncTask<String, Integer, Integer> {
    private OnUserRegisterListener mListener;

    public interface OnUserRegisterListener {
        void onUserRegisterResult(int result);

    }

    public UserRegisterTask(OnUserRegisterListener onUserRegisterListener) {
        mListener = onUserRegisterListener;
    }

    /**
     * Expects arg0 in the order email, password, email code, country code; an array with fewer
     * than four elements throws before any request is made.
     */
    protected Integer doInBackground(String... arg0) {
        String email = arg0[0];
        String password = arg0[1];
        String emailCode = arg0[2];
        String countryCode = arg0[3];

        JSONObject requestStr =  new JSONObject();
        try {
            requestStr.put("Email", email);
            // Only the value returned by MD5Utility.getMD5Lower goes into Pwd, not the password as
            // given.
            requestStr.put("Pwd", MD5Utility.getMD5Lower(password));
            requestStr.put("Code", emailCode);
            requestStr.put("Country_ISO_Code", countryCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ret = Easy4IpComponentApi.instance().UserRegister(requestStr.toString());
        int result = ParseUtil.parseJSONToResult(ret);
        return result;
    }

    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            mListener.onUserRegisterResult(result.intValue());
        }
    }

}
