/*
 * Builds a SystemMessage from the push data map and flags its kind as new in preferences. It then
 * posts the matching EventBus event and shows a notification whose extras carry the message and
 * its type. Missing fields become empty strings.
 */
package com.mm.android.easy4ip.message.manager;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.easy4ip.share.AppConstant;
import com.mm.android.logic.db.SystemMessage;
import com.mm.android.logic.utility.SharedPreferAccountUtility;
import com.mm.android.logic.utility.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * A system or advertising notice push ("type", "title", "content", "time", "image"): marks its kind
 * as new, tells the message tab and shows a notification that opens the notice.
 */
public class SystemMessageCenter extends BaseMessageCenter {

    @Override
    public void handleMessage(Context context, String from, Map<String, String> data) {
        SystemMessage message = new SystemMessage();
        // The system type is the fallback. Integer.parseInt throws NumberFormatException for a
        // missing (null) or non-numeric "type", and the default then stays.
        int type = AppConstant.NOTIFY_TYPE_SYS;
        try {
            type = Integer.parseInt(data.get("type"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        message.setNotifyType(type);
        message.setNotifyTitle(value(data, "title"));
        message.setNotifyContent(value(data, "content"));
        // The "time" value goes to TimeUtils.stampToDate, which gets an empty string when the push
        // has no "time".
        message.setNotifyTime(TimeUtils.stampToDate(value(data, "time")));
        message.setNotifyImage(value(data, "image"));

        // Advertising notices also set the show flag; any other type counts as a system notice.
        if (type == AppConstant.NOTIFY_TYPE_ADV) {
            SharedPreferAccountUtility.setIsNewAdvMsg(true);
            SharedPreferAccountUtility.setIsShowAdvMsg(true);
            EventBus.getDefault().post(AppConstant.PUSH_NEW_ADV_MSG);
        } else {
            SharedPreferAccountUtility.setIsNewSysMsg(true);
            EventBus.getDefault().post(AppConstant.PUSH_NEW_SYS_MSG);
        }

        Bundle extras = new Bundle();
        extras.putString("from", from);
        extras.putInt("notifyMsgType", type);
        extras.putSerializable("notifyMsg", message);
        notify(context, message.getNotifyTitle(), message.getNotifyContent(), extras);
    }

    /**
     * Turns a missing key into an empty string, so the setters above never receive null from the
     * map.
     */
    private static String value(Map<String, String> data, String key) {
        String value = data.get(key);
        return value == null ? "" : value;
    }
}
