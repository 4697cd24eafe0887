package com.mm.easy4ip.dhcommonlib.utils;

import android.content.Context;

/**
 * Decryption of an OEM config file shipped in encrypted form. This build ships its config as
 * plain XML (res/raw/config.xml) and carries no key, so an encrypted config is refused.
 */
public class AESUtils {

    public static String newDecrypt(Context context, String content) {
        throw new UnsupportedOperationException("encrypted OEM config is not supported: ship res/raw/config.xml as plain XML");
    }
}
