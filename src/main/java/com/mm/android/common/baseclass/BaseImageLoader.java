package com.mm.android.common.baseclass;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows images through Universal Image Loader. A plain file path is loaded as a file:// uri.
 * The loader is set up with the default configuration on first use if the application has not
 * set it up.
 */
public class BaseImageLoader {

    public static void display(Context context, ImageView view, String path, DisplayImageOptions options) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        String uri = path;
        if (path != null && path.startsWith("/")) {
            uri = "file://" + path;
        }
        loader.displayImage(uri, view, options);
    }

    public static void pause() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().pause();
        }
    }

    public static void resume() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().resume();
        }
    }
}
