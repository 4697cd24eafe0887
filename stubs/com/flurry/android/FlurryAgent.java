// Stand-in for Flurry analytics (analytics service, not rebuilt): keeps its settings and the
// timed events that are open, and logs the events it is given.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static volatile boolean sLogEvents;
    private static volatile boolean sCaptureUncaughtExceptions;
    private static volatile String sApiKey;
    private static final Map<String, Long> sTimedEvents = new ConcurrentHashMap<String, Long>();

    public static void setLogEvents(boolean logEvents) {
        sLogEvents = logEvents;
    }

    public static void setCaptureUncaughtExceptions(boolean capture) {
        sCaptureUncaughtExceptions = capture;
    }

    public static void init(Context context, String apiKey) {
        sApiKey = apiKey;
        Log.i(TAG, "init " + apiKey + " logEvents=" + sLogEvents + " captureExceptions=" + sCaptureUncaughtExceptions);
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, false);
    }

    /**
     * Events reach only the device log here, and only after init with event logging on; Flurry
     * itself sends events to its servers.
     */
    public static void logEvent(String eventId, boolean timed) {
        if (timed) {
            sTimedEvents.put(eventId, System.currentTimeMillis());
        }
        if (sLogEvents && sApiKey != null) {
            Log.i(TAG, "event " + eventId + (timed ? " (timed)" : ""));
        }
    }

    public static void endTimedEvent(String eventId) {
        Long start = sTimedEvents.remove(eventId);
        if (start != null && sLogEvents && sApiKey != null) {
            Log.i(TAG, "event " + eventId + " ended after " + (System.currentTimeMillis() - start) + " ms");
        }
    }
}
