/*
 * Retrieves the share list of a device and, when the result code is SUCCESS, extracts its "Users"
 * array for the listener.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;
import com.mm.android.logic.utility.ErrorHelper;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceShareTask extends AsyncTask<Integer, Integer, Integer> {

    private OnGetDeviceShareListener mListener;
    private String mDeviceSN;
    private JSONArray userArray;

    public GetDeviceShareTask(String deviceSN, OnGetDeviceShareListener listener) {
        mDeviceSN = deviceSN;
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        String result = Easy4IpComponentApi.instance().GetDeviceShare(mDeviceSN);
        int code = ParseUtil.parseJSONToResult(result);
        // The "Users" array is read only on success. If that key is missing, the exception is
        // logged and userArray stays null while the code still reports success.
        if (code == ErrorHelper.SUCCESS) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                userArray = jsonObject.getJSONArray("Users");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    @Override
    protected void onPostExecute(Integer code) {
        // The listener must not be null, because it is called here without a check.
        mListener.onGetDeviceShareResult(code, userArray);
    }

    public interface OnGetDeviceShareListener{
        void onGetDeviceShareResult(int result, JSONArray users);
    }
}
