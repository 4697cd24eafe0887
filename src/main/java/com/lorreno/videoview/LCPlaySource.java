/*
 * Base play source that keeps arbitrary typed properties in a Bundle and supplies inert defaults
 * for subclasses to override: isSame returns false, getSource returns null and play does nothing.
 */
package com.lorreno.videoview;

import android.os.Bundle;

import com.lorreno.videoview.controller.PlaySourceController;

import java.io.Serializable;

public class LCPlaySource implements Source, PlaySourceController{

    private Bundle mProperties;
    /**
     * Created on first use, so a source that never stores properties never allocates a Bundle.
     */
    private Bundle getProperties() {
        if(mProperties == null) {
            mProperties = new Bundle();
        }
        return mProperties;
    }

    /**
     * Even an instance compared with itself is not the same here.
     */
    @Override
    public boolean isSame(Source source) {
        return false;
    }

    public void putProperty(String key, int value) {
        getProperties().putInt(key, value);
    }
    public void putProperty(String key, boolean value) {
        getProperties().putBoolean(key, value);
    }
    public void putProperty(String key, float value) {
        getProperties().putFloat(key, value);
    }
    public void putProperty(String key, Serializable value) {
        getProperties().putSerializable(key, value);
    }

    public void putProperty(String key, String value) {
        getProperties().putString(key, value);
    }

    /**
     * Missing keys follow Bundle defaults: null for strings and Serializable, false, 0f and 0; a
     * key stored with another type also yields the default.
     */
    public String getStringProperty(String key) {
        return getProperties().getString(key);
    }

    public boolean getBooleanProperty(String key) {
        return getProperties().getBoolean(key);
    }

    public float getFloatProperty(String key) {
        return getProperties().getFloat(key);
    }

    public int getIntProperty(String key) {
        return getProperties().getInt(key);
    }

    public Serializable getSerializableProperty(String key) {
        return getProperties().getSerializable(key);
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public void play(CellWindow playWindow) {

    }

}
