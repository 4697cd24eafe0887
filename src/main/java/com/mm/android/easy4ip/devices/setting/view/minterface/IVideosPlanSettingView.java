/*
 * Declares the recording plan settings view: the selected weekday id and weekday list visibility,
 * saving and showing the set result with the updated period map, opening the edit page for a
 * period position, loading and closing.
 */
package com.mm.android.easy4ip.devices.setting.view.minterface;

import com.mm.android.easy4ip.devices.setting.settingevent.LocalVideosPlanSlice;
import java.util.ArrayList;
import java.util.HashMap;

public interface IVideosPlanSettingView {
    void hideLoadingDialog();

    void savePlan();

    void showLoadingDialog();

    void showSetLocalVideoPlanResult(int result, HashMap<String, ArrayList<LocalVideosPlanSlice>> localVideosPlanMap);

    void showWeekdayList(boolean isShow);

    void startAddModifyVideosPlanActivity(int selectedPeriodPosition);

    void viewFinish();

    int getSelectedWeekdayId();
}
