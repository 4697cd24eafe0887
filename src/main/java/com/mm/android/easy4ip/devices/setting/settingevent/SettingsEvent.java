package com.mm.android.easy4ip.devices.setting.settingevent;

import android.os.Bundle;

import com.mm.android.common.baseclass.MessageEvent;

/**
 * Event of the device settings screens; its name ("videoFlip", "smartTrack", "HubDeviceName",
 * "deviceAlarmChange", ...) is set by the sender and its bundle carries the values.
 */
public class SettingsEvent extends MessageEvent {

    public SettingsEvent(Bundle bundle) {
        super(bundle);
    }
}
