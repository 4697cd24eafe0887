package com.mm.android.easy4ip.devices.setting.model;

/**
 * Told by SharedAccountModel what its fetches return.
 */
public interface SharedObserver<T> {
    void sharedDataFromNet(T data);

    void sharedDataFromDB(T data);

    void fail(String info);
}
