/*
 * Declares the time zone view: filling it from a Device or a failed-time default, reading and
 * changing the summer-time switch, saving, progress, toasts including a typed result, starting an
 * activity for a result and closing.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import android.content.Context;
import com.mm.android.logic.db.Device;

public interface ITimeZoneConfigView {
    void activityFinish();

    boolean getSumSwitch();

    void hideProDialog();

    void initFailedTime();

    void initUI(Device device);

    void save();

    void showProDialog(String msg, boolean cancelable);

    void showToast(String text);

    void showToast(int resId);

    void showToast(String text, int errorCode);

    void showToast(int resId, int errorCode);

    void showToastInfo(int type, int result);

    void startActivityforResult(Context context, int type);

    void sumSwitchChange(boolean enable);

    void viewFinish();
}
