/*
 * Declares the smart-track view: an adapter of channel numbers, a status refresh per channel id,
 * toasts, hiding progress and closing.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import java.util.List;

public interface ISmartTrackView {
    void hideProgressDialog();

    void refreshSmartTrackStatus(int channelId,boolean flag);

    void showToast(String text);

    void showToast(int resId);

    void showToast(String text, int errorCode);

    void showToast(int resId, int errorCode);

    void updateAdapter(List<Integer> channels);

    void viewFinish();
}
