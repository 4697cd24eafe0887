/*
 * Wraps one private SharedPreferences file. It holds a login token under the fixed key "token" and
 * one string per user, keyed by the lower-cased user name. init must run first; until then, writes
 * are skipped and reads return "".
 */
package com.mm.android.easy4ip.login.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginPreferencesUtil {
    /**
     * This stays null until init runs, and every method checks it before use.
     */
    private static SharedPreferences mSharedPreferences = null;
    private static final String USER_LOGIN_TOKEN = "token";

    public static void init(Context context, String sharedPreferencesName) {
        mSharedPreferences = context.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
    }

    public static void saveUserLoginToken(String token) {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(USER_LOGIN_TOKEN, token);
            // apply commits to memory at once and writes to disk in the background.
            editor.apply();
        }
    }

    public static String getUserLoginToken() {
        return mSharedPreferences == null ? "" : mSharedPreferences.getString(USER_LOGIN_TOKEN, "");
    }


    public static void clearUserLoginToken() {
        if (mSharedPreferences != null) {
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            // Clearing stores "" instead of removing the key, so a cleared token and a never-saved
            // token both read back as "".
            editor.putString(USER_LOGIN_TOKEN, "");
            editor.apply();
        }
    }

    /**
     * 以小写用户名为键保存登录返回值
     */
    public static void setLastToken(String userName, String serverString) {
        if (mSharedPreferences != null) {
            // Lower-casing makes "Bob" and "bob" share one entry.
            String userNameStyle = userName.toLowerCase();
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(userNameStyle, serverString);
            editor.apply();
        }
    }

    /**
     * 返回以小写用户名为键保存的登录返回值
     **/
    public static String getLastToken(String userName) {
        String serverString;
        if (mSharedPreferences == null) {
            serverString = "";
        } else {
            // This is the same lower-casing as setLastToken, so lookups ignore case.
            userName = userName.toLowerCase();
            serverString = mSharedPreferences.getString(userName, "");
        }
        return serverString;
    }
}
