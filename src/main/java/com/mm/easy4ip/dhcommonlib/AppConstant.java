/*
 * Shared constants: two user-type codes, a notification id, intent extra keys, and a large set of
 * string keys naming UI events and timings, grouped by screen area. Nested interface fields are
 * implicitly public static final compile-time constants, so callers get their values inlined at
 * compile time, and changing a value means rebuilding every module that uses it.
 */
package com.mm.easy4ip.dhcommonlib;

public class AppConstant {

    /**
     * User-type codes; 0 and 1 are the only values defined here, so any other value has no
     * matching constant.
     */
    public static final int USER_TYPE_EASY4IP = 0;

    public static final int USER_TYPE_FACEBOOK = 1;

    /**
     * A fixed id, so any notification posted with it replaces the earlier one rather than stacking
     * a new one.
     */
    public static final int ALARM_NOTIFY_ID = 2001;

    /**
     * Key strings for passing values between components, for example through intent extras; sender
     * and receiver must use the same constant.
     */
    public interface IntentKey{
        String SERVICE_ADDRESS_INFO = "serviceAddressInfo";
        String IS_REGISTER = "isRegister";
    }

    /**
     * Event keys: values are lowerCamelCase and start with the screen area, and those ending in
     * Click or a verb mark one action while those ending in Duration mark a timed span. The key
     * that gets recorded is the value, not the field name, and the two do not always match word
     * for word, so search by value when tracing an event.
     */
    public interface FlurryKey{
        String LOGIN_FACEBOOK_CLICK = "loginClickFacebook";
        String LOGIN_PWD_VISIBLE_CLICK = "loginClickPwdVisible";

        /**
         * Registration screen: back, login, resend and register clicks, plus timings for the code,
         * password and email steps.
         */
        String REGISTER_BACK_CLICK = "registerClickBack";
        String REGISTER_CODE_DYRATION = "registerCodeDuration";
        String REGISTER_PWD_DURATION = "registerPwdDuration";
        String REGISTER_EMAIL_DURATION = "registerEmailDuration";
        String REGISTER_LOGIN_CLICK = "registerClickLogin";
        String REGISTER_CODE_RESEND_CLICK = "registerClickCodeResend";
        String REGISTER_REGISTER_CLICK = "registerClick";

        /**
         * Forgotten-password screen, laid out like the register keys: three step timings and four
         * clicks.
         */
        String FORGET_PWD_DURATION = "forgetPwdDuration";
        String FORGET_ACCOUT_DURATION = "forgetAccountDuration";
        String FORGET_CODE_DURATION = "forgetCodeDuration";
        String FORGET_BACK_CLICK = "forgetClickBack";
        /**
         * The field name and the value differ here (forgetClickPwdClick).
         */
        String FORGET_FORGETPWD_CLICK = "forgetClickPwdClick";
        String FORGET_LOGIN_CLICK = "forgetClickLogin";
        String FORGET_CODE_RESEND_CLICK = "forgetClickCodeResend";

        /**
         * Device-adding flow: the first two keys record leaving the flow early, and the timing
         * keys after them cover scan, password, network setup and binding.
         */
        String ADD_DEVICE_NOT_SET_WIFI = "addDeviceNotSetWifi";
        String ADD_DEVICE_CANCEL_ADD = "addDeviceCancelAdd";

        String ADD_DEVICE_SCAN_CODE_DURATION = "addDeviceScanCodeDuration";
        String ADD_DEVICE_MANUAL_INPUT_SN = "addDeviceManualInputSN";
        String ADD_DEVICE_SET_PHONE_WIFI = "addDeviceSetPhoneWifi";
        String ADD_DEVICE_DEVICE_PWD_DURATION = "addDeviceDevicePwdDuration";
        String ADD_DEVICE_CONFIG_DEVICE_NET_DURATION = "addDeviceConfigDeviceNetDuration";
        String ADD_DEVICE_BINDING_DURATION = "addDeviceBindingDuration";

        /**
         * Device Wi-Fi setup choices and the confirm or cancel answer to a reminder.
         */
        String ADD_DEVICE_SET_DEVICE_WIFI = "addDeviceSetDeviceWifi";
        String ADD_DEVICE_RESET_DEVICE_WIFI = "addDeviceResetDeviceWifi";
        String ADD_DEVICE_REMINDER_CONFIRM = "addDeviceReminderConfirm";
        /**
         * The value spells "Deivce", so it will not match a search for "addDeviceReminder".
         */
        String ADD_DEVICE_REMINDER_CANCEL = "addDeivceReminderCancel";

