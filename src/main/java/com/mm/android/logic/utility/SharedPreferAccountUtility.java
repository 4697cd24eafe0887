/*
 * Stores per-account settings in an Android SharedPreferences file named after the user name
 * passed to init, so each account keeps its own values. Every getter and setter goes through the
 * one static mSharedPreferences handle. Until init runs, that handle is null: setters do nothing
 * and getters return their fallback values. Per-device values are keyed by the device serial
 * followed directly by a suffix constant, so one file holds entries for many devices. Some setters
 * save with commit, which writes to disk before returning; others use apply, which updates memory
 * at once and writes in the background.
 */
package com.mm.android.logic.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferAccountUtility {


    /**
     * Key names and suffixes stored in the file. Renaming one leaves values already saved under
     * the old name unreachable.
     */
    private static final String STORAGE_TYPE = "storageType";
    private static final String VIDEO_DURATION = "videoDuration";
    private static final String IS_NEW_DEVICE_ALARM = "isNewDevAlarm";
    private static final String IS_NEW_SYS_MSG = "isNewSysMsg";
    private static final String IS_NEW_ADV_MSG = "isNewAdvMsg";
    private static final String IS_SHOW_ADV_MSG = "isShowAdvMsg";
    private static final String IS_SUMMER_DEF_SETTING = "isSummerDefSet";
    private static final String SUMMER_DEFAULT_CONFIG = "summerDefConfig";
    private static final String MSG_NOTIFY = "msgNotify";
    private static final String MSG_NOTIFY_TIME = "msgNotifyTime";
    private static final String CLOUD_VIDEO_USED_PWD = "cloudVideoUsedPwd";
    private static final String EVENTFLITERSTATE = "eventFliterState";
    private static final String PTZ_STEP = "ptzStep";
    private static final String CAPTURE_MODE = "captureMode";
    private static final String PUSH_TIME = "pushTime";
    private static final String DEVICE_ALARM_CONFIG = "deviceAlarmConfig";
    private static final String FLURRY_ENABLE = "flurryEnable";

    /**
     * Preferences file name. It starts with a fixed default and is replaced by the user name in
     * init.
     */
    private static String mSharePreferName = "Easy4ip";
    /**
     * Handle for the current account's file. It is null until init and is replaced when init is
     * called again.
     */
    private static SharedPreferences mSharedPreferences = null;

    /**
     * 初始化设置信息
     *
     * @param userName 用户信息
     * @param context  共享配置文件上下文
     */
    public static void init(String userName, Context context) {
        // Calling init again with another name sends all later reads and writes to that user's
        // file. Values written earlier stay in the previous file.
        mSharePreferName = userName;
        mSharedPreferences = context.getSharedPreferences(mSharePreferName, Context.MODE_PRIVATE);
    }

    /**
     * 获取设置信息
     *
     * @return
     */
    public static SharedPreferences getSharedPreferences() {
        // Returns null before init, so callers must check the result before using it.
        return mSharedPreferences;
    }


    /**
     * 设置是否启用Flurry
     *
     * @param isEnalbe true表示启用flurry，false表示不启用
     */
    public static void setEnableFlurry(boolean isEnalbe) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(FLURRY_ENABLE, isEnalbe);
            // commit writes synchronously. Its boolean success result is not checked here.
            editor.commit();
        }
    }

    /**
     * 是否启用flurry，默认是启用的
     *
     * @return
     */
    public static boolean enableFlurry() {
        // Before init this returns false. After init, a flag that was never stored reads as true,
        // so the result depends on whether init has run.
        if (mSharedPreferences == null) {
            return false;
        } else {
            return mSharedPreferences.getBoolean(FLURRY_ENABLE, true);
        }
    }

    /**
     * 获得云台控制步长
     *
     * @return
     */
    public static int getPTZStep() {
        // The fallback 5 applies both before init and when no step has been stored.
        int mPTZStep = 5;
        if (mSharedPreferences != null)
            mPTZStep = mSharedPreferences.getInt(PTZ_STEP, 5);
        return mPTZStep;
    }

    /**
     * 获得录像模式
     *
     * @return
     */
    public static int getCaptureMode() {
        int mCaptureMode = 0;
        if (mSharedPreferences != null)
            mCaptureMode = mSharedPreferences.getInt(CAPTURE_MODE, 0);
        return mCaptureMode;
    }

    /**
     * 获得推送时间
     *
     * @return
     */
    public static int getPushTime() {
        // The fallback 1 covers both the uninitialised case and a missing value.
        return mSharedPreferences != null ? mSharedPreferences.getInt(PUSH_TIME, 1) : 1;
    }


    /**
     * 设置云台控制步长
     *
     * @param mPTZStep 云台控制步长
     */
    public static void setPTZStep(int mPTZStep) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(PTZ_STEP, mPTZStep);
            editor.commit();
        }
    }

    /**
     * 设置录像模式
     *
     * @param mCaptureMode 录像模式
     */
    public static void setCaptureMode(int mCaptureMode) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(CAPTURE_MODE, mCaptureMode);
            editor.commit();
        }
    }

    /**
     * 设置推送时间
     *
     * @param mPushDuration
     */
    public static void setPushDuration(int mPushDuration) {
        // Writes PUSH_TIME, the same key getPushTime reads, even though the method name says
        // duration.
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(PUSH_TIME, mPushDuration);
            editor.commit();
        }
    }

    /**
     * 设置消息推送通知
     *
     * @param mGlobalNotificationMode
     */
    public static void setMsgNotify(int mGlobalNotificationMode) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(MSG_NOTIFY, mGlobalNotificationMode);
            editor.commit();
        }
    }

    /**
     * 获取消息推送通知状态
     *
     * @return
     */
    public static int getMsgNotify() {
        // Returns -1 when init has not run or no mode has been stored. Any stored mode comes back
        // exactly as saved.
        return mSharedPreferences != null ? mSharedPreferences.getInt(MSG_NOTIFY,
                -1) : -1;
    }

    /**
     * 获取消息通知时间
     *
     * @return
     */
    public static String getMsgNotifyTime() {
        // Returns an empty string both before init and when no range was saved.
        return mSharedPreferences == null ? "" : mSharedPreferences.getString(
                MSG_NOTIFY_TIME, "");
    }

    /**
     * The range string is stored exactly as given. Nothing here parses or checks its format.
     */
    public static void setMsgNotifyTime(String range) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(MSG_NOTIFY_TIME, range);
            editor.commit();
        }
    }

    public static void setEventFliterState(int eventFliterState) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor =
                    mSharedPreferences.edit();
            editor.putInt(EVENTFLITERSTATE, eventFliterState);
            editor.commit();
        }
    }

    public static int getEventFliterState() {
        // Returns 0 before init or when no state was stored.
        return mSharedPreferences != null ? mSharedPreferences.getInt(
                EVENTFLITERSTATE, 0) : 0;
    }


    public static boolean isSumDefSetting() {
        // Returns false both before init and when the flag was never written.
        return mSharedPreferences != null && mSharedPreferences.getBoolean(IS_SUMMER_DEF_SETTING, false);
    }

    public static void setIsSumDefSetting(boolean isSumDefSetting) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(IS_SUMMER_DEF_SETTING, isSumDefSetting);
            // apply updates the in-memory values at once and writes to disk later, so an immediate
            // isSumDefSetting call already sees the new value.
            editor.apply();
        }
    }

    public static String getSummerConfig() {
        return mSharedPreferences == null ? "" : mSharedPreferences.getString(
                SUMMER_DEFAULT_CONFIG, "");
    }

    public static void setSummerConfig(String ret) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(SUMMER_DEFAULT_CONFIG, ret);
            editor.apply();
        }
    }

    public static void setIsNewSysMsg(boolean isNewSysMsg) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(IS_NEW_SYS_MSG, isNewSysMsg);
            editor.apply();
        }
    }

    public static boolean isNewSysMsg() {
        // Because of the ||, this returns true before init. After init, a flag that was never
        // written reads as false.
        return mSharedPreferences == null || mSharedPreferences.getBoolean(IS_NEW_SYS_MSG, false);
    }

    public static void setIsNewAdvMsg(boolean isNewAdvMsg) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(IS_NEW_ADV_MSG, isNewAdvMsg);
            editor.apply();
        }
    }

    public static boolean isShowAdvMsg() {
        // Same pattern as isNewSysMsg: true before init, otherwise the stored flag with false as
        // default.
        return mSharedPreferences == null || mSharedPreferences.getBoolean(IS_SHOW_ADV_MSG, false);
    }

    /**
     * The argument is stored under IS_SHOW_ADV_MSG and read back by isShowAdvMsg.
     */
    public static void setIsShowAdvMsg(boolean isFirstRequestAdvMsgOfDay) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(IS_SHOW_ADV_MSG, isFirstRequestAdvMsgOfDay);
            editor.apply();
        }
    }

    public static boolean isNewAdvMsg() {
        // Returns true before init, otherwise the stored flag or false.
        return mSharedPreferences == null || mSharedPreferences.getBoolean(IS_NEW_ADV_MSG, false);
    }


    public static void setStorageType(String deviceSN, String type, int videoDuration) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor =
                    mSharedPreferences.edit();
            // Keys join serial and suffix with no separator. Serial "AB12" gives "AB12storageType"
            // and "AB12videoDuration", and both go into one commit.
            editor.putString(deviceSN + STORAGE_TYPE, type);
            editor.putInt(deviceSN + VIDEO_DURATION, videoDuration);
            editor.commit();
        }
    }

    public static String getStorageType(String deviceSN) {
        return mSharedPreferences == null ? "" : mSharedPreferences.getString(
                deviceSN + STORAGE_TYPE, "");
    }

    public static int getVideoDuration(String deviceSN) {
        // Returns 15 when no duration was stored for this serial or init has not run.
        return mSharedPreferences != null ? mSharedPreferences.getInt(
                deviceSN + VIDEO_DURATION, 15) : 15;
    }

    public static void setIsNewDevAlarm(String deviceSN, boolean isNewDevAlarm) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(deviceSN + IS_NEW_DEVICE_ALARM, isNewDevAlarm);
            editor.apply();
        }
    }

    public static boolean isNewDevAlarm(String deviceSN) {
        // Returns true in both fallback cases: before init and when nothing is stored for this
        // serial.
        return mSharedPreferences == null || mSharedPreferences.getBoolean(deviceSN + IS_NEW_DEVICE_ALARM, true);
    }

    public static void saveDevAlarmConfig(String key, String value) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // key forms the prefix of the stored key. getDevAlarmConfig finds this entry only when
            // it is passed the same string as key.
            editor.putString(key + DEVICE_ALARM_CONFIG, value);
            editor.apply();
        }
    }

    public static String getDevAlarmConfig(String deviceSN) {
        return mSharedPreferences == null ? "" : mSharedPreferences.getString(deviceSN + DEVICE_ALARM_CONFIG, "");
    }

    public static String getDoorbellWifiPwd(String ssid) {

        // Unlike the other string getters, this returns null rather than an empty string. That
        // happens when nothing is stored for the ssid or init has not run. The key is
        // "doorbell_wifi_" plus the ssid.
        return mSharedPreferences != null ? mSharedPreferences.getString("doorbell_wifi_" + ssid, null) : null;
    }

    public static void saveDoorbellWifiPwd(String ssid, String pwd) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // Saves under the same "doorbell_wifi_" + ssid key that getDoorbellWifiPwd reads and
            // delDoorbellWifiPwd removes.
            editor.putString("doorbell_wifi_" + ssid, pwd);
            editor.apply();
        }
    }

    public static void delDoorbellWifiPwd(String ssid) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // Removing a key that is not present leaves the file unchanged.
            editor.remove("doorbell_wifi_" + ssid);
            editor.apply();
        }
    }
}
