/*
 * Contract for live preview in which most calls name a player window by its index;
 * changeStreamType, changeSplit and queryStreamCustomizedAbility take no window, and the sound
 * source is held as a single Camera through getOpenSoundCamera and setOpenSoundCamera.
 */
package com.mm.android.easy4ip.devices.play.api;

import com.mm.Api.Camera;

/** Live preview in the player's windows: play, stop, stream type and sound. */
public interface IPreviewPlayFun {
    void play(int winIndex);

    void stop(int winIndex);

    boolean isPlay(int winIndex);

    void changeStreamType();

    void changeSplit(int count);

    void changeSoundState(boolean open, int winIndex);

    Camera getOpenSoundCamera();

    void setOpenSoundCamera(Camera camera);

    boolean isSoundOpen(int winIndex);

    boolean isStreamHD(int winIndex);

    boolean isSupportPlayPolicy(int winIndex);

    void queryStreamCustomizedAbility();

    int getCameraStreamType();

    int getStreamPolicy(int winIndex);
}
