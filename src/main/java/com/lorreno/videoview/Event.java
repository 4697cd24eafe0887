/*
 * An event carries a name and an identifier that can be replaced.
 */
package com.lorreno.videoview;

public interface Event {
	
	EventID getEventID();
	
	void setEventID(EventID eventID);
	
	 String getName();
}
