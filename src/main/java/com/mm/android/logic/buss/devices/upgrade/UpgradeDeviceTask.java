/*
 * Sends an upgrade command with a package URL for one device in the background and reports a
 * single code to the listener. doInBackground returns SUCCESS when the component returns null and
 * the parsed code when it returns a reply. It returns -1 if building the request body throws.
 */
package com.mm.android.logic.buss.devices.upgrade;

import android.os.AsyncTask;
import com.mm.android.logic.utility.ErrorHelper;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeDeviceTask extends AsyncTask<String, Integer, Integer> {
    private UpgradeDeviceListener mListener;
    private String mDeviceSN;
    private String mUrl;

    public UpgradeDeviceTask(UpgradeDeviceListener listener, String deviceSN, String url) {
        mListener = listener;
        mDeviceSN = deviceSN;
        mUrl = url;
    }

    @Override
    protected Integer doInBackground(String... strings) {

        JSONObject joData = new JSONObject();
        String r = null;
        int result = -1;
        try {
            // A url of "u" gives the body {"packageUrl":"u"}, which is sent as a string together
            // with the serial number.
            joData.put("packageUrl", mUrl);
            r = Easy4IpComponentApi.instance().UpgradeDevice(mDeviceSN, joData.toString());
            if (r == null) {
                // a missing response is treated as success
                result = ErrorHelper.SUCCESS;
            } else {
                result = ParseUtil.parseJSONToResult(r);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // result is still -1 here only when the JSONException path was taken.
        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.UpgradeDeviceResult(integer);
        }
    }

    public interface UpgradeDeviceListener {
        void UpgradeDeviceResult(int errCode);
    }
}
