package com.mm.android.easy4ip.devices.adddevices.controller;

import android.os.Bundle;

import com.mm.android.common.baseclass.MessageEvent;

/**
 * Posted when a device has been bound; its bundle holds the serial number under "devSN".
 */
public class DevBindEvent extends MessageEvent {

    public DevBindEvent(Bundle bundle) {
        super(bundle);
    }
}
