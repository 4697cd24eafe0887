/*
 * Sends changes to the current user's profile through Easy4IpComponentApi and reports each reply
 * to a BaseSubscriber via RxAndroidUtil.createAsyncTask. Every request follows one pattern: a
 * synchronous API call returns a JSON string, which is parsed into BaseResponse. If parsing yields
 * null, onError gets a bare Throwable; otherwise onNext gets the response's result code. The nick
 * name, country and phone ID updates only build a JSON body from parallel key and value arrays,
 * then share modifyUserInfo for the call itself. Nothing is cached or stored on the device here.
 */
package com.mm.android.easy4ip.user;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.baseclass.BaseSubscriber;
import com.mm.android.common.utility.MD5Utility;
import com.mm.android.common.utility.RxAndroidUtil;
import com.mm.android.easy4ip.api.usermodule.IServiceUserProvider;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;
import com.mm.easy4ip.dhcommonlib.utils.Base64Utils;
import com.mm.easy4ip.dhcommonlib.utils.JsonUtil;

import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

@Route(path = "/userModule/provider/ServiceUserProvider")
public class ServiceUserProvider implements IServiceUserProvider {

    /**
     * Needs no setup and exists to satisfy the provider interface.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public void updateUserImage(final byte[] imgData, BaseSubscriber<Integer> subscriber) {
        RxAndroidUtil.createAsyncTask(subscriber, new Observable.OnSubscribe<Integer>(){

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The API takes the byte count separately, so imgData must be non-null.
                String json = Easy4IpComponentApi.instance().UpdateUserImage(imgData, imgData.length);
                BaseResponse baseResponse = JsonUtil.getResponseFromJson(json, BaseResponse.class);
                if (baseResponse == null) {
                    subscriber.onError(new Throwable());
                }
                else {
                    subscriber.onNext(baseResponse.getResult());
                }
            }
        });
    }

    @Override
    public void modifyUserPassword(final String oldPassword, final String newPassword, BaseSubscriber<Integer> subscriber) {
        RxAndroidUtil.createAsyncTask(subscriber, new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    // stringArrToJSON pairs keys with values by index when it builds the object.
                    String[] keys = {"OldPwd", "NewPwd"};
                    // Both passwords are sent as lowercase MD5 hex digests rather than as plain
                    // text.
                    String[] values = {MD5Utility.getMD5(oldPassword).toLowerCase(), MD5Utility.getMD5(newPassword).toLowerCase()};
                    JSONObject modifyPasswordJson = JsonUtil.stringArrToJSON(keys, values);
                    String json = Easy4IpComponentApi.instance().UserPwdModify(modifyPasswordJson.toString());
                    BaseResponse baseResponse = JsonUtil.getResponseFromJson(json, BaseResponse.class);
                    if (baseResponse == null) {
                        subscriber.onError(new Throwable());
                    }
                    else {
                        subscriber.onNext(baseResponse.getResult());
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    subscriber.onError(new Throwable());
                }
            }
        });
    }

    @Override
    public void modifyNickName(String nickName, String phoneID, String sendID, BaseSubscriber<Integer> subscriber) {
        String[] keys = {"NickName", "PhoneID", "SenderID"};
        // The nick name is sent encrypted with Base64Utils.encrypt, the form that
        // setEncryptNickName decrypts.
        String[] values = {Base64Utils.encrypt(nickName), phoneID, sendID};
        JSONObject userInfoJson = JsonUtil.stringArrToJSON(keys, values);
        // The JSON is built on the calling thread; only the UserInfoModify call runs inside the
        // OnSubscribe.
        modifyUserInfo(userInfoJson.toString(), subscriber);
    }

    @Override
    public void modifyCountry(String country, String phoneID, String sendID, BaseSubscriber<Integer> subscriber) {
        // The country is sent under Country_ISO_Code, the field that saveUserInfo reads back
        // through getCountry_ISO_Code.
        String[] keys = {"Country_ISO_Code", "PhoneID", "SenderID"};
        String[] values = {country, phoneID, sendID};
        JSONObject userInfoJson = JsonUtil.stringArrToJSON(keys, values);
        modifyUserInfo(userInfoJson.toString(), subscriber);
    }

    @Override
    public void modifyPhoneID(String phoneID, String sendID, BaseSubscriber<Integer> subscriber) {
        String[] keys = {"PhoneID", "SenderID"};
        String[] values = {phoneID, sendID};
        JSONObject userInfoJson = JsonUtil.stringArrToJSON(keys, values);
        modifyUserInfo(userInfoJson.toString(), subscriber);
    }

    /**
     * Shared tail of the three modify calls: it sends the prepared JSON string and maps the reply
     * to a result code or an error.
     */
    private void modifyUserInfo(final String userInfo, BaseSubscriber<Integer> subscriber) {
        RxAndroidUtil.createAsyncTask(subscriber, new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                String json = Easy4IpComponentApi.instance().UserInfoModify(userInfo);
                BaseResponse baseResponse = JsonUtil.getResponseFromJson(json, BaseResponse.class);
                if (baseResponse == null) {
                    subscriber.onError(new Throwable());
                }
                else {
                    subscriber.onNext(baseResponse.getResult());
                }
            }
        });
    }
}
