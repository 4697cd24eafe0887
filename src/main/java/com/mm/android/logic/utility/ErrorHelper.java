/*
 * Defines numeric result codes shared by the app's cloud and device calls and turns a code into a
 * localized message. Codes from 60000 up are the app's own, built as offsets from
 * BASE_CUSTOM_ERROR. SUCCESS is the value the push tasks compare parsed cloud replies against.
 * getError matches device SDK codes, cloud codes and the app's own codes in one switch, and any
 * code it does not list gets the connect-failed text.
 */
package com.mm.android.logic.utility;

import android.content.Context;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.logic.R;

/*
 * 错误号按类别分组
 * 1.操作成功
 * 2.同设备相关错误
 * 3.验证问题产生的错误
 * 4.项目内部错误
 */
public class ErrorHelper {

    /***********************************
     ***********操作成功:20000**********
     ***********************************/

    /**
     * 成功
     */
    public static final int SUCCESS = 20000;


    /********************************
     ***********设备相关**************
     *******************************/
    /**
     * 用户或密码错误
     */
    public static final int USER_OR_PASSWORD_ERROR = 40001;
    /**
     * 序列号范围不匹配
     */
    public static final int ILLEGAL_SERIAL_NUMBER = 40007;
    /**
     * 其他地方登陆
     */
    public static final int USER_LOGIN_ELSEWHERE = 40006;
    
    
    
    /**
     * IP被列入黑名单
     */
    public static final int IP_IN_BLOCK_LIST = 40050;
    /**
     * 用户未激活
     */
    public static final int USER_NOT_ACTIVIVATED = 50010;
    
    /**
     * modify password, but new password same to old password
     */
    public static final int MODIFY_SAME_PASSWORD = 40212;
    
    /**
     * modify password, input old password error
     */
    public static final int MODIFY_OLD_PASSWORD_ERROR = 40213;
    /**
     * 用户账号被锁定
     */
    public static final int ACCOUNT_LOCKED = 0x9D21;
    /**
     * 序列号与验证码不匹配
     */
    public static final int SN_NOT_MATCH_CODE = 40222;

    /********************************
     ***********登陆相关**************
     *******************************/
    /**
     * login token无效
     */
    public static final int LOGIN_TOKEN_INVALID = 40004;
    
    
    
     /**
     * 设备已经被自己添加过
     */
    public static final int DEVICE_BOUND_BY_SELF = 40116;

    /**************************************************
     ***********************验证本身问题***************
     **************************************************/
     /**
     * Device Bind failed 当绑定的时候为此错误
     */
    public static final int DEVICE_BIND_FAILED = 20400;

    /**
     * Device is binding by other user
     */
    public static final int DEVICE_BINDING = 40108;

    /**
     * Device is unbinding
     */
    public static final int DEVICE_UNBINDING = 40111;
    /**
     * Token is invalid
     */
    public static final int TOKEN_INVALID = 40112;
    /**
     *共享数量超过最大值
     */
    public static final int SHARE_MAX = 40206;
    /**
     * 共享用户不存在
     */
    public static final int SHARE_USER_NOT_EXIST = 40207;
    
    /**
     * 验证码过期
     */
    public static final int VERIFY_CODE_NOT_EXIT_OR_EXPIRED = 40219;
    
    /**
     * 验证码错误
     */
    public static final int VERIFY_CODE_WRONG = 40220;
    
    /*********************************
     *****************************服务**********
     **********************************************/
    public static final int CLOUDCOMPONTENT_TIME_OUT = 300003;

    /**************************************
     ************************项目内部错误*********
     ************************
     *
     */

    public static final int   BASE_CUSTOM_ERROR = 60000;

    /**
     * Equals 60002; getError shows it with the same text as GET_CONFIG_ERROR.
     */
    public static final int UNKNOW_ERROR = BASE_CUSTOM_ERROR + 2;

    public static final int NOT_SUPPORT_DEVICE_ERROR = BASE_CUSTOM_ERROR + 3;

    public static final int GET_CONFIG_ERROR = BASE_CUSTOM_ERROR + 4;


    public static final int SET_CONFIG_ERROR = BASE_CUSTOM_ERROR + 5;

    /**
     * Equals 60006 and maps to the no-alarm-output message in getError.
     */
    public static final int NO_ALARMOUT_CHANNEL = BASE_CUSTOM_ERROR + 6;

    /**
     * Equals 60001 and, unlike offsets 2 to 6, has no case in getError, so it yields the
     * connect-failed text.
     */
    public static final int ERROR = BASE_CUSTOM_ERROR + 1;

