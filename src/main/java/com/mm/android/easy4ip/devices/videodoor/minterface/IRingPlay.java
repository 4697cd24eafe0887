package com.mm.android.easy4ip.devices.videodoor.minterface;

/** Rings for an incoming door call. */
public interface IRingPlay {
    void startRing();

    void stopRing();
}
