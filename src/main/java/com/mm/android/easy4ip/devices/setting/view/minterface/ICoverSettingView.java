/*
 * Declares the device cover view: progress and toasts, starting an activity for a result of a
 * given type, showing the cover of a Device, and closing.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import android.content.Context;
import com.mm.android.logic.db.Device;

public interface ICoverSettingView {
    void hideProDialog();

    void showProDialog(String msg, boolean isCanceled);

    void showToastInfo(int msgId, int errorCode);

    void showToastInfo(String msg);

    void startActivityforResult(Context context, int type);

    void updateDevCover(Device device);

    void viewFinish();
}
