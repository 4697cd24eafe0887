/*
 * A PlayBackPlayer built from an LCPlaySource, whose event dispatch is unchanged from the parent
 * class.
 */
package com.lorreno.videoview;

public class DevRecordPlayer extends PlayBackPlayer {
	
	private final String TAG = getClass().getSimpleName();

	public DevRecordPlayer(LCPlaySource source) {
		super(source);
	}
	
	@Override
	public boolean dispatchEvent(Event event) {
		return super.dispatchEvent(event);
	}
}
