package com.mm.android.logic.params;

/** Stops the talk in progress; it carries nothing else. */
public class IN_StopTalkParam {
}
