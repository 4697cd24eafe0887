// Stand-in for Firebase's app (push service, not rebuilt). initializeApp keeps the context and
// options and hands out this install's registration id, as Firebase does: a new id is made on
// the first start and kept in the app's preferences, and the app's services that handle
// "com.google.firebase.INSTANCE_ID_EVENT" are started so that they read it.
package com.google.firebase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class FirebaseApp {
    public static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String PREFS = "firebase_stand_in";

    private static volatile FirebaseApp sInstance;

    private final Context mContext;
    private final FirebaseOptions mOptions;

    private FirebaseApp(Context context, FirebaseOptions options) {
        mContext = context;
        mOptions = options;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        if (sInstance == null) {
            sInstance = new FirebaseApp(context.getApplicationContext(), options);
            SharedPreferences prefs = sInstance.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (prefs.getString("token", null) == null) {
                prefs.edit().putString("token", options.getApplicationId() + ":" + UUID.randomUUID()).apply();
                try {
                    sInstance.mContext.startService(new Intent(INSTANCE_ID_EVENT).setPackage(sInstance.mContext.getPackageName()));
                } catch (RuntimeException e) {
                    Log.w("FirebaseApp", "token refresh not delivered: " + e);
                }
            }
        }
        return sInstance;
    }

    /** The initialised app, or null before initializeApp. */
    public static FirebaseApp getInstance() {
        return sInstance;
    }

    /** This install's registration id. */
    public String getToken() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
    }
}