        /**
         * Actions on the final device-adding pages, including the time-zone page.
         */
        String ADD_DEVICE_CLICK_LIVEPREVIEW = "addDeviceClickLivePreview";
        String ADD_DEVICE_SET_RESERVE_EMAIL = "addDeviceSetReserveEmail";
        String ADD_DEVICE_CLICK_RIGHT_CORNER = "addDeviceClickRightCorner";
        String ADD_DEVICE_CLICK_SUMMER_TIME = "addDeviceClickSummerTime";
        String ADD_DEVICE_CLICK_DEFAULT_SET = "addDeviceClickDefaultSet";
        String ADD_DEVICE_CLICK_CENTER = "addDeviceClickCenter";
        String ADD_DEVICE_SET_TIME_ZONE = "addDeviceSetTimeZone";
        String ADD_DEVICE_CLOSE_TIME_ZONE_PAGE = "addDeviceCloseTimeZonePage";

        /**
         * Device settings screen: storage, cloud storage password, upgrade, sharing, cover image,
         * Wi-Fi, name, password, daylight saving and region edits.
         */
        String DEV_SETTING_OPEN_LOCAL_STORAGE = "devSettingOpenDevLocalStorage";
        String DEV_SETTING_FORMAT_LOCAL_STORAGE = "devSettingFormatDevLocalStorary";
        String DEV_SETTING_ALARM_LOCAL = "devSettingClickAlarmLocal";
        String DEV_SETTING_CHECK_CLOUD_STORAGE = "devSettingCheckCloudStorage";
        String DEV_SETTING_OPEN_CLOUD_STORE_NOPWD = "devSettingOpenCloudStoragyNoPwd";
        String DEV_SETTING_CLOSE_CLOUD_STORE_NOPWD = "devSettingCloseCloudStoragyNoPwd";
        String DEV_SETTING_SAVE_CLOUD_STORAGE_PWD = "devSettingSaveCloudStoragyPwd";
        String DEV_SETTING_DEV_UPGRADE = "devSettingClickDevUpgrade";
        String DEV_SETTING_DELETE_DEV = "devSettingDeleteDev";
        String DEV_SETTING_DELETE_SAHRE_USER = "devSettingDeleteSharingUser";
        String DEV_SETTING_ADD_SHARE_USER = "devSettingAddSharingUser";
        String DEV_SETTING_SET_CHANNEL_NAME = "devSettingSetChannelName";
        String DEV_SETTING_PIC_ROTATION = "devSettingPicRotation";
        String DEV_SETTING_SET_COVER_PHOTO = "devSettingSetCoverPhotograph";
        String DEV_SETTING_SET_COVER_ALBUM = "devSettingSetCoverAlbum";
        String DEV_SETTING_SET_TIME_ZONE = "devSettingSetTimezone";
        String DEV_SETTING_SAVE_DEV_NEW_WIFI = "devSettingSaveDevNewWIFI";
        String DEV_SETTING_SET_DEV_NAME = "devSettingSetDevName";
        String DEV_SETTING_SET_DEV_NEW_PWD = "devSettingSetDevNewPwd";
        /**
         * Summer-time fields hold "DaylightSaveTime" values, so a search for "summer" finds the
         * field but not the recorded key.
         */
        String DEV_SETTING_SUMMER_TIME_PERIOD = "devSettingSetDaylightSaveTime";
        String DEV_SETTING_OPEN_SUMMER_TIME = "devSettingOpenDaylightSaveTime";
        String DEV_SETTING_SETUP_REGION = "devSettingSetupRegion";
        String DEV_SETTING_DRAG_REGION = "devSettingDragRegion";
        String DEV_SETTING_CLEAR_REGION = "devSettingClearRegion";

