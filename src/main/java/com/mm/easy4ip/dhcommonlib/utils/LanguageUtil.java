package com.mm.easy4ip.dhcommonlib.utils;

import android.content.Context;

import java.util.Locale;

/** The app's language as the short code the web pages are named by ("en", "fr", "zh"...). */
public class LanguageUtil {

    public static String getLanAbbreviation(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage();
        return language.length() == 0 ? "en" : language;
    }
}
