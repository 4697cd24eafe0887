package com.mm.android.logic.utility;

import java.nio.charset.Charset;

/**
 * The shared string helpers of com.mm.android.common.utility.StringUtility, plus the conversions
 * that the device SDK's fixed byte fields need and the masking of a user name for display.
 */
public class StringUtility extends com.mm.android.common.utility.StringUtility {

    /** The text before the first NUL of a fixed-size SDK field, read as UTF-8. */
    public static String byteArray2String(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int len = 0;
        while (len < bytes.length && bytes[len] != 0) {
            len++;
        }
        return new String(bytes, 0, len, Charset.forName("UTF-8"));
    }

    /** The eight bits of a flag byte, highest first: the last element is bit 0. */
    public static byte[] getByteArray(byte b) {
        byte[] bits = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bits[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return bits;
    }

    /**
     * Masks an account name for display: the name (before any '@') keeps its first and last
     * character, e.g. "alice@mail.com" becomes "a***e@mail.com".
     */
    public static String encryptUserName(String userName) {
        if (userName == null || userName.length() == 0) {
            return "";
        }
        int at = userName.indexOf('@');
        String name = at >= 0 ? userName.substring(0, at) : userName;
        String domain = at >= 0 ? userName.substring(at) : "";
        if (name.length() <= 2) {
            return name.charAt(0) + "***" + domain;
        }
        return name.charAt(0) + "***" + name.charAt(name.length() - 1) + domain;
    }
}
