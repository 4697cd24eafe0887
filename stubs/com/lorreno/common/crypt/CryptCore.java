// Part of the stand-in for the vendor media SDK's stream crypto (com.lorreno.common.crypt, native code
// that can't be had): real AES-128/CBC with javax.crypto. The key bytes are the first 16 bytes of
// SHA-256 over the key string; the secret key of a seed is the hex of SHA-256 over the seed (32 chars).
// An encrypted block is MAGIC, the plain prefix length and the cipher length (4 bytes each), a 16-byte
// IV, the plain prefix, the cipher text, then the plain rest.
package com.lorreno.common.crypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class CryptCore {
    static final byte[] MAGIC = {'L', 'C', 'E', 'N'};
    static final int HEAD = 12;
    static final int IV = 16;

    static byte[] sha256(String text) throws GeneralSecurityException {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    static String secretKey(String seed) throws GeneralSecurityException {
        StringBuilder hex = new StringBuilder();
        for (byte b : sha256(seed)) {
            hex.append(String.format("%02x", b));
        }
        return hex.substring(0, 32);
    }

    static byte[] aes(int mode, String key, byte[] iv, byte[] data, int off, int len) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(sha256(key), 16), "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data, off, len);
    }

    static boolean hasMagic(byte[] data, int len) {
        return len >= MAGIC.length && Arrays.equals(Arrays.copyOf(data, MAGIC.length), MAGIC);
    }

    static void putInt(byte[] out, int at, int value) {
        out[at] = (byte) (value >>> 24);
        out[at + 1] = (byte) (value >>> 16);
        out[at + 2] = (byte) (value >>> 8);
        out[at + 3] = (byte) value;
    }

    static int getInt(byte[] in, int at) {
        return ((in[at] & 0xff) << 24) | ((in[at + 1] & 0xff) << 16) | ((in[at + 2] & 0xff) << 8) | (in[at + 3] & 0xff);
    }

    static boolean copyOut(byte[] result, byte[] dest, int[] destLen) {
        if (dest == null || dest.length < result.length) {
            return false;
        }
        System.arraycopy(result, 0, dest, 0, result.length);
        destLen[0] = result.length;
        return true;
    }
}
