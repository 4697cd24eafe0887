/*
 * Declares the motion-area view: drawing an area from a row and column count and an area string,
 * or from a CFG_MOTION_INFO with its result, clearing it, and reading back the channel, device
 * serial, motion info and a byte grid of regions. Progress and toasts each take text or a resource
 * id, toasts with an optional error code.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import android.content.Context;
import com.company.NetSDK.CFG_MOTION_INFO;

public interface ISectionView {
    void clearMotionArea();

    void drawMotionArea(int row, int col, String area);

    void drawSDKMotionArea(int result, CFG_MOTION_INFO motionInfo);

    int getChannelNum();

    Context getContext();

    String getDeviceSN();

    CFG_MOTION_INFO getMotionInfo();

    byte[][] getMotionRegion();

    void hideProgressDialog();

    void showProgressDialog(String message, boolean cancelable);

    void showProgressDialog(int resId, boolean cancelable);

    void showToast(String text);

    void showToast(int resId);

    void showToast(String text, int errorCode);

    void showToast(int resId, int errorCode);

    void startActivityforResult(Context context,int type);

    void viewFinish();
}
