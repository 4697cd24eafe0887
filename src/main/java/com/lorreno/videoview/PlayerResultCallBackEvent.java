/*
 * Result event whose own code and type, set here, back the overridden getters; the superclass
 * copies stay null and 0.
 */
package com.lorreno.videoview;

public class PlayerResultCallBackEvent extends PlayerEvent {

    String mCode;
    int mType;

    PlayerResultCallBackEvent(int playerID, int winID, String code, int type) {
        super(playerID, winID);
        mCode = code;
        mType = type;
    }

    @Override
    public String getCode() {
        return mCode;
    }

    @Override
    public int getType() {
        return mType;
    }
}
