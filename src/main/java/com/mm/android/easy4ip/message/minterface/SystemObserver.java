package com.mm.android.easy4ip.message.minterface;

/**
 * Told by SystemModel what its fetches return.
 */
public interface SystemObserver<T> {
    void notifyDataFromNet(T data);

    void notifyDataFromDB(T data);

    void fail(String msg, int code);
}
