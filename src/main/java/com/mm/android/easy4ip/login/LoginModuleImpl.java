/*
 * Provides the login module service: account and Facebook sign-in, e-mail and code checks for
 * registration and password reset, registration, logout and login-token storage. Each network
 * method wraps a blocking call to the Easy4Ip component in a task built by RxAndroidUtil with the
 * caller's subscriber, and most report onError when the reply cannot be parsed. A successful
 * sign-in stores the token in a memory cache backed by preferences and hands the user info, as
 * JSON, to the local user provider. init must run first, since the sign-in and token methods read
 * the context and cache it sets.
 */
package com.mm.android.easy4ip.login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.internal.Utility;
import com.lorreno.cache.Cache;
import com.lorreno.cache.CacheConfig;
import com.lorreno.cache.LCCache;
import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.utility.MD5Utility;
import com.mm.android.common.utility.RxAndroidUtil;
import com.mm.android.common.utility.StringUtility;
import com.mm.android.easy4ip.api.loginmodule.ILoginModule;
import com.mm.android.easy4ip.api.usermodule.ILocalUserProvider;
import com.mm.android.easy4ip.login.entity.LoginInfo;
import com.mm.android.easy4ip.login.utils.LoginPreferencesUtil;
import com.mm.android.logic.utility.ErrorHelper;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;
import com.mm.easy4ip.dhcommonlib.utils.ARouterUtil;
import com.mm.easy4ip.dhcommonlib.utils.Base64Utils;
import com.mm.easy4ip.dhcommonlib.utils.JsonUtil;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Router path under which this provider is registered and looked up.
 */
@Route(path = "/loginModule/provider/LoginModuleProvider")
public class LoginModuleImpl implements ILoginModule {

    /**
     * Context given in init; used to read the app's version name for sign-in requests.
     */
    private Context mContext;

    /**
     * Memory-only cache, with disk turned off in init, that sits in front of the token kept in
     * preferences; null until init runs.
     */
    private Cache mCache;

    @Override
    public boolean isLogined() {
        // Signed in means the stored token has at least one character.
        return getUserLoginToken().length() > 0;
    }

