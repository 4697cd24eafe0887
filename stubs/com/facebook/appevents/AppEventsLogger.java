// Stand-in for Facebook's app-events logger (analytics service, not rebuilt): logs the activation.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "activateApp " + application.getPackageName()
                + " appId=" + FacebookSdk.getApplicationId());
    }
}
