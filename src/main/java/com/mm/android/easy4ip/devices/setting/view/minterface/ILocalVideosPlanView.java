/*
 * Declares the local recording plan view: reading the stream type and showing an Integer-keyed map
 * of stream types, loading states, and plans as LocalVideosPlanSlice lists keyed by string, each
 * with a result code.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import com.mm.android.easy4ip.devices.setting.settingevent.LocalVideosPlanSlice;
import java.util.ArrayList;
import java.util.Map;

public interface ILocalVideosPlanView {
    String getStreamType();

    void hideLoadingDialog();

    void showGetStreamTypeResult(int result, Map<Integer, String> streamTypeMap);

    void showLoadingDialog();

    void showSetStreamTypeResult(String result);

    void updateLocalVideoPlan(int result, Map<String, ArrayList<LocalVideosPlanSlice>> map);

    void viewFinish();
}
