/*
 * Wraps an LCPlaySource as a PlayBackPlayer and passes every event to the parent dispatch.
 */
package com.lorreno.videoview;

public class CloudRecordPlayer extends PlayBackPlayer {

    private final String TAG = this.getClass().getSimpleName();

    public CloudRecordPlayer(LCPlaySource camera) {
        super(camera);
    }

    @Override
    public boolean dispatchEvent(Event event) {
        return super.dispatchEvent(event);
    }


}