    /**
     * Equals 60007 and also has no case in getError.
     */
    public static final int TO_JSON_ERROR = BASE_CUSTOM_ERROR + 7;

    /**
     * Fixed values rather than offsets from BASE_CUSTOM_ERROR; getError lists neither of them.
     */
    public static final int ADD_DEV_WIFI_CONFIG_FAILED = 69217;

    public static final int ADD_DEVICE_INIT_FAILED = 69218;

    /**
     * 将设备SDK错误码或云端错误码转换为提示文字
     */
    public static String getError(int resultCode, Context context) {
        // A null context returns an empty string before any lookup, since both message paths need
        // getString.
        if (context == null) {
            return "";
        }
        int errorid = R.string.login_timeout;
        // Case labels must be distinct constants, so a new constant whose value equals an existing
        // label fails to compile; many labels share one message.
        switch (resultCode) {
            // Each group pairs negative device SDK codes with small positive codes that get the
            // same message.
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case -2147483498:
            case 201:
            case 202:
            case 217:
                errorid = R.string.login_user_or_pwd_error;
                break;
            case -2147483545:
            case 204:
                errorid = R.string.login_user_logined;
                break;
            case -2147483544:
            case 205:
                errorid = R.string.device_add_lock_tag;
                break;
            case -2147483546:
                errorid = R.string.login_timeout;
                break;
            case -2147483540:
                errorid = R.string.common_connect_failed;
                break;
            case -2147483543:
            case 206:
                errorid = R.string.login_user_in_black_list;
                break;
            case -2147483542:
            case 207:
                errorid = R.string.login_system_busy;
                break;
            case -2147483541:
            case 203:
                errorid = R.string.login_timeout;
                break;
            case -2147483538:
            case 210:
                errorid = R.string.login_out_of_max_con;
                break;
            case -2147483623:
            case -2147483136:
                errorid = R.string.common_msg_no_permission;
                break;
            case -2147483624:
                errorid = R.string.playback_no_record;
                break;
            // The cloud code 40001 gives the same text as the SDK codes in the first group.
            case USER_OR_PASSWORD_ERROR:
                errorid = R.string.login_user_or_pwd_error;
                break;
            // Only TOKEN_INVALID (40112) is listed; LOGIN_TOKEN_INVALID (40004) falls to the
            // default branch.
            case TOKEN_INVALID:
                errorid = R.string.login_user_invalid_token;
                break;
            case SN_NOT_MATCH_CODE:
                errorid = R.string.add_devices_sn_not_match_code;
                break;
            // USER_NOT_ACTIVIVATED is 50010, outside the 40000 range, but is matched here like the
            // others.
            case USER_NOT_ACTIVIVATED:
                errorid = R.string.login_user_not_activated;
                break;
            case USER_LOGIN_ELSEWHERE:
                errorid = R.string.login_user_elsewher;
                break;
            // DEVICE_BIND_FAILED (20400) and DEVICE_BINDING (40108) map to separate add-device
            // messages.
            case DEVICE_BIND_FAILED://添加设备时
                errorid = R.string.add_devices_bind_failed;
                break;
            case DEVICE_BINDING: // 设备被绑定
                errorid = R.string.add_devices_bind_repeat;
                break;
            // UNKNOW_ERROR and GET_CONFIG_ERROR both end on the get-config-failed message.
            case UNKNOW_ERROR:
                errorid = R.string.common_msg_get_cfg_failed;
                break;
            case NOT_SUPPORT_DEVICE_ERROR:
                errorid = R.string.login_dev_not_supported;
                break;
            case GET_CONFIG_ERROR:
                errorid = R.string.common_msg_get_cfg_failed;
                break;
            case SET_CONFIG_ERROR:
                errorid = R.string.common_msg_save_cfg_failed;
                break;
            case NO_ALARMOUT_CHANNEL:
                errorid = R.string.common_msg_no_alarm_out;
                break;
            // Codes without a case, such as SUCCESS, IP_IN_BLOCK_LIST, ERROR or
            // ADD_DEVICE_INIT_FAILED, land here. The code is logged raw and again masked to its
            // low 16 bits, so 69217 logs 69217 and 3681.
            default:
                errorid = -1;
                LogHelper.d("errorcode", resultCode + "", null);
                LogHelper.d("errorcode", (resultCode & 0xFFFF) + "", null);
        }
        // -1 marks the default branch, which always shows common_connect_failed; each listed case
        // returns its own string.
        return (errorid == -1) ? context.getString(R.string.common_connect_failed) : context.getString(errorid);
    }
}
