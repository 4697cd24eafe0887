package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface ICloudStorageSafetyView {

}
