package com.lorreno.videoview;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * The stream key (psk) of a device password: its lower-case MD5, the password itself when it is
 * already one (noNeedMd5), or encryptPsk, the upper-case MD5 of the lower-case MD5, for the
 * channels and devices whose callers ask for it.
 */
public class MD5Helper {

    public static String encodeToLowerCase(String text) {
        if (text == null) {
            return null;
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean noNeedMd5(String password, String deviceSn) {
        return password != null && password.matches("[0-9a-f]{32}");
    }

    public static String encryptPsk(String password) {
        String md5 = encodeToLowerCase(password);
        return md5 == null ? null : encodeToLowerCase(md5).toUpperCase(Locale.US);
    }
}
