/*
 * Keeps app-wide settings in one fixed-name SharedPreferences file: phone info, per-account login
 * tokens, first-run flags, the log switch, cached cloud video data, server addresses and
 * per-device capability flags. init must run first. Most methods check the static handle and fall
 * back to defaults when it is null, but setCloudVideoData and getCloudVideoData do not check it.
 * Device entries use keys of the form serial, underscore, channel or input index, underscore,
 * suffix constant. removeAllCapabilityStatus walks those same patterns to clear a device. Server
 * addresses are written together by saveServiceAddress and read back into a new ServiceAddressInfo
 * by getServiceAddress.
 */
package com.mm.android.logic.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.logic.db.DeviceManager;
import com.mm.android.logic.params.ServiceAddressInfo;

import java.util.HashMap;

public class SharedPreferAppUtility {

    /**
     * Public suffixes used to build per-device keys. Serial "SN1", channel 0 and LIVE_SHARE_MTS
     * give the key "SN1_0_MTS".
     */
    public static final String BREATHING_LIGHT = "breathingLight";

    public static final String SMART_TRACK = "smartTrack";
    public static final String HEADER_DETECT = "HeaderDetect";
    public static final String HUMAN_DETECT = "humanDetect";
    public static final String PTZ = "PTZ";
    public static final String LIVE_SHARE_MT = "MT";
    public static final String LIVE_SHARE_MTS = "MTS";
    public static final String LIVE_SHARE_URL = "finalUrl";
    public static final String ALARM_LOCAL = "alarmLocal";
    private static final String LOG_ENABLE = "logEnable";
    private static final String CLOUDVIDEODATA = "cloudVideoData";
    public static final String HEADER_DETECT_UPLOAD = "headerDetect";
    public static final String SMART_TRACK_PAAS = "SmartTrack";

    /**
     * Key names for app-wide flags, phone info and server addresses. Renaming one leaves earlier
     * saved values unreachable.
     */
    private static final String ISFIRSTSHOWTIPS = "isfirstshowtips";
    private static final String ISFIRSTLOGIN = "isfirstlogin";
    public static final String OS = "os";
    public static final String APPVER = "appver";
    private static final String UADADDR = "UADAddr";
    private static final String VQSADDR = "VQSAddr";
    private static final String FAQADDR = "FAQAddr";
    private static final String CFSADDR = "CFSAddr";
    private static final String ASADDR = "ASAddr";
    private static final String CSADDR = "CSAddr";
    private static final String MSSLB_ADDR = "MSSLB_Addr";
    private static final String MTSLB_ADDR = "MTSLB_Addr";
    private static final String VIEWWEB_ADDR = "ViewWeb_Addr";
    private static final String SHARE_WEB_ADDR = "ShareWeb_Addr";
    private static final String USV_ADDR = "USV_Addr";
    private static final String DUS_ADDR = "DUS_Addr";
    private static final String EPNS_ADDR = "EPNS_Addr";
    private static final String IFTTT_ADDR = "IFTTT_Addr";
    private static final String IS_PHONE_ID_SEND = "isPhoneIDSend";
    public static final String LAST_TOKEN = "lastToken";
    /**
     * One handle for the whole app. It is null until init runs.
     */
    private static SharedPreferences mSharedPreferences = null;

    /**
     * 初始化设置信息
     * @param context  共享配置文件上下文
     */
    public static void init(Context context) {
        // The file name is fixed, so these values are shared by all accounts. Only keys that
        // include the account name, such as the token keys, are per account.
        mSharedPreferences = context.getSharedPreferences("Easy4ip", Context.MODE_PRIVATE);
    }

    /**
     * 获取设置信息
     * @return
     */
    public static SharedPreferences getSharedPreferences() {
        // Returns null before init.
        return mSharedPreferences;
    }

