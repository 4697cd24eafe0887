package com.lorreno.videoview;

/**
 * Player of a recorded source (device record, cloud record, local file).
 */
public class PlayBackPlayer extends LCPlayer {
    public PlayBackPlayer(LCPlaySource playSource) {
        super(playSource);
    }
}
