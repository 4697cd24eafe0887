/*
 * Hashes the UTF-8 bytes of a string with MessageDigest and writes each digest byte as two hex
 * digits. The lower-case form is built from the upper-case result.
 */
package com.mm.android.common.utility;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests of UTF-8 strings as hex text. */
public class MD5Utility {

    /** The digest in upper-case hex, e.g. getMD5("abc") = "900150983CD24FB0D6963F7D28E17F72". */
    public static String getMD5(String text) throws NoSuchAlgorithmException {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking with 0xFF makes a negative byte print as two digits. For example, byte -112
            // gives "90" rather than a sign-extended value.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static String getMD5Lower(String text) throws NoSuchAlgorithmException {
        return getMD5(text).toLowerCase();
    }
}
