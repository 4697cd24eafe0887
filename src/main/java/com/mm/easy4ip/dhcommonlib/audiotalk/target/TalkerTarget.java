package com.mm.easy4ip.dhcommonlib.audiotalk.target;

import com.google.gson.Gson;

/**
 * Base of the talk targets: the audio format the talk uses (encode type, sample rate and depth,
 * packet type; see ITalkTarget) and the target as JSON.
 */
public abstract class TalkerTarget implements ITalkTarget {
    private int encodeType = AUDIO_ENCODE_G711A;
    private int sampleRate = AUDIO_SAMPLE_RATE_8000;
    private int sampleDepth = AUDIO_SAMPLE_DEPTH_16;
    private int packType = AUDIO_PACKET_TYPE_DHAV;

    public int getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleDepth() {
        return sampleDepth;
    }

    public void setSampleDepth(int sampleDepth) {
        this.sampleDepth = sampleDepth;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    @Override
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
