package com.mm.android.logic.logic;

/**
 * A flag that one thread sets and another waits on (synchronized on the event itself). bSet stays
 * true until resetEvent, so a set that comes before the wait is not lost.
 */
public class Event {
    public volatile boolean bSet;

    public Event(boolean set) {
        bSet = set;
    }

    public void setEvent() {
        bSet = true;
    }

    public void resetEvent() {
        bSet = false;
    }
}
