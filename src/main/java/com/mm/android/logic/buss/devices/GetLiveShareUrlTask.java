/*
 * Turns a live-stream address into a share link off the main thread. doInBackground wraps the
 * address as the "video" field of a JSON request and sends it to the component API's share call.
 * It keeps the returned "preUrl" only when the parsed result code is 20000. onPostExecute then
 * hands the code and that link, or null, to the listener on the UI thread.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveShareUrlTask extends AsyncTask<Integer, Integer, Integer> {

    public interface OnGetShareUrlListener {
        public void OnGetShareUrlResult(int result, String url);
    }

    private OnGetShareUrlListener mListener;
    private String initUrl;
    /**
     * Stays null unless the response code is 20000 and the response holds a "preUrl" string, so
     * the listener can receive null even after a 20000 code if reading the field throws.
     */
    private String finalShareUrl;

    public GetLiveShareUrlTask(OnGetShareUrlListener listener, String url) {
        this.mListener = listener;
        this.initUrl = url;

    }

    @Override
    protected Integer doInBackground(Integer... params) {
        JSONObject shareInfo = new JSONObject();
        try {
            shareInfo.put("video", initUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = Easy4IpComponentApi.instance().GeneralShareShow(shareInfo.toString());
        Log.i("janedoe", "  GeneralShareShow= " + result);
        // The parsed code is returned whatever its value, so the listener has to test it before
        // trusting the link.
        int res = ParseUtil.parseJSONToResult(result);
        if (res == 20000) {
            try {
                JSONObject object = new JSONObject(result);
                finalShareUrl = object.getString("preUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // Runs on the UI thread after doInBackground and passes its return value through
        // unchanged.
        mListener.OnGetShareUrlResult(integer, finalShareUrl);
    }
}
