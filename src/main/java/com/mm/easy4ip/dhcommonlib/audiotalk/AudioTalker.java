/*
 * Starts audio talk through the static LCSDK_Talk API and picks the SDK call by the runtime type
 * of the ITalkTarget given to the constructor. A DeviceTalkTarget goes to startDHTalk with its
 * serial, its channel and two flags. An RTSPTalkTarget goes to startTalk with its credentials and
 * stream options, followed by fixed trailing arguments. setListener, stopTalk, playSound and
 * stopSound call LCSDK_Talk directly and never read the target.
 */
package com.mm.easy4ip.dhcommonlib.audiotalk;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.lcsdk.LCSDK_TalkerListener;
import com.mm.easy4ip.dhcommonlib.audiotalk.target.DeviceTalkTarget;
import com.mm.easy4ip.dhcommonlib.audiotalk.target.ITalkTarget;
import com.mm.easy4ip.dhcommonlib.audiotalk.target.RTSPTalkTarget;

/**
 * 音频对讲
 *
 */

public class AudioTalker implements IAudioTalker {

    private ITalkTarget target;//对讲目标

    public AudioTalker(ITalkTarget target) {
        this.target = target;
    }

    @Override
    public void setListener(LCSDK_TalkerListener listerner) {
        LCSDK_Talk.setListener(listerner);
    }

    @Override
    public int startTalk() {
        int result = 0;
        // Any other target type leaves result at 0, and so does a null target, because instanceof
        // is false for null.
        if (target instanceof DeviceTalkTarget) {
            DeviceTalkTarget talkTarget = (DeviceTalkTarget)target;
            // The SDK hands back the code as a String; Integer.parseInt throws
            // NumberFormatException if it is not a decimal integer.
            result = Integer.parseInt(LCSDK_Talk.startDHTalk(talkTarget.getDeviceSn(),
                    talkTarget.getTalkChannel(),
                    talkTarget.isTalkWithChannel(),
                    talkTarget.isAutoDecideParam()));
        } else if (target instanceof RTSPTalkTarget) {
            RTSPTalkTarget talkTarget = (RTSPTalkTarget)target;
            result = Integer.parseInt(LCSDK_Talk.startTalk(talkTarget.getDeviceSn(),
                    talkTarget.getChannelId(),
                    talkTarget.getUserName(),
                    talkTarget.getPsw(),
                    talkTarget.getSubType(),
                    talkTarget.isEncrypt(),
                    talkTarget.getPsk(),
                    talkTarget.isForceMts(),
                    "device",
                    "",
                    0,
                    0,
                    false,
                    false));
        }
        return result;
    }

    @Override
    public int stopTalk() {
        LCSDK_Talk.stopTalk();
        return -1;
    }

    @Override
    public int stopSound() {
        return LCSDK_Talk.stopSound();
    }

    @Override
    public int playSound() {
        return LCSDK_Talk.playSound();
    }
}
