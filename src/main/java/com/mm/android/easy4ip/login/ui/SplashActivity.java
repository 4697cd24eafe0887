/*
 * Launch screen that first asks for external-storage write permission and closes itself if it is
 * denied. Once permission is granted it waits a fixed delay and then routes to the main screen or
 * the login screen, depending on whether the login module reports a logged-in user. An instance
 * started only because an existing task was brought to the front finishes at once. onDestroy
 * cancels the countdown so it cannot route after the screen is gone.
 */
package com.mm.android.easy4ip.login.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.common.baseclass.BaseActivity;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.login.R;
import com.mm.easy4ip.dhcommonlib.helper.CountDownTimerHelper;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * 闪屏页延迟时间
     */
    private static final int MIN_WAIT_TIME = 3 * 1000;

    private CountDownTimerHelper mCountDownHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set when the launch only brought an existing task
        // forward, so this extra splash closes instead of running the whole flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            this.finish();
        } else {
            AndPermission.with(this)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // 申请应用外部存储权限后再开启倒计时
                            initCountDown();
                        }
                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Without the permission the app leaves from the splash screen and no
                            // countdown is started.
                            finish();
                        }
                    })
                    .start();
        }
    }

    private void initCountDown() {
        // Only onFinish is handled, so the helper acts just once, after the full 3000 ms.
        mCountDownHelper = new CountDownTimerHelper(MIN_WAIT_TIME, 1000,
                new CountDownTimerHelper.OnCountDownListener() {
                    @Override
                    public void onFinish() {
                        // The provider is looked up by its route path when the countdown ends, so
                        // the login state is read at that moment.
                        ILoginModule loginModule = ARouterUtil
                                .createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class);
                        if (loginModule.isLogined()) {
                            // 自动登录进入主页
                            ARouter.getInstance().build("/app/activity/MainActivity")
                                    .greenChannel().navigation(SplashActivity.this, new NavCallback() {
                                @Override
                                public void onArrival(Postcard postcard) {
                                    finish();
                                }
                            });
                        } else {
                            // 未登录跳转到账号登录页
                            ARouter.getInstance().build("/loginModule/activity/UserLoginActivity")
                                    .greenChannel().navigation(SplashActivity.this, new NavCallback() {
                                @Override
                                public void onArrival(Postcard postcard) {
                                    finish();
                                }
                            });
                        }
                    }
                });
        mCountDownHelper.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is still null when permission was denied or not yet granted; cancelling it
        // keeps onFinish from navigating after destruction.
        if (mCountDownHelper != null) {
            mCountDownHelper.cancel();
        }
    }
}
