package com.mm.android.logic.utility;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short feedback sounds, e.g. the shutter of a snapshot: SetRes loads a raw sound resource under
 * an index, playSound plays the sound of an index (loop 0 plays it once).
 */
public class MusicTool {
    private final Context mContext;
    private final SoundPool mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    private final SparseIntArray mSounds = new SparseIntArray();

    public MusicTool(Context context) {
        mContext = context;
    }

    public void SetRes(int index, int rawResId) {
        mSounds.put(index, mSoundPool.load(mContext, rawResId, 1));
    }

    public void playSound(int index, int loop) {
        int soundId = mSounds.get(index, 0);
        if (soundId != 0) {
            mSoundPool.play(soundId, 1f, 1f, 1, loop, 1f);
        }
    }
}
