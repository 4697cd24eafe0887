package com.mm.android.logic.buss.talk;

/**
 * What a talk start gives back: 0, or the error code of the failure.
 */
public class TalkOutParam {
    public int errorCode;
}
