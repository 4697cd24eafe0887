package com.lorreno.videoview;

/**
 * State of a player, kept in its "lc.player.property.PLAY_STATE" property.
 */
public enum PlayState {
    LOADING,
    PLAYING,
    PAUSE,
    STOPPED,
    FINISHED
}
