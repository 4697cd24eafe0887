/*
 * Event holding an optional EventID and name. Each constructor sets at most one of them, leaving
 * the other null, and toString shows only the ID.
 */
package com.lorreno.videoview;

public class BaseEvent implements Event {
	private EventID mEventID;
	private String mName;

	BaseEvent() {
		super();
	}

	BaseEvent(EventID eventID) {
		mEventID = eventID;
	}
	
	BaseEvent(String name) {
		mName = name;
	}

	@Override
	public void setEventID(EventID eventID) {
		mEventID = eventID;
	}

	@Override
	public EventID getEventID() {
		return mEventID;
	}

	@Override
	public String getName() {
		return mName;
	}
	

	@Override
	public String toString() {
		return "<EventID> : " + mEventID;
	}

}
