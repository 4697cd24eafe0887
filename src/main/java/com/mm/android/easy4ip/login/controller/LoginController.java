/*
 * Turns clicks on the login screen into navigation or a login request, and turns the login
 * service's reply into a view action. A name and password login and a Facebook login both send
 * their reply to mUserLoginSubscriber. That subscriber hides the progress shown before the
 * request, then chooses between success, the picture check and an error message. It decides using
 * the result code and the reply's remaining-count and lock-time fields. The class is also the
 * Facebook callback, so onSuccess trades the current access token for a login by the same route.
 */
package com.mm.android.easy4ip.login.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.utility.UIUtility;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.login.R;
import com.mm.android.easy4ip.login.entity.LoginInfo;
import com.mm.android.easy4ip.login.minterface.ILoginView;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4ip.dhcommonlib.base.BaseClickController;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.mm.easy4ip.dhcommonlib.utils.JsonUtil;

import java.util.Locale;

public class LoginController extends BaseClickController implements FacebookCallback<LoginResult> {
    private static final String TAG = "UserLoginActivity";

    private ILoginView mLoginView;
    private Context mContext;

    public LoginController(Context context, ILoginView loginView) {
        mContext = context;
        mLoginView = loginView;
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before the base class sees the click, so one double tap
        // cannot start two login requests.
        if (UIUtility.isFastDoubleClick()) {
            return;
        }
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.register) {
            mLoginView.gotoRegister();
        } else if (id == R.id.forget_password) {
            mLoginView.gotoForgetPwd();
        } else if (id == R.id.login_btn) {
            login();
        } else if (id == R.id.login_facebook) {
            mLoginView.loginFacebook();
        }
    }

    /**
     * Logs in with the name and password in the view. Also called again once the picture check
     * has passed.
     */
    public void login() {
        String userName = mLoginView.getUserName();
        String password = mLoginView.getPassword();

        // The view must return non-null strings, since length() is called on both; an empty field
        // stops here with a hint and no progress is shown.
        if (userName.length() == 0 || password.length() == 0) {
            mLoginView.showToastInfo(mContext.getResources().getString(R.string.user_login_name_or_pwd_null));
        } else {
            mLoginView.showProgress();

            // Only the language part of the current locale is sent, so en_US gives "en" and the
            // country is dropped.
            Configuration config = mContext.getResources().getConfiguration();
            Locale locale = config.locale;
            String language = locale.getLanguage();

            // The provider is looked up by its route path on each login; the reply is handled by
            // mUserLoginSubscriber.
            ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                    .easy4ipLogin(userName, password, language, mUserLoginSubscriber);
        }
    }

    /**
     * Shared by both login paths, so every reply hides the progress first. A reply that does not
     * parse, or one with no data, is shown as a connection failure; in the second case the result
     * code read from the reply is shown with it.
     */
    private BaseSubscriber<String> mUserLoginSubscriber = new BaseSubscriber<String>() {
        @Override
        public void onResponse(String data) {
            mLoginView.hideProgress();
            BaseResponse<LoginInfo> response = JsonUtil.getResponseFromJson(data, LoginInfo.class);

            if (response == null) {
                mLoginView.showToastInfo(mContext.getResources().getString(R.string.common_connect_failed));
            } else {
                int result = response.getResult();
                LoginInfo loginInfo = response.getData();
                if (loginInfo == null ) {
                    mLoginView.showToastInfo(mContext.getResources().getString(R.string.common_connect_failed),
                            result);
                }
                else {
                    if (result == ErrorHelper.SUCCESS) {
                        mLoginView.loginSucceed(JsonUtil.toJson(loginInfo, LoginInfo.class));
                    } else {
                        // Both fields are read only after a non-success result; a value of -1 in
                        // either skips the branch that tests it.
                        int loginRemainCount = loginInfo.getLoginRemainCount();
                        int lockRemainTime = loginInfo.getLockRemainTime();
                        // 登录错误时需结合remainCount 和 remainTime 判断展示何种错误
                        if (loginRemainCount != -1
                                && result == 40001) {
                            // Traced: result 40001 with loginRemainCount 2 shows the login-failed
                            // text, while 5 shows the other hint; with loginRemainCount -1 the
                            // code falls through to the later checks.
                            if (loginRemainCount < 4) {
                                mLoginView.showToastInfo(mContext.getResources().getString(R.string.user_login_failed));
                            } else {
                                mLoginView.showToastInfo(mContext.getResources().getString(R.string.add_devices_setup_hint));
                            }
                        } else if (lockRemainTime != -1
                                && result == 40225) {
                            mLoginView.showToastInfo(mContext.getResources().getString(R.string.user_login_account_locked));
                        } else if (result == 40050) {
                            // Result 40050 opens the picture check instead of showing a message.
                            mLoginView.showPicVerifyView();
                        } else if (result == 50010) {
                            mLoginView.showToastInfo(mContext.getResources().getString(R.string.login_user_not_activated));
                        } else {
                            mLoginView.showToastInfo(mContext.getResources().getString(R.string.common_connect_failed),
                                    result);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onSuccess(LoginResult loginResult) {
        // The LoginResult argument is not used; the token is read from
        // AccessToken.getCurrentAccessToken(), and when none is set a hint with code 20001 is
        // shown and no request is made.
        if (AccessToken.getCurrentAccessToken() == null) {
            mLoginView.showToastInfo(mContext.getResources().getString(R.string.common_msg_unknow_error),
                    20001);
        } else {
            mLoginView.showProgress();
            ARouterUtil.createProvider("/loginModule/provider/LoginModuleProvider", ILoginModule.class)
                    .facebookLogin(AccessToken.getCurrentAccessToken().getToken(), mUserLoginSubscriber);
        }
    }

    @Override
    public void onCancel() {
        // Cancel and error only log; this class shows no progress before them, so there is nothing
        // to hide.
        Log.e(TAG, "Facebook login onCancel");
    }

    @Override
    public void onError(FacebookException error) {
        Log.e(TAG, "Facebook login error=" + error);
    }
}
