/*
 * Event carrying what a player reports back: stream length, a begin and end time, current playback
 * time, an error code and a new resolution. Each value is a plain field filled by its setter after
 * construction and read back by its getter; a field never set stays 0.
 */
package com.lorreno.videoview;

public class PlayerDataBackEvent extends PlayerEvent {

    private int mLen;
    private long mBeginTime;
    private int mError;
    private long mEndTime;
    private long mPlayerTime;
    private int mResolutionChangedWidth;
    private int mResolutionChangedHeight;

    public void setLen(int len) {
        mLen = len;
    }

    public void setBeginTime(long beginTime) {
        mBeginTime = beginTime;
    }

    public void setError(int error) {mError = error;}

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setPlayerTime(long playerTime) {
        mPlayerTime = playerTime;
    }

    public void setResolutionChangedWidth(int resolutionChangedWidth) {
        mResolutionChangedWidth = resolutionChangedWidth;
    }

    public void setResolutionChangedHeight(int resolutionChangedHeight) {
        mResolutionChangedHeight = resolutionChangedHeight;
    }

    public int getLen() {
        return mLen;
    }

    public long getBeginTime() {
        return mBeginTime;
    }

    public long getEndTime() {
        return mEndTime;
    }
    public int getError() {return mError;}
    public long getPlayerTime() {
        return mPlayerTime;
    }

    public int getResolutionChangedWidth() {
        return mResolutionChangedWidth;
    }

    public int getResolutionChangedHeight() {
        return mResolutionChangedHeight;
    }

    public PlayerDataBackEvent(EventID eventID, int playerID, int winID) {
        super(eventID, playerID, winID);
    }

    @Override
    public String toString() {
        // Only the inherited event, player and window IDs are printed; the data fields of this
        // event are left out.
        return "PlayerDataBackEvent = " + super.toString();
    }
}
