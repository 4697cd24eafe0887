/*
 * Extends the SDK talk listener with onTalkState, which receives an int state, and redeclares
 * onTalkPlayReady.
 */
package com.mm.easy4ip.dhcommonlib.audiotalk;

import com.lorreno.lcsdk.LCSDK_TalkerListener;

public interface ITalkerListerner extends LCSDK_TalkerListener{
    /**
     *
     * @param state 状态
     */
    void onTalkState(int state);

    @Override
    void onTalkPlayReady();

}
