/*
 * Caches network responses in the request_caches table, keyed by URL and serialised to JSON with
 * FastJsonTools. The network layer reaches it through the CacheCallback from getCacheCallback,
 * which goes through the singleton. Reads, writes and expiry run on the RxJava io scheduler. init
 * must run first, since every query uses the stored context and cacheStore. Each save replaces the
 * earlier row for its URL, and clearExpired drops rows created seven or more days ago.
 */
package app.article.web;

import android.content.Context;

import app.db.DatabaseExecutor;
import app.db.DatabaseManager;
import app.util2.TableExecutor;

import com.drabetro.cloud.entities.RequestCacheEntity;
import com.drabetro.ctmediacloud.base.CacheCallback;
import com.drabetro.ctmediacloud.util.FastJsonTools;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RequestCacheManager {
    /**
     * Set by init and used for every DatabaseManager lookup; null until init runs.
     */
    private Context context;
    /**
     * Executor passed to each DatabaseManager call, built by init over the same context.
     */
    private TableExecutor<RequestCacheEntity> cacheStore;

    private static RequestCacheManager instance;

    public static RequestCacheManager getInstance() {
        if (instance == null) {
            instance = new RequestCacheManager();
        }
        return instance;
    }

    /**
     * Must run before the cache callback is used or clearExpired is called; calling it again swaps
     * in a new executor.
     */
    public void init(Context context) {
        this.context = context;
        cacheStore = new DatabaseExecutor<>(context);
    }

    /**
     * 获得CacheCallback的实现
     *
     * @return 返回CacheCallback的实现
     */
    public CacheCallback getCacheCallback() {
        // Both methods go through getInstance rather than this object, so they use the shared
        // instance's context and store.
        return new CacheCallback() {
            @Override
            public <T> void getCacheContent(String url, Class<T> classEntity, Subscriber<T> subscriber) {
                RequestCacheManager.getInstance().fetchCache(url, classEntity, subscriber);
            }

            @Override
            public <T> void saveCacheContent(String url, T result) {
                RequestCacheManager.getInstance().saveCache(url, result);
            }
        };
    }

    /**
     * 获取缓存数据
     *
     * @param url        url
     * @param classEntity 实体类
     * @param subscriber subscriber
     * @param <T>        实体类泛型
     */
    private <T> void fetchCache(final String url, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // A missing row is reported as onError with an empty Throwable, so a cache miss looks like
        // an error. Content that fails to parse is reported as onError with the parse exception. onCompleted
        // is never called. Results arrive on the Android main thread.
        Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> iSubscriber) {
                // Runs on the io scheduler, so the database read happens off the main thread; the
                // single value or error is then delivered on the main thread.
                RequestCacheEntity cacheEntity = queryCache(url);
                if (cacheEntity == null) {
                    iSubscriber.onError(new Throwable());
                    return;
                }
                T t = null;
                try {
                    // Parses the stored JSON string back into the class the caller asked for; if
                    // parsing throws, the exception is passed to onError.
                    t = FastJsonTools.createJsonBean(cacheEntity.getContent(), classEntity);
                } catch (Exception e) {
                    iSubscriber.onError(e);
                    return;
                }
                iSubscriber.onNext(t);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * 保存请求返回的结果至数据库
     *
     * @param url    url
     * @param result 实体类
     * @param <T>    实体类泛型
     */
    private <T> void saveCache(final String url, final T result) {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // If serialisation throws, content stays empty and the row is still written,
                // replacing any earlier row for the URL.
                String content = "";
                try {
                    content = FastJsonTools.createJsonString(result);
                } catch (Exception ignored) {
                }
                insertCache(url, content);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    // Every event is ignored. The write above emits nothing, so only an exception
                    // thrown by the database calls would reach onError, where it is dropped.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    public void clearExpired() {
        // The cutoff is now minus 604,800,000 ms (seven days); rows with created_date at or before
        // it are deleted. The value is bound to the query as a decimal string.
        final long oldDate = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(7);
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                deleteCacheBefore("" + oldDate);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 删除之前的缓存数据
     *
     * @param beforeDate:指定日期
     */
    private void deleteCacheBefore(String beforeDate) {
        // created_date holds the System.currentTimeMillis values written by insertCache, so it is
        // compared directly with the millisecond cutoff.
        DatabaseManager.getInstance(context).deleteWhere(cacheStore, RequestCacheEntity.class,
                " where created_date <= ? ",
                new String[]{beforeDate});
    }

    /**
     * 根据URL查询缓存的内容
     *
     * @return 查询结果  RequestCacheEntity
     */
    private RequestCacheEntity queryCache(String url) {
        // Returns the first matching row, or null when the query returns null or no rows.
        List<RequestCacheEntity> list = DatabaseManager.getInstance(context).queryList(cacheStore, RequestCacheEntity.class, "request_caches", " where url = ?", new String[]{url});
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * 保存或更新数据
     *
     * @param url:URL
     */
    private void insertCache(String url, String conent) {
        RequestCacheEntity cacheEntity = new RequestCacheEntity();
        cacheEntity.setUrl(url);
        cacheEntity.setContent(conent);
        cacheEntity.setCreated_date(System.currentTimeMillis());
        // Deleting any existing rows for the URL before the write leaves a single fresh row with
        // the current timestamp, so the seven-day expiry restarts on every save.
        if (DatabaseManager.getInstance(context).hasRecords(cacheStore, RequestCacheEntity.class, "request_caches", " where url = ? ", new String[]{url})) {
            DatabaseManager.getInstance(context).deleteWhere(cacheStore, RequestCacheEntity.class, " url = ? ", new String[]{url});
        }
        DatabaseManager.getInstance(context).update(cacheStore, cacheEntity);
    }
}
