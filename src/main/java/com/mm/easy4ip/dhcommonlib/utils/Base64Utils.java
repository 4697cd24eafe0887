package com.mm.easy4ip.dhcommonlib.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/** Base64 form of UTF-8 text, as the cloud takes user nick names. */
public class Base64Utils {

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The decoded text; text that is not Base64 comes back unchanged. */
    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
        } catch (IllegalArgumentException e) {
            return text;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
