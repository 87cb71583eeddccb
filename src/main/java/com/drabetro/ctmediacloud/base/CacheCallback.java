/*
 * Abstract hook for cache access: one method delivers the cached value for a key, typed by a
 * class, to a Subscriber, and the other stores a result under a key.
 */
package com.drabetro.ctmediacloud.base;

import rx.Subscriber;

public abstract class CacheCallback {
    public abstract  <T> void getCacheContent(String key, Class<T> clazz, Subscriber<T> subscriber);
    public abstract <T> void saveCacheContent(String key, T result);
}
