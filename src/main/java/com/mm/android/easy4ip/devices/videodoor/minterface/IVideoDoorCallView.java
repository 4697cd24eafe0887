package com.mm.android.easy4ip.devices.videodoor.minterface;

import com.mm.android.easy4ip.share.basecontroller.IBasePreview;

/** The door call screen: the door camera, the ring and the answer, talk and hang-up buttons. */
public interface IVideoDoorCallView extends IBasePreview {
    void showToastInfo(String msg);

    void talkBtnEnable(boolean enable);

    /** Shows the call as answered-ready: the door camera plays. */
    void changePlayState();

    void changePlayState(int winIndex, boolean isPlay);

    void changeStreamState(int winIndex);

    void changeHideState();

    void setDeviceName(String name);

    /** Starts the countdown that hangs up an unanswered call. */
    void startAutoShutCountDown();

    void interruptAutoShutDown();
}
