/*
 * Wraps two blocking Easy4IpComponentApi calls in rx Observables built with create: nothing runs
 * until subscription, and then the call runs on the subscribing thread and emits its JSON string
 * once before completing.
 */
package com.mm.android.easy4ip.login.picverify.model;

import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4ip.dhcommonlib.utils.JsonUtil;

import rx.Observable;
import rx.Subscriber;

/**
 * Fetches a picture code ("image", "codeId", "expiredTime") and checks the typed code against it
 * for the given method ("Login" or "GetValidCodeToEmail").
 */
public class PicVerifyModel implements IPicVerifyModel {

    @Override
    public Observable<String> getImageValidCode() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Each subscription requests a fresh picture code, so subscribing twice gives two
                // codes.
                subscriber.onNext(Easy4IpComponentApi.instance().GetImageValidCode("", "", "{}"));
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<String> verifyImageValidCode(final String codeId, final String verifyCode,
                                                   final String verifyImageValidCodeMethod) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Keys and values pair by position, so the request reads {"codeId": codeId,
                // "code": verifyCode, "method": verifyImageValidCodeMethod}.
                String[] keys = {"codeId", "code", "method"};
                String[] values = {codeId, verifyCode, verifyImageValidCodeMethod};
                String request = JsonUtil.stringArrToJSON(keys, values).toString();
                subscriber.onNext(Easy4IpComponentApi.instance().VerifyImageValidCode(request));
                subscriber.onCompleted();
            }
        });
    }
}
