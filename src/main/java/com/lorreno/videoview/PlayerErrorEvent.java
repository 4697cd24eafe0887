/*
 * Player event that also records which audio operation failed, opening or closing, fixed at
 * construction.
 */
package com.lorreno.videoview;

public class PlayerErrorEvent extends PlayerEvent {

    PlayerErrorEvent(EventID eventID, int playerID, int winID, ErrorType errorType) {
        super(eventID, playerID, winID);
        this.errorType = errorType;
    }

    private ErrorType errorType;

    public ErrorType getErrorType() {
        return errorType;
    }

    public enum ErrorType {
        OPEN_AUDIO_ERROR,
        CLOSE_AUDIO_ERROR,
    }
}
