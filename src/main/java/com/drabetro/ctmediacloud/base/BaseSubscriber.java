package com.drabetro.ctmediacloud.base;

import rx.Subscriber;

/**
 * Subscriber that reports a result through onSuccess and any error through onFailure.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onCompleted() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);
}
