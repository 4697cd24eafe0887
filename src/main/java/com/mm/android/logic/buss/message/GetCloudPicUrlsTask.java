/*
 * An AsyncTask that builds a JSON request from the message's picture resources with makePathsBody,
 * sends it on the background thread, and parses the returned addresses with parseUrls. The two
 * static helpers are package-visible and are also used by LoadAlarmThumbTask.
 */
package com.mm.android.logic.buss.message;

import android.os.AsyncTask;

import com.mm.android.logic.db.CloudResourceInfo;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the cloud for the download addresses of an alarm's pictures (the message's cloud picture
 * resources) and hands the result code and the addresses, in order, to the listener.
 */
public class GetCloudPicUrlsTask extends AsyncTask<String, Integer, Integer> {
    private final Message mMessage;
    private final OnGetCloudPicUrlsListener mListener;
    /**
     * Filled on the background thread and read in onPostExecute. It stays empty unless the result
     * code is 20000.
     */
    private final List<String> mUrls = new ArrayList<String>();

    public GetCloudPicUrlsTask(Message message, OnGetCloudPicUrlsListener listener) {
        mMessage = message;
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        String result = Easy4IpComponentApi.instance().GetPictureUrlList(makePathsBody(mMessage.getPictures()));
        int code = ParseUtil.parseJSONToResult(result);
        // Any other code is passed on unchanged with an empty list.
        if (code == 20000) {
            mUrls.addAll(parseUrls(result));
        }
        return code;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mListener != null) {
            // The listener receives the task's own list instance, not a copy.
            mListener.onGetPicUrlsResult(result, mUrls);
        }
    }

    /** The request body of GetPictureUrlList: {"PathS":[{"ID","Host","Bucket","Path"}...]}. */
    static String makePathsBody(List<CloudResourceInfo> resources) {
        JSONObject body = new JSONObject();
        JSONArray paths = new JSONArray();
        try {
            // Null or empty input gives {"PathS":[]}.
            if (resources != null) {
                for (CloudResourceInfo info : resources) {
                    JSONObject path = new JSONObject();
                    // Each resource's alarmID is sent as "ID", and the array keeps the list's
                    // order.
                    path.put("ID", info.getAlarmID());
                    path.put("Host", info.getHost());
                    path.put("Bucket", info.getBucket());
                    path.put("Path", info.getPath());
                    paths.put(path);
                }
            }
            body.put("PathS", paths);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /** Every "Url" of the answer's "UrlS" list. */
    static List<String> parseUrls(String result) {
        List<String> urls = new ArrayList<String>();
        try {
            // A missing "UrlS" gives an empty list. An entry without "Url" adds "", and a
            // non-object entry or unparsable text stops the loop with the addresses gathered so
            // far.
            JSONArray array = new JSONObject(result).optJSONArray("UrlS");
            for (int i = 0; array != null && i < array.length(); i++) {
                urls.add(array.getJSONObject(i).optString("Url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urls;
    }

    public interface OnGetCloudPicUrlsListener {
        void onGetPicUrlsResult(int resultCode, List<String> data);
    }
}
