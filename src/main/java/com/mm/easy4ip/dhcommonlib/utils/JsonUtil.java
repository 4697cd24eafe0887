package com.mm.easy4ip.dhcommonlib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/** JSON helpers over one shared Gson and org.json. */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object, Class<?> type) {
        return GSON.toJson(object, type);
    }

    /**
     * Parses a cloud answer into its envelope, with "Data" read as dataType. Passing
     * BaseResponse.class reads only the result code. Null for empty or malformed text.
     */
    public static <T> BaseResponse<T> getResponseFromJson(String json, Class<T> dataType) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            if (dataType == BaseResponse.class) {
                return GSON.fromJson(json, BaseResponse.class);
            }
            Type type = TypeToken.getParameterized(BaseResponse.class, dataType).getType();
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** An object with keyNames[i] set to values[i]. */
    public static JSONObject stringArrToJSON(String[] keyNames, String[] values) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyNames.length && i < values.length; i++) {
                json.put(keyNames[i], values[i]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /**
     * The int under key, read from the top level or else from the "Data" object of a cloud answer;
     * -1 when it is missing or the text is not JSON.
     */
    public static int parseJSONToInt(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            if (object.has(key)) {
                return object.getInt(key);
            }
            JSONObject data = object.optJSONObject("Data");
            if (data != null && data.has(key)) {
                return data.getInt(key);
            }
        } catch (JSONException e) {
            return -1;
        }
        return -1;
    }
}
