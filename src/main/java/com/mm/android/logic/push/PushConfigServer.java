/*
 * Writes a phone's push subscription into a logged-in device's config by reading, merging and
 * writing it back. setPush builds the new entry from the registration details and a map from alarm
 * code to channel list, reads the device's current array with readConfig, keeps every entry whose
 * RegisterID differs, appends the new one and writes the whole array. The Android and iOS entry
 * points differ only in the Platform text. A failed read, a JSON error or a refused write gives
 * false.
 */
package com.mm.android.logic.push;

import com.company.NetSDK.INetSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Subscribes a phone to a logged-in device's own alarm push: the device keeps, in its
 * "MobilePushNotification" config, one entry per registration ID (Android and iOS), each with
 * how long it is valid and which alarms it wants on which channels.
 */
public class PushConfigServer {
    public static final String CONFIG = "MobilePushNotification";
    /**
     * The read buffer holds 30 * 1024 = 30720 chars, and that length is what GetNewDevConfig is
     * told.
     */
    private static final int BUFFER_LEN = 30 * 1024;
    private static final int WAIT_TIME = 5000;

    private static PushConfigServer mInstance;

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized PushConfigServer instance() {
        if (mInstance == null) {
            mInstance = new PushConfigServer();
        }
        return mInstance;
    }

    public boolean startNewPushAlarm(long loginHandle, String registerID, long period,
                                     HashMap<String, LinkedList<Integer>> alarms, String appID, String devName) {
        return setPush(loginHandle, "Android", registerID, period, alarms, appID, devName);
    }

    public boolean startIOSNewPushAlarm(long loginHandle, String registerID, long period,
                                        HashMap<String, LinkedList<Integer>> alarms, String appID, String devName) {
        return setPush(loginHandle, "iOS", registerID, period, alarms, appID, devName);
    }

    /** Adds the registration's entry to the device's list, or replaces the one with its ID. */
    private boolean setPush(long loginHandle, String platform, String registerID, long period,
                            HashMap<String, LinkedList<Integer>> alarms, String appID, String devName) {
        try {
            JSONObject entry = new JSONObject();
            entry.put("RegisterID", registerID);
            entry.put("Platform", platform);
            entry.put("AppID", appID);
            entry.put("DevName", devName);
            entry.put("PeriodOfValidity", period);
            JSONArray subscribes = new JSONArray();
            // A null alarms map throws NullPointerException, which the JSONException catch does
            // not handle; an empty map writes an empty Subscribes array.
            for (Map.Entry<String, LinkedList<Integer>> alarm : alarms.entrySet()) {
                JSONObject subscribe = new JSONObject();
                subscribe.put("Code", alarm.getKey());
                subscribe.put("Indexs", new JSONArray(alarm.getValue()));
                subscribes.put(subscribe);
            }
            entry.put("Subscribes", subscribes);

            JSONArray entries = new JSONArray();
            // The read comes before any write: when the list cannot be read, the method returns
            // false without writing, so it never replaces the device's entries with this one
            // alone.
            JSONArray old = readConfig(loginHandle);
            if (old == null) {
                return false;
            }
            for (int i = 0; i < old.length(); i++) {
                JSONObject o = old.optJSONObject(i);
                // Every old entry with the same RegisterID is dropped, duplicates included; for
                // example, old [A, B] with registerID A becomes [B, new A].
                if (o != null && !registerID.equals(o.optString("RegisterID"))) {
                    entries.put(o);
                }
            }
            entries.put(entry);
            char[] buf = entries.toString().toCharArray();
            return INetSDK.SetNewDevConfig(loginHandle, CONFIG, -1, buf, buf.length, 0, 0, WAIT_TIME);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The device's current list; null when it cannot be read or does not parse. */
    private JSONArray readConfig(long loginHandle) {
        char[] buf = new char[BUFFER_LEN];
        if (INetSDK.GetNewDevConfig(loginHandle, CONFIG, -1, buf, BUFFER_LEN, 0, WAIT_TIME)) {
            try {
                // trim strips the NUL padding at the end, since it removes every leading and
                // trailing char up to U+0020; indexOf then cuts at any NUL left inside, so
                // "[...]\0junk" parses as "[...]".
                String text = new String(buf).trim();
                int end = text.indexOf('\0');
                return new JSONArray(end >= 0 ? text.substring(0, end) : text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
