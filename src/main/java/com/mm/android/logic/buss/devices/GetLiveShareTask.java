/*
 * Sends one live-share request for a channel with the given operation, parses the reply fields
 * that operation needs, and reports them through the listener overload matching the operation. The
 * "add" operation reports startTime and shareUrl, "get" also reports validSeconds, and any other
 * operation reports only the code and the operation name.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;
import android.util.Log;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLiveShareTask extends AsyncTask<Integer, Integer, Integer> {

    private OnGetLiveShareListener mListener;
    private String operation;
    private Channel mChannel;
    private int uploadSeconds;
    /**
     * startTime, shareUrl and validSeconds are filled only from a parsed reply. When parsing is
     * skipped or fails, they keep their defaults of 0 and null.
     */
    private long startTime;
    private String shareUrl;
    private int validSeconds;

    public GetLiveShareTask(OnGetLiveShareListener listener, String operation, Channel mChannel, int uploadSeconds) {
        mListener = listener;
        this.operation = operation;
        this.mChannel = mChannel;
        this.uploadSeconds = uploadSeconds;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("encode", "device");
            jsonObject.put("device", mChannel.getDeviceSN());
            jsonObject.put("operation", operation);
            jsonObject.put("type", "realmonitor");
            // Channel numbers are sent one-based, so a channel whose getNum() returns 0 is
            // requested as channel 1.
            jsonObject.put("channel", mChannel.getNum() + 1);
            jsonObject.put("subtype", 1);
            // ValidSecs is added only for "add" and "update"; "get" and other operations send no
            // duration.
            if ("add".equals(operation) || "update".equals(operation)) {
                jsonObject.put("ValidSecs", uploadSeconds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = Easy4IpComponentApi.instance().SetDeviceShareStream(mChannel.getDeviceSN(), jsonObject.toString());
        int code = ParseUtil.parseJSONToResult(result);
        Log.i("GetLiveShareTask",result);
        // The reply is parsed only for these three codes. Any other code is returned with the
        // fields left at their defaults.
        if (code == 20000 || code == 50052 || code == 50053) {
            JSONObject jsonObject2;
            try {
                jsonObject2 = new JSONObject(result);
                // Both "get" and "add" read startTime and ShareUrl, but only "get" reads
                // validSeconds. If a key is missing, the exception stops parsing at that point, so
                // a reply without startTime also leaves shareUrl null.
                if ("get".equals(operation) || "add".equals(operation)) {
                    startTime = jsonObject2.getLong("startTime");
                    if ("get".equals(operation)) {
                        validSeconds = jsonObject2.getInt("validSeconds");
                    }
                    shareUrl = jsonObject2.getString("ShareUrl");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // The listener is required here, because each branch calls it without a null check. Any
        // operation other than "add" or "get", including "update", falls to the two-argument
        // overload.
        if ("add".equals(operation)) {
            mListener.onGetLiveShareResult(integer.intValue(), startTime, shareUrl);
        } else if ("get".equals(operation)) {
            mListener.onGetLiveShareResult(integer.intValue(), startTime, validSeconds, shareUrl);
        } else {
            mListener.onGetLiveShareResult(integer.intValue(), operation);
        }
    }

    public interface OnGetLiveShareListener{
        void onGetLiveShareResult(int result, long startTime, int validSeconds, String shareUrl);
        void onGetLiveShareResult(int result,String operation);
        void onGetLiveShareResult(int result, long startTime, String shareUrl);
    }
}
