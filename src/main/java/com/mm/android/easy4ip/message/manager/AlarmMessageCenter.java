package com.mm.android.easy4ip.message.manager;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.db.Message;
import com.mm.android.logic.db.MessageManager;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.android.logic.utility.ParseUtil;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An alarm push, whose collapse key is the serial number of the device that raised it: fetches
 * that device's latest alarm, keeps it, marks the device's alarms as new, tells the message tab
 * and shows a notification that opens the alarm; an unanswered door call also opens the call
 * screen.
 */
public class AlarmMessageCenter extends BaseMessageCenter {

    @Override
    public void handleMessage(Context context, String from, String deviceSN) {
        List<Message> list = new ArrayList<>();
        try {
            JSONObject body = new JSONObject();
            body.put("DeviceIDs", new JSONArray().put(deviceSN));
            if (ParseUtil.parseLastAlarmList(Easy4IpComponentApi.instance().GetLastAlarm(body.toString()), list) != ErrorHelper.SUCCESS
                    || list.isEmpty()) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Message message = list.get(0);
        if (!MessageManager.instance().isMessageExist(message)) {
            MessageManager.instance().addEventsItem(message);
        }
        SharedPreferAccountUtility.setIsNewDevAlarm(deviceSN, true);
        EventBus.getDefault().post(AppConstant.PUSH_NEW_ALARM_MSG);

        Bundle extras = new Bundle();
        extras.putString("from", from);
        extras.putString("devSN", deviceSN);
        extras.putSerializable("notifyMsg", message);
        notify(context, message.getDeviceName(), message.getAlarmType(), extras);

        // A door call that no indoor monitor answered rings on the phone.
        if ("CallNoAnswered".equals(message.getAlarmType())) {
            Device device = DeviceManager.instance().getDeviceBySN(deviceSN);
            if (device != null) {
                context.startActivity(CommonHelper.gotoVideoCallViewIntent(context, device,
                        ChannelManager.instance().getChannelsByDSN(deviceSN), message.getAlarmId()));
            }
        }
    }
}
