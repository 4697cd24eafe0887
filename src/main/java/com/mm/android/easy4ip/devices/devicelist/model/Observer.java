/*
 * Callbacks through which DeviceModel reports a cloud page, a store read, or a fetch error
 * together with its code.
 */
package com.mm.android.easy4ip.devices.devicelist.model;

/**
 * Told by DeviceModel what its fetches return.
 */
public interface Observer<T> {
    void deviceDataFromNet(T data);

    void deviceDataFromDB(T data);

    void fail(String info);

    void fail(String info, int errorId);

    void changeViewByChoiceMode(boolean inChoiceMode);

    void selectedCountChange(int selectCount);
}
