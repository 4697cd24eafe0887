/*
 * Contract for audio talk: set a listener, start or stop talk, and play or stop sound; every
 * method except setListener returns an int.
 */
package com.mm.easy4ip.dhcommonlib.audiotalk;

import com.lorreno.lcsdk.LCSDK_TalkerListener;

/**
 * 音频对讲接口
 *
 */

public interface IAudioTalker {

    void setListener(LCSDK_TalkerListener listerner);

    /**
     * 开始对讲
     */
    int startTalk();

    /**
     * 停止对讲
     */
    int stopTalk();

    int stopSound();

    int playSound();
}
