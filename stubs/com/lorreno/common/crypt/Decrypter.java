// Stand-in for the vendor media SDK's stream decrypter (com.lorreno.common.crypt): real AES, see CryptCore.
package com.lorreno.common.crypt;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;

public class Decrypter {
    private static final int SUCCESS = 0;
    private static final int DATA_INCOMPLETE = 1;
    private static final int KEY_ERROR = 2;
    private static final int NOT_ENCRYPTED = 3;
    private static final int BUFF_NOT_ENOUGH = 5;

    private int mRule;

    public void initDecrypter(int rule) {
        mRule = rule;
    }

    /** Decrypts a block made by Encrypter.encryptData. */
    public int decryptDataWithHead(byte[] src, int srcLen, String key, byte[] dest, int[] destLen) {
        if (src == null || key == null || srcLen < CryptCore.HEAD + CryptCore.IV) {
            return DATA_INCOMPLETE;
        }
        if (!CryptCore.hasMagic(src, srcLen)) {
            return NOT_ENCRYPTED;
        }
        int plain = CryptCore.getInt(src, 4);
        int cipherLen = CryptCore.getInt(src, 8);
        int at = CryptCore.HEAD + CryptCore.IV;
        if (plain < 0 || cipherLen < 0 || at + plain + cipherLen > srcLen) {
            return DATA_INCOMPLETE;
        }
        try {
            byte[] iv = Arrays.copyOfRange(src, CryptCore.HEAD, at);
            byte[] clear = CryptCore.aes(Cipher.DECRYPT_MODE, key, iv, src, at + plain, cipherLen);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(src, at, plain);
            out.write(clear);
            out.write(src, at + plain + cipherLen, srcLen - at - plain - cipherLen);
            return CryptCore.copyOut(out.toByteArray(), dest, destLen) ? SUCCESS : BUFF_NOT_ENOUGH;
        } catch (GeneralSecurityException | java.io.IOException e) {
            return KEY_ERROR;
        }
    }

    /** Decrypts a bare block: a 16-byte IV then the cipher text. */
    public int decryptDataWithoutHead(byte[] src, int srcLen, String key, byte[] dest, int[] destLen) {
        if (src == null || key == null || srcLen <= CryptCore.IV) {
            return DATA_INCOMPLETE;
        }
        try {
            byte[] clear = CryptCore.aes(Cipher.DECRYPT_MODE, key, Arrays.copyOf(src, CryptCore.IV), src, CryptCore.IV, srcLen - CryptCore.IV);
            return CryptCore.copyOut(clear, dest, destLen) ? SUCCESS : BUFF_NOT_ENOUGH;
        } catch (GeneralSecurityException e) {
            return KEY_ERROR;
        }
    }
}
