// Stand-in for the Facebook SDK's share dialog (share service, not rebuilt). No Facebook screen is
// shown: a link is shared at once for the signed-in user and the post id reaches the registered
// callback on the main thread; with no one signed in the share fails with an error.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity mActivity;
    private CallbackManager.Impl mCallbackManager;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.equals(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        mCallbackManager = (CallbackManager.Impl) callbackManager;
        mCallbackManager.registerCallback(callback);
    }

    public void show(ShareLinkContent content) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        final Object result = token == null
                ? new FacebookException("no Facebook user signed in")
                : new Sharer.Result(token.getUserId() + "_" + System.currentTimeMillis());
        Log.i("ShareDialog", mActivity.getClass().getSimpleName() + " shares " + content.getContentUrl());
        final CallbackManager.Impl callbackManager = mCallbackManager;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callbackManager != null) {
                    callbackManager.deliver(result);
                }
            }
        });
    }
}
