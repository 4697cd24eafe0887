/*
 * Stores and reads one boolean flag in the dss_config preferences file, opened with mode 0
 * (private).
 */
package com.mm.android.common.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferUtility {
    public static final String SHSRED_DSS_CONFIG = "dss_config";
    public static final String SHSRED_ENABLE_FLURRY = "flurryEnable";
    
    public static boolean enableFlurry(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(SHSRED_DSS_CONFIG, 0);
        // Defaults to true when the flag has never been written.
        return sharedPrefs.getBoolean(SHSRED_ENABLE_FLURRY, true);
    }
    
    public static void setFlurryEnable(Context context, boolean enable) {
        SharedPreferences settings = context.getSharedPreferences(SHSRED_DSS_CONFIG, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(SHSRED_ENABLE_FLURRY, enable);
        // commit() writes synchronously, so an enableFlurry call that follows sees the new value.
        editor.commit();
    }
}
