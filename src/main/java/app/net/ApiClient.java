/*
 * Posts form parameters through Retrofit and turns the JSON reply into a typed object for an
 * RxJava subscriber. getInstance builds one shared client on first use, with double-checked
 * locking on a volatile field. The constructor sets up FastJson conversion, the RxJava call
 * adapter and the base URL from AppConfig. postData logs the full request URL, makes the call on
 * the io scheduler, parses the body into the requested class and returns the subscription wrapped
 * in an OpenCmsClient.
 */
package app.net;

import app.util.Logger2;

import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.ApiService;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.config.AppConfig;
import com.drabetro.ctmediacloud.converter.FastJsonConverterFactory;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApiClient {
    /**
     * volatile makes sure a thread that sees a non-null instance also sees its fully built fields.
     */
    private static volatile ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    private Retrofit retrofit;
    private ApiService apiService;


    public ApiClient() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.addConverterFactory(FastJsonConverterFactory.create());
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        // The base URL is read once, so the shared instance keeps using it even if AppConfig later
        // returns a different one.
        String baseUrl = AppConfig.getBaseUrl();
        builder.baseUrl(baseUrl);
        this.retrofit = builder.build();
        this.apiService = retrofit.create(ApiService.class);
    }

    public <T> OpenCmsClient postData(String url, Params params, final Class<T> entity, Subscriber<T> subscriber) {
        Logger2.debug("postUrlData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()));
        // observeOn comes before map, so reading and parsing the response body run on the Android
        // main thread.
        Subscription subscription = apiService.postUrlData(url, params.getUrlParams())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ResponseBody, T>() {
                    @Override
                    public T call(ResponseBody responseBody) {
                        String responseString;
                        try {
                            responseString = responseBody.string();
                        } catch (IOException e) {
                            // Only the IOException's message is kept in the unchecked exception,
                            // which carries the failure to onError.
                            throw new RuntimeException(e.getMessage());
                        } finally {
                            // The body is closed even when reading it fails.
                            responseBody.close();
                        }
                        T t = null;
                        // A parse failure is printed and rethrown unchecked so that it reaches
                        // the subscriber's onError.
                        try {
                            t = FastJsonTools.createJsonBean(responseString, entity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new RuntimeException(e);
                        }
                        return t;
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(Throwable throwable) {
                        // Returns the same error unchanged, so every failure ends in
                        // subscriber.onError.
                        return Observable.error(throwable);
                    }
                })
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }
}
