package com.mm.android.easy4ip.share;

import android.content.Context;
import android.os.Bundle;

import com.lorreno.lcsdk.LCSDK_Crypter;
import com.mm.android.common.utility.MD5Utility;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

/**
 * The app's image downloader: network, content, asset and drawable images as the library loads
 * them, and also plain absolute file paths (the app's snapshots and covers), which have no scheme.
 * A network image loaded with the alarm pages' extra (a Bundle with "devSN" and "cloudPwd") may be
 * a cloud picture encrypted with its record password: it is decrypted with the password's MD5, and
 * a wrong or missing password fails the load.
 */
public class CustomImageDownloader extends BaseImageDownloader {

    public CustomImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        InputStream in = super.getStreamFromNetwork(imageUri, extra);
        if (!(extra instanceof Bundle)) {
            return in;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            IoUtils.copyStream(in, data, null);
        } finally {
            IoUtils.closeSilently(in);
        }
        byte[] src = data.toByteArray();
        byte[] dest = new byte[src.length];
        int[] destLen = new int[1];
        String pwd = ((Bundle) extra).getString("cloudPwd");
        int ret;
        try {
            ret = LCSDK_Crypter.decryptDataWithHead(src, src.length, pwd == null ? "" : MD5Utility.getMD5Lower(pwd), dest, destLen);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        if (ret == LCSDK_Crypter.DECRYPT_DATA_NOT_ENCRYPTED) {
            return new ByteArrayInputStream(src);
        }
        if (ret != LCSDK_Crypter.DECRYPT_SUCCESS) {
            throw new IOException("picture not decrypted: " + ret);
        }
        return new ByteArrayInputStream(dest, 0, destLen[0]);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (imageUri != null && imageUri.startsWith("/")) {
            return new FileInputStream(imageUri);
        }
        return super.getStreamFromOtherSource(imageUri, extra);
    }
}
