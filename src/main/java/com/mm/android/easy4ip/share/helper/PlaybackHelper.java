package com.mm.android.easy4ip.share.helper;

import com.mm.android.common.baseclass.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/** Playback helpers: time labels and the request to restart the hiding of the landscape menu. */
public class PlaybackHelper {
    /** Name of the message asking the play screen to restart its menu auto-hide countdown. */
    public static final String RESET_HIDE_HOR_MENU = "resetHideHorMenu";

    /** "mm:ss", or "HH:mm:ss" from one hour up; e.g. 75 gives "01:15", 3725 gives "01:02:05". */
    public static String secondToTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** Posts RESET_HIDE_HOR_MENU, after a user action on the landscape playback controls. */
    public static void resetHideHorMenu() {
        EventBus.getDefault().post(new MessageEvent(RESET_HIDE_HOR_MENU) {
        });
    }
}
