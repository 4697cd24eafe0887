package com.mm.android.logic.buss.talk;

/**
 * A talk audio format: encode type, sample rate (Hz) and sample depth (bits).
 */
public class AudioFormat {
    private final int encodeType;
    private final int sampleRate;
    private final int sampleDepth;

    public AudioFormat(int encodeType, int sampleRate, int sampleDepth) {
        this.encodeType = encodeType;
        this.sampleRate = sampleRate;
        this.sampleDepth = sampleDepth;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSampleDepth() {
        return sampleDepth;
    }
}
