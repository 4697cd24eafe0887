package com.mm.android.easy4ip.message.helper;

import android.os.Bundle;

import com.mm.android.easy4ip.message.event.MessageEvent;
import com.mm.android.logic.db.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * Helpers shared by the message screens: posting their events and telling alarm kinds apart.
 */
public class MessageHelper {

    /** Posts a message event with the given name; the bundle carries its data. */
    public static void postMessage(Bundle bundle, String message) {
        MessageEvent event = new MessageEvent(bundle);
        event.setmMessage(message);
        EventBus.getDefault().post(event);
    }

    /** An alarm of the device's external alarm input ("AlarmLocal"). */
    public static boolean isAlarmLocal(Message message) {
        return message != null && "AlarmLocal".equalsIgnoreCase(message.getAlarmType());
    }

    /** An alarm the cloud knows: it carries the cloud's alarm id. */
    public static boolean isCloudAlarm(Message message) {
        return message != null && message.getAlarmId() != null && message.getAlarmId().length() > 0;
    }

    /**
     * 1: video and pictures, 2: pictures only, 3: video only, 0: no known resource.
     */
    public static int getPlaybackType(Message message) {
        boolean hasVideo = message.getVideos() != null && message.getVideos().size() > 0;
        boolean hasPicture = message.getPictures() != null && message.getPictures().size() > 0;
        if (hasVideo && hasPicture) {
            return 1;
        } else if (hasPicture) {
            return 2;
        } else if (hasVideo) {
            return 3;
        }
        return 0;
    }
}
