package com.lorreno.common.rest.utils;

/**
 * Standard Base64 (RFC 4648, padded, no line breaks) for request signatures and headers.
 */
public class Base64_inside {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getDecoder().decode(text);
    }
}
