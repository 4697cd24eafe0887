/*
 * Declares the login-side operations other modules reach through ARouter: account and Facebook
 * login, logout, registration and password reset by emailed code, and keeping the login token. The
 * slow calls report through a BaseSubscriber, while the token getters and setters return at once.
 */
package com.mm.android.easy4ip.api.loginmodule;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.mm.android.common.baseclass.BaseSubscriber;

/**
 * Login service, found through ARouter at "/loginModule/provider/LoginModuleProvider".
 */
public interface ILoginModule extends IProvider {

    boolean isLogined();

    void easy4ipLogin(String userName, String password, String lang, BaseSubscriber<String> subscriber);

    void logout();

    void facebookLogin(String accessToken, BaseSubscriber<String> subscriber);

    void checkEmail4Register(String email, String lang, BaseSubscriber<String> subscriber);

    /**
     * The code checks report an Integer result, while the login and email-sending calls report a
     * String.
     */
    void checkEmailCode4Register(String email, String code, BaseSubscriber<Integer> subscriber);

    void checkEmail4Forget(String email, String lang, BaseSubscriber<String> subscriber);

    void checkEmailCode4Forget(String email, String code, BaseSubscriber<Integer> subscriber);

    void resetUserPassword(String email, String password, String code, BaseSubscriber<Integer> subscriber);

    void userRegister(String email, String password, String code, String country, BaseSubscriber<Integer> subscriber);

    void setTokenToComponent(String userAddress, String token);

    void setUserLoginToken(String token);

    String getUserLoginToken();

    void clearUserLoginToken();
}
