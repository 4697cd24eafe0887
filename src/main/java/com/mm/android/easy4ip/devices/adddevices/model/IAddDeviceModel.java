/*
 * Contract for the add-device model: each method returns a raw Observable that runs a blocking
 * device SDK exchange when subscribed, with the item type set by the implementation.
 */
package com.mm.android.easy4ip.devices.adddevices.model;

import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.WlanInfo;

import rx.Observable;

public interface IAddDeviceModel {
    Observable deviceIPLogin(final String ip,final Device cloudDevice);

    Observable getDoorbellWifiList(final String ip, final Device cloudDevice, int channelNum);

    Observable connectWifi(final String ip,final WlanInfo wlanSelected, final Device cloudDevice, final String password);

}
