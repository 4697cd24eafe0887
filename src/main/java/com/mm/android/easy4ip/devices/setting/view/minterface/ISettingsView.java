/*
 * Declares the device settings view: progress dialogs and toasts in several overloads, confirm
 * dialogs by id or text, and the state of settings switches, namely breathing light and smart
 * track with a function value, video flip, log collection, sharing and update. It also starts
 * activities for a result of a given id, refreshes a picture and closes.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import android.content.Context;

public interface ISettingsView {
    void hideProDialog();

    void hideProgressDialog();

    void isShowBreathingLightStatus(boolean isShow);

    void isShowSmartTrackView(boolean isShow);

    boolean isVideoDirectionOpen();

    void onChangeVideoFlipState(boolean state);

    void setBreathingLightStatus(String funcValue, boolean status);

    void setLogCollectStatus(boolean status);

    void setSmartTrackStatus(String funcValue, boolean status);

    void shareState(boolean isShared);

    void showProDialog(int id, boolean isCanceled);

    void showProgressDialog(String message, boolean cancelable);

    void showProgressDialog(int resId, boolean cancelable);

    void showSureDialog(int id);

    void showSureDialog(String message);

    void showToast(String text);

    void showToast(int resId);

    void showToast(String text, int errorCode);

    void showToast(int resId, int errorCode);

    void showToastInfo(int id);

    void showToastInfo(String toast);

    void showToastInfo(String toast, int lengh);

    void startActivityforResult(Context context, int id);

    void updateHotPic();

    void updateState(boolean isUpdate);

    void videoFliploadComplete();

    void viewFinish();
}
