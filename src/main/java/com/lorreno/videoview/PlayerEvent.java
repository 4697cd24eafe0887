/*
 * Base event tagged with the player and window it concerns; either ID stays -1 when a constructor
 * does not take it.
 */
package com.lorreno.videoview;

public class PlayerEvent extends BaseEvent {

    private int mWinID = -1;

    private int mPlayerID = -1;

    private int mType;

    private String mCode;

    /**
     * Constructors without an EventID leave the event ID to BaseEvent's no-argument constructor.
     */
    public PlayerEvent(int playerID){
        mPlayerID = playerID;
    }

    public PlayerEvent(int playerID, int winID){
        mPlayerID = playerID;
        mWinID = winID;
    }
    public PlayerEvent(EventID eventID, int playerID) {
        super(eventID);
        mPlayerID = playerID;
    }

    public PlayerEvent(EventID eventID, int playerID, int winID) {
        super(eventID);
        mPlayerID = playerID;
        mWinID = winID;
    }

    /**
     * Only this constructor sets the result code and type; the others leave them null and 0.
     */
    public PlayerEvent(EventID eventID, int playerID, int winID, String code, int type) {
        super(eventID);
        mPlayerID = playerID;
        mWinID = winID;
        mCode = code;
        mType = type;
    }

    public int getType(){
        return mType;
    }

    public String getCode(){
        return mCode;
    }

    public int getPlayerID() {
        return mPlayerID;
    }

    public void setPlayerID(int playerID) {
        this.mPlayerID = playerID;
    }

    public void setWinID(int winID) {
        mWinID = winID;
    }

    public int getWinID() {
        return mWinID;
    }

    @Override
    public String toString() {
        // Example: player 3 in window 1 appends ";<PlayerID> : 3;<WinID> : 1" to the base text.
        return super.toString() + ";<PlayerID> : " + mPlayerID + ";<WinID> : " + mWinID;
    }
}
