package com.mm.android.easy4ip.share.helper;

import android.content.Context;

import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.mm.easy4ip.dhcommonlib.utils.LanguageUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.TimeZone;

/** Language and time-zone helpers for the web pages and the notification window. */
public class LanguageHelper {

    public static String getLanAbbreviation(Context context) {
        return LanguageUtil.getLanAbbreviation(context);
    }

    /** The login token as a URL parameter ("&token=..."), for the cloud web pages. */
    public static String getURLAuth() {
        String token = ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                .getUserLoginToken();
        try {
            return "&token=" + URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A UTC "HH:mm" time of day as the same moment in the phone's time zone, e.g. "08:00". */
    public static String convertToLocal(String utcTime) {
        String[] hm = utcTime.trim().split(":");
        int minutes = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1])
                + TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        minutes = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
