/*
 * Refreshes the stored cloud-storage state of a device's channels from the cloud package query.
 * doInBackground loads the device's channels from ChannelManager and fetches the package list for
 * its serial. It works out a state for each listed entry and writes it to every local channel
 * whose number equals that entry's ChannelID. It returns 20000 once the response is read, even if
 * nothing changed. It returns -1 when the device has no local channels, when the code is not
 * 20000, or when the JSON cannot be parsed.
 */
package com.mm.android.logic.buss.devices;

import android.os.AsyncTask;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCloudStorageTask extends AsyncTask<Integer, Integer, Integer> {
    public interface OnQueryCloudStorageListener {
        public void onQueryCloudStorage(int result);
    }

    private OnQueryCloudStorageListener mListener;
    private Device mDevice;

    public QueryCloudStorageTask(OnQueryCloudStorageListener listener, Device device) {
        this.mListener = listener;
        this.mDevice = device;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        List<Channel> channels = ChannelManager.instance()
                .getChannelsByDSN(mDevice.getSN());
        Integer ret;
        // With no local channels, the network call is skipped entirely.
        if (channels.size() == 0) {
            ret = -1;
        } else {
            String res = Easy4IpComponentApi.instance().GetCloudPackage(mDevice.getSN(), 0, "");
            try {
                JSONObject jo = new JSONObject(res);
                // A response without "Result" defaults to 404 and so ends as -1.
                int result = jo.optInt("Result", 404);
                if (result != 20000) {
                    ret = -1;
                } else {
                    if (!jo.has("Channels")) {
                        // A successful response with no "Channels" leaves every stored state as it
                        // was.
                        ret = 20000;
                    } else {
                        JSONArray array = jo.getJSONArray("Channels");
                        for (int i = 0; i < array.length(); i++) {
                            // cloud state: 1 not opened, 2 in service, 3 expired
                            int cloudState = 1;
                            JSONObject object = array.getJSONObject(i);
                            int id = array.getJSONObject(i).optInt("ChannelID");
                            if (object.optJSONObject("Package") != null) {
                                JSONObject packageObject = array.getJSONObject(i).optJSONObject("Package");
                                String remainingDays = packageObject.optString("RemainingDays");
                                // RemainingDays is compared as a string, so only exactly "0" marks
                                // expired; a missing field gives "" and counts as in service.
                                if ("0".equals(remainingDays)) {
                                    cloudState = 3;
                                } else {
                                    cloudState = 2;
                                }
                            } else {
                                if (object.optJSONArray("Package") != null) {
                                    JSONArray packageArray = object.getJSONArray("Package");
                                    // Every entry is visited and the last one with Condition 0, 1
                                    // or 2 wins, e.g. [{Condition:1},{Condition:2}] ends at 3 and
                                    // the reverse order ends at 2. Other Condition values leave
                                    // the state unchanged, so a list of only those keeps 1.
                                    for (int j = 0; j < packageArray.length(); j++) {
                                        JSONObject packageObject = packageArray.getJSONObject(j);
                                        if (packageObject.optInt("Condition") == 1) {
                                            cloudState = 2;
                                        } else if (packageObject.optInt("Condition") == 2) {
                                            cloudState = 3;
                                        } else if (packageObject.optInt("Condition") == 0) {
                                            cloudState = 3;
                                        }
                                    }
                                }
                            }
                            // ChannelID is the channel's number, not its place in the list.
                            for (Channel channel : channels) {
                                if (channel.getNum() == id) {
                                    // Each match is written to the database at once, and an entry
                                    // whose ChannelID matches no local channel is skipped.
                                    channel.setCloudState(cloudState);
                                    ChannelManager.instance().updateChannelCloudState(channel);
                                }
                            }
                        }
                    }
                    ret = 20000;
                }
            } catch (JSONException e) {
                // A parse error partway through the list returns -1, but states already saved for
                // earlier entries stay saved.
                ret = -1;
            }
        }
        return ret;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (mListener != null) {
            mListener.onQueryCloudStorage(integer);
        }
    }
}
