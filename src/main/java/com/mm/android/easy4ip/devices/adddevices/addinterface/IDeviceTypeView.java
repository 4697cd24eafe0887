package com.mm.android.easy4ip.devices.adddevices.addinterface;

/**
 * The device type page as DeviceTypeController drives it.
 */
public interface IDeviceTypeView {
    void goDeviceConfigPage(int id);
}
