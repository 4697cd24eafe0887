package com.mm.android.logic.buss.talk;

import com.mm.easy4ip.dhcommonlib.audiotalk.AudioTalker;
import com.mm.easy4ip.dhcommonlib.audiotalk.ITalkerListerner;

/**
 * Turns the talk engine's result into the start result of one talk: "0" from a device-handle talk
 * (type 3) or "4" from a stream talk (type 0) is a talk running (result 0); anything else stops the
 * talker and gives -1 with the code in errorCode.
 */
public class TalkListener implements ITalkerListerner {
    private final AudioTalker mTalker;
    private final TalkOutParam mOutParam;
    private final TalkModule.StartTalkCallBack mCallBack;
    private final int mDeviceType;
    private boolean mReported;

    public TalkListener(AudioTalker talker, TalkOutParam outParam, TalkModule.StartTalkCallBack callBack, int deviceType) {
        mTalker = talker;
        mOutParam = outParam;
        mCallBack = callBack;
        mDeviceType = deviceType;
    }

    @Override
    public void onTalkResult(String code, int type) {
        if (mReported) {
            return;
        }
        mReported = true;
        boolean started = ("0".equals(code) && type == 3) || ("4".equals(code) && type == 0);
        if (started) {
            mOutParam.errorCode = 0;
        } else {
            try {
                mOutParam.errorCode = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                mOutParam.errorCode = -1;
            }
            mTalker.stopTalk();
        }
        if (mCallBack != null) {
            mCallBack.onStartTalkResult(started ? 0 : -1, mOutParam);
        }
    }

    @Override
    public void onTalkPlayReady() {
    }

    @Override
    public void onTalkState(int state) {
    }

    @Override
    public void onTalkLogMessage(String message) {
    }
}
