/*
 * An AsyncTask that makes one blocking cloud call on its background thread and parses the JSON
 * answer with ParseUtil. It hands a single boolean to the listener on the UI thread, and a
 * non-success result code gives false.
 */
package com.mm.android.logic.buss.login;

import android.os.AsyncTask;
import com.mm.android.logic.utility.ErrorHelper;

import com.mm.android.logic.utility.ParseUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.List;

/**
 * Asks the cloud whether one channel of a device lets the user customize its streams: its
 * capability set lists CAPABILITY (for the channel, or for the whole device).
 */
public class QueryStreamCustomizedAbilityTask extends AsyncTask<String, Integer, Boolean> {
    public static final String CAPABILITY = "StreamCustomized";

    private final String mDeviceSN;
    private final int mChannelID;
    private QueryStreamCustomizedAbilityListener mListener;

    public QueryStreamCustomizedAbilityTask(String deviceSN, int channelID, QueryStreamCustomizedAbilityListener listener) {
        mDeviceSN = deviceSN;
        mChannelID = channelID;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The query names only mChannelID, passed as a decimal string.
        String r = Easy4IpComponentApi.instance().GetDeviceCapabilitySet(mDeviceSN, "" + mChannelID, "");
        if (ParseUtil.parseJSONToResult(r) != ErrorHelper.SUCCESS) {
            return false;
        }
        HashMap<Integer, List<String>> channels = ParseUtil.parseChannelsCS(r);
        List<String> channelCaps = channels.get(mChannelID);
        // The channel's list is matched against CAPABILITY as written, and the device-level list
        // against its lowercase form. A channel missing from the map falls through to the device
        // check, and either match gives true.
        return (channelCaps != null && channelCaps.contains(CAPABILITY)) || ParseUtil.parseDeviceCS(r).contains(CAPABILITY.toLowerCase());
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // With no listener, the result is dropped.
        if (mListener != null) {
            mListener.onQueryStreamCustomizedAbilityResult(result);
        }
    }

    public interface QueryStreamCustomizedAbilityListener {
        void onQueryStreamCustomizedAbilityResult(boolean result);
    }
}