        /**
         * Account ("me") screen: profile edits, message-remind switches, local file actions,
         * notices, feedback, country, password and sign-out.
         */
        String ME_EDIT_HEAD_PORTRAIT = "meEditHeadPortrait";
        String ME_EDIT_NICKNAME = "meEditNickname";
        String ME_MESSAGE_REMIND_CLOSE = "meMessageRemindClose";
        String ME_MESSAGE_REMIND_OPEN = "meMessageRemindOpen";
        String ME_MESSAGE_REMIND_PERIOD = "meMessageRemindPeriod";
        /**
         * The value adds "File" (meLocalFileAllSelect), unlike the field name.
         */
        String ME_LOCAL_ALL_SELECT = "meLocalFileAllSelect";
        String ME_LOCAL_FILE_DELETE = "meLocalFileDelete";
        String ME_LOCAL_FILE_SHARE = "meLocalFileShare";
        String ME_USER_EXPERIENCE_OPEN = "meUserExperienceOpen";
        String ME_USER_EXPERIENCE_CLOSE = "meUserExperienceClose";
        String ME_CLICK_NOTICE = "meClickNotice";
        String ME_CLICK_NOTICE_LIST_DETAILS = "meClickNoticeListDetails";
        String ME_LOCAL_VIDEO_CLICK = "meClickLocalVideo";
        String ME_LOCAL_PICTURE_CLICK = "meClickLocalPicture";
        String ME_FEEDBACK = "meFeedback";
        String ME_EDIT_COUNTRY = "meEditCountry";
        String ME_MODIFY_ACCOUNT_PWD = "meModifyAccountPwd";
        String ME_ACCOUNT_EXIT = "meAccountExit";

        /**
         * Message list and detail actions, plus timings for playback and stream pulling started
         * from a message.
         */
        String MESSAGE_EDIT_READED = "messageEditReaded";
        String MESSAGE_EDIT_DELETE = "messageEditDelete";
        String MESSAGE_SHOW_MSG_DETAIL = "messageShowMsgDetail";
        String MESSAGE_CLICK_PREVIEW = "messageClickPreview";
        String MESSAGE_PLAYBACK_TIME = "messagePlaybackTime";
        String MESSAGE_PULL_STREAM_TIME = "messagePullStreamTime";

        /**
         * Live preview controls; HD and SD each get their own key instead of one shared switch
         * key.
         */
        String PREVIEW_FULL_SCREEN = "previewFullScreen";
        String PREVIEW_SWITCH_SCREEN = "previewSwitchScreen";
        String PREVIEW_CAPTURE = "previewCapture";
        String PREVIEW_PTZ_CLICK = "previewPTZClick";
        String PREVIEW_VIDEO_RECORD = "previewVideoRecord";
        String PREVIEW_CLICK_PLAY_PAUSE_BTN = "previewClickPlayPauseBtn";
        String PREVIEW_SWITCH_HD = "previewSwitchHD";
        String PREVIEW_SWITCH_SD = "previewSwitchSD";
        String PREVIEW_INTERCOM = "previewIntercom";
        String PREVIEW_OPERATION_PTZ = "previewOperatePTZ";
        String PREVIEW_CLICK_AUDIO = "previewClickAudio";
        String PREVIEW_CLICK_SETUP = "previewClickSetup";
        String PREVIEW_CLICK_PLAYBACK = "previewClickPlayback";
        String PREVIEW_CLICK_REFRESH = "previewClickRefresh";
        String PREVIEW_CLICK_BACK = "previewClickBack";

        /**
         * A single timing for the whole play page, separate from the per-control preview and
         * playback keys.
         */
        String PLAY_ACTIVITY_PAGE_DURATION = "playActivityPageDuration";

        /**
         * Playback screen: recording, stream toggles, date changes, progress dragging or clicking,
         * refresh and calendar.
         */
        String PLAYBACK_RECORDING = "playbackRecording";
        String PLAYBACK_DEV_RECORDING = "playbackDevRecording";
        String PLAYBACK_VIDEO_SWITCH = "playbackVideoSwitch";
        String PLAYBACK_AUDIO_SWITCH = "playbackAudioSwitch";
        String PLAYBACK_SWITCH_DATE = "playbackSwitchDate";
        String PLAYBACK_DRAG_PROGRESS  = "playbackDragProgress";
        String PLAYBACK_DRAG_RECORDING_PROGRESSING  = "playbackDragRecordingProgress";
        String PLAYBACK_CLICK_PROGRESS  = "playbackClickProgress";
        String PLAYBACK_REFRESH  = "playbackRefresh";
        String PLAYBACK_CALENDAR  = "playbackCalendar";

    }
}
