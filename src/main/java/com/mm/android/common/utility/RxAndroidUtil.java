/*
 * Runs an OnSubscribe body on a new thread for each call and delivers its events to the subscriber
 * on the Android main thread; the one-argument form subscribes with no handlers, so emitted values
 * are ignored.
 */
package com.mm.android.common.utility;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class RxAndroidUtil {
    public static <T> void createAsyncTask(Subscriber<T> subscriber, Observable.OnSubscribe<T> f) {
        Observable.create(f).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
    
    public static <T> void createAsyncTask(Observable.OnSubscribe<T> f) {
        Observable.create(f).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }   
}
