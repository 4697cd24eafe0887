/*
 * The notification-window page's screen: close, open a picker by type, save, return the saved
 * window, hide progress, show failure.
 */
package com.mm.android.easy4ip.me.settings.minterface;

import android.content.Context;

public interface ITimePeriodView {
    void viewFinish();

    void startActivityforResult(Context context, int type);

    void saveTimeSetting();

    void saveAndFinish(int result, String fromTime, String endTime);

    void hideProgress();

    void showToastInfo(int resId, int error);
}
