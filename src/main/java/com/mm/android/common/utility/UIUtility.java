package com.mm.android.common.utility;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.io.UnsupportedEncodingException;

/** Small view helpers: unit conversion, grouped visibility and enabling, click throttling. */
public class UIUtility {
    /** Clicks closer together than this count as a fast double click. */
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private static long sLastDoubleClickTime;
    private static long sLastClickTime;

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /** Sets the visibility of every non-null view. */
    public static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /** Enables or disables a view and, for a group, every view inside it. */
    public static void setEnabled(boolean enabled, View view) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(enabled, group.getChildAt(i));
            }
        }
    }

    /** Enables or disables each non-null view on its own. */
    public static void setEnabledEX(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
            }
        }
    }

    /**
     * True when called again within 500 ms of the previous call; the time of every call is kept,
     * so a steady run of fast taps keeps returning true.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - sLastDoubleClickTime;
        boolean fast = sLastDoubleClickTime != 0 && gap >= 0 && gap < DOUBLE_CLICK_INTERVAL;
        sLastDoubleClickTime = now;
        return fast;
    }

    /**
     * True when called within interval ms of the last call that returned false; only accepted
     * clicks restart the interval.
     */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        long gap = now - sLastClickTime;
        if (sLastClickTime != 0 && gap >= 0 && gap < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    /** The text of a zero-terminated UTF-8 byte buffer, as the device SDK fills it. */
    public static String byteArray2String(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int len = 0;
        while (len < bytes.length && bytes[len] != 0) {
            len++;
        }
        try {
            return new String(bytes, 0, len, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes, 0, len);
        }
    }

    public static View getRootView(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
