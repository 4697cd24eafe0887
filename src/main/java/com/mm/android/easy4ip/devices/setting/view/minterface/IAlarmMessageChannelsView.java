/*
 * Declares the callbacks AlarmMessageChannelsActivity implements: progress and toasts, plus the
 * results of alarm-config, local-alarm count and push-switch queries, which that activity turns
 * into switch states stored per input.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import java.util.HashMap;

public interface IAlarmMessageChannelsView {
    void showProDialog();

    void showProDialog(int msgId, boolean cancelable);

    void hideProDialog();

    void showToastInfo(int msgId);

    void showToastInfo(int msgId, int errorCode);

    void onParseConfigAndUpdateUI(String devAlarmConfig);

    void onQueryConfigFromServer(String config);

    void onQueryAlarmLocalCount(boolean state, int count);

    void refreshAlarmLocalStatus(boolean state, int count);

    void updateAlarmLocalStatus(HashMap<Integer, Boolean> map);

    void onPushResultUpdateUIBtn(String result, int channelNum, boolean isCancelPush);
}
