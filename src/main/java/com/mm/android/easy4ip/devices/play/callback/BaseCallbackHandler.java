/*
 * Gives every PlayCallback method an empty body, so a subclass overrides only the events it reacts
 * to and ignores the rest. A subclass that overrides a method and calls super gains nothing from
 * that call, since each body here does nothing.
 */
package com.mm.android.easy4ip.devices.play.callback;

import android.os.Bundle;

import com.mm.android.logic.play.control.PlayCallback;

public class BaseCallbackHandler implements PlayCallback {

    @Override
    public void onOpenDeviceList(int winIndex) {

    }

    @Override
    public void onReflash(int winIndex) {

    }

    @Override
    public void onSnapResult(boolean result, String errorString) {

    }

    @Override
    public void onRecordResult(int winIndex, boolean result, String errorString) {

    }

    @Override
    public void onSelectWinIndexChange(int newWinIndex, int oldWinIndex) {

    }

    @Override
    public void onAudioChange(boolean enable) {

    }

    @Override
    public void onPageChange(int newPage, int prePage, int type) {

    }

    @Override
    public void onRecordStop(int winIndex, int result) {

    }

    /**
     * The playback handler overrides this and calls this empty version first, so disconnect
     * handling lives wholly in the subclass.
     */
    @Override
    public void onDisConnect(String devSN, int devPort) {

    }

    @Override
    public void onCloseAll() {

    }

    @Override
    public void onChangeSplit(int split) {

    }

    /**
     * Neither onError overload forwards to the other, so a subclass that wants errors must
     * override the overload its caller uses.
     */
    @Override
    public void onError(int errorCode, Bundle bundle) {

    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onBeforPlay(int split, boolean isViewMode) {

    }

    @Override
    public void onAfterPlay(boolean isViewMode) {

    }

    @Override
    public void notifyFishBtn(boolean enable) {

    }

    @Override
    public void onStreamStartRequest(int winIndex) {

    }

    @Override
    public void onStreamPlayed(int winIndex) {

    }

    @Override
    public void onStreamSpeed(int winIndex, int speed) {

    }

    @Override
    public void onLoginResult(int winIndex, int code) {

    }
}