    /**
     * 保存手机信息
     * @param os 手机系统结构信息
     * @param appver 客户端版本信息
     */
    public static void savePhoneInfo(String os, String appver) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(OS, os);
            editor.putString(APPVER, appver);
            // Both strings go into one editor, so they are saved together in a single apply.
            editor.apply();
        }

    }

    /**
     * 获取手机信息
     * @return 手机信息集合
     */
    public static HashMap<String, String> getPhoneInfo() {
        // The map is empty before init. After init it always holds OS and APPVER, with an empty
        // string for any value never saved.
        HashMap<String, String> params = new HashMap<>();
        if (mSharedPreferences != null) {
            params.put(OS, mSharedPreferences.getString(OS, ""));
            params.put(APPVER, mSharedPreferences.getString(APPVER, ""));
        }
        return params;
    }

    /**
     * 保存登录用户Token
     * @param acount  登录用户名
     * @param token Token
     */
    @SuppressLint("DefaultLocale")
    public static void setLastToken(String acount, String token) {
        if (mSharedPreferences != null) {
            // acount must be non-null. Lowercasing makes the key ignore case, so "Alice" and
            // "alice" both use "lastTokenalice". It uses the default locale, which is what the
            // DefaultLocale lint suppression covers.
            String temp = acount.toLowerCase();
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(LAST_TOKEN + temp, token);
            editor.apply();
        }
    }

    /**
     * 获取最后一次登录用户Token信息
     * @param acount  用户名
     * @return 登录用户Token
     */
    @SuppressLint("DefaultLocale")
    public static String getLastToken(String acount) {
        if(mSharedPreferences == null) {
            return "";
        }

        // Applies the same lowercasing as setLastToken so lookups match in any case. Returns an
        // empty string when no token is stored.
        String temp = acount.toLowerCase();
        return mSharedPreferences.getString(LAST_TOKEN + temp, "");
    }


    /**
     * 是否启用Log
     * @param enable  true表示启用log日志，false表示不启用log
     */
    public static void setLogEnable(boolean enable) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(LOG_ENABLE, enable);
            editor.apply();
        }

    }

    public static boolean getLogEnable() {
        if (mSharedPreferences != null) {
            // Logging counts as off until a true value has been stored.
            return mSharedPreferences.getBoolean(LOG_ENABLE, false);
        }
        return false;
    }

    /**
     * 是否第一次显示Tips
     * @param isfirstshowtips   true表示为第一次显示tips，false表示非第一次显示tips
     */
    public static void setIsFirstShowTips(boolean isfirstshowtips) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(ISFIRSTSHOWTIPS, isfirstshowtips);
            editor.apply();
        }
    }

    public static boolean getIsFirstShowTips() {

        // Returns true before init and until setIsFirstShowTips(false) has been stored.
        return mSharedPreferences != null ?
                mSharedPreferences.getBoolean(ISFIRSTSHOWTIPS, true) : true;
    }

    /**
     * 是否第一次登录
     * @param isfirstlogin true表示第一次登录，false表示非第一次登录
     */
    public static void setIsFirstLogin(boolean isfirstlogin) {

        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor =
                    mSharedPreferences.edit();
            editor.putBoolean(ISFIRSTLOGIN, isfirstlogin);
            editor.apply();
        }
    }

    public static boolean getIsFirstLogin() {

        // Returns true before init and until setIsFirstLogin(false) has been stored.
        return mSharedPreferences != null ? mSharedPreferences.getBoolean(ISFIRSTLOGIN, true) : true;
    }

    /**
     * 设置云录像数据
     * @param data 需要保存的云录像数据
     */
    public static void setCloudVideoData(String data) {
        // There is no null check here, so init must have run before this is called.
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(CLOUDVIDEODATA, data);
        editor.apply();
    }

    /**
     * 获取云录像数据
     * @return 云录像数据
     */
    public static String getCloudVideoData() {
        // Also reads the handle without a check; init must run first.
        return mSharedPreferences.getString(CLOUDVIDEODATA, "");
    }

    /**
     * 设备是否支持云分享
     * @param channelSN 设备序列号
     * @param channel 设备通道
     * @return  状态或不支持
     */
    public static boolean isLiveShareSupport(String channelSN, int channel) {
        // This only tests whether the key exists. It becomes true once setLiveShareCability has
        // stored any value, even false; getLiveShareCability returns the stored value itself.
        return mSharedPreferences != null ? mSharedPreferences.contains(channelSN + "_" + channel + "_" + LIVE_SHARE_MTS) : false;
    }

    /**
     * 获取设备云分享能力
     * @param channelSN 设备序列号
     * @param channel 设备通道
     * @return 设备云分享能力
     */
    public static boolean getLiveShareCability(String channelSN, int channel) {
        // Returns false before init or when no value exists for this channel.
        return mSharedPreferences != null ? mSharedPreferences.getBoolean(channelSN + "_" + channel + "_" + LIVE_SHARE_MTS, false) : false;
    }

    /**
     * 设置云分享
     * @param channelSN 设备序列号
     * @param channel 设备通道
     * @param result 云分享能力信息
     */
    public static void setLiveShareCability(String channelSN, int channel, boolean result) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor =
                    mSharedPreferences.edit();
            editor.putBoolean(channelSN + "_" + channel + "_" + LIVE_SHARE_MTS, result);
            // commit writes the flag to disk before returning.
            editor.commit();
        }
    }

    /**
     * 设置云分享地址
     * @param channelSN 设备序列号
     * @param channel 设备通道
     * @param url 云分享地址
     */
    public static void setLiveShareUrl(String channelSN, int channel, String url) {

        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor =
                    mSharedPreferences.edit();
            editor.putString(channelSN + "_" + channel + "_" + LIVE_SHARE_URL, url);
            editor.commit();
        }

    }

    /**
     * 获取设备云分享地址
     * @param channelSN 设备序列号
     * @param channel 设备通道
     * @return 设备云分享地址
     */
    public static String getLiveShareUrl(String channelSN, int channel) {
        // Returns an empty string before init or when no URL is stored for this channel.
        return mSharedPreferences == null ? "" : mSharedPreferences.getString(channelSN + "_" + channel + "_" + LIVE_SHARE_URL, "");
    }

    /**
     * 删除设备云分享地址
     * @param channelSN 设备序列号
     * @param channel 设备通道
     */
    public static void removeLiveShareUrl(String channelSN, int channel) {
        // The contains check skips creating an editor and committing when there is nothing to
        // remove.
        if (mSharedPreferences != null && mSharedPreferences.contains(channelSN + "_" + channel + "_" + LIVE_SHARE_URL)) {
            SharedPreferences.Editor editor =
                    mSharedPreferences.edit();
            editor.remove(channelSN + "_" + channel + "_" + LIVE_SHARE_URL);
            editor.commit();
        }
    }

    /**
     * 是否存在智能追踪配置
     * @param channelSN 设备序列号
     * @param channel   通道序号
     * @return  true表示存在,false表示不存在
     */
    public static boolean isSmartTrackExist(String channelSN, int channel) {
        // A presence test like isLiveShareSupport: true once any value is stored, whatever it is.
        return mSharedPreferences != null ? mSharedPreferences.contains(channelSN + "_" + channel + "_" + SMART_TRACK) : false;
    }

    /**
     * 获取智能追踪使能
     * @param channelSN 设备序列号
     * @param channel 设备通道
     * @return  智能追踪使能
     */
    public static boolean getSmartTrackEnable(String channelSN, int channel) {
        // Returns false when nothing is stored, so a missing entry and a stored false look the
        // same here.
        return mSharedPreferences != null ? mSharedPreferences.getBoolean(channelSN + "_" + channel + "_" + SMART_TRACK, false) : false;
    }

    /**
     * 设置智能追踪使能
     * @param channelSN 设备序列号
     * @param channel 设备通道
     * @param result 智能追踪使能
     */
    public static void setSmartTrackEnable(String channelSN, int channel, boolean result) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor =
                    mSharedPreferences.edit();
            editor.putBoolean(channelSN + "_" + channel + "_" + SMART_TRACK, result);
            editor.commit();
        }
    }

    /**
     * 是否存在呼吸灯配置
     * @param channelSN 设备SN码
     * @return   true表示存在,false表示不存在
     */
    public static boolean isSupportBreathingLight(String channelSN) {
        // The breathing-light setting is per device, not per channel, so its key has no channel
        // part, e.g. "SN1_breathingLight".
        return mSharedPreferences != null ? mSharedPreferences.contains(channelSN + "_" + BREATHING_LIGHT): false;
    }

    /**
     * 获取设备开启呼吸光状态
     * @param channelSN 设备序列号码
     * @return 设备呼吸光状态（true表示：开启，false表示：关闭）
     */
    public static boolean getBreathingLightStatus(String channelSN) {
        return mSharedPreferences != null ? mSharedPreferences.getBoolean(channelSN + "_" + BREATHING_LIGHT, false) : false;
    }

    /**
     * 设置设备开启呼吸光状态
     * @param channelSN 设备序列号码
     * @param result 设备呼吸光状态（true表示：开启，false表示：关闭）
     */
    public static void setBreathingLightStatus(String channelSN,boolean result) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor =
                    mSharedPreferences.edit();
            editor.putBoolean(channelSN + "_" + BREATHING_LIGHT, result);
            editor.commit();
        }

    }

    /**
     * 是否存在人体侦测
     * @param channelSN 设备序列号码
     * @param channel 设备通道号
     * @return  true表示存在,false表示不存在
     */
    public static boolean isHumanDetectExist(String channelSN, int channel) {
        // A presence test: true once setHumanDetectEnable has stored any value for this channel.
        return mSharedPreferences != null ? mSharedPreferences.contains(channelSN + "_" + channel + "_" + HUMAN_DETECT) : false;
    }

    /**
     * 获取人体侦测使能
     * @param channelSN 设备序列号码
     * @param channel 设备通道号
     * @return  人体侦测使能（true表示开启，false表示关闭）
     */
    public static boolean getHumanDetectEnable(String channelSN, int channel) {
        return mSharedPreferences != null ? mSharedPreferences.getBoolean(channelSN + "_" + channel + "_" + HUMAN_DETECT, false) : false;
    }

    /**
     * 设置人体侦测使能
     * @param channelSN 设备序列号码
     * @param channel 设备通道号
     * @param result  人体侦测使能
     */
    public static void setHumanDetectEnable(String channelSN, int channel, boolean result) {

        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor =
                    mSharedPreferences.edit();
            editor.putBoolean(channelSN + "_" + channel + "_" + HUMAN_DETECT, result);
            editor.commit();
        }
    }

    /**
     * 设置外接报警数目
     * @param channelSN  设备序列号码
     * @param count 外接报警输入数量
     */
    public static void setAlarmLocalCount(String channelSN, int count) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor =
                    mSharedPreferences.edit();
            // The count key has no index part ("SN1_alarmLocal"). Each input's enable flag adds
            // its index ("SN1_2_alarmLocal").
            editor.putInt(channelSN + "_" + ALARM_LOCAL, count);
            editor.commit();
        }
    }

    public static int getAlarmLocalCount(String channelSN) {
        // Returns 0 when no count is stored, and the removal loop then clears no per-input flags.
        return mSharedPreferences != null ? mSharedPreferences.getInt(channelSN + "_" + ALARM_LOCAL, 0) : 0;
    }

    public static boolean isAlarmLocalExist(String channelSN) {
        // True once a count has been saved for this serial, whatever the count.
        return mSharedPreferences != null ? mSharedPreferences.contains(channelSN + "_" + ALARM_LOCAL) : false;
    }

    /**
     * 设置外接报警使能
     * @param channelSN 设备SN码
     * @param alarmLocalNum 外接报警输入序号
     * @param result 设置使能
     */
    public static void setAlarmLocalEnable(String channelSN, int alarmLocalNum, boolean result) {

        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor =
                    mSharedPreferences.edit();
            // alarmLocalNum takes the channel's place in the key. removeAllCapabilityStatus clears
            // only indices 0 to count-1.
            editor.putBoolean(channelSN + "_" + alarmLocalNum + "_" + ALARM_LOCAL, result);
            editor.commit();
        }
    }

    /**
     * 是否开启外接报警设备
     * @param channelSN 设备SN码
     * @param alarmLocalNum 外接报警输入序号
     * @return 是否被开启（true表示使能开启，false表示使能关闭）
     */
    public static boolean getAlarmLocalEnable(String channelSN, int alarmLocalNum) {
        return mSharedPreferences != null ? mSharedPreferences.getBoolean(channelSN + "_" + alarmLocalNum + "_" + ALARM_LOCAL, false) : false;
    }

    /**
     * 删除设备的所有能力状态
     * @param channelSN 设备SN码
     */
    public static void removeAllCapabilityStatus(String channelSN) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor =
                    mSharedPreferences.edit();

            // The result of getDeviceBySN is used without a null check, so a device with this
            // serial must be registered there before this runs.
            int mChannelCount = DeviceManager.instance().getDeviceBySN(channelSN).getChannelCount();
            // For each channel 0 to count-1 this clears the live-share flag, live-share URL,
            // smart-track and human-detect keys. PTZ and breathing-light keys are not in this list
            // and stay stored.
            for (int i = 0; i < mChannelCount; i++) {
                editor.remove(channelSN + "_" + i + "_" + LIVE_SHARE_MTS);
                editor.remove(channelSN + "_" + i + "_" + LIVE_SHARE_URL);
                editor.remove(channelSN + "_" + i + "_" + SMART_TRACK);
                editor.remove(channelSN + "_" + i + "_" + HUMAN_DETECT);
            }
            // getAlarmLocalCount reads the saved file, which pending editor removals do not change
            // before commit. The bound therefore stays fixed: a count of 3 removes
            // "SN1_0_alarmLocal", "SN1_1_alarmLocal" and "SN1_2_alarmLocal".
            for (int i = 0; i < getAlarmLocalCount(channelSN); i++) {
                editor.remove(channelSN + "_" + i + "_" + ALARM_LOCAL);
            }
            // The count key is removed only after the loop has used it as its bound.
            editor.remove(channelSN + "_" + ALARM_LOCAL);
            // All queued removals are saved together in one synchronous commit.
            editor.commit();
        }
    }

    /**
     * 通道是否支持云台
     * @param channelSN 设备序列号码
     * @param channel 设备通道序号
     * @return  通道是否支持云台(true表示支持，false表示不支持)
     */
    public static boolean getPTZCability(String channelSN, int channel) {
        // Returns false before init or when no PTZ flag is stored for this channel.
        return mSharedPreferences != null ? mSharedPreferences.getBoolean(channelSN + "_" + channel + "_" + PTZ, false) : false;
    }

    /**
     * 设置通道是否支持云台
     * @param channelSN 设备序列号码
     * @param channel 设备通道序号
     * @param result 通道是否支持云台(true表示支持，false表示不支持)
     */
    public static void setPTZCability(String channelSN, int channel, boolean result) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor =
                    mSharedPreferences.edit();
            editor.putBoolean(channelSN + "_" + channel + "_" + PTZ, result);
            editor.commit();
        }
    }

    public static void saveServiceAddress(ServiceAddressInfo serviceAddressEntity) {
        // Does nothing if either the handle or the entity is null. Otherwise all addresses go into
        // one editor and one apply.
        if (mSharedPreferences != null && serviceAddressEntity != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(UADADDR, serviceAddressEntity.getUAD_Addr());
            editor.putString(VQSADDR, serviceAddressEntity.getVQS_Addr());
            editor.putString(FAQADDR, serviceAddressEntity.getFAQ_Addr());
            editor.putString(CFSADDR, serviceAddressEntity.getCFS_Addr());
            editor.putString(CSADDR, serviceAddressEntity.getCS_Addr());
            editor.putString(ASADDR, serviceAddressEntity.getAS_Addr());
            editor.putString(VIEWWEB_ADDR, serviceAddressEntity.getViewWeb_Addr());
            editor.putString(SHARE_WEB_ADDR, serviceAddressEntity.getShareWeb_Addr());
            editor.putString(USV_ADDR, serviceAddressEntity.getUSV_Addr());
            editor.putString(MSSLB_ADDR, serviceAddressEntity.getMSSLB_Addr());
            editor.putString(MTSLB_ADDR, serviceAddressEntity.getMTSLB_Addr());
            editor.putString(IFTTT_ADDR, serviceAddressEntity.getIFTTT_Addr());
            // Fall back to the plain DUS address when no HTTPS address is given
            editor.putString(DUS_ADDR, serviceAddressEntity.getHTTPS_DUS_Addr() == null
                    || serviceAddressEntity.getHTTPS_DUS_Addr().length() <= 0 ? serviceAddressEntity.getDUS_Addr() : serviceAddressEntity.getHTTPS_DUS_Addr());
            editor.putString(EPNS_ADDR, serviceAddressEntity.getEPNS_Addr());
            editor.apply();
        }
    }

    public static ServiceAddressInfo getServiceAddress() {
        // A new object is built on every call. Before init its fields keep whatever the
        // ServiceAddressInfo constructor sets.
        ServiceAddressInfo serviceAddressEntity = new ServiceAddressInfo();
        if (mSharedPreferences != null) {
            serviceAddressEntity.setUAD_Addr(mSharedPreferences.getString(UADADDR,""));
            serviceAddressEntity.setVQS_Addr(mSharedPreferences.getString(VQSADDR,""));
            serviceAddressEntity.setFAQ_Addr(mSharedPreferences.getString(FAQADDR,""));
            serviceAddressEntity.setCFS_Addr(mSharedPreferences.getString(CFSADDR,""));
            serviceAddressEntity.setCS_Addr(mSharedPreferences.getString(CSADDR,""));
            serviceAddressEntity.setAS_Addr(mSharedPreferences.getString(ASADDR,""));
            serviceAddressEntity.setViewWeb_Addr(mSharedPreferences.getString(VIEWWEB_ADDR,""));
            serviceAddressEntity.setShareWeb_Addr(mSharedPreferences.getString(SHARE_WEB_ADDR,""));
            serviceAddressEntity.setUSV_Addr(mSharedPreferences.getString(USV_ADDR,""));
            serviceAddressEntity.setMSSLB_Addr(mSharedPreferences.getString(MSSLB_ADDR,""));
            serviceAddressEntity.setMTSLB_Addr(mSharedPreferences.getString(MTSLB_ADDR,""));
            // DUS_ADDR holds whichever address saveServiceAddress chose, HTTPS or plain, so this
            // DUS field may carry the HTTPS value. No HTTPS DUS field is set on read.
            serviceAddressEntity.setDUS_Addr(mSharedPreferences.getString(DUS_ADDR,""));
            serviceAddressEntity.setEPNS_Addr(mSharedPreferences.getString(EPNS_ADDR,""));
            serviceAddressEntity.setIFTTT_Addr(mSharedPreferences.getString(IFTTT_ADDR,""));

        }
        return serviceAddressEntity;
    }

    /**
     * 是否向Service端发送Phone ID
     */
    public static boolean isSendService() {
        // Returns false before init and until a true value has been stored.
        return mSharedPreferences != null && mSharedPreferences.getBoolean(IS_PHONE_ID_SEND, false);
    }

    /**
     * 设置是否已向Service端发送Phone ID
     * @param isSend true表示发送phone ID
     */
    public static void setIsSendService(boolean isSend) {

        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(IS_PHONE_ID_SEND, isSend);
            // apply updates memory at once, so isSendService sees the new value immediately.
            editor.apply();
        }
    }

}
