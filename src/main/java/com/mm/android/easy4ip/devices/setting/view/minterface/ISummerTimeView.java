/*
 * Declares returning the summer-time setting and starting an activity for a result.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import android.content.Context;

public interface ISummerTimeView {
    void returnSumTime();

    void startActivityforResult(Context context, int type);
}