    @Override
    public void easy4ipLogin(final String userName, final String password, final String lang
            , BaseSubscriber<String> subscriber) {

        // The block is handed to RxAndroidUtil together with the caller's subscriber, which
        // receives whatever the block emits.
        RxAndroidUtil.createAsyncTask(subscriber, new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                String clientOS = Build.VERSION.RELEASE;
                String cellModel = Build.MODEL;
                // The OS is sent as "Android" plus the release string, so release "9" gives
                // "Android9".
                clientOS = "Android" + clientOS;
                String clientVer = "";
                // If the package lookup fails, the version goes out as an empty string and the
                // login still proceeds.
                try {
                    clientVer = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Keys and values are paired by index, so both arrays must keep the same order.
                String[] keyNames = {"ClientOS", "ClientVer", "Lang", "DeviceModel"};
                String[] values = {clientOS, clientVer, lang, cellModel};
                JSONObject userInfo = JsonUtil.stringArrToJSON(keyNames, values);

                // Blocking call; the raw JSON reply is what the subscriber finally receives.
                String jsonStr = Easy4IpComponentApi.instance().UserLogin(userName, password, userInfo.toString());
                BaseResponse<LoginInfo> baseResponse = JsonUtil.getResponseFromJson(jsonStr, LoginInfo.class);

                // A null parse result means the reply could not be read, so the subscriber gets an
                // error and no value.
                if (baseResponse == null) {
                    subscriber.onError(new Throwable());
                } else {

                    // Only a success result stores the token and user; for any other result the
                    // raw reply still goes to onNext, so the caller reads the result code from it.
                    if (baseResponse.getResult() == ErrorHelper.SUCCESS) {
                        LoginInfo loginInfo = baseResponse.getData();
                        // Name and type are set from the request side, overriding whatever the
                        // reply data carried, before the info is saved.
                        loginInfo.setUsername(userName);
                        loginInfo.setUserType(LoginConstant.USER_TYPE_EASY4IP);

                        // Goes to both the memory cache and preferences, so isLogined turns true
                        // from here on.
                        setUserLoginToken(loginInfo.getToken());

                        // The user module is reached through the router by path; saveUserInfo
                        // takes the login info serialised as JSON.
                        ILocalUserProvider localUserProvider = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
                        localUserProvider.saveUserInfo(JsonUtil.toJson(loginInfo, LoginInfo.class));
                    }
                    // Emitted for both success and server-side failure results.
                    subscriber.onNext(jsonStr);
                }
            }
        }
        );

    }

    @Override
    public void logout() {
        // No subscriber is passed and the block emits nothing, so callers get no result; the
        // locally stored token is left untouched here.
        RxAndroidUtil.createAsyncTask(
                new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        Easy4IpComponentApi.instance().UserLogout();
                    }
                }
        );

    }

    @Override
    public void facebookLogin(final String accessToken, BaseSubscriber<String> subscriber) {

        RxAndroidUtil.createAsyncTask(subscriber, new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

                // Default nick name kept when neither the profile nor the Graph reply gives a
                // name.
                String nickName = "facebook";
                String imageUrl;

                // The cached Facebook profile is tried first; without it, a Graph "me" request
                // supplies the user id and name.
                Profile pr = Profile.getCurrentProfile();
                if (null != pr) {
                    nickName = pr.getName();
                    Uri uri = pr.getProfilePictureUri(100, 100);
                    imageUrl = uri.getPath();
                } else {

                    // Blocking Graph request keyed by the current SDK access token, not by the
                    // accessToken argument.
                    JSONObject userInfo = Utility.awaitGetGraphMeRequestWithCache(
                            AccessToken.getCurrentAccessToken().getToken());
                    // Result 20002 is sent through onNext as a normal reply, not onError, so the
                    // caller handles it like any failed login result.
                    if (null == userInfo) {

                        BaseResponse<LoginInfo> baseResponse = new BaseResponse<LoginInfo>();
                        baseResponse.setResult(20002);
                        subscriber.onNext(JsonUtil.toJson(baseResponse, BaseResponse.class));
                        return;
                    }

                    String userId = userInfo.optString("id");
                    if (null == userId) {
                        BaseResponse<LoginInfo> baseResponse = new BaseResponse<LoginInfo>();
                        baseResponse.setResult(20002);
                        subscriber.onNext(JsonUtil.toJson(baseResponse, BaseResponse.class));
                        return;
                    }

                    // The name is only taken when present, so the "facebook" default survives
                    // otherwise.
                    if (userInfo.has("name")) {
                        nickName = userInfo.optString("name");
                    }

                    // Picture URL is built from the current token's user id with a fixed 100x100
                    // size.
                    String url = "http://graph.facebook.com/" +
                            AccessToken.getCurrentAccessToken().getUserId() + "/" + "picture?width=100&height=100";
                    imageUrl = StringUtility.appendStr(url);
                }

                String clientOS = Build.VERSION.RELEASE;
                clientOS = "Android" + clientOS;

                // Same fallback as the account login: an empty version if the package lookup
                // fails.
                String clientVer = "";
                try {
                    clientVer = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // ThirdName is fixed to "facebook"; the caller's accessToken is the credential
                // sent to the cloud.
                String[] keyNames = {"ClientOS", "ClientVer", "ThirdName", "AccessToken"};
                String[] values = {clientOS, clientVer, "facebook", accessToken};
                JSONObject userInfo = JsonUtil.stringArrToJSON(keyNames, values);

                // Reply handling matches easy4ipLogin: a null parse is an error, and any parsed
                // reply goes to onNext.
                String jsonStr = Easy4IpComponentApi.instance().CheckThirdLogin(userInfo.toString());
                BaseResponse<LoginInfo> baseResponse = JsonUtil.getResponseFromJson(jsonStr, LoginInfo.class);

                if (baseResponse == null) {
                    subscriber.onError(new Throwable());
                } else {

                    if (baseResponse.getResult() == ErrorHelper.SUCCESS) {
                        LoginInfo loginInfo = baseResponse.getData();
                        // saveUserInfo reads the nick name Base64-encoded, as the cloud sends it.
                        loginInfo.setNickName(Base64Utils.encrypt(nickName));
                        // The image URL and nick name come from Facebook, not the cloud reply, and
                        // the md5 field is set to the fixed string "facebook".
                        loginInfo.setImageUrl(imageUrl);
                        loginInfo.setImageMd5("facebook");
                        // Type 1 marks the saved user as a Facebook login.
                        loginInfo.setUserType(LoginConstant.USER_TYPE_FACEBOOK);

                        setUserLoginToken(loginInfo.getToken());

                        ILocalUserProvider localUserProvider = ARouterUtil.createProvider("/userModule/provider/LocalUserProvider", ILocalUserProvider.class);
                        localUserProvider.saveUserInfo(JsonUtil.toJson(loginInfo, LoginInfo.class));
                    }
                    subscriber.onNext(jsonStr);
                }
            }
        }
        );
    }

    @Override
    public void checkEmail4Register(final String email, final String lang, BaseSubscriber<String> subscriber) {

        RxAndroidUtil.createAsyncTask(subscriber, new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Type is 0 here and 1 in the matching forget-password methods; otherwise the
                // requests are built the same way.
                JSONObject requestStr = new JSONObject();
                try {
                    requestStr.put("Email", email);
                    requestStr.put("Type", 0);
                    requestStr.put("Lang", lang);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String json = Easy4IpComponentApi.instance().UserEmailCheck(requestStr.toString());

                // The raw reply is passed on unparsed, and this block never calls onError.
                subscriber.onNext(json);
            }
        }
        );
    }

    @Override
    public void checkEmailCode4Register(final String email, final String code, BaseSubscriber<Integer> subscriber) {

        RxAndroidUtil.createAsyncTask(subscriber, new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                JSONObject requestStr = new JSONObject();
                try {
                    requestStr.put("Email", email);
                    requestStr.put("Type", 0);
                    requestStr.put("Code", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only the numeric result code is emitted, not the reply body.
                String json = Easy4IpComponentApi.instance().EmailCodeCheck(requestStr.toString());
                BaseResponse baseResponse = JsonUtil.getResponseFromJson(json, BaseResponse.class);

                if (baseResponse == null) {
                    subscriber.onError(new Throwable());
                } else {
                    subscriber.onNext(baseResponse.getResult());
                }
            }
        }
        );
    }

    @Override
    public void checkEmail4Forget(final String email, final String lang, BaseSubscriber<String> subscriber) {

        RxAndroidUtil.createAsyncTask(subscriber, new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                JSONObject requestStr = new JSONObject();
                try {
                    requestStr.put("Email", email);
                    // Type 1 is the forget-password variant of the same e-mail check.
                    requestStr.put("Type", 1);
                    requestStr.put("Lang", lang);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String json = Easy4IpComponentApi.instance().UserEmailCheck(requestStr.toString());

                subscriber.onNext(json);
            }
        }
        );
    }

    @Override
    public void checkEmailCode4Forget(final String email, final String code, BaseSubscriber<Integer> subscriber) {

        RxAndroidUtil.createAsyncTask(subscriber, new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                JSONObject requestStr = new JSONObject();
                try {
                    requestStr.put("Email", email);
                    requestStr.put("Type", 1);
                    requestStr.put("Code", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Same parsing as checkEmailCode4Register: null becomes onError, otherwise the
                // result code is emitted.
                String json = Easy4IpComponentApi.instance().EmailCodeCheck(requestStr.toString());
                BaseResponse baseResponse = JsonUtil.getResponseFromJson(json, BaseResponse.class);

                if (baseResponse == null) {
                    subscriber.onError(new Throwable());
                } else {
                    subscriber.onNext(baseResponse.getResult());
                }
            }
        }
        );

    }

    @Override
    public void resetUserPassword(final String email, final String password, final String code, BaseSubscriber<Integer> subscriber) {

        RxAndroidUtil.createAsyncTask(subscriber, new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                try {
                    String[] keyNames = {"Email", "Pwd", "Code"};
                    // The password goes out as its MD5 digest, lowercased so the cloud receives it
                    // in a fixed case.
                    String[] values = {email, MD5Utility.getMD5(password).toLowerCase(), code};
                    JSONObject requestStr = JsonUtil.stringArrToJSON(keyNames, values);

                    String json = Easy4IpComponentApi.instance().UserResetPassword(requestStr.toString());
                    BaseResponse baseResponse = JsonUtil.getResponseFromJson(json, BaseResponse.class);

                    if (baseResponse == null) {
                        subscriber.onError(new Throwable());
                    } else {
                        subscriber.onNext(baseResponse.getResult());
                    }

                } catch (NoSuchAlgorithmException e) {

                    e.printStackTrace();
                    // If the MD5 algorithm is missing, the task ends with onError and no request
                    // is sent.
                    subscriber.onError(new Throwable());
                }
            }
        }
        );

    }

    @Override
    public void userRegister(final String email, final String password, final String code, final String country,BaseSubscriber<Integer> subscriber) {

        RxAndroidUtil.createAsyncTask(subscriber, new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                try {
                    String[] keyNames = {"Email", "Pwd", "Code", "Country_ISO_Code"};
                    // Same lowercased MD5 password rule as resetUserPassword; the country is sent
                    // under Country_ISO_Code.
                    String[] values = {email, MD5Utility.getMD5(password).toLowerCase(), code, country};
                    JSONObject requestStr = JsonUtil.stringArrToJSON(keyNames, values);

                    String json = Easy4IpComponentApi.instance().UserRegister(requestStr.toString());
                    BaseResponse baseResponse = JsonUtil.getResponseFromJson(json, BaseResponse.class);

                    // A null parse becomes onError; otherwise only the result code is emitted.
                    if (baseResponse == null) {
                        subscriber.onError(new Throwable());
                    } else {
                        subscriber.onNext(baseResponse.getResult());
                    }

                } catch (NoSuchAlgorithmException e) {

                    e.printStackTrace();
                    subscriber.onError(new Throwable());
                }
            }
        }
        );

    }

    @Override
    public void setTokenToComponent(String userAddress, String token) {
        // Only forwards to the component, with an empty string as the middle argument; the local
        // cache and preferences are not touched.
        Easy4IpComponentApi.instance().SetToken(userAddress, "", token);

    }

    @Override
    public void setUserLoginToken(String token) {
        // The cache is memory-only, so the preferences copy is what getUserLoginToken falls back
        // to once the cache is empty.
        mCache.put(LoginConstant.PreferenceKey.TOKEN, token);
        LoginPreferencesUtil.saveUserLoginToken(token);

    }

    @Override
    public String getUserLoginToken() {
        // Reads the cache first; on a miss, for example after the memory cache starts empty, it
        // loads from preferences and refills the cache.
        String token = (String) mCache.get(LoginConstant.PreferenceKey.TOKEN);
        if (null == token) {
            token = LoginPreferencesUtil.getUserLoginToken();
            mCache.put(LoginConstant.PreferenceKey.TOKEN, token);
        }
        return token;
    }

    @Override
    public void clearUserLoginToken() {
        // Both copies are removed; clearing only the cache would let getUserLoginToken reload the
        // old token from preferences.
        mCache.remove(LoginConstant.PreferenceKey.TOKEN);
        LoginPreferencesUtil.clearUserLoginToken();
    }

    @Override
    public void init(Context context) {
        mContext = context;

        // Preferences are opened under the name "Easy4ip" and hold the lasting copy of the token.
        LoginPreferencesUtil.init(mContext, "Easy4ip");
        LCCache.init(mContext);
        CacheConfig cacheConfig = new CacheConfig();
        // With disk storage off, the cache lives only in memory for the life of the process.
        cacheConfig.setDiskEnable(false);
        // mCache stays null until this line, so token methods must not run before init.
        mCache = LCCache.createCache(LoginConstant.LOGIN_INFO_CACHE_MAME, cacheConfig);
    }

}
