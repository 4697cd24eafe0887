/*
 * Pairs the inherited int result code with one Device, stored and returned by reference.
 */
package com.mm.android.easy4ip.devicemanager.resultEntry;

import com.mm.android.logic.db.Device;

public class DeviceResult extends BaseResult{
    Device device;

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
