package com.drabetro.ctmediacloud.base;

/**
 * Subscriber of an upload: onLoading reports the bytes sent so far on the main thread, then
 * onSuccess or onFailure ends it.
 */
public abstract class UploadSubscriber<T> extends BaseSubscriber<T> {

    public abstract void onLoading(long current, long total);
}
