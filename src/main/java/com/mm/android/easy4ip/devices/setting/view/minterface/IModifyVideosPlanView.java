/*
 * Declares deleting a period, showing the start or end time picker, and closing.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

public interface IModifyVideosPlanView {
    void delete();

    void finishView();

    void showEndTimeLayout();

    void showStartTimeLayout();
}
