package com.mm.android.easy4ip.share;

import com.mm.android.common.R;

/**
 * Constants shared by the app's screens: play modes, device types and cover modes (the values
 * ParseUtil and the cloud use), week days of the record plans, message types, EventBus message
 * names and the pop window kinds.
 */
public class AppConstant {
    /** Play modes of the play screen. */
    public static final int PREVIEW_MODE = 0;
    public static final int PLAYBACK_DEVICE_MODE = 1;
    public static final int PLAYBACK_CLOUD_MODE = 2;

    /** Device types, as ParseUtil writes them into Device.setDeviceType. */
    public static final int VIDEO_DOOR_TYPE = 1;
    public static final int IPC_TYPE = 2;
    public static final int NVR_TYPE = 3;
    public static final int HUB_TYPE = 4;

    /** Cover modes (the cloud's "ImageType"): a snapshot the device takes, or a chosen photo. */
    public static final int DEV_CAPTURE_MODE = 0;
    public static final int DEV_PHOTO_MODE = 1;

    /** The device rights asked with DeviceTaskServer.queryRight. */
    public static final String AUTHORITY_PTZ = "PTZ";
    public static final String AUTHORITY_HARDISK = "HardDisk";

    /** Day keys of the record plans, Monday first, and their display names in the same order. */
    public static final String[] WEEKDAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
            "Saturday", "Sunday"};
    public static final int[] WEEKDAYS_ID = {R.string.common_week_monday, R.string.common_week_tuesday,
            R.string.common_week_wednesday, R.string.common_week_thursday, R.string.common_week_friday,
            R.string.common_week_saturday, R.string.common_week_sunday};

    /** Kinds of notice in the system message list. */
    public static final int NOTIFY_TYPE_SYS = 1;
    public static final int NOTIFY_TYPE_ADV = 2;

    /** Items fetched per page of the device and message lists. */
    public static final int NUMSPERPAGE = 20;

    /** Time in ms before the play screen's controls hide themselves. */
    public static final int AUTOHIDETIME = 5000;

    /** EventBus message names. */
    public static final String EVENT_BUS_MSG_TAB_READ_STATE = "msgTabReadState";
    public static final String EVENT_BUS_UPDATE_PHOTO = "updatePhoto";
    public static final String EVENT_BUS_DEV_BIND_SUCCEED = "devBindSucceed";
    public static final String PUSH_NEW_SYS_MSG = "pushNewSysMsg";
    public static final String PUSH_NEW_ADV_MSG = "pushNewAdvMsg";
    public static final String PUSH_NEW_ALARM_MSG = "pushNewAlarmMsg";
    public static final String PULL_DOWN_2_REFRESH = "pullDown2Refresh";
    public static final String BACK_2_MAIN_DEVICE_TAB = "back2MainDeviceTab";
    public static final String DEVICECOVER_UPDATE_ACTION = "deviceCoverUpdate";
    public static final String DEVICE_ONOFFLINE_ACTION = "deviceOnOffline";
    /** Posted by CommonWebViewActivity when a cloud page closes. */
    public static final String CLOUD_TO_REFRESH_ACTION = "cloud_refresh";

    /** The pop windows PopWindowFactory builds. */
    public enum PopWindowType {
        PhotoPOP, DeviceCoverPOP, LiveSharePop, CopyShareLinkPop, SetShareTimePop, ShareChooseAppPop,
        ResetShareTimePop, CloseSharePop, DevRestartGuidePop, PTZPop, DeviceListPop, HubRematchPop,
        StreamTypePop, ChannelPOP, DevCodePop, DevElectricity, DevWifiPop
    }
}
