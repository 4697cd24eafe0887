/*
 * Common shape for talk targets: an identifier and a JSON string, plus shared int constants for
 * audio encoding, sample rate, sample depth and talk packet type.
 */
package com.mm.easy4ip.dhcommonlib.audiotalk.target;

public interface ITalkTarget {

    int getIdentify();

    //音频格式
    int AUDIO_ENCODE_PCM = 7;
    int AUDIO_ENCODE_G711A = 14;
    int AUDIO_ENCODE_G711U = 22;

    //采样率
    int AUDIO_SAMPLE_RATE_8000 = 8000;
    //采样深度
    int AUDIO_SAMPLE_DEPTH_8 = 8;
    int AUDIO_SAMPLE_DEPTH_16 = 16;

    //对讲音频类型
    int AUDIO_PACKET_TYPE_DHAV = 0;
    int AUDIO_PACKET_TYPE_OLD = 1;

    String toJsonString();
}
