/*
 * Service that registers itself as the SDK listener for as long as it exists and, while a user is
 * logged in, sends the user back to the login screen on certain status callbacks.
 */
package com.mm.android.easy4ip.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mm.android.easy4ip.R;
import com.mm.android.easy4ip.share.helper.CommonHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.ISdkListener;

public class MultiLoginListenerService extends Service implements ISdkListener {

    static class ListenerBind extends Binder {}

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new ListenerBind, which adds nothing to Binder.
        return new ListenerBind();
    }

    public void onCreate() {
        super.onCreate();
        Easy4IpComponentApi.instance().SetListener(this);
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before teardown so the SDK stops calling into a destroyed
        // service.
        Easy4IpComponentApi.instance().SetListener(null);
        super.onDestroy();
    }

    /**
     * SDK 状态回调：已登录时收到 40004/40005（token 失效），退回登录页并提示用户。
     */
    @Override
    public void onStatus(int status) {
        // Status callbacks are ignored while no user is logged in.
        if (!CommonHelper.isLogined(this)) {
            return;
        }
        if (status == 40004 || status == 40005) {
            CommonHelper.backLogin(this, getResources().getString(R.string.user_login_token_invalid));
        }
    }
}
