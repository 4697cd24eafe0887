/*
 * Declares twenty callbacks that a play manager calls on its screen. Several carry the index of
 * the play window involved, so an implementer routes each such event to that window.
 */
package com.mm.android.logic.play.control;

import android.os.Bundle;

/**
 * What a play manager tells its screen: window and page changes, snapshot, record and sound
 * results, stream progress and errors.
 */
public interface PlayCallback {
    void onOpenDeviceList(int winIndex);

    void onReflash(int winIndex);

    void onSnapResult(boolean result, String errorString);

    void onRecordResult(int winIndex, boolean result, String errorString);

    void onSelectWinIndexChange(int newWinIndex, int oldWinIndex);

    void onAudioChange(boolean enable);

    void onPageChange(int newPage, int prePage, int type);

    void onRecordStop(int winIndex, int result);

    void onDisConnect(String devSN, int devPort);

    void onCloseAll();

    void onChangeSplit(int split);

    /**
     * onError comes in two overloads, with and without a Bundle of extra details, and an
     * implementer must supply both.
     */
    void onError(int errorCode, Bundle bundle);

    void onError(int errorCode);

    void onBeforPlay(int split, boolean isViewMode);

    void onAfterPlay(boolean isViewMode);

    void notifyFishBtn(boolean enable);

    void onStreamStartRequest(int winIndex);

    void onStreamPlayed(int winIndex);

    void onStreamSpeed(int winIndex, int speed);

    void onLoginResult(int winIndex, int code);
}
