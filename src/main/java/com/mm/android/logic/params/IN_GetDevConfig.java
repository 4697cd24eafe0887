package com.mm.android.logic.params;

/** Which old-style device config to read: the SDK command number and the channel (-1 for all). */
public class IN_GetDevConfig {
    public int nCommand;
    public int nChannelID;
}
