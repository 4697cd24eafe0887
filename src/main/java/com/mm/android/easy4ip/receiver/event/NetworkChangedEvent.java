/*
 * Event that carries a Bundle and passes it unchanged to MessageEvent.
 */
package com.mm.android.easy4ip.receiver.event;

import android.os.Bundle;

import com.mm.android.common.baseclass.MessageEvent;

public class NetworkChangedEvent extends MessageEvent {

    public NetworkChangedEvent(Bundle bundle) {
        super(bundle);
    }
}
