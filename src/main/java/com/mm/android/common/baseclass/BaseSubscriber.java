package com.mm.android.common.baseclass;

import rx.Subscriber;

/**
 * Subscriber that hands each item to onResponse. Errors and completion are ignored unless a
 * subclass overrides them.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    public abstract void onResponse(T data);

    @Override
    public void onNext(T t) {
        onResponse(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onCompleted() {
    }
}
