package com.mm.android.easy4ip.share;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's image downloader: network, content, asset and drawable images as the library loads
 * them, and also plain absolute file paths (the app's snapshots and covers), which have no scheme.
 */
public class CustomImageDownloader extends BaseImageDownloader {

    public CustomImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (imageUri != null && imageUri.startsWith("/")) {
            return new FileInputStream(imageUri);
        }
        return super.getStreamFromOtherSource(imageUri, extra);
    }
}
