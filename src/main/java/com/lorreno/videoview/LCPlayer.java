/*
 * Identifies one play source with an id taken from a static counter, and stores its state as typed
 * key/value pairs in a replaceable Bundle. The event-tree methods (parent, children, dispatch,
 * post, send) all delegate to a DefaultEventDispatcher built with this player. execute does not
 * use that dispatcher for itself: it takes the parent stored there and hands Event commands to the
 * parent's dispatchEvent.
 */
package com.lorreno.videoview;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A player of one play source. Its properties (play state, sound, record, PTZ...) live in a
 * Bundle; execute hands a command to the cell window the player sits in (its parent dispatcher),
 * which runs it against this player. Each player gets the next id of a process-wide counter.
 */
public class LCPlayer implements Player {

    /**
     * Ids start at 0 and rise by one with each player until resetPlayerID.
     */
    private static int sNextPlayerID = 0;

    private final int mPlayerID;
    private final LCPlaySource mPlaySource;
    private Bundle mProperties = new Bundle();
    private final DefaultEventDispatcher mDispatcher = new DefaultEventDispatcher(this);

    public LCPlayer(LCPlaySource playSource) {
        // Locks on the class, the same lock as the static synchronized resetPlayerID, so players
        // built at the same time get distinct ids.
        synchronized (LCPlayer.class) {
            mPlayerID = sNextPlayerID++;
        }
        mPlaySource = playSource;
    }

    public static synchronized void resetPlayerID() {
        // After a reset, new players count from 0 again and can share an id with a player still
        // alive.
        sNextPlayerID = 0;
    }

    public Bundle getProperties() {
        return mProperties;
    }

    public void setProperties(Bundle properties) {
        // Later puts and gets use the given Bundle object itself.
        mProperties = properties;
    }

    @Override
    public int getPlayerID() {
        return mPlayerID;
    }

    @Override
    public boolean isSame(Player player) {
        // Sameness goes by source, not by id: two players with the same source count as the same.
        // A null source on either side gives false.
        return player != null && player.getPlayerSource() != null && mPlaySource != null
                && mPlaySource.isSame(player.getPlayerSource());
    }

    @Override
    public Source getPlayerSource() {
        return mPlaySource;
    }

    @Override
    public void execute(Command command) {
        EventDispatcher window = getParentDispatcher();
        // A player without a parent, or a command that isn't an Event, is logged and dropped.
        if (window == null || !(command instanceof Event)) {
            LogUtil.e("LCPlayer", "execute returned: no window for " + command);
            return;
        }
        window.dispatchEvent((Event) command);
    }

    @Override
    public void putProperty(String key, boolean value) {
        mProperties.putBoolean(key, value);
    }

    @Override
    public boolean getBooleanProperty(String key) {
        // A missing key gives Bundle's default: false, 0, 0f or null in the getters below.
        return mProperties.getBoolean(key);
    }

    @Override
    public void putProperty(String key, String value) {
        mProperties.putString(key, value);
    }

    @Override
    public String getStringProperty(String key) {
        return mProperties.getString(key);
    }

    @Override
    public void putProperty(String key, int value) {
        mProperties.putInt(key, value);
    }

    @Override
    public int getIntProperty(String key) {
        return mProperties.getInt(key);
    }

    @Override
    public void putProperty(String key, float value) {
        mProperties.putFloat(key, value);
    }

    @Override
    public float getFloatProperty(String key) {
        return mProperties.getFloat(key);
    }

    @Override
    public void putProperty(String key, Serializable value) {
        mProperties.putSerializable(key, value);
    }

    @Override
    public Serializable getSerializableProperty(String key) {
        return mProperties.getSerializable(key);
    }

    @Override
    public void putProperty(String key, ArrayList<String> value) {
        mProperties.putStringArrayList(key, value);
    }

    @Override
    public ArrayList<String> getStringArrayProperty(String key) {
        return mProperties.getStringArrayList(key);
    }

    @Override
    public void setParentDispatcher(EventDispatcher dispatcher) {
        // Stored in the dispatcher; execute and getParentDispatcher read it back from there.
        mDispatcher.setParentDispatcher(dispatcher);
    }

    @Override
    public void addChildDispatcher(EventDispatcher dispatcher) {
        mDispatcher.addChildDispatcher(dispatcher);
    }

    @Override
    public void removeChildDispatcher(EventDispatcher dispatcher) {
        mDispatcher.removeChildDispatcher(dispatcher);
    }

    @Override
    public List<EventDispatcher> getChildDispatchers() {
        return mDispatcher.getChildDispatchers();
    }

    @Override
    public EventDispatcher getParentDispatcher() {
        return mDispatcher.getParentDispatcher();
    }

    @Override
    public boolean dispatchEvent(Event event) {
        return mDispatcher.dispatchEvent(event);
    }

    @Override
    public void postEvent(Event event) {
        mDispatcher.postEvent(event);
    }

    @Override
    public void sendEvent(Event event) {
        mDispatcher.sendEvent(event);
    }

    @Override
    public String toString() {
        // Prints, for example, "<PlayerID> : 3;<Source> : x;<PlayState> : y", with null for a
        // missing source or state.
        return "<PlayerID> : " + mPlayerID + ";<Source> : " + (mPlaySource == null ? null : mPlaySource.getSource())
                + ";<PlayState> : " + getSerializableProperty(PropertyKey.PROPERTY_PLAY_STATE);
    }
}
