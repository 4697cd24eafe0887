/*
 * Reads and sets the smart-track switch for each channel of a device. querySmartTrackStatus starts
 * a chain: getDeviceCapabilitySetResult keeps the channels listing smartTrack or SmartTrack, shows
 * them in the view and requests their switch states. getChannelAbilityStatusResult then sets each
 * channel's switch. setSmarTrackStatus sends one channel's new state, and
 * setChannelAbilityStatusResult refreshes that switch from the map sent back. This controller
 * never shows the view's progress dialog itself, but hides it when a chain ends.
 */
package com.mm.android.easy4ip.devices.setting.controller;

import android.view.View;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.devices.setting.view.minterface.ISmartTrackView;
import com.mm.android.easy4ip.share.basecontroller.BaseClickController;
import com.mm.android.logic.buss.ability.DeviceAbilityTaskServer;
import com.mm.android.logic.buss.ability.GetChannelAbilityStatusTask;
import com.mm.android.logic.buss.ability.GetDeviceCapabilitySetTask;
import com.mm.android.logic.buss.ability.SetChannelAbilityStatusTask;
import com.mm.android.logic.utility.ErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SmartTrackController extends BaseClickController
        implements GetDeviceCapabilitySetTask.GetDeviceCapabilitySetListener,
        GetChannelAbilityStatusTask.GetChannelAbilityStatusListener,
        SetChannelAbilityStatusTask.SetChannelAbilityStatusListener {

    private String mDeviceSN;
    private ISmartTrackView mView;

    public SmartTrackController(ISmartTrackView view, String deviceSN) {
        this.mView = view;
        this.mDeviceSN = deviceSN;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                mView.viewFinish();
                break;
            default:
                break;
        }
    }

    // 设置智能追踪开关
    public void setSmarTrackStatus(int channelNum, boolean status) {
        HashMap<String, Boolean> abilityMap = new HashMap<>();
        // Always sent with the lowercase key, whichever spelling the capability list used.
        abilityMap.put("smartTrack", status);
        // The result comes back to setChannelAbilityStatusResult.
        DeviceAbilityTaskServer.instance().setChannelAblityStatus(this, mDeviceSN, channelNum, abilityMap);
    }

    // 查询智能追踪开关状态
    public void querySmartTrackStatus() {
        // 1.获取smarttrack能力集
        DeviceAbilityTaskServer.instance().getDeviceCapabilitySet(this, mDeviceSN, "");
    }

    @Override
    public void getDeviceCapabilitySetResult(int result, String sn, List<String> deviceAbilityList, HashMap<Integer, List<String>> channelAbilityList) {
        if (result == ErrorHelper.SUCCESS) {
            List<Integer> channelSmarttrack = new ArrayList<>();
            HashMap<Integer, String> abilityMap = new HashMap<>();
            // Both spellings are accepted. For example, {1:["smartTrack"], 2:["PTZ"],
            // 3:["SmartTrack"]} gives the list [1,3] and a map of both channels to "smartTrack".
            for (int channelNum : channelAbilityList.keySet()) {
                if (channelAbilityList.get(channelNum).contains("smartTrack")
                        || channelAbilityList.get(channelNum).contains("SmartTrack")) {
                    abilityMap.put(channelNum, "smartTrack");
                    channelSmarttrack.add(channelNum);
                }
            }

            // The dialog stays open here until getChannelAbilityStatusResult hides it.
            if (abilityMap.size() > 0) {
                //  2. 获取智能开关状态
                DeviceAbilityTaskServer.instance().getChannelAblityStatus(this, mDeviceSN, abilityMap);
                //  3. 更新界面列表
                mView.updateAdapter(channelSmarttrack);
            } else {
                // When no channel supports smart track, the view's list is left unchanged.
                mView.hideProgressDialog();
            }
        } else {
            mView.hideProgressDialog();
            mView.showToast(R.string.common_msg_get_cfg_failed, result);
        }
    }

    @Override
    public void getChannelAbilityStatusResult(int result, HashMap<Integer, Boolean> datas, String abilityID) {
        mView.hideProgressDialog();
        if (result == ErrorHelper.SUCCESS) {
            if (datas != null) {
                // Each entry maps a channel number to its switch state; a success with a null map
                // refreshes nothing.
                Iterator iter = datas.entrySet().iterator();
                while (iter.hasNext()) {
                    HashMap.Entry entry = (HashMap.Entry) iter.next();
                    int key = (int) entry.getKey();
                    mView.refreshSmartTrackStatus(key, (boolean) entry.getValue());
                }
            }
        } else {
            mView.showToast(R.string.common_msg_get_cfg_failed, result);
        }
    }

    @Override
    public void setChannelAbilityStatusResult(int result, String mSN, int channelID, HashMap<String, Boolean> mCapabilityMap) {
        mView.hideProgressDialog();
        if (result == ErrorHelper.SUCCESS) {
            // The switch is refreshed from the map returned by the task, not from the value last
            // requested.
            if (mCapabilityMap.containsKey("smartTrack")) {
                mView.refreshSmartTrackStatus(channelID, mCapabilityMap.get("smartTrack"));
            }
        } else {
            // On failure the switch is not refreshed, and the code is shown with the save-failed
            // message.
            mView.showToast(R.string.common_msg_save_cfg_failed, result);
        }
    }
}
