// Stand-in for the vendor media SDK's stream report client (com.lorreno.common.login): a report server
// can't be had, so it keeps the devices and the streams being pulled in memory.
package com.lorreno.common.login;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReportManager {
    private static final ReportManager sInstance = new ReportManager();
    private String mHost;
    private final Set<String> mDevices = new HashSet<>();
    private final Map<String, Integer> mPulling = new HashMap<>();

    public static ReportManager getInstance() {
        return sInstance;
    }

    public synchronized void init(String host, char port, int retry, int timeout) {
        mHost = host + ":" + (int) port;
    }

    public synchronized void unInit() {
        mHost = null;
        mDevices.clear();
        mPulling.clear();
    }

    public synchronized void addDeviceInfo(String deviceSnArray) {
        try {
            JSONArray array = new JSONArray(deviceSnArray);
            for (int i = 0; i < array.length(); i++) {
                mDevices.add(array.getString(i));
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /** The out value is an immutable Integer, so the caller keeps what it passed. */
    public synchronized int getStreamMode(String deviceSn, int channelId, int type, Integer streamType) {
        Integer mode = mPulling.get(deviceSn + "_" + channelId);
        return mode == null ? -1 : mode;
    }

    public synchronized boolean reportPullStream(String clientId, String deviceId, int channelId, int streamId, Integer streamMode) {
        if (mHost == null) {
            return false;
        }
        mPulling.put(deviceId + "_" + channelId, streamMode);
        return true;
    }

    public synchronized boolean reportStopPullStream(String clientId, String deviceId, int channelId, int streamMode) {
        return mHost != null && mPulling.remove(deviceId + "_" + channelId) != null;
    }
}
