// Stand-in for the vendor media SDK's two-way talk engine (com.lorreno.common.talk.AudioTalker, native
// audio capture and playback that can't be had). startTalk checks the target the parameter names and
// returns 1 when it can talk; for a stream URL it then reports onTalkResult("4", 0) and
// onTalkPlayReady through the listener on the main thread (for a device handle the caller reports).
package com.lorreno.common.talk;

import android.os.Handler;
import android.os.Looper;

public class AudioTalker {
    private TalkerParam mParam;
    private TalkerListener mListener;
    private boolean mTalking;
    private boolean mSound;
    private boolean mSampling;
    private float mRecScaling = 1;

    public void create(TalkerParam param) {
        mParam = param;
    }

    public void destroy() {
        stopTalk();
        mParam = null;
    }

    public void setListener(TalkerListener listener) {
        mListener = listener;
    }

    public int startTalk() {
        if (mParam == null) {
            return 0;
        }
        boolean valid;
        switch (mParam.type) {
            case 3:
                valid = mParam.handle != 0;
                break;
            case 2:
                valid = isOptHandleOK(mParam.handleKey);
                break;
            default:
                valid = mParam.url != null && !mParam.url.isEmpty();
                break;
        }
        if (!valid) {
            return 0;
        }
        mTalking = true;
        mSound = true;
        mSampling = true;
        if (mParam.type != 3) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    TalkerListener listener = mListener;
                    if (mTalking && listener != null) {
                        listener.onTalkResult("4", 0);
                        listener.onTalkPlayReady();
                    }
                }
            });
        }
        return 1;
    }

    public int stopTalk() {
        boolean was = mTalking;
        mTalking = false;
        mSound = false;
        mSampling = false;
        return was ? 0 : -1;
    }

    public int playSound() {
        if (!mTalking) {
            return -1;
        }
        mSound = true;
        return 0;
    }

    public int stopSound() {
        mSound = false;
        return mTalking ? 0 : -1;
    }

    public int startSampleAudio() {
        if (!mTalking) {
            return -1;
        }
        mSampling = true;
        return 0;
    }

    public int stopSampleAudio() {
        mSampling = false;
        return mTalking ? 0 : -1;
    }

    public boolean isOptHandleOK(String handleKey) {
        return handleKey != null && handleKey.contains("+");
    }

    public boolean setAudioRecScaling(float ratio) {
        if (ratio <= 0) {
            return false;
        }
        mRecScaling = ratio;
        return true;
    }
}
