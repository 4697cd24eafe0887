/*
 * Declares the VTO motion view: the three SeekBar listener callbacks, refreshing per-index switch
 * states held in a SparseArray together with a radius, saving, progress, toasts and closing.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import android.util.SparseArray;
import android.widget.SeekBar;

public interface IVTOMotionView {
    void hideProgressDialog();

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);

    void refreshVTOMotionView(SparseArray<Boolean> stateList, int radius);

    void saveVTOMotion();

    void showProgressDialog();

    void showToast(String text);

    void showToast(int resId);

    void showToast(String text, int errorCode);

    void showToast(int resId, int errorCode);

    void viewFinish();
}
