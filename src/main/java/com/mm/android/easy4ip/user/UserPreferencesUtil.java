/*
 * Static wrapper over one private SharedPreferences file that stores the user profile strings.
 * init opens the file and must run before anything else. Until then every save is silently skipped
 * and every getter returns "". Saves use apply(), so the in-memory preferences change at once and
 * the disk write happens in the background. The nick name is the only value that is transformed:
 * it is stored encrypted through Base64Utils and decrypted on read.
 */
package com.mm.android.easy4ip.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.easy4ip.dhcommonlib.utils.Base64Utils;

class UserPreferencesUtil {
    /**
     * A single shared handle used by every method; null means init has not run.
     */
    private static SharedPreferences mSharedPreferences = null;

    /**
     * 初始化mSharedPreferences
     * @param context 上下文
     * @param preferenceName preference名称
     */
    static void init(Context context, String preferenceName) {
        // A later call replaces the handle and switches every method to the new file.
        mSharedPreferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    /**
     * 存储用户的昵称
     * @param nickName 昵称
     */
    static void saveNickName(String nickName) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // Stored encrypted so that it matches both the input of saveEncryptNickName and the
            // decrypt step in getNickName.
            editor.putString(UserConstant.PreferenceKey.NICK_NAME, Base64Utils.encrypt(nickName));
            editor.apply();
        }
    }

    /**
     * 存储已加密的用户昵称
     * @param encryptNickName 昵称(加密后)
     */
    static void saveEncryptNickName(String encryptNickName) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // The caller has already encrypted the value, so it is written as is. Encrypting it
            // again would leave getNickName's single decrypt with the wrong form.
            editor.putString(UserConstant.PreferenceKey.NICK_NAME, encryptNickName);
            editor.apply();
        }
    }

    /**
     * 存储老的头像MD5
     * @param oldImageMD5 老的头像MD5
     */
    static void saveOldHeadImageMD5(String oldImageMD5) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(UserConstant.PreferenceKey.OLD_IMAGE_MD5, oldImageMD5);
            editor.apply();
        }
    }

    /**
     * 获取老的头像MD5
     * @return 老的头像MD5
     */
    static String getOldHeadImageMD5() {
        // A missing key and uninitialized preferences both read as "".
        return mSharedPreferences == null ? "" : mSharedPreferences.getString(UserConstant.PreferenceKey.OLD_IMAGE_MD5, "");
    }

    /**
     * 存储头像MD5
     * @param imageMD5 头像MD5
     */
    static void saveHeadImageMD5(String imageMD5) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(UserConstant.PreferenceKey.NEW_IMAGE_MD5, imageMD5);
            editor.apply();
        }
    }

    /**
     * Uses the same empty-string default as the other getters, and LocalUserProvider then caches
     * that value.
     */
    static String getHeadImageMD5() {
        return mSharedPreferences == null ? "" : mSharedPreferences.getString(UserConstant.PreferenceKey.NEW_IMAGE_MD5, "");
    }

    /**
     * 存储头像URL
     * @param imageUrl 头像URL
     */
    static void saveHeadImageUrl(String imageUrl) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(UserConstant.PreferenceKey.IMAGE_URL, imageUrl);
            editor.apply();
        }
    }

    static String getHeadImageUrl() {
        return mSharedPreferences == null ? "" : mSharedPreferences.getString(UserConstant.PreferenceKey.IMAGE_URL, "");
    }

    /**
     * 存储国家
     * @param country 国家
     */
    static void saveCountry(String country) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(UserConstant.PreferenceKey.COUNTRY, country);
            editor.apply();
        }
    }

    static String getCountry() {
        return mSharedPreferences == null ? "" : mSharedPreferences.getString(UserConstant.PreferenceKey.COUNTRY, "");
    }

    static String getNickName() {
        String nickName =
            mSharedPreferences == null ? "" : mSharedPreferences.getString(UserConstant.PreferenceKey.NICK_NAME, "");
        // An empty value means nothing was saved, so it is returned without decrypting; anything
        // else is decrypted back to plain text.
        if (nickName.length() == 0) {
            nickName = "";
        } else {
            nickName = Base64Utils.decrypt(nickName);
        }
        return nickName;
    }


    /**
     * 存储之前的国家
     * @param preCountry 之前的国家
     */
    static void savePreCountry(String preCountry) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(UserConstant.PreferenceKey.PRE_COUNTRY, preCountry);
            editor.apply();
        }
    }

    /**
     * 获取之前的国家
     * @return 之前的国家
     */
    static String getPreCountry() {
        return mSharedPreferences == null ? "" : mSharedPreferences.getString(UserConstant.PreferenceKey.PRE_COUNTRY, "");
    }

    /**
     * 存储用户的登录地址
     * @param userAddress 用户的登录地址
     */
    static void saveUserAddress(String userAddress) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // Written under the same LOGIN_USERNAME key that LocalUserProvider uses for its cache
            // entry.
            editor.putString(UserConstant.PreferenceKey.LOGIN_USERNAME, userAddress);
            editor.apply();
        }
    }

    /**
     * 获取登录的用户名
     * @return 登录的用户名
     */
    static String getUserAddress() {
        // Returns "" when nothing is saved, and LocalUserProvider.getUserName then caches that as
        // the user name.
        return mSharedPreferences == null ? "" : mSharedPreferences.getString(UserConstant.PreferenceKey.LOGIN_USERNAME, "");
    }
}
