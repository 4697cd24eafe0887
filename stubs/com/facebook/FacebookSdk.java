// Stand-in for the Facebook SDK's entry point (sign-in service, not rebuilt): keeps the
// application id and the application context that the app hands it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile String sApplicationId;
    private static volatile Context sContext;

    private FacebookSdk() {
    }

    public static void setApplicationId(String applicationId) {
        sApplicationId = applicationId;
    }

    public static String getApplicationId() {
        return sApplicationId;
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static synchronized void sdkInitialize(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
    }
}
