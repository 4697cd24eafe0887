/*
 * Shared constants for the login module: numeric user type codes stored with saved login info, the
 * name of the cache that holds the token, method names for image verification codes, and the
 * request codes and extra keys passed between the login, registration and forget-password screens.
 */
package com.mm.android.easy4ip.login;

public class LoginConstant {

    public static final int USER_TYPE_EASY4IP = 0;

    /**
     * Built from the Easy4ip code so the two types stay distinct; its value here is 1.
     */
    public static final int USER_TYPE_FACEBOOK = USER_TYPE_EASY4IP + 1;

    /**
     * Package-private name under which the login module creates its memory-only token cache.
     */
    static final String LOGIN_INFO_CACHE_MAME = "login_info_cache_name";

    public static final String VERIFY_IMAGE_CODE_METHOD_LOGIN = "Login";
    public static final String VERIFY_IMAGE_CODE_METHOD_EMAIL = "GetValidCodeToEmail";

    public interface IntentCode {
        int ACCOUNT_REGISTER_OR_FORGET_CODE = 101;
        int ACCOUNT_REGISTER_COUNTRY_CODE = 102;
    }

    public interface IntentKey {

        String ME_COUNTRY_NAME = "countryName";
        String REGISTER_EVENT_TYPE = "registerEventType";
        String STEP_TYPE = "stepType";
        String REGISTER_STEP_TITLE = "registerStepTitle";
        String LOGOUT_MSG = "logoutMsg";

        String REGISTER_STEP_BACK_IS_SHOW = "isShowBack";
        String REGISTER_STEP_LOGIN_IS_SHOW = "isShowLogin";
        String REGISTER_STEP_HINT_IS_SHOW = "isShowHint";
        String REGISTER_STEP_HINT_TYPE = "registerHintType";
        String REGISTER_STEP_HINT = "registerStepHint";
        String REGISTER_STEP_ERROR = "registerStepError";
        String REGISTER_STEP_COUNT_DOWN = "countDownTime";
        String REGISTER_STEP_CODE = "registerEmailCode";
        String REGISTER_STEP_EMAIL = "registerEmail";
        String REGISTER_STEP_PASSWORD = "registerPassword";
        String REGISTER_STEP_COUNTRY = "registerCountry";

    }

    public interface PreferenceKey {

        /**
         * Key for the login token in that cache.
         */
        String TOKEN = "token";

    }

}
