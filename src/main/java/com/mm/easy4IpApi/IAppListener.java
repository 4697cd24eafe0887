package com.mm.easy4IpApi;

/**
 * Receives the progress of a device upgrade started with Easy4IpComponentApi.startUpgrade.
 */
public interface IAppListener {
    void onUpgradeFinshed();

    void onPrgress(int status, int percent);

    void onError(int status, int errorType);
}
