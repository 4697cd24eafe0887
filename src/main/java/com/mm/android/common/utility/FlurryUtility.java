package com.mm.android.common.utility;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/** Usage events for Flurry analytics: single events and timed events (start, then end). */
public class FlurryUtility {

    public static void logEvent(Context context, String event) {
        FlurryAgent.logEvent(event);
    }

    public static void startTimeEvent(Context context, String event) {
        FlurryAgent.logEvent(event, true);
    }

    public static void endTimedEvent(Context context, String event) {
        FlurryAgent.endTimedEvent(event);
    }
}
