/*
 * Uploads user feedback: doInBackground packs the content and contact address into a JSON body,
 * sends it with UploadFeedback and turns the reply into a result code, which onPostExecute passes
 * to the listener when one is set.
 */
package com.mm.android.logic.buss.account;

import android.os.AsyncTask;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFeedbackTask extends AsyncTask<String, Integer, Integer> {
    private OnFeedbackResultListener mOnFeedbackResultListener;

    public interface OnFeedbackResultListener  {
        void onFeedbackResult(int result);
    }

    public SendFeedbackTask(OnFeedbackResultListener onFeedbackResultListener) {
        mOnFeedbackResultListener = onFeedbackResultListener;
    }

    protected Integer doInBackground(String... arg0) {
        JSONObject json = new JSONObject();

        try {
            json.put("Content", arg0[0]);
            json.put("ContactWay", arg0[1]);
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the upload is skipped and this fixed code goes to the
            // listener instead.
            return 60007;
        }

        String ret = Easy4IpComponentApi.instance().UploadFeedback(json.toString());
        int result = ParseUtil.parseJSONToResult(ret);
        return result;
    }

    protected void onPostExecute(Integer result) {
        if (mOnFeedbackResultListener != null) {
            mOnFeedbackResultListener.onFeedbackResult(result.intValue());
        }
    }
}
