/*
 * Loads the consult start data and keeps it in a static field shared by all callers until
 * clearCache empties it. loadStartData first emits the cached value, possibly null, on an I/O
 * thread. A flatMap then either re-emits a non-null cache or, when the cache is null, asks
 * CTMediaCloudRequest for fresh data, which fetchStartData stores before forwarding. The caller's
 * subscriber receives the result, or the request's error, on the Android main thread.
 */
package consult.data;

import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 互动问政起始数据，缓存在内存中
 */
public class ConsultStartDataLoader {

    private static ConsultStartDataEntity cachedStartData;

    /**
     * Bridges the network request to the given subscriber, writing the cache in onNext before
     * forwarding, so the next load is served from memory.
     */
    private static void fetchStartData(final Subscriber<? super ConsultStartDataEntity> subscriber) {
        if (subscriber == null) {
            return;
        }
        CTMediaCloudRequest.getInstance().requestConsultStartData(ConsultStartDataEntity.class, new Subscriber<ConsultStartDataEntity>() {

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(ConsultStartDataEntity entity) {
                cachedStartData = entity;
                subscriber.onNext(entity);
            }
        });
    }

    public static void loadStartData(final Subscriber<ConsultStartDataEntity> subscriber) {
        Observable<ConsultStartDataEntity> observable = Observable.create(new Observable.OnSubscribe<ConsultStartDataEntity>() {
            @Override
            public void call(Subscriber<? super ConsultStartDataEntity> subscriber) {
                // Emitting null is how an empty cache reaches the flatMap below; nothing filters
                // it out.
                subscriber.onNext(cachedStartData);
                subscriber.onCompleted();
            }
        });

        // 从缓存加载数据
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(new Func1<ConsultStartDataEntity, Observable<ConsultStartDataEntity>>() {

            @Override
            public Observable<ConsultStartDataEntity> call(final ConsultStartDataEntity entity) {
                // 当缓存为空，从网络读取
                return Observable.create(new Observable.OnSubscribe<ConsultStartDataEntity>() {
                    @Override
                    public void call(Subscriber<? super ConsultStartDataEntity> subscriber) {
                        if (entity == null) {
                            fetchStartData(subscriber);
                        } else {
                            subscriber.onNext(entity);
                            subscriber.onCompleted();
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * After this, the next loadStartData call goes back to the network.
     */
    public static void clearCache() {
        cachedStartData = null;
    }
}
