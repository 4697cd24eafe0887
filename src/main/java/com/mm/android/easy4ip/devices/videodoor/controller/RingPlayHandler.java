/*
 * Plays a looping ring tone for an incoming video door call. startRing first starts the view's
 * auto-shut countdown, then builds a new MediaPlayer from a raw resource on the music stream and
 * starts it. stopRing stops and releases the player and clears the field, so calling it when no
 * player exists does nothing.
 */
package com.mm.android.easy4ip.devices.videodoor.controller;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.videodoor.minterface.IRingPlay;
import com.mm.android.easy4ip.devices.videodoor.minterface.IVideoDoorCallView;

public class RingPlayHandler implements IRingPlay {

    IVideoDoorCallView mVideoDoorCallView;

    MediaPlayer mMediaPlayer;

    public RingPlayHandler(IVideoDoorCallView videoDoorCallView) {
        mVideoDoorCallView = videoDoorCallView;
    }

    @Override
    public void startRing() {
        mVideoDoorCallView.startAutoShutCountDown();
        initPlayer();
        mMediaPlayer.start();
    }

    @Override
    public void stopRing() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void initPlayer() {
        // Releasing any earlier player first means repeated startRing calls leave only one player.
        stopRing();
        mMediaPlayer = MediaPlayer.create(mVideoDoorCallView.getContext(), R.raw.b);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(true);
    }
}
