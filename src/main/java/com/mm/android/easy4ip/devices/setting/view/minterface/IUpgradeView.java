/*
 * Declares the device upgrade view: the version state, progress as version, status and percent
 * text, enabling the upgrade, a confirm dialog, start, toasts with an error code, and closing.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import com.mm.android.logic.params.DeviceVersion;

public interface IUpgradeView {
    void hideProgressDialog();

    void setUpgradeEnable(boolean isEnable);

    void showSureDialog();

    void showToastInfo(int stringId, int errCode);

    void startUpgrade();

    void updateProgress(String version, String status, String percent);

    void updateState(boolean flag, DeviceVersion version);

    void updateUI();

    void viewFinish();
}
