package com.lorreno.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Key-value cache. Each typed getter returns the value stored under a key in the requested form.
 * put reports whether the value was stored, and remove returns the value it removed.
 */
public interface Cache {

    /**
     * get data by key
     */
    Object get(String key);

    /**
     * put data with the key
     *
     * @return true, success. false, failure
     */
    boolean put(String key, Object value);

    /**
     * remove data by key
     *
     * @return removed value
     */
    Object remove(String key);

    /**
     * remove all cache
     */
    void clear();

    /**
     * get the cache with the key as JSONObject
     */
    JSONObject getAsJSONObject(String key);

    /**
     * get the cache with the key as JSONArray
     */
    JSONArray getAsJSONArray(String key);

    /**
     * get the cache with the key as String
     */
    String getAsString(String key);


    /**
     * get the cache with the key as Drawable
     */
    Drawable getAsDrawable(String key);


    /**
     * get the cache with the key as Bitmap
     */
    Bitmap getAsBitmap(String key);


}
