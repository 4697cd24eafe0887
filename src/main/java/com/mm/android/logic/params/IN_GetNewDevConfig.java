package com.mm.android.logic.params;

/** Which new-style (named) device config to read, e.g. "MotionDetect", and the channel (-1 for all). */
public class IN_GetNewDevConfig {
    public String nStrCommand;
    public int nChannelID;
}
