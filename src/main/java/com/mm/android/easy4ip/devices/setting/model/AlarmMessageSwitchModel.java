package com.mm.android.easy4ip.devices.setting.model;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.push.AlarmCloudPushTask;
import com.mm.android.logic.push.AlarmDevicePushTask;
import com.mm.android.logic.push.GetAlarmServerConfigTask;
import com.mm.android.logic.push.SetAlarmServerConfigTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Alarm message subscriptions of a device: reads the push configuration from the cloud, pushes a
 * subscription to the cloud or to the device itself, uploads the saved configuration, and parses
 * a stored configuration into alarm type -> channel numbers.
 */
public class AlarmMessageSwitchModel {

    public void onGetAlarmConfigFromServer(GetAlarmServerConfigTask.AlarmServerConfigListener listener, String deviceSN) {
        new GetAlarmServerConfigTask(listener).execute(deviceSN);
    }

    /** params: the request body, the device serial, the account. */
    public void pushAlarmCloud(AlarmCloudPushTask.AlarmCloudPushListener listener, int action, String[] params,
                               HashMap<String, LinkedList<Integer>> map) {
        new AlarmCloudPushTask(listener, action, map).execute(params);
    }

    /** params: the push name, the device serial, the device name. */
    public void pushAlarmDevice(Device device, AlarmDevicePushTask.AlarmDevicePushListener listener, int action,
                                String[] params, HashMap<String, LinkedList<Integer>> map) {
        new AlarmDevicePushTask(device, listener, action, map).execute(params);
    }

    /** params: "1" and the configuration body to upload. */
    public void setAlarmServerConfig(SetAlarmServerConfigTask.AlarmServerConfigListener listener, String[] params, int action) {
        new SetAlarmServerConfigTask(listener, action).execute(params);
    }

    public Map<String, List<Integer>> onParseAlarmConfig(Device device, String config) {
        return new HashMap<String, List<Integer>>(onParseAlarmLocalConfig(device, config));
    }

    /**
     * Reads the forms a configuration is stored in: the cloud's answer with its "Content", the
     * cloud request ({"channels":[{"channelid","channelalarmtype":[{"type"}]}],"alarmtype":[...]})
     * or the device form ([{"Code","Indexs":[...]}]). Device-wide types get an empty channel list.
     */
    public HashMap<String, LinkedList<Integer>> onParseAlarmLocalConfig(Device device, String config) {
        HashMap<String, LinkedList<Integer>> map = new HashMap<>();
        if (config == null) {
            return map;
        }
        try {
            String text = config.trim();
            if (text.startsWith("[")) {
                parseCodes(new JSONArray(text), map);
            } else if (text.startsWith("{")) {
                parseObject(new JSONObject(text), map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    private static void parseObject(JSONObject json, HashMap<String, LinkedList<Integer>> map) throws Exception {
        Object content = json.opt("Content");
        if (content instanceof JSONObject) {
            parseObject((JSONObject) content, map);
        } else if (content instanceof JSONArray) {
            parseCodes((JSONArray) content, map);
        }
        JSONArray channels = json.optJSONArray("channels");
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            JSONArray types = channel.optJSONArray("channelalarmtype");
            for (int j = 0; types != null && j < types.length(); j++) {
                add(map, types.getJSONObject(j).getString("type"), channel.getInt("channelid"));
            }
        }
        JSONArray deviceTypes = json.optJSONArray("alarmtype");
        for (int i = 0; deviceTypes != null && i < deviceTypes.length(); i++) {
            if (!map.containsKey(deviceTypes.getString(i))) {
                map.put(deviceTypes.getString(i), new LinkedList<Integer>());
            }
        }
    }

    private static void parseCodes(JSONArray array, HashMap<String, LinkedList<Integer>> map) throws Exception {
        for (int i = 0; i < array.length(); i++) {
            JSONObject code = array.getJSONObject(i);
            String type = code.getString("Code");
            JSONArray indexs = code.optJSONArray("Indexs");
            if (!map.containsKey(type)) {
                map.put(type, new LinkedList<Integer>());
            }
            for (int j = 0; indexs != null && j < indexs.length(); j++) {
                add(map, type, indexs.getInt(j));
            }
        }
    }

    private static void add(HashMap<String, LinkedList<Integer>> map, String type, int channel) {
        LinkedList<Integer> list = map.get(type);
        if (list == null) {
            list = new LinkedList<>();
            map.put(type, list);
        }
        if (!list.contains(channel)) {
            list.add(channel);
        }
    }
}
