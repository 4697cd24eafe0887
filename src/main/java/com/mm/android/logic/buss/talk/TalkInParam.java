package com.mm.android.logic.buss.talk;

import com.mm.easy4ip.dhcommonlib.p2plogin.LoginHandle;

/**
 * What a device talk starts with: the device login, and the channel (mTargetID) when the talk
 * goes to one channel.
 */
public class TalkInParam {
    public LoginHandle loginHandle;
    public boolean isTalkWithChannel;
    public String mTargetID;
}
