/*
 * The settings page's screen as its controller drives it: toasts, dialogs, progress, the
 * notification switch, the received-time text, and opening a picker for a given type.
 */
package com.mm.android.easy4ip.me.settings.minterface;

import android.content.Context;

public interface ISettingsView {
    void viewFinish();

    void showToastInfo(String info);

    void showToastInfo(String info, int error);

    void startActivityforResult(Context context, int type);

    void setReceiveTime(String receiveTime);

    void showDialog(String msg);

    void notifyStateChange(boolean enable);

    boolean getNotifyEnable();

    void showProgress(String msg);

    void hideProgress();
}
