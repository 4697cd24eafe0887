package com.mm.android.easy4ip.message.event;

import android.os.Bundle;

/**
 * The message screens' own event: MessageHelper posts it with a name ("modeChange",
 * "titleRightBtnEnable", "openPlayback", "closePlayback", "systemPush", "alarmPush") and a Bundle.
 */
public class MessageEvent extends com.mm.android.common.baseclass.MessageEvent {

    public MessageEvent(Bundle bundle) {
        super(bundle);
    }
}
