package com.mm.android.easy4ip.devices.devicelist.minterface;

/**
 * A device's cover pages, told by SubscribeController how an alarm push switch ended.
 */
public interface IDeviceCoverView {
    void onSubscribeFailed(int errMsgId, int errId);

    void onSubscribeSucceed();
}
