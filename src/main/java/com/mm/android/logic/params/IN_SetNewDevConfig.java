package com.mm.android.logic.params;

/** A new-style (named) device config to write: its name, the channel and the filled structure. */
public class IN_SetNewDevConfig {
    public String nCommand;
    public int nChannelID;
    public Object nCommandObject;
}
