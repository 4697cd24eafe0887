// Stand-in for the vendor media SDK's device upgrade client (com.lorreno.common.HttpWsseClient): a device
// can't be had, so it keeps each device's upgrade in memory. upgradeDevice starts one and answers
// {"result":0} (or an error when the device has no port); each queryUpgradeProcess moves it on by a
// quarter until it reports 100.
package com.lorreno.common.HttpWsseClient;

import java.util.HashMap;
import java.util.Map;

public class ClientInterface {
    private static final Map<String, Integer> sProgress = new HashMap<>();

    public static synchronized String upgradeDevice(String host, int port, boolean isP2PPath, String deviceSN, String userName, String password) {
        if (port <= 0 || deviceSN == null) {
            return "{\"result\":-1}";
        }
        sProgress.put(deviceSN, 0);
        return "{\"result\":0}";
    }

    public static synchronized String queryUpgradeProcess(String host, int port, boolean isP2PPath, String deviceSN, String userName, String password) {
        Integer progress = sProgress.get(deviceSN);
        if (port <= 0 || progress == null) {
            return "{\"result\":-1}";
        }
        progress = Math.min(100, progress + 25);
        sProgress.put(deviceSN, progress);
        return "{\"result\":0,\"progress\":" + progress + "}";
    }
}
