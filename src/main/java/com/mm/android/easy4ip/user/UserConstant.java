/*
 * Names shared by the user module's caches and preferences.
 */
package com.mm.android.easy4ip.user;

class UserConstant {
    static final String USER_INFO_CACHE_MAME = "user_info_cache_name";

    interface PreferenceKey {
        /**
         * Keys are used for the caches and, except USER_TYPE, also for SharedPreferences.
         */
        String LOGIN_USERNAME = "loginUserName";
        String NICK_NAME = "nickName";
        String IMAGE_URL = "imageUrl";
        String OLD_IMAGE_MD5 = "oldImageMD5";
        String NEW_IMAGE_MD5 = "newImageMD5";
        String COUNTRY = "country";
        String PRE_COUNTRY = "preCountry";
        String USER_TYPE = "userType";
    }
}
