package com.mm.android.logic.params;

import com.mm.android.logic.db.Device;

/**
 * A talk to start: the device, whether it is with one channel (mTargetID) or the device itself,
 * and for a door station (mIsVTO) the call being answered.
 */
public class IN_StartTalkParam {
    public Device mLoginDevice;
    public int mIndex;
    public boolean mTalkWithChannel;
    public String mTargetID;
    public boolean mIsVTO;
    public byte[] mCallID;
}
