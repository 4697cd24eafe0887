/*
 * Declares the flip list: reading and refreshing the selection per channel number, hiding progress
 * and toasts.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface IVideoFlipView {
    void hideProDialog();

    boolean isSelected(int channelNum);

    void onRefreshList(int channelNum, boolean state);

    void onShowToast(String info);

    void showToastInfo(int resId, int result);
}
