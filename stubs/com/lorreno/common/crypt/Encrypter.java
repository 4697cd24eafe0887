// Stand-in for the vendor media SDK's stream encrypter (com.lorreno.common.crypt): real AES, see CryptCore.
package com.lorreno.common.crypt;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;

public class Encrypter {
    private static final int SUCCESS = 0;
    private static final int DATA_INCOMPLETE = 1;
    private static final int ALREADY_ENCRYPTED = 2;
    private static final int BUFF_NOT_ENOUGH = 3;
    private static final int INTERNAL_ERROR = 99;

    private int mRule;

    public void initEncrypter(int rule) {
        mRule = rule;
    }

    /** Encrypts length bytes from encryptPos; the bytes around them stay plain. */
    public int encryptData(byte[] src, int srcLen, String key, int encryptPos, int encryptLength, byte[] dest, int[] destLen) {
        if (src == null || key == null || encryptPos < 0 || encryptLength < 0 || encryptPos + encryptLength > srcLen) {
            return DATA_INCOMPLETE;
        }
        if (CryptCore.hasMagic(src, srcLen)) {
            return ALREADY_ENCRYPTED;
        }
        try {
            byte[] iv = new byte[CryptCore.IV];
            new SecureRandom().nextBytes(iv);
            byte[] cipher = CryptCore.aes(Cipher.ENCRYPT_MODE, key, iv, src, encryptPos, encryptLength);
            byte[] head = new byte[CryptCore.HEAD];
            System.arraycopy(CryptCore.MAGIC, 0, head, 0, 4);
            CryptCore.putInt(head, 4, encryptPos);
            CryptCore.putInt(head, 8, cipher.length);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(head);
            out.write(iv);
            out.write(src, 0, encryptPos);
            out.write(cipher);
            out.write(src, encryptPos + encryptLength, srcLen - encryptPos - encryptLength);
            return CryptCore.copyOut(out.toByteArray(), dest, destLen) ? SUCCESS : BUFF_NOT_ENOUGH;
        } catch (GeneralSecurityException | java.io.IOException e) {
            return INTERNAL_ERROR;
        }
    }

    /** 0 when key is the secret key made from the seed in; the key made is written to bufOut. */
    public int verifyCrypt(String key, String in, byte[] bufOut, int[] bufOutLen) {
        if (!computeSecretKey(in, bufOut, bufOutLen)) {
            return INTERNAL_ERROR;
        }
        return new String(bufOut, 0, bufOutLen[0]).equals(key) ? SUCCESS : 2;
    }

    public boolean computeSecretKey(String keySeed, byte[] bufOut, int[] bufOutLen) {
        if (keySeed == null) {
            return false;
        }
        try {
            return CryptCore.copyOut(CryptCore.secretKey(keySeed).getBytes(), bufOut, bufOutLen);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }
}
