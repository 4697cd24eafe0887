// Stand-in for the vendor media SDK's play parameter (com.lorreno.common.play): gathers what each play
// call gives into the JSON the player (the PlayWindow stand-in) reads. "type" tells the source:
// 0 stream URL, 1 cloud/HLS URL, 2 shared-link handle key, 3 device handle, 4 local file.
package com.lorreno.common.play;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerParam {
    public static final int TYPE_URL = 0;
    public static final int TYPE_HLS = 1;
    public static final int TYPE_HANDLE_KEY = 2;
    public static final int TYPE_HANDLE = 3;
    public static final int TYPE_FILE = 4;

    private final JSONObject mJson = new JSONObject();

    private PlayerParam put(String key, Object value) {
        try {
            mJson.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    private void url(int type, boolean isPlayback, String url, boolean isEncrypt, String psk, double startTime) {
        put("type", type).put("isPlayback", isPlayback).put("url", url).put("isEncrypt", isEncrypt)
                .put("psk", psk).put("startTime", startTime);
    }

    /** Local file. */
    public PlayerParam(String filePath) {
        put("type", TYPE_FILE).put("filePath", filePath).put("isPlayback", true);
    }

    public PlayerParam(boolean isPlayback, String url, boolean isEncrypt, String psk, double startTime, boolean isTls) {
        url(TYPE_URL, isPlayback, url, isEncrypt, psk, startTime);
        put("isTls", isTls);
    }

    public PlayerParam(boolean isPlayback, String url, boolean isEncrypt, String psk, double startTime, boolean isTls, String requestId) {
        this(isPlayback, url, isEncrypt, psk, startTime, isTls);
        put("requestId", requestId);
    }

    public PlayerParam(boolean isPlayback, String url, boolean isEncrypt, String psk, double startTime, long endTime, boolean isTls, String requestId) {
        this(isPlayback, url, isEncrypt, psk, startTime, isTls, requestId);
        put("endTime", endTime);
    }

    public PlayerParam(boolean isPlayback, String url, String userName, String password, boolean isEncrypt, String psk, double startTime, boolean isTls, String requestId) {
        this(isPlayback, url, isEncrypt, psk, startTime, isTls, requestId);
        put("userName", userName).put("password", password);
    }

    public PlayerParam(boolean isPlayback, String url, String userName, String password, boolean isEncrypt, String psk, double startTime, String deviceSn, String channel, boolean isTls, String requestId) {
        this(isPlayback, url, userName, password, isEncrypt, psk, startTime, isTls, requestId);
        put("deviceSn", deviceSn);
    }

    public PlayerParam(boolean isPlayback, String url, String userName, String password, boolean isEncrypt, String psk, double startTime, String deviceSn, String channel, int sharedLinkMode, String handleKey, boolean isTls) {
        this(isPlayback, url, userName, password, isEncrypt, psk, startTime, deviceSn, channel, isTls, "");
        put("sharedLinkMode", sharedLinkMode).put("handleKey", handleKey);
        if (url == null || url.isEmpty()) {
            put("type", TYPE_HANDLE_KEY);
        }
    }

    public PlayerParam(boolean isPlayback, String url, String userName, String password, boolean isEncrypt, String psk, double startTime, String deviceSn, String channel, int sharedLinkMode, String handleKey, boolean isTls, String requestId) {
        this(isPlayback, url, userName, password, isEncrypt, psk, startTime, deviceSn, channel, sharedLinkMode, handleKey, isTls);
        put("requestId", requestId);
    }

    /** Cloud record or HLS stream. */
    public PlayerParam(String url, String slicePrefix, String psk, boolean isEncrypt, int startTime, int timeout, int hlsType, String extraInfo, String token) {
        url(TYPE_HLS, true, url, isEncrypt, psk, startTime);
        put("slicePrefix", slicePrefix).put("timeout", timeout).put("hlsType", hlsType)
                .put("extraInfo", extraInfo).put("token", token).put("speed", 1);
    }

    public PlayerParam(String url, String slicePrefix, String psk, boolean isEncrypt, int startTime, int timeout, int hlsType, String extraInfo, String token, int speed) {
        this(url, slicePrefix, psk, isEncrypt, startTime, timeout, hlsType, extraInfo, token);
        put("speed", speed);
    }

    /** Live stream through a device login handle. */
    public PlayerParam(int channelId, int streamMode, long handle) {
        put("type", TYPE_HANDLE).put("isPlayback", false).put("channelId", channelId)
                .put("streamMode", streamMode).put("handle", handle);
    }

    /** Device record through a device login handle; times in seconds. */
    public PlayerParam(int channelId, int streamMode, long handle, long startTime, long endTime, int recordType) {
        this(channelId, streamMode, handle);
        put("isPlayback", true).put("startTime", startTime).put("endTime", endTime).put("recordType", recordType);
    }

    public void setContext(String context) {
        put("context", context);
    }

    public String toJsonString() {
        return mJson.toString();
    }
}
