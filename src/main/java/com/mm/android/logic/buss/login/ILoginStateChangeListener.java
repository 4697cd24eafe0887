package com.mm.android.logic.buss.login;

/**
 * Told about the device logins that LoginModule keeps: a device about to be logged out, and a
 * device whose connection dropped.
 */
public interface ILoginStateChangeListener {
    void onDisconnect(String devSN, int devPort);

    void onBeforeLogout(String deviceSN);
}
