/*
 * Asks the Easy4Ip component for one device's upgrade progress in the background. On a success
 * code it parses the same response string for version, status and percent. onPostExecute passes
 * the code and those three strings to the listener. All three stay null on a non-success code, and
 * a parse error leaves unset whatever came after the failing step.
 */
package com.mm.android.logic.buss.devices.upgrade;

import android.os.AsyncTask;
import com.mm.android.logic.utility.ErrorHelper;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryUpgradeProgressTask extends AsyncTask<String, Integer, Integer> {
    private QueryProgressListener mListener;
    private String mVersion;
    private String mDeviceSN;
    private String mStatus;
    private String mPercent;

    public QueryUpgradeProgressTask(QueryProgressListener listener, String deviceSN) {
        mListener = listener;
        mDeviceSN = deviceSN;
    }

    @Override
    protected Integer doInBackground(String... joData) {
        // The second argument is always an empty string here.
        String r = Easy4IpComponentApi.instance().QueryUpgradeProcess(mDeviceSN, "");
        int result = ParseUtil.parseJSONToResult(r);
        if (result == ErrorHelper.SUCCESS) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(r);
                // org.json optString gives an empty string for a missing key, so a success reply
                // without these keys yields "" rather than null.
                mVersion = jsonObject.optString("version");
                mStatus = jsonObject.optString("status");
                mPercent = jsonObject.optString("percent");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.QueryProgressResult(integer, mVersion, mStatus, mPercent);
        }
    }

    public interface QueryProgressListener {
        void QueryProgressResult(int errCode, String version, String status, String percent);
    }
}
