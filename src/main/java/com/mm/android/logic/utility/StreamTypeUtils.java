/*
 * Static mappings between integer stream codes: stored values to real-play types, play-back types
 * to real-play types and back, stored values to play-back types, and a flip between the two
 * play-back types. Each method is a pure switch with a default branch, so any unlisted input,
 * including zero or negative numbers, gets the default value rather than an error.
 */
package com.mm.android.logic.utility;

public class StreamTypeUtils {

    /**
     * Only 1 maps to 3; every other value, e.g. 0 or 5, yields 2.
     */
    public static int getRealPlayType(int streamInDB) {
        int streamInSDK;
        switch (streamInDB) {
            case 1:
                streamInSDK = 3;
                break;
            default:
                streamInSDK = 2;
                break;
        }

        return streamInSDK;
    }

    /**
     * This and getPlayBackTypeByRealPlayType undo each other on the pairs 1↔2 and 2↔3.
     */
    public static int getRealPlayTypeByPlayBackType(int playbackType) {
        int streamInSDK;
        switch (playbackType) {
            case 2:
                streamInSDK = 3;
                break;
            case 1:
            default:
                streamInSDK = 2;
                break;
        }

        return streamInSDK;
    }

    public static int getPlayBackTypeByRealPlayType(int realPlayType) {
        int playBackType;
        switch (realPlayType) {
            case 3:
                playBackType = 2;
                break;
            case 2:
            default:
                playBackType = 1;
                break;
        }

        return playBackType;
    }

    /**
     * Feeding this result into getRealPlayTypeByPlayBackType matches getRealPlayType: 1→2→3, and
     * 0→1→2.
     */
    public static int getPlaybackType(int streamInDB) {
        int streamInSDK;
        switch (streamInDB) {
            case 1:
                streamInSDK = 2;
                break;
            default:
                streamInSDK = 1;
                break;
        }

        return streamInSDK;
    }

    /**
     * Applying this twice restores 1 or 2, but an unlisted value such as 7 goes 7→2→1.
     */
    public static int getAnotherPlaybackType(int streamInSDK) {
        int anotherStreamInSDK;
        switch (streamInSDK) {
            case 2:
                anotherStreamInSDK = 1;
                break;
            default:
                anotherStreamInSDK = 2;
                break;
        }

        return anotherStreamInSDK;
    }
}
