/*
 * Declares a switch view: progress and toasts by resource id or text, each optionally with an
 * error code, the motion-detect and human-detection switches, and the config, local-alarm and
 * push-result callbacks also found in IAlarmMessageChannelsView, plus initAlarmLocalAdapter and
 * onUpdateUIBtn.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import java.util.HashMap;

public interface IAlarmMessgaeSwitchView {
    void hideProDialog();

    void initAlarmLocalAdapter();

    boolean isMotionDetectOpen();

    void isShowHumanDetectView(boolean isSupport);

    void onParseConfigAndUpdateUI(String devAlarmConfig);

    void onPushResultUpdateUIBtn(String result, int channelNum,boolean isCancelPush);

    void onQueryAlarmLocalCount(boolean state, int count);

    void onQueryConfigFromServer(String config);

    void onUpdateUIBtn(String result, int channelNum, boolean isCancelPush);

    void refreshHumanDetectionSwitch(String deviceSn, boolean switchValue);

    void setMotionDetectStatus(boolean status);

    void showProDialog(int msgId, boolean cancelable);

    void showProDialog();

    void showToastInfo(int msgId);

    void showToastInfo(String info);

    void showToastInfo(int msgId, int errorId);

    void showToastInfo(String info, int errorId);

    void updateAlarmLocalStatus(HashMap<Integer, Boolean> map);
}
