// Stand-in for Umeng analytics (analytics service, not rebuilt): keeps the configuration and the
// signed-in profile, and logs what it is given.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static volatile UMAnalyticsConfig sConfig;
    private static volatile String sProfile;

    /**
     * Only keeps the config and logs the key and channel; unlike the Umeng SDK, nothing is
     * initialised or reported.
     */
    public static void startWithConfigure(UMAnalyticsConfig config) {
        sConfig = config;
        Log.i(TAG, "start appKey=" + config.mAppKey + " channel=" + config.mChannelId);
    }

    public static void onProfileSignIn(String userId) {
        sProfile = userId;
        Log.i(TAG, "profile sign in " + userId);
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "profile sign off " + sProfile);
        sProfile = null;
    }

    public static class UMAnalyticsConfig {
        final Context mContext;
        final String mAppKey;
        final String mChannelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
            mContext = context;
            mAppKey = appKey;
            mChannelId = channelId;
        }
    }
}
