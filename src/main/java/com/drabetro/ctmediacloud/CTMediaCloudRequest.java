/*
 * Wraps the server's HTTP endpoints as methods that fill a Params map with endpoint fields,
 * usually including a "modules" value, and pass it to a few shared request paths. GET calls go
 * through getUrlData, which picks the base or CDN host, adds identity, token and signature fields
 * in createParams, and wraps the caller's subscriber with optional cache saving and fallback. POST
 * calls go through postData, which signs the common and caller fields together. Upload and
 * download methods build their own multipart or streaming calls. Every path reads the
 * CTMediaCloudConfig stored by init on the singleton, so init must run before any request.
 */
package com.drabetro.ctmediacloud;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.ctmediacloud.base.ApiService;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.base.Params;
import com.drabetro.ctmediacloud.base.UploadSubscriber;
import com.drabetro.ctmediacloud.config.AppConfig;
import com.drabetro.ctmediacloud.converter.FastJsonConverterFactory;
import com.drabetro.ctmediacloud.listener.ProgressRequestBody;
import com.drabetro.ctmediacloud.parsefunc.ParseEntityFunc;
import com.drabetro.ctmediacloud.parsefunc.ParseListEntityFunc;
import com.drabetro.ctmediacloud.util.AccountUtil;
import com.drabetro.ctmediacloud.util.AppUtil;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.ctmediacloud.util.FileUtils;
import com.drabetro.ctmediacloud.util.LogUtil;
import com.drabetro.ctmediacloud.util.MD5;
import com.drabetro.ctmediacloud.util.NetworkUtil;
import com.drabetro.ctmediacloud.util.SignUtil;
import com.drabetro.ctmediacloud.util.StatusBarUtils;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Singleton facade over the endpoints; init must run before any request method or setter, because
 * they dereference the config field without a null check, and each method returns an OpenCmsClient
 * around the Rx Subscription it started.
 */
public class CTMediaCloudRequest {

    /**
     * Seconds used for connect, read and write timeouts by getUrlData, getUrlListData and
     * tjUrlData, each of which builds its service through getApiService.
     */
    private static final int DEFAULT_GET_TIMEOUT = 15;
    /**
     * Seconds used for postData, the upload methods and download, which move request or response
     * bodies and get a longer limit than the GET paths.
     */
    private static final int DEFAULT_POST_TIMEOUT = 20;
    private static final String ERROR_INIT_CONFIG_WITH_NULL = "CTMediaCloudRequest configuration can not be initialized with null";
    private static final String LOG_INIT_CONFIG = "Initialize CTMediaCloudRequest with configuration";

    /**
     * Null until init; every request reads its fields, such as baseUrl, cdn, siteId and
     * secretSign, at the moment it is built, so replacing the config through init affects only
     * requests started afterwards.
     */
    private CTMediaCloudConfig ctMediaCloudConfig;
    /**
     * Created on the first getInstance call; construction stores no config, which comes only from
     * init.
     */
    private static CTMediaCloudRequest instance;

    /**
     * Stores the config that all requests read; synchronized so two concurrent init calls do not
     * interleave, and a null config is rejected with IllegalArgumentException before anything is
     * logged or replaced.
     */
    public synchronized void init(CTMediaCloudConfig ctMediaCloudConfig) {
        if (ctMediaCloudConfig == null) {
            throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
        }
        // The logging flag is read from the incoming config, so this message appears only when the
        // new config enables logging, regardless of any earlier config.
        LogUtil.d("init", LOG_INIT_CONFIG, ctMediaCloudConfig.isLogEnable);
        this.ctMediaCloudConfig = ctMediaCloudConfig;
    }

    /**
     * Builds a fresh OkHttpClient and Retrofit instance on every call, so each request uses the
     * current baseUrl and its own client; timeOut is in seconds and is applied alike to connect,
     * read and write, e.g. 15 gives each phase fifteen seconds.
     */
    private ApiService getApiService(int timeOut) {
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(timeOut, TimeUnit.SECONDS);
        clientBuilder.readTimeout(timeOut, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(timeOut, TimeUnit.SECONDS);

        OkHttpClient okHttpClient = clientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // FastJson converts request and response bodies, and the RxJava adapter lets the
        // ApiService methods be composed with the transformers below.
        retrofitBuilder.addConverterFactory(FastJsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        retrofitBuilder.client(okHttpClient);
        // Read from the config on each call, so a new baseUrl set through init applies to the next
        // request without reusing an older Retrofit instance.
        retrofitBuilder.baseUrl(ctMediaCloudConfig.baseUrl);
        Retrofit mRetrofit = retrofitBuilder.build();

        return mRetrofit.create(ApiService.class);
    }


    /**
     * Lazily creates the single shared instance; the method is synchronized and the creation is
     * also guarded by the class lock, so only one instance is ever assigned. The returned object
     * has no config until init is called on it.
     */
    public static synchronized CTMediaCloudRequest getInstance() {
        if (instance == null) {
            synchronized (CTMediaCloudRequest.class) {
                if (instance == null) {
                    instance = new CTMediaCloudRequest();
                }
            }
        }
        return instance;
    }

    /**
     * set cdn
     * @param cdn
     */
    public void setCdn(String cdn) {
        // getUrlData reads cdn each time it builds a URL, so a new value applies to CDN requests
        // started later; this needs init to have stored a config first.
        ctMediaCloudConfig.setCdn(cdn);
    }

    public void setLogEnable(boolean logEnable){
        // Changes the flag that every LogUtil.d call in this class reads, taking effect for the
        // next log line; init must have run first.
        ctMediaCloudConfig.setLogEnable(logEnable);
    }

    /**
     * Main GET path: chooses the host, adds common parameters, derives a cache key, and subscribes
     * a wrapper that forwards results to the caller, saves them through cacheCallback and, when
     * caching is enabled, replaces non-CmsException errors with cached content. The caller's
     * subscriber may be null here, since every forward is null-checked.
     */
    private <T> OpenCmsClient getUrlData(String api, final String modules, Params params, boolean isCdn, final Class<T> classEntity, final Subscriber<T> subscriber) {
        String url;
        // The CDN host is used only when isCdn is set and cdn is non-empty; for example with api
        // "article" the URL becomes cdn + "article", otherwise baseUrl + "article".
        if (isCdn && !StringUtils.isEmpty(ctMediaCloudConfig.cdn)) {
            url = ctMediaCloudConfig.cdn + api;
        } else {
            url = ctMediaCloudConfig.baseUrl + api;
        }

        // True only for CDN requests whose cdn string differs from baseUrl; createParams then
        // omits device_id, ip, app_version, system_name, sign and time from the query.
        boolean isCdnDifferent = false;
        if (isCdn) {
            isCdnDifferent = !ctMediaCloudConfig.baseUrl.equals(ctMediaCloudConfig.cdn);
        }

        // createParams fills the same Params object, or a new one when the caller passed null, so
        // the cache key below sees every common field.
        params = createParams(params, isCdnDifferent);
        LogUtil.d("getUrlData", "request:" + url, ctMediaCloudConfig.isLogEnable);

        // Built after the common fields are added, so the key includes fields such as siteid,
        // token and member_id, minus the ones getCacheKey strips.
        final String key = getCacheKey(url, params);

        // Wrapper subscriber; it captures the cache key and the caller's subscriber, and the cache
        // callback decides what the caller receives when the request fails.
        final Subscriber tempSubscriber = new Subscriber<T>() {

            @Override
            public void onCompleted() {
                if (subscriber != null) {
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                // With caching disabled every error reaches the caller unchanged, and the cache
                // callback is not consulted for errors.
                if (!ctMediaCloudConfig.cacheEnable) {
                    if (subscriber != null) {
                        subscriber.onError(e);
                    }
                    return;
                }

                // A CmsException is passed to the caller and is never replaced with cached
                // content, while any other Throwable falls through to the cache lookup.
                if (e instanceof CmsException) {
                    if (subscriber != null) {
                        subscriber.onError(e);
                    }
                } else {
                    if (ctMediaCloudConfig.cacheCallback != null) {
                        // The caller's subscriber is handed to getCacheContent together with the
                        // key and entity class, so from here the callback alone decides what the
                        // caller gets; onError is not called on this branch.
                        ctMediaCloudConfig.cacheCallback.getCacheContent(key, classEntity, subscriber);
                    } else if (subscriber != null) {
                        // Without a cache callback there is nothing to fall back on, so the
                        // original error is forwarded.
                        subscriber.onError(e);
                    }
                }
            }

            @Override
            public void onNext(T t) {
                if (subscriber != null) {
                    // The caller receives the parsed value before it is saved, so a slow or
                    // failing save cannot delay delivery.
                    subscriber.onNext(t);
                }
                // Saving depends only on cacheCallback being set, not on cacheEnable, so results
                // are stored under the key even when fallback on error is turned off.
                if (ctMediaCloudConfig.cacheCallback != null) {
                    ctMediaCloudConfig.cacheCallback.saveCacheContent(key, t);
                }
            }
        };

        // Order matters: schedulersTransformer subscribes on the IO scheduler and moves emissions
        // to the main thread, then parseEntityFunc maps the body, so parsing runs on the main
        // thread after observeOn.
        Subscription subscription = getApiService(DEFAULT_GET_TIMEOUT)
                .getUrlData(url, params.getUrlParams())
                .compose(schedulersTransformer())
                .compose(parseEntityFunc(modules, classEntity))
                .subscribe(tempSubscriber);
        // The returned client holds the Subscription, giving callers a handle on the running
        // request.
        return new OpenCmsClient(subscription);
    }

    /**
     * Builds the key from the request URL and its query parameters with volatile fields removed,
     * so repeated calls for the same content map to one cache entry. For example base + "article"
     * with contentid=5, sign=x, time=123 yields the key for base + "article" with contentid=5
     * only.
     */
    private String getCacheKey(String baseUrl, Params params) {
        Params keyParams = new Params();
        keyParams.putAll(params.getUrlParams());
        // These entries are dropped because they change per request, app build or region, and
        // keeping them would give each call a new key; device_id, token and member_id stay in the
        // key.
        keyParams.removeKey("system_name");
        keyParams.removeKey("app_version");
        keyParams.removeKey("ip");
        keyParams.removeKey("sign");
        keyParams.removeKey("time");
        keyParams.removeKey("areas");
        // Joins the stripped parameters onto the URL with StringUtils, so the key has the shape of
        // a full request URL.
        return StringUtils.getUrlWithQueryString(baseUrl,keyParams.getUrlParams());
    }

    /**
     * List variant of getUrlData: it subscribes the caller directly, with no cache wrapper, and
     * maps the body through parseListEntityFunc into a List of the entity class.
     */
    private <T> OpenCmsClient getUrlListData(String api, final String module, Params params, boolean isCdn, final Class<T> classEntity, final Subscriber<List<T>> subscriber) {
        String url;
        if (isCdn && !StringUtils.isEmpty(ctMediaCloudConfig.cdn)) {
            url = ctMediaCloudConfig.cdn + api;
        } else {
            url = ctMediaCloudConfig.baseUrl + api;
        }
        // createParams receives isCdn itself, so every CDN request on this path leaves out the
        // device, signature and time fields whatever the two host strings are.
        params = createParams(params, isCdn);
        LogUtil.d("getListUrlData", "request:" + url, ctMediaCloudConfig.isLogEnable);

        Subscription subscription = getApiService(DEFAULT_GET_TIMEOUT)
                .getUrlData(url, params.getUrlParams())
                .compose(schedulersTransformer())
                .compose(parseListEntityFunc(module, classEntity))
                .subscribe(subscriber);

        return new OpenCmsClient(subscription);
    }

    private <T> OpenCmsClient getUrlListData(String api, final String modules, Params params, final Class<T> classEntity, final Subscriber<List<T>> subscriber) {
        // Defaults to the base host, so the query carries the full signed parameter set.
        return getUrlListData(api, modules, params, false, classEntity, subscriber);
    }

    private <T> OpenCmsClient getCdnData(String api, final String modules, Params params, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // CDN variant of getUrlData; used by the detail, special and gallery requests.
        return getUrlData(api, modules, params, true, classEntity, subscriber);
    }

    private <T> OpenCmsClient getData(String api, final String modules, Params params, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Non-CDN GET used by most endpoint methods; results pass through the cache wrapper in
        // getUrlData.
        return getUrlData(api, modules, params, false, classEntity, subscriber);
    }

    /**
     * Fire-and-forget GET to an absolute statistics URL: no common parameters, no signature, no
     * parsing, and the Subscription is not returned, so callers cannot cancel it or learn the
     * outcome.
     */
    private void tjUrlData(String url, Params params) {
        // A null or empty URL sends nothing, which lets requestTj skip silently when tjUrl is not
        // configured.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if(params == null) {
            // Lets callers such as requestStartTJ pass null and send the URL with no extra query
            // fields.
            params = new Params();
        }
        LogUtil.d("tjUrlData", "request:" + StringUtils.getUrlWithQueryString(url, params.getUrlParams()), ctMediaCloudConfig.isLogEnable);
        // The response body is not parsed, and the empty subscriber discards the result and any
        // error.
        getApiService(DEFAULT_GET_TIMEOUT)
                .getUrlData(url, params.getUrlParams())
                .compose(schedulersTransformer())
                .subscribe(new Subscriber() {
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


    /**
     * Signed POST path: module names the response section to parse, modules is sent in the query,
     * and the caller's params travel in the body. There is no cache wrapper, so errors and results
     * go straight to the subscriber.
     */
    private <T> OpenCmsClient postData(String api, final String module, final String modules, Params param, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Builds a separate query map of common fields plus modules, signed over those fields
        // merged with the caller's params, so the signature covers both query and body.
        Params params = getRequestParams(param, modules);
        // The signed common fields are appended as a query string, e.g. baseUrl + "member" becomes
        // that URL followed by ?device_id=...&modules=regist:1&sign=...&time=....
        String url = StringUtils.getUrlWithQueryString(ctMediaCloudConfig.baseUrl + api, params.getUrlParams());
        LogUtil.d("postData", "request:" + ctMediaCloudConfig.baseUrl + api, ctMediaCloudConfig.isLogEnable);

        // The body is built from the caller's original params, not from the signed query map, so
        // fields such as password are sent only in the body.
        Subscription subscription = getApiService(DEFAULT_POST_TIMEOUT)
                .postUrlData(url, param.getUrlParams())
                .compose(schedulersTransformer())
                .compose(parseEntityFunc(module, classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * Resets both stored cache times for the current siteId to "0", so the next start and share
     * menu requests send "0" instead of a stored value.
     */
    public void clearCacheTimePrefs() {
        clearStartCacheTime();
        clearShareCacheTime();
    }

    private void clearStartCacheTime() {
        // Stored per siteId; appStartData sends this value as cachetime.
        AppConfig.saveStartCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, "0");
    }

    private void clearShareCacheTime() {
        // Stored per siteId; appStartData sends it as sharetime and requestShareMenu as cachetime.
        AppConfig.saveShareCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, "0");
    }

    /**
     * app 启动请求接口
     *
     * @param areas
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient appStartData(String areas, final Class<T> classEntity,
                                    final Subscriber<T> subscriber) {
        // Collects device and screen details for the start call, plus the stored start and share
        // cache times, so the server can compare them with what it holds.
        Params params = new Params();
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_name", "android");
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("system_width", "" + DeviceUtils.getScreenWidth(ctMediaCloudConfig.mContext));
        params.put("system_height", "" + DeviceUtils.getScreenHeight(ctMediaCloudConfig.mContext));
        params.put("modules", "common:5");
        params.put("areas", areas);
        // Half the screen width in pixels, e.g. a 1080 pixel wide screen sends "540".
        params.put("nav_width", "" + (DeviceUtils.getScreenWidth(ctMediaCloudConfig.mContext) / 2));
        // Pixel size of the DIMEN_44DP resource for the current density, added to the status bar
        // height below.
        int dp44 = ctMediaCloudConfig.mContext.getResources().getDimensionPixelOffset(R.dimen.DIMEN_44DP);
        // Sum of status bar height and the dimension above, e.g. 72 + 132 = 204 pixels.
        params.put("nav_height", StatusBarUtils.getStatusBarHeight(ctMediaCloudConfig.mContext) + dp44);

        // Last cache time saved from a start response for this siteId; after clearStartCacheTime
        // it is "0".
        String startCachetime = AppConfig.getStartCachetime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId);
        params.put("cachetime", startCachetime);
        // The share menu's stored cache time is sent too, though this method's response only
        // updates the start cache time.
        String shareCachetime = AppConfig.getShareCachetime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId);
        params.put("sharetime", shareCachetime);
        // Requests the body as String.class so the wrapper can read the raw text for cache
        // bookkeeping before building the caller's entity itself.
        return getData("start", "common", params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
                // The caller's subscriber is used without null checks in this wrapper, so it must
                // be non-null.
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // 解析错误清除缓存时间
                if (e instanceof JSONException) {
                    // A JSONException resets the stored start cache time to "0", so the next start
                    // request does not send a cachetime taken from a response that could not be
                    // parsed.
                    clearStartCacheTime();
                }
                subscriber.onError(e);
            }

            @Override
            public void onNext(String responseStr) {
                // Reads state, data and data.common step by step with null guards, so a response
                // missing any level skips the cache time update but is still parsed for the
                // caller.
                JSONObject jsonObject = JSON.parseObject(responseStr);
                boolean state = jsonObject != null && jsonObject.getBoolean("state");
                JSONObject data = jsonObject != null ? jsonObject.getJSONObject("data") : null;
                JSONObject common = data != null ? data.getJSONObject("common") : null;
                if (state && common != null ) {
                    boolean localdata = common.getBoolean("localdata");
                    String cacheTime = common.getString("cachetime");
                    // The new cache time is stored only when localdata is false; when it is true
                    // the stored time is kept unchanged.
                    if (!localdata) {
                        AppConfig.saveStartCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, cacheTime);
                    }
                }
                // Parses the same text for the "common" section into the caller's class; this runs
                // after the cache time update, so the stored time changes even if this parse
                // fails.
                subscriber.onNext(new ParseEntityFunc<T>("common", classEntity).call(responseStr));
            }
        });
    }

    /**
     * 应用入驻统计接口
     *
     * @param province
     * @param city
     * @param county
     * @param longitude
     * @param latitude
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient appInstallation(String province, String city, String county, String longitude,
                                       String latitude,
                                       final Class<T> classEntity,
                                       final Subscriber<T> subscriber) {
        // Location parts that StringUtils.isEmpty reports as empty are sent as empty strings, so
        // all five keys are always present in the query.
        Params params = new Params();
        params.put("modules", "installation:1");
        params.put("province", StringUtils.isEmpty(province) ? "" : province);
        params.put("city", StringUtils.isEmpty(city) ? "" : city);
        params.put("county", StringUtils.isEmpty(county) ? "" : county);
        params.put("longitude", StringUtils.isEmpty(longitude) ? "" : longitude);
        params.put("latitude", StringUtils.isEmpty(latitude) ? "" : latitude);
        return getData("stat", "installation", params, classEntity, subscriber);
    }

    /**
     * 请求分享菜单
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestShareMenu(final Class<T> classEntity,
                                        final Subscriber<T> subscriber) {
        // Same cache time scheme as appStartData, keyed on the "menu" section and the share cache
        // time.
        Params params = new Params();
        params.put("modules", "menu:2");
        String cachetime = AppConfig.getShareCachetime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId);
        params.put("cachetime", cachetime);
        // Requested as String.class so the raw text can be inspected before ParseEntityFunc builds
        // the caller's entity.
        return getData("share", "menu", params, String.class,
                new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // The caller's subscriber is used without null checks here, so it must be
                        // non-null.
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 解析错误清除缓存时间
                        if (e instanceof JSONException) {
                            // A JSONException resets the share cache time to "0", so the next
                            // request sends "0" instead of the stored time.
                            clearShareCacheTime();
                        }
                        subscriber.onError(e);
                    }

                    @Override
                    public void onNext(String responseStr) {
                        // Null-guarded walk through state, data and data.menu; a missing level
                        // skips the cache time update only.
                        JSONObject jsonObject = JSON.parseObject(responseStr);
                        boolean state = jsonObject != null && jsonObject.getBoolean("state");

                        JSONObject data = jsonObject != null ? jsonObject.getJSONObject("data") : null;
                        JSONObject menu = data != null ? data.getJSONObject("menu") : null;
                        if (state && menu != null) {
                            boolean localdata = menu.getBoolean("localdata");
                            String cacheTime = menu.getString("cachetime");
                            // Only a response with localdata false replaces the stored share cache
                            // time.
                            if (!localdata) {
                                AppConfig.saveShareCacheTime(ctMediaCloudConfig.mContext, ctMediaCloudConfig.siteId, cacheTime);
                            }
                        }
                        // Parses the "menu" section into the caller's class after the cache
                        // bookkeeping above.
                        subscriber.onNext(new ParseEntityFunc<T>("menu", classEntity).call(responseStr));
                    }
                });
    }


    /**
     * 进入APP上报
     *
     * @param statType
     * @param classEntity
     * @param subscriber
     * @param <T>
     */
    public <T> OpenCmsClient requestAppStartTj(String statType, Class<T> classEntity,
                                     Subscriber<T> subscriber) {
        // Sends the device model, Android release and app code name with the caller's stat_type to
        // the "stat" endpoint, parsed from the "start" section.
        Params params = new Params();
        params.put("modules", "start:1");
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        params.put("stat_type", statType);
        return getData("stat", "start", params, classEntity, subscriber);
    }

    /**
     * 微微看看配置
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     */
    public <T> OpenCmsClient requestTwoWeiConfig(Class<T> classEntity, Subscriber<T> subscriber) {
        // Fixed query with only the module value; the response is parsed from the "config"
        // section.
        Params params = new Params();
        params.put("modules", "config:1");
        return getData("app/twowei", "config", params, classEntity, subscriber);
    }

    /**
     * 请求微博推荐列表
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     */
    public <T> OpenCmsClient requestWeiBoRecommendList(Class<T> classEntity, Subscriber<T> subscriber) {
        // The flag value picks the list on the shared "app/twowei" endpoint; the response is
        // parsed from the "wb" section.
        Params params = new Params();
        params.put("flag", "WbList");
        params.put("modules", "wb:1");
        return getData("app/twowei", "wb", params, classEntity, subscriber);
    }

    /**
     * 请求微信推荐列表
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     */
    public <T> OpenCmsClient requestWeChatRecommendList(Class<T> classEntity, Subscriber<T> subscriber) {
        // Same endpoint as the other app/twowei calls, told apart only by flag and module "wx".
        Params params = new Params();
        params.put("flag", "WxList");
        params.put("modules", "wx:1");
        return getData("app/twowei", "wx", params, classEntity, subscriber);
    }

    /**
     * 请求微信内容列表
     *
     * @param weChatId    微信ID
     * @param page        页码
     * @param classEntity
     * @param subscriber
     * @param <T>
     */
    public <T> OpenCmsClient requestWeChatContentList(String weChatId, int page, int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        // page and pageSize are turned into strings, e.g. page 2 and pageSize 20 send "2" and
        // "20".
        Params params = new Params();
        params.put("wechatid", weChatId);
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("flag", "OfficialContent");
        params.put("modules", "wx:1");
        return getData("app/twowei", "wx", params, classEntity, subscriber);
    }

    /**
     * 请求微信详情
     *
     * @param contentId   内容ID
     * @param classEntity
     * @param subscriber
     * @param <T>
     */
    public <T> OpenCmsClient requestWeChatDetail(int contentId, Class<T> classEntity, Subscriber<T> subscriber) {
        // contentId is sent as a string with flag ArticleContent; the response is parsed from the
        // "wx" section.
        Params params = new Params();
        params.put("contentid", "" + contentId);
        params.put("flag", "ArticleContent");
        params.put("modules", "wx:1");
        return getData("app/twowei", "wx", params, classEntity, subscriber);
    }

    /**
     * 请求微博内容列表
     *
     * @param weiboId     微博ID
     * @param page 页码
     * @param classEntity
     * @param subscriber
     * @param <T>
     */
    public <T> OpenCmsClient requestWeiBoContentList(String weiboId, int page, int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        // Paged list for weiboid, with flag WbContent; numbers are sent as strings.
        Params params = new Params();
        params.put("weiboid", weiboId);
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("flag", "WbContent");
        params.put("modules", "wb:1");
        return getData("app/twowei", "wb", params, classEntity, subscriber);
    }

    /**
     * 请求微博视频链接地址
     *
     * @param contentId   内容ID
     * @param classEntity
     * @param subscriber
     * @param <T>
     */

    public <T> OpenCmsClient requestWeiBoVideoUrl(String contentId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Sends contentId unchanged with flag wbNewVideo; parsed from the "wb" section.
        Params params = new Params();
        params.put("modules", "wb:1");
        params.put("flag", "wbNewVideo");
        params.put("contentid", contentId);
        return getData("app/twowei", "wb", params, classEntity, subscriber);
    }

    //oa接口

    /**
     * 请求oa首页数据
     *
     * @param memberId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestOAHomePage(String memberId, int page, int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        // Paged request to the "ctmedia" endpoint with memberid; parsed from the "common" section.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("memberid", memberId);
        return getData("ctmedia", "common", params, classEntity, subscriber);
    }

    /**
     * 请求oa个人页数据
     *
     * @param memberId
     * @param page
     * @param pageSize
     * @param accountId
     * @param categoryId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestOAPersonalPage(String memberId, int page, int pageSize, String accountId, String categoryId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "account:1");
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("accountid", accountId);
        params.put("memberid", memberId);
        // categoryid is sent only when categoryId is non-null, so null asks without that filter.
        if (categoryId != null) {
            params.put("categoryid", categoryId);
        }
        return getData("ctmedia", "account", params, classEntity, subscriber);
    }

    /**
     * 请求我的订阅
     *
     * @param memberid
     * @param page
     * @param pageSize
     * @param keyword
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestOAMySubscribe(String memberid, int page, int pageSize, String keyword, Class<T> classEntity, Subscriber<T> subscriber) {
        // keyword is optional; null leaves it out, while an empty string is still sent.
        Params params = new Params();
        params.put("modules", "mysubscribe:1");
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("memberid", memberid);
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        return getData("ctmedia", "mysubscribe", params, classEntity, subscriber);
    }

    /**
     * 请求地区列表
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestOAAreaList(Class<T> classEntity, Subscriber<T> subscriber) {
        // Fixed module request; the response is parsed from the "arealist" section.
        Params params = new Params();
        params.put("modules", "arealist:1");
        return getData("ctmedia", "arealist", params, classEntity, subscriber);
    }

    /**
     * 请求OA推荐列表
     *
     * @param memberId
     * @param page
     * @param pageSize
     * @param areaId
     * @param isRecommend
     * @param keyword
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestOASubscribeList(String memberId, int page, int pageSize, String areaId, String isRecommend, String keyword, Class<T> classEntity, Subscriber<T> subscriber) {
        // areaid and isrecommend are sent even when null, while keyword is added only when
        // non-null.
        Params params = new Params();
        params.put("modules", "subscribelist:1");
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("memberid", memberId);
        params.put("areaid", areaId);
        params.put("isrecommend", isRecommend);
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        return getData("ctmedia", "subscribelist", params, classEntity, subscriber);
    }

    /**
     * 订阅OA
     *
     * @param memberId
     * @param accountId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient subscribeOA(String memberId, String accountId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Subscribe and unsubscribe use the same fields and differ only in module name.
        Params params = new Params();
        params.put("modules", "subscribe:1");
        params.put("memberid", memberId);
        params.put("accountid", accountId);
        return getData("ctmedia", "subscribe", params, classEntity, subscriber);
    }

    /**
     * 取消订阅OA
     *
     * @param memberId
     * @param accountId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient unsubscribeOA(String memberId, String accountId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Mirror of subscribeOA with module "unsubscribe".
        Params params = new Params();
        params.put("modules", "unsubscribe:1");
        params.put("memberid", memberId);
        params.put("accountid", accountId);
        return getData("ctmedia", "unsubscribe", params, classEntity, subscriber);
    }

    /**
     * OA点赞
     *
     * @param contentId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient praiseOA(String contentId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Sends only contentid and the module; member identity comes from the member_id and token
        // that createParams adds.
        Params params = new Params();
        params.put("modules", "praise:1");
        params.put("contentid", contentId);
        return getData("ctmedia", "praise", params, classEntity, subscriber);
    }

    /**
     * 分享OA
     *
     * @param memberId
     * @param contentId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient shareOA(String memberId, String contentId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "share" section of the ctmedia endpoint.
        Params params = new Params();
        params.put("modules", "share:1");
        params.put("memberid", memberId);
        params.put("contentid", contentId);
        return getData("ctmedia", "share", params, classEntity, subscriber);
    }

    /**
     * 请求OA文章详情
     *
     * @param contentId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestOAArticleDetail(String memberId, String contentId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "detail" section; memberid is sent even when null.
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("contentid", contentId);
        params.put("memberid", memberId);
        return getData("ctmedia", "detail", params, classEntity, subscriber);
    }

    /**
     * 请求OA微问答列表
     *
     * @param memberId
     * @param pageNo
     * @param pageSize
     * @param flag
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestOAFaqList(String accountId, String memberId, String userid, int flag, int pageNo, int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        // Each of the three identifiers is optional and left out when null; flag, page and
        // pagesize are always sent as strings.
        Params params = new Params();
        params.put("modules", "faq:1");
        if (accountId != null) {
            params.put("accountid", accountId);
        }
        if (memberId != null) {
            params.put("memberid", memberId);
        }
        if (userid != null) {
            params.put("userid", userid);
        }
        params.put("flag", "" + flag);
        params.put("page", "" + pageNo);
        params.put("pagesize", "" + pageSize);
        return getData("ctmedia", "faq", params, classEntity, subscriber);
    }

    /**
     * 删除oa微问答
     *
     * @param memberId
     * @param faqId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient deleteOAFaq(String memberId, String faqId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "faqdel" section.
        Params params = new Params();
        params.put("modules", "faqdel:1");
        params.put("memberid", memberId);
        params.put("faqid", faqId);
        return getData("ctmedia", "faqdel", params, classEntity, subscriber);
    }

    /**
     * 请求OA微问答详情
     *
     * @param faqId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestOAFaqDetail(String faqId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "faqdetail" section.
        Params params = new Params();
        params.put("modules", "faqdetail:1");
        params.put("faqid", faqId);
        return getData("ctmedia", "faqdetail", params, classEntity, subscriber);
    }

    /**
     * 发布OA微问答
     *
     * @param memberId
     * @param accountId
     * @param question
     * @param thumb
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient postOAFaq(String memberId, String accountId, String question, String thumb, String parentId, Class<T> classEntity, Subscriber<T> subscriber) {
        // thumbs and parentid are added only when non-null, so a top-level question without images
        // leaves both out.
        Params params = new Params();
        params.put("modules", "faqpost:1");
        params.put("memberid", memberId);
        params.put("accountid", accountId);
        params.put("question", question);
        if (thumb != null) {
            params.put("thumbs", thumb);
        }
        if (parentId != null) {
            params.put("parentid", parentId);
        }
        return getData("ctmedia", "faqpost", params, classEntity, subscriber);
    }

    //poa

    /**
     * 官媒号首页
     *
     * @return
     */
    public <T> OpenCmsClient requestPOAHomePage(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        // First govmedia call; the govmedia methods below mirror the ctmedia ones but use
        // different module suffixes in places.
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("memberid", memberId);
        return getData("govmedia", "common", params, classEntity, subscriber);
    }

    /**
     * 官媒号个人页
     *
     * @return
     */
    public <T> OpenCmsClient requestPOAPersonalPage(String memberId, int page, int pageSize, String accountId, String categoryId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Unlike requestOAPersonalPage, categoryid is sent even when null.
        Params params = new Params();
        params.put("modules", "account:1");
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("accountid", accountId);
        params.put("memberid", memberId);
        params.put("categoryid", categoryId);
        return getData("govmedia", "account", params, classEntity, subscriber);
    }

    /**
     * 获取官媒号详情
     *
     * @param memberId
     * @param accountId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAAccountDetail(String memberId, String accountId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Uses module "account:2" but parses the "account" section, the same section name as the
        // personal page.
        Params params = new Params();
        params.put("modules", "account:2");
        params.put("accountid", accountId);
        params.put("memberid", memberId);
        return getData("govmedia", "account", params, classEntity, subscriber);
    }


    /**
     * poa我的订阅
     *
     * @param memberid
     * @param page
     * @param pageSize
     * @param keyword
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAMySubscribe(String memberid, int page, int pageSize, String keyword, Class<T> classEntity, Subscriber<T> subscriber) {
        // keyword is left out when null.
        Params params = new Params();
        params.put("modules", "mysubscribe:1");
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("memberid", memberid);
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        return getData("govmedia", "mysubscribe", params, classEntity, subscriber);
    }

    /**
     * poa地区列表
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAAreaList(Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "arealist" section of govmedia.
        Params params = new Params();
        params.put("modules", "arealist:1");
        return getData("govmedia", "arealist", params, classEntity, subscriber);
    }

    /**
     * POA推荐列表
     *
     * @param memberId
     * @param page
     * @param pageSize
     * @param areaId
     * @param isRecommend
     * @param keyword
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOASubscribeList(String memberId, int page, int pageSize, String areaId, String isRecommend, String keyword, Class<T> classEntity, Subscriber<T> subscriber) {
        // keyword is optional, while areaid and isrecommend are always put.
        Params params = new Params();
        params.put("modules", "subscribelist:1");
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("memberid", memberId);
        params.put("areaid", areaId);
        params.put("isrecommend", isRecommend);
        if (keyword != null) {
            params.put("keyword", keyword);
        }
        return getData("govmedia", "subscribelist", params, classEntity, subscriber);
    }

    /**
     * 订阅POA
     *
     * @param memberId
     * @param accountId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient subscribePOA(String memberId, String accountId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "subscribe" section.
        Params params = new Params();
        params.put("modules", "subscribe:1");
        params.put("memberid", memberId);
        params.put("accountid", accountId);
        return getData("govmedia", "subscribe", params, classEntity, subscriber);
    }

    /**
     * 取消订阅POA
     *
     * @param memberId
     * @param accountId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient unSubscribePOA(String memberId, String accountId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "unsubscribe" section.
        Params params = new Params();
        params.put("modules", "unsubscribe:1");
        params.put("memberid", memberId);
        params.put("accountid", accountId);
        return getData("govmedia", "unsubscribe", params, classEntity, subscriber);
    }

    /**
     * POA点赞
     *
     * @param contentId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient praisePOA(String contentId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Only contentid is sent; the member comes from the common fields.
        Params params = new Params();
        params.put("modules", "praise:1");
        params.put("contentid", contentId);
        return getData("govmedia", "praise", params, classEntity, subscriber);
    }

    /**
     * 分享POA
     *
     * @param memberId
     * @param contentId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient sharePOA(String memberId, String contentId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "share" section.
        Params params = new Params();
        params.put("modules", "share:1");
        params.put("memberid", memberId);
        params.put("contentid", contentId);
        return getData("govmedia", "share", params, classEntity, subscriber);
    }

    /**
     * 请求POA文章详情
     *
     * @param memberId
     * @param contentId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAArticleDetail(String memberId, String contentId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "detail" section.
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("contentid", contentId);
        params.put("memberid", memberId);
        return getData("govmedia", "detail", params, classEntity, subscriber);
    }

    /**
     * 请求OA微问答列表
     *
     * @param memberId
     * @param pageNo
     * @param pageSize
     * @param flag
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */

    public <T> OpenCmsClient requestPOAFaqList(int accountId, String memberId, String userid, int flag, int pageNo, int pageSize,
                                               Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faq:1");
        // accountId is numeric here, so 0 rather than null means leave it out.
        if (accountId != 0) {
            params.put("accountid", accountId);
        }
        if (memberId != null) {
            params.put("memberid", memberId);
        }
        if (userid != null) {
            params.put("userid", userid);
        }
        params.put("flag", "" + flag);
        params.put("page", "" + pageNo);
        params.put("pagesize", "" + pageSize);
        return getData("govmedia", "faq", params, classEntity, subscriber);
    }

    /**
     * 删除POA微问答
     *
     * @param memberId
     * @param faqId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient deletePOAFaq(String memberId, String faqId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "faqdel" section.
        Params params = new Params();
        params.put("modules", "faqdel:1");
        params.put("memberid", memberId);
        params.put("faqid", faqId);
        return getData("govmedia", "faqdel", params, classEntity, subscriber);
    }

    /**
     * 请求POA微问答详情
     *
     * @param faqId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAFaqDetail(int faqId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "faqdetail:1");
        // faqId is passed to Params.put as an int, unlike the string ids of the ctmedia variant.
        params.put("faqid", faqId);
        return getData("govmedia", "faqdetail", params, classEntity, subscriber);
    }

    /**
     * 发布POA微问答
     *
     * @param memberId
     * @param accountId
     * @param question
     * @param thumb
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient postPOAFaq(String memberId, int accountId, String question, String thumb, Class<T> classEntity, Subscriber<T> subscriber) {
        // accountid is put as an int; thumbs is added only when non-null, and this variant takes
        // no parent id.
        Params params = new Params();
        params.put("modules", "faqpost:1");
        params.put("memberid", memberId);
        params.put("accountid", accountId);
        params.put("question", question);
        if (thumb != null) {
            params.put("thumbs", thumb);
        }
        return getData("govmedia", "faqpost", params, classEntity, subscriber);
    }

    /**
     * 获取poa组织单位列表
     *
     * @param province
     * @param city
     * @param area
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAGroupList(int province, int city, int area, Class<T> classEntity, Subscriber<T> subscriber) {
        // The three region levels are put as ints and always sent, including 0.
        Params params = new Params();
        params.put("modules", "politicsaccount:1");
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        return getData("govmedia", "politicsaccount", params, classEntity, subscriber);
    }

    /**
     * 获取poa地区列表
     *
     * @param id
     * @param level
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAAreaList(int id, int level, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "district:1");
        // upid and level select the parent region and depth of the list; both are always sent.
        params.put("upid", id);
        params.put("level", level);
        return getData("govmedia", "district", params, classEntity, subscriber);
    }

    /**
     * 发布政务咨询区域列表
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAQuestionAreaList(Class<T> classEntity, Subscriber<T> subscriber) {
        // Fixed module request; parsed from the "politicsarea" section.
        Params params = new Params();
        params.put("modules", "politicsarea:1");
        return getData("govmedia", "politicsarea", params, classEntity, subscriber);
    }

    /**
     * 发布类型列表
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAQuestionTypeList(Class<T> classEntity, Subscriber<T> subscriber) {
        // Fixed module request; parsed from the "politicstype" section.
        Params params = new Params();
        params.put("modules", "politicstype:1");
        return getData("govmedia", "politicstype", params, classEntity, subscriber);
    }

    /**
     * 发布政务咨询
     *
     * @param title
     * @param content
     * @param memberid
     * @param anonymity
     * @param files
     * @param name
     * @param phone
     * @param area_ids
     * @param type_id
     * @param submit_address
     * @param secede
     * @param groupid
     * @param code
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient sendPOA(String title, String content, String memberid, int anonymity, String files, String name, String phone, String area_ids, int type_id, String submit_address, int secede, String groupid, String code, Class<T> classEntity, Subscriber<T> subscriber) {
        // These fields go in the POST body; the module value "politicscreate:1" is added only to
        // the signed query by postData, so no modules key is put here.
        Params params = new Params();
        params.put("title", title);
        params.put("content", content);
        params.put("memberid", memberid);
        params.put("anonymity", anonymity);
        params.put("files", files);
        params.put("realname", name);
        params.put("mobile", phone);
        params.put("area_ids", area_ids);
        params.put("type_id", type_id);
        params.put("submit_address", submit_address);
        params.put("secede", secede);
        params.put("groupid", groupid);
        params.put("code", code);
        // Parsed from the "politicscreate" section.
        return postData("govmedia", "politicscreate", "politicscreate:1", params, classEntity, subscriber);
    }

    /**
     * POA推荐列表
     *
     * @param pagesize
     * @param page
     * @param area_ids
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOARecommendList(int pagesize, int page, String area_ids, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "politicsrecommend:1");
        params.put("pagesize", "" + pagesize);
        params.put("page", "" + page);
        // String concatenation turns a null area_ids into the text "null" rather than leaving the
        // key out.
        params.put("area_ids", "" + area_ids);
        return getData("govmedia", "politicsrecommend", params, classEntity, subscriber);
    }

    /**
     * 获取搜索结果推荐
     *
     * @param memberid
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAConsultSearchRecommend(String memberid, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "searchhistory" section.
        Params params = new Params();
        params.put("modules", "searchhistory:1");
        params.put("memberid", memberid);
        return getData("govmedia", "searchhistory", params, classEntity, subscriber);
    }

    /**
     * 获取搜索结果推荐
     *
     * @param memberid
     * @param keyword
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAConsultSearchResultRecommend(String memberid, String keyword, Class<T> classEntity, Subscriber<T> subscriber) {
        // The three search methods share module "search:1" and differ by tab: "recommend" here,
        // "politics" and "information" below.
        Params params = new Params();
        params.put("modules", "search:1");
        params.put("memberid", memberid);
        params.put("keyword", keyword);
        params.put("tab", "recommend");
        return getData("govmedia", "search", params, classEntity, subscriber);
    }

    /**
     * 获取搜索结果-政务咨询
     *
     * @param memberid
     * @param keyword
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAConsultSearchResultPolitics(String memberid, String keyword, int pagesize, int page, Class<T> classEntity, Subscriber<T> subscriber) {
        // tab "politics", with pagesize and page put as ints.
        Params params = new Params();
        params.put("modules", "search:1");
        params.put("memberid", memberid);
        params.put("keyword", keyword);
        params.put("tab", "politics");
        params.put("pagesize", pagesize);
        params.put("page", page);
        return getData("govmedia", "search", params, classEntity, subscriber);
    }

    /**
     * 获取搜索结果-内容
     *
     * @param memberid
     * @param keyword
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAConsultSearchResultInformation(String memberid, String keyword, int pagesize, int page, Class<T> classEntity, Subscriber<T> subscriber) {
        // tab "information", with pagesize and page put as ints.
        Params params = new Params();
        params.put("modules", "search:1");
        params.put("memberid", memberid);
        params.put("keyword", keyword);
        params.put("tab", "information");
        params.put("pagesize", pagesize);
        params.put("page", page);
        return getData("govmedia", "search", params, classEntity, subscriber);
    }

    /**
     * 获取政务服务
     *
     * @param type_id
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAService(int type_id, Class<T> classEntity, Subscriber<T> subscriber) {
        // type_id is put as an int and always sent.
        Params params = new Params();
        params.put("modules", "servicelist:1");
        params.put("type_id", type_id);
        return getData("govmedia", "servicelist", params, classEntity, subscriber);
    }

    /**
     * 获取政务列表
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAConsultList(int page, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        // Unfiltered list; the overload below adds accountid.
        Params params = new Params();
        params.put("modules", "politicslist:1");
        params.put("page", page);
        params.put("pagesize", pagesize);
        return getData("govmedia", "politicslist", params, classEntity, subscriber);
    }

    /**
     * 获取政务列表
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAConsultList(String accountId, int page, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        // Same module and section as the unfiltered overload, plus accountid even when null.
        Params params = new Params();
        params.put("modules", "politicslist:1");
        params.put("accountid", accountId);
        params.put("page", page);
        params.put("pagesize", pagesize);
        return getData("govmedia", "politicslist", params, classEntity, subscriber);
    }


    /**
     * 获取我的公众号政务列表
     *
     * @param accountId
     * @param memberId
     * @param isAttention
     * @param page
     * @param pagesize
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestMyConsultPOAList(String accountId, String memberId, boolean isAttention, int page, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        // When isAttention is true list=follow is added; otherwise the key is absent.
        Params params = new Params();
        params.put("modules", "mypoliticslist:1");
        params.put("page", page);
        params.put("pagesize", pagesize);
        params.put("accountid", accountId);
        params.put("memberid", memberId);
        if (isAttention) {
            params.put("list", "follow");
        }
        return getData("govmedia", "mypoliticslist", params, classEntity, subscriber);
    }

    /**
     * 获取我的政务列表
     *
     * @param memberid
     * @param isAttention
     * @param page
     * @param pagesize
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAMyConsultList(String memberid, boolean isAttention, int page, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        // Same module as requestMyConsultPOAList without accountid; list=follow only when
        // isAttention is true.
        Params params = new Params();
        params.put("modules", "mypoliticslist:1");
        params.put("memberid", memberid);
        params.put("page", page);
        params.put("pagesize", pagesize);
        if (isAttention) {
            params.put("list", "follow");
        }
        return getData("govmedia", "mypoliticslist", params, classEntity, subscriber);
    }


    /**
     * 请求OA信息列表
     *
     * @param memberid
     * @param content_type
     * @param accountid
     * @param page
     * @param pagesize
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAInfoList(String memberid, int content_type, String accountid, int page, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        // content_type, page and pagesize are put as ints; all fields are always sent.
        Params params = new Params();
        params.put("modules", "contentlist:1");
        params.put("memberid", memberid);
        params.put("content_type", content_type);
        params.put("accountid", accountid);
        params.put("page", page);
        params.put("pagesize", pagesize);

        return getData("govmedia", "contentlist", params, classEntity, subscriber);
    }

    /**
     * 获取poa政务详情
     *
     * @param contentId
     * @param memberid
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAConsultDetail(String contentId, String memberid, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "politicsdetail" section.
        Params params = new Params();
        params.put("modules", "politicsdetail:1");
        params.put("contentid", contentId);
        params.put("memberid", memberid);
        return getData("govmedia", "politicsdetail", params, classEntity, subscriber);
    }

    /**
     * 政务问题关注
     *
     * @param contentId
     * @param memberId
     * @param subscriber
     */
    public OpenCmsClient poaConsultFollow(String contentId, String memberId, Subscriber subscriber) {
        // Raw Subscriber with String.class, so the caller receives whatever ParseEntityFunc yields
        // for the "politicsfollow" section as a String.
        Params params = new Params();
        params.put("modules", "politicsfollow:1");
        params.put("contentid", contentId);
        params.put("memberid", memberId);
        return getData("govmedia", "politicsfollow", params, String.class, subscriber);
    }

    /**
     * 政务点赞
     *
     * @param contentId
     * @param subscriber
     */
    public OpenCmsClient poaConsultDigg(String contentId, Subscriber subscriber) {
        // Raw subscriber receiving the "politicsdigg" section as String.class.
        Params params = new Params();
        params.put("modules", "politicsdigg:1");
        params.put("contentid", contentId);
        return getData("govmedia", "politicsdigg", params, String.class, subscriber);
    }

    /**
     * 提交政务咨询办理结果评价
     *
     * @param replyid
     * @param rate_message
     * @param rate1
     * @param rate2
     * @param rate3
     * @param subscriber
     */
    public OpenCmsClient commitPOAConsultEvaluation(String replyid, String rate_message, int rate1, int rate2, int rate3, Subscriber subscriber) {
        // The three ratings are put as ints next to the reply id and message.
        Params params = new Params();
        params.put("modules", "politicsscore:1");
        params.put("replyid", replyid);
        params.put("rate_message", rate_message);
        params.put("rate1", rate1);
        params.put("rate2", rate2);
        params.put("rate3", rate3);
        return getData("govmedia", "politicsscore", params, String.class, subscriber);
    }

    /**
     * 服务搜索
     *
     * @param keyword
     * @param page
     * @param pagesize
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient searchPOAService(String keyword, int page, int pagesize, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "servicesearch" section; keyword is sent unchanged.
        Params params = new Params();
        params.put("modules", "servicesearch:1");
        params.put("keyword", keyword);
        params.put("pagesize", pagesize);
        params.put("page", page);
        return getData("govmedia", "servicesearch", params, classEntity, subscriber);
    }

    /**
     * 获取排行榜列表
     *
     * @param stattype
     * @param statcase
     * @param stattime
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPOAConsultRankList(int stattype, int statcase, int stattime, Class<T> classEntity, Subscriber<T> subscriber) {
        // The three stat selectors are sent as strings, e.g. 1, 2, 3 become "1", "2", "3".
        Params params = new Params();
        params.put("modules", "politicsstat:1");
        params.put("stattype", "" + stattype);
        params.put("statcase", "" + statcase);
        params.put("stattime", "" + stattime);
        return getData("govmedia", "politicsstat", params, classEntity, subscriber);
    }

    /**
     * 提交建议
     *
     * @param accountid
     * @param memberid
     * @param message
     * @param subscriber
     */
    public <T> OpenCmsClient submitPOASuggestion(String accountid, String memberid, String message, Subscriber subscriber) {
        // Parsed as String.class from the "suggestion" section.
        Params params = new Params();
        params.put("modules", "suggestion:1");
        params.put("accountid", accountid);
        params.put("memberid", memberid);
        params.put("message", message);
        return getData("govmedia", "suggestion", params, String.class, subscriber);
    }

    /**
     * 提交评分
     *
     * @param accountid
     * @param memberid
     * @param score
     * @param subscriber
     */
    public <T> OpenCmsClient submitPOAScore(String accountid, String memberid, int score, Subscriber subscriber) {
        // score is put as an int; parsed as String.class from the "evaluation" section.
        Params params = new Params();
        params.put("modules", "evaluation:1");
        params.put("accountid", accountid);
        params.put("memberid", memberid);
        params.put("score", score);
        return getData("govmedia", "evaluation", params, String.class, subscriber);
    }


    /*****************推荐邀请码***************************/


    /**
     * 获取活动奖励设置
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestInviteSetting(Class<T> classEntity, Subscriber<T> subscriber) {
        // Fixed module request to "app/invited"; parsed from the "setting" section.
        Params params = new Params();
        params.put("modules", "setting:1");
        return getData("app/invited", "setting", params, classEntity, subscriber);
    }

    /**
     * 获取我的邀请码
     *
     * @param memberId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient myInvitedCode(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "mycode" section.
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("modules", "mycode:1");
        return getData("app/invited", "mycode", params, classEntity, subscriber);
    }

    /**
     * 填写邀请码
     *
     * @param code
     * @param memberId
     * @param memberName
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient invitedInCode(String code, String memberId, String memberName,
                                     Class<T> classEntity, Subscriber<T> subscriber) {
        // Sends the code with the member's id and name; parsed from the "incode" section.
        Params params = new Params();
        params.put("code", code);
        params.put("memberid", memberId);
        params.put("membername", memberName);
        params.put("modules", "incode:1");
        return getData("app/invited", "incode", params, classEntity, subscriber);
    }

    /**
     * 验证是否输入邀请码
     *
     * @param memberId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient invitedInCheck(String memberId,
                                      Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "incheck" section.
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("modules", "incheck:2");
        return getData("app/invited", "incheck", params, classEntity, subscriber);
    }

    /**
     * 获取我邀请列表
     *
     * @param memberid
     * @param page
     * @param pageSize
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestMyInviteList(String memberid, int page, int pageSize,
                                           Class<T> classEntity, Subscriber<T> subscriber) {
        // page and pagesize are put as ints; parsed from the "mylist" section.
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("modules", "mylist:1");
        return getData("app/invited", "mylist", params, classEntity, subscriber);
    }

    /*********************直播接口*****************/



    /**
     * 获取直播详情
     *
     * @param contentId
     * @param shareSiteId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestLiveVideoDetail(String contentId, String shareSiteId, Class<T> classEntity, Subscriber<T> subscriber) {
        // sharesiteid is added only when non-empty, a pattern the live and detail methods below
        // repeat.
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("modules", "common:3");
        params.put("contentid", contentId);
        return getData("live", "common", params, classEntity, subscriber);
    }

    /**
     * 获取直播推文或者图文直播
     *
     * @param liveId
     * @param lastId
     * @param backward
     * @param shareSiteId
     * @param isChat
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestLiveContent(int liveId, int lastId, int backward, String shareSiteId, boolean isChat, Class<T> classEntity, Subscriber<T> subscriber) {
        // isChat chooses both the module value and the section parsed, so the two always match:
        // "comment:2" with "comment", or "post:3" with "post".
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        if (isChat) {
            params.put("modules", "comment:2");
        } else {
            params.put("modules", "post:3");
        }
        params.put("liveid", "" + liveId);
        params.put("lastid", "" + lastId);
        // liveid, lastid and backward are sent as strings, e.g. lastid 0 becomes "0".
        params.put("backward", "" + backward);

        String module = isChat ? "comment" : "post";

        return getData("live", module, params, classEntity, subscriber);
    }

    /**
     * 获取直播推文
     *
     * @param liveId
     * @param lastId
     * @param backward
     * @param shareSiteId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestLiveRoomContent(int liveId, int lastId, int backward, String shareSiteId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Post list: requestLiveContent with isChat false.
        return requestLiveContent(liveId, lastId, backward, shareSiteId, false, classEntity, subscriber);
    }

    /**
     * 获取直播聊天列表
     *
     * @param liveId
     * @param lastId
     * @param backward
     * @param shareSiteId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestLiveChatContent(int liveId, int lastId, int backward, String shareSiteId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Chat list: requestLiveContent with isChat true.
        return requestLiveContent(liveId, lastId, backward, shareSiteId, true, classEntity, subscriber);
    }

    /**
     * 获取直播相关内容
     *
     * @param liveId
     * @param shareSiteId
     * @param page
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestLiveRelatedContent(int liveId, String shareSiteId, int page, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("modules", "related:1");
        params.put("liveid", "" + liveId);
        // page is sent only when above 0, so 0 or a negative value asks without paging.
        if (page > 0) {
            params.put("page", "" + page);
        }
        return getData("live", "related", params, classEntity, subscriber);
    }

    /**
     * 评论回复评论
     *
     * @param shareSiteId
     * @param liveId
     * @param memberId
     * @param content
     * @param rtype
     * @param rid
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient liveCommentPublish(String shareSiteId, int liveId, String memberId, String content, String rtype, int rid, Class<T> classEntity, Subscriber<T> subscriber) {
        // Goes through postData with "publish:2", so the module value is also in the signed query;
        // the copy put here travels in the body.
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("modules", "publish:2");
        params.put("liveid", "" + liveId);
        params.put("memberid", memberId);
        params.put("content", content);
        // rtype is left out when null, and rid is left out when it is -1, so a top-level comment
        // passes null and -1.
        if (rtype != null) {
            params.put("rtype", rtype);
        }
        if (rid != -1) {
            params.put("rid", "" + rid);
        }

        return postData("live", "publish", "publish:2", params, classEntity, subscriber);
    }

    /**
     * 直播点赞
     *
     * @param shareSiteId
     * @param contentId
     * @param liveId
     * @param memberId
     * @param postId
     * @param isLiveStudio
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient liveDigg(String shareSiteId, String contentId, int liveId, String memberId, String postId, boolean isLiveStudio, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("contentid", contentId);
        params.put("liveid", "" + liveId);
        params.put("memberid", memberId);
        // postId is sent as postid with module "digg:3" for the live room, and as commentid with
        // "digg:4" otherwise.
        if (isLiveStudio) {
            params.put("postid", postId);
            params.put("modules", "digg:3");
        } else {
            params.put("commentid", postId);
            params.put("modules", "digg:4");
        }

        return getData("live", "digg", params, classEntity, subscriber);
    }

    /**
     * 直播分享
     *
     * @param contentId
     * @param postId
     * @param shareSiteId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient liveShare(String contentId, String postId, String shareSiteId, Class<T> classEntity, Subscriber<T> subscriber) {
        // sharesiteid is optional; contentid and postid are always sent.
        Params params = new Params();
        params.put("contentid", contentId);
        params.put("postid", postId);
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("modules", "share:3");
        return getData("live", "share", params, classEntity, subscriber);
    }

    /**
     * 获取商品列表
     *
     * @param memberId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestIntegarlMall(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "index:1");
        // bind_id carries the member id and is left out when memberId is null.
        if (memberId != null) {
            params.put("bind_id", memberId);
        }
        return getData("app/mall", "index", params, classEntity, subscriber);
    }

    /**
     * 获取商品的详情
     *
     * @param goodsId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestIntegarlGoodsDetail(String goodsId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "detail" section of "app/mall".
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("goods_id", goodsId);
        return getData("app/mall", "detail", params, classEntity, subscriber);
    }

    /**
     * 检查是否可以兑换商品
     *
     * @param bind_id
     * @param goodsId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient integarlGoodsCanExchange(String bind_id, String goodsId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "checkgoods" section.
        Params params = new Params();
        params.put("modules", "checkgoods:1");
        params.put("goods_id", goodsId);
        params.put("bind_id", bind_id);
        return getData("app/mall", "checkgoods", params, classEntity, subscriber);
    }

    /**
     * 请求兑换记录
     *
     * @param memberId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestIntegarlExchangeRecord(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        // The member id is sent as bind_id.
        Params params = new Params();
        params.put("modules", "record:1");
        params.put("bind_id", memberId);
        return getData("app/mall", "record", params, classEntity, subscriber);
    }

    /**
     * 获取用户是否签到
     *
     * @param memberId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestIntegarlMallSign(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        // The member id is sent as bind_id; parsed from the "sign" section.
        Params params = new Params();
        params.put("modules", "sign:1");
        params.put("bind_id", memberId);
        return getData("app/mall", "sign", params, classEntity, subscriber);
    }

    /**
     * 获取积分规则参数
     *
     * @param memberId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestIntegarlRules(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "integral" section.
        Params params = new Params();
        params.put("modules", "integral:1");
        params.put("bind_id", memberId);
        return getData("app/mall", "integral", params, classEntity, subscriber);
    }

    /**
     * @param flashId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestIntegarlAdvDetail(String flashId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "advdetail" section.
        Params params = new Params();
        params.put("modules", "advdetail:1");
        params.put("flash_id", flashId);
        return getData("app/mall", "advdetail", params, classEntity, subscriber);
    }

    /**
     * 兑换商品
     *
     * @param memberId
     * @param goodsId
     * @param name
     * @param phone
     * @param address
     * @param isLimit
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestGetIntegarlGood(String memberId, String goodsId, String name, String phone, String address, int isLimit, Class<T> classEntity, Subscriber<T> subscriber) {
        // isLimit is sent as a string, e.g. 1 becomes "1".
        Params params = new Params();
        params.put("modules", "addorder:1");
        params.put("bind_id", memberId);
        params.put("goods_id", goodsId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("address", address);
        params.put("islimit", "" + isLimit);
        return getData("app/mall", "addorder", params, classEntity, subscriber);
    }

    /**
     * 会员获得积分
     *
     * @param creditType
     * @param memberId
     * @return
     */
    public OpenCmsClient memberEarnIntegral(String creditType, String memberId) {
        // Fire-and-forget: a built-in empty subscriber discards the result, though the cache
        // callback in getUrlData still receives a successful value.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("creditType", creditType);
        params.put("memberid", memberId);
        // The member id is sent under both memberid and memberId.
        params.put("memberId", memberId);
        // Joins member id and current epoch milliseconds, e.g. "42_1234567890123", so repeated
        // calls send different values.
        params.put("contentId", memberId + "_" + System.currentTimeMillis());
        return getData("credit", "common", params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String o) {
            }
        });
    }

    /**
     * 获取会员积分详情
     *
     * @param memberId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestMemberIntegral(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Uses the key memberId, not memberid; parsed from the "detail" section of "credit".
        Params params = new Params();
        params.put("modules", "detail:1");
        params.put("memberId", memberId);
        return getData("credit", "detail", params, classEntity, subscriber);
    }


    /*********************会员接口*****************/

    /**
     * 验证是否需要图形验证码接口
     *
     * @param mobile
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient needCaptcha(String mobile, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "needcaptcha" section.
        Params params = new Params();
        params.put("mobile", mobile);
        params.put("modules", "needcaptcha:1");
        return getData("member", "needcaptcha", params, classEntity, subscriber);
    }

    /**
     * 确认图形验证码接口
     */
    public OpenCmsClient confirmPictureVerificationCode(String mobile, String captcha, Subscriber subscriber) {
        // Raw subscriber; parsed as String.class from the "checkcaptcha" section.
        Params params = new Params();
        params.put("modules", "checkcaptcha:1");
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        return getData("member", "checkcaptcha", params, String.class, subscriber);
    }

    /**
     * 请求获取会员登录短信验证码
     *
     * @param mobile
     * @return
     */
    public <T> OpenCmsClient requestMemberCaptcha(String mobile, String captcha, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", mobile);
        // captcha is added only when TextUtils.isEmpty reports it non-empty, so null and "" both
        // leave it out.
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }
        params.put("modules", "captcha:2");
        return getData("member", "captcha", params, classEntity, subscriber);
    }

    /**
     * 验证手机是否可用
     *
     * @param mobile
     * @param captcha
     * @return
     */
    public <T> OpenCmsClient requestVerifyMobile(String mobile, String captcha, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", mobile);
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }
        // The device id is also added by createParams, which puts device_id again afterwards.
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "verifymobile:1");
        return getData("member", "verifymobile", params, classEntity, subscriber);
    }

    /**
     * 验证验证码
     */
    public <T> OpenCmsClient verifyCode(String mobile, String code, Class<T> classEntity, Subscriber<T> subscriber) {
        // The mobile number is sent as account with the code.
        Params params = new Params();
        params.put("account", mobile);
        params.put("code", code);
        params.put("modules", "checkphone:1");
        return getData("member", "checkphone", params, classEntity, subscriber);
    }

    /**
     * 请求注销账号
     *
     * @param member_id
     * @return
     */
    public <T> OpenCmsClient requestCancelAccount(String member_id, Class<T> classEntity, Subscriber<T> subscriber) {
        // Uses the key member_id; createParams later puts member_id again from AccountUtil.
        Params params = new Params();
        params.put("member_id", member_id);
        params.put("modules", "destroy:1");
        return getData("member", "destroy", params, classEntity, subscriber);
    }

    /**
     * 重置密码验证账号是否注册
     *
     * @param account
     * @return
     */
    public <T> OpenCmsClient requestMemberResetpw(String account, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "resetpw" section.
        Params params = new Params();
        params.put("account", account);
        params.put("modules", "resetpw:1");
        return getData("member", "resetpw", params, classEntity, subscriber);
    }

    /**
     * 重新发送短信验证码
     */
    public <T> OpenCmsClient memberResendSms(String mobile, String captcha, Class<T> classEntity,
                                       Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", mobile);
        // captcha is optional; the rest mirrors requestMemberCaptcha with module "resendsms:2".
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }
        params.put("modules", "resendsms:2");
        return getData("member", "resendsms", params, classEntity, subscriber);
    }

    /**
     * 验证短信验证码
     */
    public <T> OpenCmsClient memberValidSms(String mobile, String code, Class<T> classEntity,
                                      Subscriber<T> subscriber) {
        // Parsed from the "validsms" section.
        Params params = new Params();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("modules", "validsms:1");
        return getData("member", "validsms", params, classEntity, subscriber);
    }

    /**
     * 注册
     *
     * @param mobile
     * @param password
     * @return
     */
    public <T> OpenCmsClient memberRegist(String mobile, String password, String code,
                                    Class<T> classEntity, Subscriber<T> subscriber) {
        // Body carries mobile, password and code; postData puts "regist:1" in the signed query.
        Params params = new Params();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        return postData("member", "regist", "regist:1", params, classEntity, subscriber);
    }


    /**
     * 手机快捷登录
     */
    public <T> OpenCmsClient memberQuicklogin(Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        // Only a module value is in the body; postData adds the same value to the query.
        params.put("modules", "quicklogin:1");
        return postData("member", "quicklogin", "quicklogin:1", params, classEntity, subscriber);
    }


    /**
     * CMS+账号登录
     *
     * @param account  账户名
     * @param password 密码
     * @return
     */
    public <T> OpenCmsClient memberLogin(String account, String password,
                                   Class<T> classEntity, Subscriber<T> subscriber) {
        // Credentials go in the POST body; only the common signed fields appear in the URL.
        Params params = new Params();
        params.put("account", account);
        params.put("password", password);
        params.put("modules", "cloudlogin:1");
        return postData("member", "cloudlogin", "cloudlogin:1", params, classEntity, subscriber);
    }

    /**
     * 三方帐号登录接口
     *
     * @param platform      平台
     * @param nickname      昵称
     * @param openid        用户的OpenId
     * @param access_token  第三方access_token
     * @param gender
     * @param figureurl     头像URL
     * @param address       位置
     * @param refresh_token
     * @param expires_in    授权过期剩余时间
     * @return
     */
    public <T> OpenCmsClient socialLogin(String platform, String nickname, String openid,
                                   String access_token, String gender, String figureurl,
                                   String address, String refresh_token, String expires_in,
                                   Class<T> classEntity, Subscriber<T> subscriber) {

        Params params = new Params();
        params.put("platform", platform);
        params.put("nickname", nickname);
        params.put("openid", openid);
        params.put("access_token", access_token);
        params.put("gender", gender);
        params.put("figureurl", figureurl);
        params.put("address", address);
        // A null refresh_token is sent as an empty string, while the other fields are put
        // unchanged.
        params.put("refresh_token", refresh_token == null ? "" : refresh_token);
        params.put("expires_in", expires_in);
        return postData("member", "sociallogin", "sociallogin:1", params, classEntity, subscriber);
    }


    /**
     * 修改密码
     *
     * @param mobile   手机号码
     * @param password 密码
     * @param code     验证码
     * @return
     */
    public <T> OpenCmsClient memberNewpw(String mobile, String password, String code,
                                   Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        // check is the MD5 of four joined MD5 digests: code, mobile, password and the literal
        // "cloud", in that order; changing the order or any input changes the value.
        params.put("check", MD5.md5(MD5.md5(code) + MD5.md5(mobile) + MD5.md5(password) + MD5.md5("cloud")));
        return postData("member", "newpw", "newpw:2", params, classEntity, subscriber);
    }


    /**
     * 三方登录绑定账号
     *
     * @param platform 平台
     * @param openid   返回的授权openid
     * @param account  账号
     * @param password 密码
     * @return
     */
    public <T> OpenCmsClient bindLogin(String platform, String openid, String account, String password,
                                 Class<T> classEntity, Subscriber<T> subscriber) {
        // Posted with "bindlogin:1"; fields travel in the body.
        Params params = new Params();
        params.put("platform", platform);
        params.put("openid", openid);
        params.put("account", account);
        params.put("password", password);
        return postData("member", "bindlogin", "bindlogin:1", params, classEntity, subscriber);
    }

    /**
     * 三方授权手机快捷账号绑定免登录接口
     *
     * @param platform 平台
     * @param openid   返回的授权openid
     * @param memberid 会员ID
     * @return
     */
    public <T> OpenCmsClient bindQuick(String platform, String openid, String memberid,
                                 Class<T> classEntity, Subscriber<T> subscriber) {
        // Posted with "bindquick:1".
        Params params = new Params();
        params.put("platform", platform);
        params.put("openid", openid);
        params.put("memberid", memberid);
        return postData("member", "bindquick", "bindquick:1", params, classEntity, subscriber);
    }

    /**
     * 三方注册并绑定账号接口
     *
     * @param platform 平台
     * @param openid   返回的授权openid
     * @param mobile   手机号码
     * @param password 密码
     * @param code     验证码
     * @return
     */
    public <T> OpenCmsClient bindRegist(String platform, String openid, String mobile, String password, String code,
                                  Class<T> classEntity, Subscriber<T> subscriber) {
        // Posted with "bindregist:1"; the body carries the platform, openid, mobile, password and
        // code.
        Params params = new Params();
        params.put("platform", platform);
        params.put("openid", openid);
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        return postData("member", "bindregist", "bindregist:1", params, classEntity, subscriber);
    }

    /**
     * 登出
     */
    public <T> OpenCmsClient loginOut(String memberid, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "loginout" section.
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("modules", "loginout:1");
        return getData("member", "loginout", params, classEntity, subscriber);
    }

    /**
     * 获取会员信息
     */
    public <T> OpenCmsClient getMember(String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "getmember" section.
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("modules", "getmember:2");
        return getData("member", "getmember", params, classEntity, subscriber);
    }

    /**
     * 检测是否需要弹窗提示消息内容
     */
    public <T> OpenCmsClient checkReject(String memberid, String reason_id, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "checkreject" section; reason_id is sent even when null.
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("modules", "checkreject:1");
        params.put("reason_id", reason_id);
        return getData("member", "checkreject", params, classEntity, subscriber);
    }

    /**
     * 是否同意隐私协议
     */
    public <T> OpenCmsClient getIsAgreePrivacy(Class<T> classEntity, Subscriber<T> subscriber) {
        // Fixed module request; parsed from the "agreement" section.
        Params params = new Params();
        params.put("modules", "agreement:1");
        return getData("member", "agreement", params, classEntity, subscriber);
    }


    /**
     * 获取注销账号通知
     */
    public <T> OpenCmsClient getCancelNotice(Class<T> classEntity, Subscriber<T> subscriber) {
        // Fixed module request; parsed from the "destroynotice" section.
        Params params = new Params();
        params.put("modules", "destroynotice:1");
        return getData("member", "destroynotice", params, classEntity, subscriber);
    }

    /**
     * 同意隐私协议
     *
     * @param agreement_version 协议版本
     * @return
     */
    public <T> OpenCmsClient agreeAgreePrivacy(String agreement_version, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "agreeagreement" section.
        Params params = new Params();
        params.put("agreement_version", agreement_version);
        params.put("modules", "agreeagreement:1");
        return getData("member", "agreeagreement", params, classEntity, subscriber);
    }


    /**
     * 会员添加身份证号和真实姓名
     */
    public OpenCmsClient addRealNameAndIdentityNum(String memberId, String realName, String identityNum, Subscriber subscriber) {
        // Goes through getData, so these fields travel in the query string; parsed as
        // String.class.
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("modules", "certappend:1");
        params.put("truename", realName);
        params.put("id_card_number", identityNum);
        return getData("member", "certappend", params, String.class, subscriber);
    }

    /**
     * 会员绑定邮箱
     */
    public <T> OpenCmsClient bindEmail(String memberId, String account, Class<T> classEntity,
                                 Subscriber<T> subscriber) {
        // Posted with "bindemail:1".
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("account", account);
        return postData("member", "bindemail", "bindemail:1", params, classEntity, subscriber);
    }

    /***
     * 会员绑定手机
     */
    public <T> OpenCmsClient bindMobile(String memberId, String account, String code,
                                  Class<T> classEntity, Subscriber<T> subscriber) {
        // Posted with "bindmobile:1".
        Params params = new Params();
        params.put("memberid", memberId);
        params.put("account", account);
        params.put("code", code);
        return postData("member", "bindmobile", "bindmobile:1", params, classEntity, subscriber);
    }

    /**
     * 获取手机绑定用户验证码
     */
    public <T> OpenCmsClient bindSms(String memberid, String account, String captcha,
                               Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("memberid", memberid);
        // captcha is optional here too; posted with "bindsms:2".
        if (!TextUtils.isEmpty(captcha)) {
            params.put("captcha", captcha);
        }
        params.put("account", account);
        return postData("member", "bindsms", "bindsms:2", params, classEntity, subscriber);
    }

    /**
     * 会员账户基本信息更新
     */
    public <T> OpenCmsClient editAccount(String memberid, String key, String value,
                                   Class<T> classEntity, Subscriber<T> subscriber) {
        // key and value name the field to update and its new content; posted with "editbasic:1".
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("key", key);
        params.put("value", value);
        return postData("member", "editbasic", "editbasic:1", params, classEntity, subscriber);
    }

    /**
     * 会员账户密码修改
     */
    public <T> OpenCmsClient editPassword(String memberid, String orgpass, String newpass,
                                    Class<T> classEntity, Subscriber<T> subscriber) {
        // Old and new passwords go in the POST body.
        Params params = new Params();
        params.put("memberid", memberid);
        params.put("orgpass", orgpass);
        params.put("newpass", newpass);
        return postData("member", "editpw", "editpw:1", params, classEntity, subscriber);
    }

    /**
     * 会员头像上传
     */
    public <T> OpenCmsClient uploadAccountThumb(String memberId, String filePath, Class<T> classEntity,
                                          UploadSubscriber<T> subscriber) {
        // The file part is wrapped in ProgressRequestBody together with the upload subscriber,
        // then added under the form name "thumb" with the file's own name.
        File file = new File(filePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
        ProgressRequestBody requestBody = new ProgressRequestBody(fileBody, subscriber);
        MultipartBody.Part body = MultipartBody.Part.createFormData("thumb", file.getName(), requestBody);

        // This path builds its own signed query instead of calling createParams, so it keeps a
        // separate copy of the common fields.
        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid", "1");
        params.put("ip", NetworkUtil.getLocalIP());
        params.put("system_name", "android");
        params.put("type", "android");
        params.put("modules", "editthumb:1");
        // member id is taken from the argument, and token from AccountUtil.
        params.put("token", AccountUtil.getToken(ctMediaCloudConfig.mContext));
        params.put("memberid", memberId);
        // sign is computed over every field put so far, then sign and time are added, so neither
        // is part of the signed data; the same time value goes both to the signer and into the
        // query.
        long time = System.currentTimeMillis();
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(), ctMediaCloudConfig.secretSign, "" + time));
        params.put("time", "" + time);
        // Sent to the "member" path with the POST timeout and parsed from the "editthumb" section.
        Subscription subscription = getApiService(DEFAULT_POST_TIMEOUT).uploadFile("member", params.getUrlParams(), body)
                .compose(schedulersTransformer())
                .compose(parseEntityFunc("editthumb", classEntity))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /**
     * 会员上传身份证照片
     */
    public OpenCmsClient uploadIDCardPhoto(String memberId, String positivePhoto, String negativePhoto, String scPhoto, UploadSubscriber subscriber) {

        // Adds up to three photo parts, zm, fm and sc, each only when its path is non-empty; at
        // least one must be present, as OkHttp's multipart builder throws when built with no
        // parts.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (!StringUtils.isEmpty(positivePhoto)) {// 正面照片
            File file = new File(positivePhoto);
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
            builder.addFormDataPart("zm", file.getName(), fileBody);
        }
        if (!StringUtils.isEmpty(negativePhoto)) {// 反面照片
            File file = new File(negativePhoto);
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
            builder.addFormDataPart("fm", file.getName(), fileBody);
        }
        if (!StringUtils.isEmpty(scPhoto)) {// 手持照片
            File file = new File(scPhoto);
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file);
            builder.addFormDataPart("sc", file.getName(), fileBody);
        }

        // Signed the same way as uploadAccountThumb, with module "certappend:1" and no progress
        // wrapper on the parts.
        Params params = new Params();
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid", "1");
        params.put("ip", NetworkUtil.getLocalIP());
        params.put("system_name", "android");
        params.put("type", "android");
        params.put("modules", "certappend:1");
        params.put("memberid", memberId);
        params.put("token", AccountUtil.getToken(ctMediaCloudConfig.mContext));
        long time = System.currentTimeMillis();
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(), ctMediaCloudConfig.secretSign, "" + time));
        params.put("time", "" + time);
        // All built parts are passed as a list and parsed from the "certappend" section as String.
        Subscription subscription = getApiService(DEFAULT_POST_TIMEOUT).uploadFile("member", params.getUrlParams(), builder.build().parts())
                .compose(schedulersTransformer())
                .compose(parseEntityFunc("certappend", String.class))
                .subscribe(subscriber);
        return new OpenCmsClient(subscription);
    }

    /*********************新闻列表接口*****************/

    /**
     * 请求菜单列表数据
     *
     * @param menuId
     * @param page       页码
     * @param pageSize   每页条数
     * @param siteId
     * @param sliderId
     * @param contentId
     * @param memberId   用户ID
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestNewsListData(String menuId, int page, int pageSize,
                                           String siteId, String sliderId,
                                           String contentId, String memberId,
                                           String areas, final Class<T> classEntity,
                                           final Subscriber<T> subscriber) {
        // The news list always sends slide "0" and the device's image scale as thumbrate.
        Params params = new Params();
        params.put("menuid", menuId);
        params.put("modules", "common:3");
        params.put("slide", "0");
        params.put("thumbrate", "" + DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext));
        // -1 means leave page or pagesize out; any other value, including 0, is sent.
        if (page != -1) {
            params.put("page", "" + page);
        }
        if (pageSize != -1) {
            params.put("pagesize", "" + pageSize);
        }
        // The optional string filters are added only when non-empty.
        if (!StringUtils.isEmpty(siteId)) {
            params.put("listsiteid", siteId);
        }
        if (!StringUtils.isEmpty(sliderId)) {
            params.put("sliderid", sliderId);
        }
        if (!StringUtils.isEmpty(contentId)) {
            params.put("contentid", contentId);
        }
        if (!StringUtils.isEmpty(memberId)) {
            params.put("memberid", memberId);
        }
        // areas uses TextUtils.isEmpty, so null and "" both leave it out.
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas", areas);
        }
        return getData("menudata", "common", params, classEntity, subscriber);
    }

    /**
     * 获取专题列表数据
     */
    public <T> OpenCmsClient requestSpecialListData(String contentId, String shareSiteId,
                                              final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Posted with "newcom:2" and parsed from the "newcom" section; thumbrate comes from the
        // device image scale.
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("contentid", contentId);
        params.put("thumbrate", "" + DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext));
        return postData("special", "newcom", "newcom:2", params, classEntity, subscriber);
    }

    /**
     * 根据标签ID与页码请求专题列表数据
     */
    public <T> OpenCmsClient requestSpecialListDataByTagAndPage(String contentId, String tagId, String page,
                                                         Class<T> classEntity, Subscriber<T> subscriber) {
        // page is already a string and sent unchanged; posted with "newlist:1".
        Params params = new Params();
        params.put("contentid", contentId);
        params.put("tagid", tagId);
        params.put("page", page);
        return postData("special", "newlist", "newlist:1", params, classEntity, subscriber);
    }

    /**
     * 请求同城新闻列表数据
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuId, int page, int pageSize,
                                                String siteId, String sliderId, String contentId,
                                                String longitude, String latitude,
                                                final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Coordinate variant: passes a null city, so the full method sends lng and lat.
        return requestNewsLocalListData(menuId, page, pageSize, siteId, sliderId, contentId, longitude,
                latitude, null, classEntity, subscriber);
    }

    /**
     * City variant: passes null coordinates, so the full method sends areaname.
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuId, int page, int pageSize, String siteId, String sliderId, String contentId, String city, final Class<T> classEntity, final Subscriber<T> subscriber) {
        return requestNewsLocalListData(menuId, page, pageSize, siteId, sliderId, contentId, null, null, city, classEntity, subscriber);
    }

    /**
     * Local news list: a non-empty city is sent as areaname and the coordinates are left out;
     * otherwise lng and lat are sent, even when null.
     */
    public <T> OpenCmsClient requestNewsLocalListData(String menuId, int page, int pageSize,
                                                String siteId, String sliderId, String contentId,
                                                String longitude, String latitude, String city,
                                                final Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("menuid", menuId);
        params.put("modules", "lbs:1");
        if (!TextUtils.isEmpty(city)) {
            params.put("areaname", city);
        } else {
            params.put("lng", longitude);
            params.put("lat", latitude);
        }
        // Same -1 rule as requestNewsListData for page and pagesize.
        if (page != -1) {
            params.put("page", "" + page);
        }
        if (pageSize != -1) {
            params.put("pagesize", "" + pageSize);
        }
        if (!StringUtils.isEmpty(siteId)) {
            params.put("listsiteid", siteId);
        }
        if (!StringUtils.isEmpty(sliderId)) {
            params.put("sliderid", sliderId);
        }
        if (!StringUtils.isEmpty(contentId)) {
            params.put("contentid", contentId);
        }
        params.put("thumbrate", "" + DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext));

        // Sent to the "share" endpoint and parsed from the "lbs" section.
        return getData("share", "lbs", params, classEntity, subscriber);
    }

    /**
     * 根据经纬度，请求同城列表数据
     */
    public <T> OpenCmsClient requestLocalCityList(String logitude, String latitude,
                                            final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Sends the coordinates unchanged; parsed from the "arealist" section of "share".
        Params params = new Params();
        params.put("modules", "arealist:1");
        params.put("lng", logitude);
        params.put("lat", latitude);
        return getData("share", "arealist", params, classEntity, subscriber);
    }

    /**
     * 请求城市列表
     */
    public <T> OpenCmsClient requestCityList(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Fixed module request to "weathercity".
        Params params = new Params();
        params.put("modules", "common:1");
        return getData("weathercity", "common", params, classEntity, subscriber);
    }

    /**
     * 请求自媒体列表
     */
    public <T> OpenCmsClient requestReadmeList(int menuId, Class<T> classEntity, Subscriber<T> subscriber) {
        // menuId is sent as a string on the "menudata" endpoint.
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("menuid", "" + menuId);
        return getData("menudata", "common", params, classEntity, subscriber);
    }

    /**
     * 获取自媒体内容列表
     */
    public <T> OpenCmsClient requestReadmeContentList(String menuId, String contentId, int page,
                                                Class<T> classEntity, Subscriber<T> subscriber) {
        // page is sent as a string; contentId is sent as content_id.
        Params params = new Params();
        params.put("modules", "contentlist:1");
        params.put("menuid", menuId);
        params.put("content_id", contentId);
        params.put("page", "" + page);
        return getData("menudata", "contentlist", params, classEntity, subscriber);
    }

    /**
     * 请求天气接口
     */
    public <T> OpenCmsClient requestWeather(String weatherId, String location, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        // An empty location sends weatherid, with null turned into ""; a non-empty location is
        // sent instead, and weatherid is left out.
        if (StringUtils.isEmpty(location)) {
            params.put("weatherid", (weatherId != null ? weatherId : ""));
        } else {
            params.put("location", (location != null ? location : ""));
        }

        return getData("weather", "common", params, classEntity, subscriber);
    }

    /**
     * 获取详情数据
     *
     * @param api         详情接口对应的api
     * @param contentId
     * @param shareSiteId
     * @param areas
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    private <T> OpenCmsClient requestDetailCdnData(String api, String contentId, String shareSiteId,
                                             String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Detail requests without the newer module value; used by the audio, link and video
        // methods.
        return requestDetailCdnData(false, api, contentId, shareSiteId, areas, classEntity, subscriber);
    }

    /**
     * 获取详情数据
     *
     * @param newModules  是否使用common:3参数 use: true, not use: false
     * @param api         详情接口对应的api
     * @param contentId
     * @param shareSiteId
     * @param areas
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    private <T> OpenCmsClient requestDetailCdnData(boolean newModules, String api, String contentId, String shareSiteId,
                                             String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // newModules chooses "common:3" over "common:2"; the request goes to the CDN host through
        // getCdnData.
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("contentid", contentId);
        if (newModules) {
            params.put("modules", "common:3");
        } else {
            params.put("modules", "common:2");
        }

        if (!TextUtils.isEmpty(areas)) {
            params.put("areas", areas);
        }
        // getCdnData passes isCdn true, so when cdn differs from baseUrl the query carries no
        // device id, signature or time, and the result is cached under the stripped key.
        return getCdnData(api, "common", params, classEntity, subscriber);
    }

    /**
     * 获取文章详情数据
     */
    public <T> OpenCmsClient requestArticleContentData(String contentId, String shareSiteId,
                                                 String areas, final Class<T> classEntity,
                                                 final Subscriber<T> subscriber) {
        // Articles use the newer "common:3" module value.
        return requestDetailCdnData(true, "article", contentId, shareSiteId,
                areas, classEntity, subscriber);
    }

    /**
     * 获取海报
     *
     * @param contentId
     * @param shareSiteId
     * @param areas
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestArticlePoster(String contentId, String shareSiteId, String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Non-CDN request to "poster", parsed from the "article" section.
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("contentid", contentId);
        params.put("modules", "article:1");
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas", areas);
        }
        return getData("poster", "article", params, classEntity, subscriber);
    }

    /**
     * 获取相关新闻
     *
     * @param contentId
     * @param shareSiteId
     * @param areas
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestArticleRelatived(String contentId, String shareSiteId, String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Parsed from the "article" section of "related".
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("contentid", contentId);
        params.put("modules", "article:1");
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas", areas);
        }
        return getData("related", "article", params, classEntity, subscriber);
    }

    /**
     * 获取分享相关信息
     *
     * @param contentId
     * @param shareSiteId
     * @param areas
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestArticleShare(String contentId, String shareSiteId, String areas, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Parsed from the "wechat" section of "share".
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("contentid", contentId);
        params.put("modules", "wechat:1");
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas", areas);
        }
        return getData("share", "wechat", params, classEntity, subscriber);
    }

    /**
     * 获取语音直播详情
     *
     * @param contentId
     * @param shareSiteId
     * @param areas
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestAudioContentData(String contentId, String shareSiteId,
                                               String areas, final Class<T> classEntity,
                                               final Subscriber<T> subscriber) {
        // Uses "common:2" on the CDN path with api "audio".
        return requestDetailCdnData("audio", contentId, shareSiteId,
                areas, classEntity, subscriber);
    }

    /**
     * 获取链接详情
     */
    public <T> OpenCmsClient requestLinkContentData(String contentId, String shareSiteId,
                                              String areas, Class<T> classEntity,
                                              final Subscriber<T> subscriber) {
        // Uses "common:2" on the CDN path with api "link".
        return requestDetailCdnData("link", contentId, shareSiteId,
                areas, classEntity, subscriber);
    }

    /**
     * 获取视频详情
     */
    public <T> OpenCmsClient requestVideoContentData(String contentId, String shareSiteId,
                                               String areas, final Class<T> classEntity,
                                               final Subscriber<T> subscriber) {
        // Uses "common:2" on the CDN path with api "video".
        return requestDetailCdnData("video", contentId, shareSiteId,
                areas, classEntity, subscriber);
    }

    /**
     * CDN request for a special; sharesiteid and memberid are added only when non-empty.
     */
    public <T> OpenCmsClient requestSpecialContentData(String contentId, String shareSiteId,
                                                 String memberId, final Class<T> classEntity,
                                                 final Subscriber<T> subscriber) {
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        if (!StringUtils.isEmpty(memberId)) {
            params.put("memberid", memberId);
        }
        params.put("contentid", contentId);
        params.put("modules", "common:1");

        return getCdnData("special", "common", params, classEntity, subscriber);
    }

    /**
     * CDN request for a gallery; sharesiteid is added only when non-empty.
     */
    public <T> OpenCmsClient requestGalleryData(String contentId, String shareSiteId,
                                          final Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("sharesiteid", shareSiteId);
        }
        params.put("contentid", contentId);
        params.put("modules", "common:1");

        return getCdnData("gallery", "common", params, classEntity, subscriber);
    }

    /**
     * No page (-1 is left out) and a page size of 100.
     */
    public <T> OpenCmsClient requestImportantNews(final Class<T> classEntity, final Subscriber<T> subscriber) {
        return requestImportantNews(-1, 100, classEntity, subscriber);
    }

    /**
     * Only page; pageSize -1 is left out.
     */
    public <T> OpenCmsClient requestImportantNews(int page, final Class<T> classEntity, final Subscriber<T> subscriber) {
        return requestImportantNews(page, -1, classEntity, subscriber);
    }

    /**
     * Values at or below 0 are left out, e.g. page -1 and pageSize 100 send only pagesize=100.
     */
    private <T> OpenCmsClient requestImportantNews(int page, int pageSize, final Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        if (page > 0) {
            params.put("page", page);
        }
        if (pageSize > 0) {
            params.put("pagesize", pageSize);
        }
        params.put("modules", "common:3");

        return getData("pushlog", "common", params, classEntity, subscriber);
    }

    /**
     * Always asks for return_no_view_count true, with start_date as the caller's long.
     */
    public <T> OpenCmsClient requestImportNewsUpdateCount(long startDate, final Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("return_no_view_count", true);
        params.put("start_date", startDate);

        return getData("pushlog", "common", params, classEntity, subscriber);
    }

    /**
     * Fixed module request; parsed from the "brand" section of "report".
     */
    public <T> OpenCmsClient requestBrokeBrand(Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "brand:2");

        return getData("report", "brand", params, classEntity, subscriber);
    }

    public <T> OpenCmsClient requestBrokeListData(int page, int pageSize, String brandId, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Public list filtered by brand, with no member id.
        return requestBrokeData(page, pageSize, brandId, null, false, classEntity, subscriber);
    }

    public <T> OpenCmsClient requestMyBrokeListData(int page, int pageSize, String memberId, final Class<T> classEntity, final Subscriber<T> subscriber) {
        // The member's own list, with no brand id.
        return requestBrokeData(page, pageSize, null, memberId, true, classEntity, subscriber);
    }

    /**
     * isMyBroke picks the module, the section parsed and the filter: "mylist:2" with memberid, or
     * "datalist:2" with brand_id; page and pagesize are always sent as strings.
     */
    public <T> OpenCmsClient requestBrokeData(int page, int pageSize, String brandId, String memberId, boolean isMyBroke, final Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        if (isMyBroke) {
            params.put("modules", "mylist:2");
            params.put("memberid", memberId);
        } else {
            params.put("modules", "datalist:2");
            params.put("brand_id", brandId);
        }

        String module = isMyBroke ? "mylist" : "datalist";
        return getData("report", module, params, classEntity, subscriber);
    }

    /**
     * Parsed from the "content" section of "report".
     */
    public <T> OpenCmsClient requestBrokeItemDetail(String reportid, Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "content:2");
        params.put("reportid", reportid);

        return getData("report", "content", params, classEntity, subscriber);
    }

    /**
     * Typed subscriber of String; parsed as String.class from the "digg" section.
     */
    public <T> OpenCmsClient requestBrokeItemDigg(String reportid, Subscriber<String> subscriber) {
        Params params = new Params();
        params.put("modules", "digg:2");
        params.put("reportid", reportid);

        return getData("report", "digg", params, String.class, subscriber);
    }

    /**
     * Uses the key member_id, which createParams puts again from AccountUtil afterwards.
     */
    public <T> OpenCmsClient requestBrokeBlackListData(String memberId, Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "blacklist:2");
        params.put("member_id", memberId);

        return getData("report", "blacklist", params, classEntity, subscriber);
    }

    /**
     * Fixed module request; parsed from the "setting" section.
     */
    public <T> OpenCmsClient requestBrokeSettingData(Class<T> classEntity, final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "setting:2");

        return getData("report", "setting", params, classEntity, subscriber);
    }

    /**
     * forceSensitive is added only when non-empty, and every other field goes in the POST body
     * unchanged; postData puts "publish:2" in the signed query.
     */
    public <T> OpenCmsClient sendReport(String phone, String title, String content, String memberid, String location, String longitude, String latitude, String anonymity, String brandId, String datainfo, String  forceSensitive, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("phone", phone);
        params.put("title", title);
        if (!TextUtils.isEmpty(forceSensitive)) {
            params.put("forceSensitive", forceSensitive);
        }
        params.put("content", content);
        params.put("memberid", memberid);
        params.put("location", location);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("anonymity", anonymity);
        params.put("datainfo", datainfo);
        params.put("brand_id", brandId);

        return postData("report", "publish", "publish:2", params, classEntity, subscriber);
    }

    /**
     * 获取发布数据配置
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultSettingData(Class<T> classEntity, final Subscriber<T> subscriber) {
        // Fixed module request to "app/politics".
        Params params = new Params();
        params.put("modules", "setting:1");
        return getData("app/politics", "setting", params, classEntity, subscriber);
    }

    /**
     * 我的提问
     *
     * @param memberid
     * @param pagesize
     * @param page
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultMyQuestion(String memberid, int pagesize, int page, Class<T> classEntity, Subscriber<T> subscriber) {
        // pagesize and page are sent as strings; parsed from the "mylist" section.
        Params params = new Params();
        params.put("modules", "mylist:3");
        params.put("memberid", memberid);
        params.put("pagesize", "" + pagesize);
        params.put("page", "" + page);
        return getData("app/politics", "mylist", params, classEntity, subscriber);
    }

    /**
     * 获取我关注的部门
     *
     * @param memberid
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultMyAttentionList(String memberid, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "myfollow" section.
        Params params = new Params();
        params.put("modules", "myfollow:1");
        params.put("memberid", memberid);
        return getData("app/politics", "myfollow", params, classEntity, subscriber);
    }

    /**
     * 获取发布区域列表数据
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultMainAreaList(Class<T> classEntity, final Subscriber<T> subscriber) {
        // Module "area:1"; the next method asks the same section with "area:2".
        Params params = new Params();
        params.put("modules", "area:1");
        return getData("app/politics", "area", params, classEntity, subscriber);
    }

    /**
     * 获取发布数据区域列表数据
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultQuestionAreaList(Class<T> classEntity, final Subscriber<T> subscriber) {
        // Same section as requestConsultMainAreaList but module "area:2".
        Params params = new Params();
        params.put("modules", "area:2");
        return getData("app/politics", "area", params, classEntity, subscriber);
    }

    /**
     * 获取发布问题类型列表
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultQuestionTypeList(Class<T> classEntity, final Subscriber<T> subscriber) {
        // Parsed from the "type" section.
        Params params = new Params();
        params.put("modules", "type:1");
        return getData("app/politics", "type", params, classEntity, subscriber);
    }

    /**
     * 读取首页数据
     *
     * @param pagesize
     * @param page
     * @param area_id
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultMainList(int pagesize, int page, int area_id, Class<T> classEntity, Subscriber<T> subscriber) {
        // list_type is fixed at "1"; paging values are sent as strings.
        Params params = new Params();
        params.put("modules", "index:2");
        params.put("list_type", "1");
        // 每页多少条
        params.put("pagesize", "" + pagesize);

        params.put("page", "" + page);
        // area_id 0 means no area filter, so the key is left out.
        if (area_id != 0) {
            // 地区ID
            params.put("area_id", "" + area_id);
        }

        return getData("app/politics", "index", params, classEntity, subscriber);
    }

    /**
     * 获取推荐列表
     *
     * @param pagesize
     * @param page
     * @param area_ids
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultRecommendList(int pagesize, int page, String area_ids, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "recommend:1");
        // 每页多少条
        params.put("pagesize", "" + pagesize);

        params.put("page", "" + page);

        // A null area_ids becomes the text "null" through concatenation.
        params.put("area_ids", "" + area_ids);

        return getData("app/politics", "recommend", params, classEntity, subscriber);
    }

    /**
     * Raw subscriber; the captcha argument is sent under the key code.
     */
    public OpenCmsClient requestConfirmMobileverify(String mobile, String captcha, Subscriber subscriber) {
        Params params = new Params();
        params.put("modules", "mobileverifysms:1");
        params.put("mobile", mobile);
        params.put("code", captcha);

        return getData("app/politics", "mobileverifysms", params, String.class, subscriber);
    }

    /**
     * 确认验证验证码
     *
     * @param mobile
     * @param captcha
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultVerificationCode(String mobile, String captcha, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "mobileverify" section.
        Params params = new Params();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        params.put("modules", "mobileverify:2");

        return getData("app/politics", "mobileverify", params, classEntity, subscriber);
    }

    /**
     * 以关键字搜索获取列表
     *
     * @param pagesize
     * @param page
     * @param keyword
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultSearchList(int pagesize, int page, String keyword, Class<T> classEntity, Subscriber<T> subscriber) {
        // keyword is sent unchanged, even when null.
        Params params = new Params();

        // 每页多少条
        params.put("pagesize", "" + pagesize);
        params.put("page", "" + page);
        params.put("modules", "search:1");
        // 关键字
        params.put("keyword", keyword);

        return getData("app/politics", "search", params, classEntity, subscriber);
    }

    /**
     * get start view data
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultStartData(Class<T> classEntity, Subscriber<T> subscriber) {
        // Fixed module request; parsed from the "start" section.
        Params params = new Params();
        params.put("modules", "start:1");
        return getData("app/politics", "start", params, classEntity, subscriber);
    }

    /**
     * 获取排行榜数据
     *
     * @param main_category
     * @param local_category
     * @param category
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultRankList(int main_category, int local_category, int category, int areaid, int level, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "stat:1");
        // The three category ints become stattype, statcase and stattime strings.
        params.put("stattype", "" + main_category);
        params.put("statcase", "" + local_category);

        params.put("stattime", "" + category);
        // areaid and level are left out when 0.
        if (areaid != 0) {
            params.put("areaid", "" + areaid);
        }
        if (level != 0) {
            params.put("level", "" + level);
        }

        return getData("app/politics", "stat", params, classEntity, subscriber);
    }

    /**
     * 获取政务详情信息
     *
     * @param groupid
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultGovernmentDetail(String groupid, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "group" section.
        Params params = new Params();
        params.put("modules", "group:1");
        params.put("groupid", groupid);

        return getData("app/politics", "group", params, classEntity, subscriber);
    }

    /**
     * 提交政务
     *
     * @param title
     * @param content
     * @param memberid
     * @param anonymity
     * @param files
     * @param name
     * @param phone
     * @param area_ids
     * @param type_id
     * @param submit_address
     * @param secede
     * @param groupid
     * @param code
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient sendConsult(String title, String content, String memberid, int anonymity, String files, String name, String phone, String area_ids, int type_id, String submit_address, int secede, String groupid, String code, String  forceSensitive, Class<T> classEntity, Subscriber<T> subscriber) {
        // Unlike sendReport, forceSensitive is always put here, even when null; posted with
        // "create:3".
        Params params = new Params();
        params.put("title", title);
        params.put("content", content);
        params.put("memberid", memberid);
        params.put("anonymity", anonymity);
        params.put("files", files);
        params.put("realname", name);
        params.put("mobile", phone);
        params.put("area_ids", area_ids);
        params.put("type_id", type_id);
        // 敏感词检测参数
        params.put("forceSensitive", forceSensitive);
        params.put("submit_address", submit_address);
        params.put("secede", secede);
        // 部门群组ID
        params.put("groupid", groupid);
        params.put("code", code);

        return postData("app/politics", "create", "create:3", params, classEntity, subscriber);
    }

    /**
     * 为回复结果进行评分
     *
     * @param rate1
     * @param rate2
     * @param rate3
     * @param replyId
     * @param subscriber
     */
    public OpenCmsClient requestAssetmentConsult(int rate1, int rate2, int rate3, String replyId, Subscriber subscriber) {
        // Ratings are sent as strings; the reply id goes through concatenation, so null becomes
        // "null".
        Params params = new Params();
        params.put("rate1", "" + rate1);
        params.put("rate2", "" + rate2);
        params.put("rate3", "" + rate3);
        params.put("replyid", "" + replyId);
        params.put("modules", "score:1");

        return getData("app/politics", "score", params, String.class, subscriber);
    }

    /**
     * 获取政务详情数据
     *
     * @param contentId
     * @param memberid
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultDetailData(String contentId, String memberid, Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "content" section.
        Params params = new Params();
        params.put("modules", "content:3");
        params.put("contentid", contentId);
        params.put("memberid", memberid);

        return getData("app/politics", "content", params, classEntity, subscriber);
    }

    /**
     * 问题点赞
     *
     * @param contentId
     * @param subscriber
     */
    public OpenCmsClient consultDigg(String contentId, Subscriber<String> subscriber) {
        // Typed String subscriber; parsed from the "digg" section.
        Params params = new Params();
        params.put("modules", "digg:1");
        params.put("contentid", contentId);

        return getData("app/politics", "digg", params, String.class, subscriber);
    }

    /**
     * 关注问题
     *
     * @param contentId
     * @param subscriber
     */
    public OpenCmsClient consultFollow(String contentId, String memberId, Subscriber subscriber) {
        // memberid is added only when non-empty.
        Params params = new Params();
        params.put("modules", "follow:1");
        params.put("contentid", contentId);
        if (!StringUtils.isEmpty(memberId)) {
            params.put("memberid", memberId);
        }

        return getData("app/politics", "follow", params, String.class, subscriber);
    }

    /**
     * 获得组织单位列表
     *
     * @param province
     * @param city
     * @param area
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultGroupList(int province, int city, int area, Class<T> classEntity, Subscriber<T> subscriber) {
        // Province, city and area ints are always sent, including 0.
        Params params = new Params();

        params.put("modules", "grouplist:2");
        // 省
        params.put("province", province);
        // 市
        params.put("city", city);
        // 区
        params.put("area", area);
        return getData("app/politics", "grouplist", params, classEntity, subscriber);
    }

    /**
     * 获取地区列表
     *
     * @param id
     * @param level
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestConsultAreaList(int id, int level, Class<T> classEntity, Subscriber<T> subscriber) {
        // upid and level are always sent; parsed from the "district" section.
        Params params = new Params();

        params.put("modules", "district:1");
        params.put("upid", id);
        params.put("level", level);

        return getData("app/politics", "district", params, classEntity, subscriber);
    }


    //-------------------------广播电台接口请求区域-----------------------------

    /**
     * 获取广播电台列表
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestTvBroadcast(Class<T> classEntity, Subscriber<T> subscriber) {
        // Fixed module request to "streamradio".
        Params params = new Params();
        params.put("modules", "datalist:2");
        return getData("streamradio", "datalist", params, classEntity, subscriber);
    }

    /**
     * 获取广播电台节目播放列表
     *
     * @param streamid        ID
     * @param pull_mode       拉取方式
     * @param last_starttime  播放时间戳
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestTvBroadcastProgramList(int streamid, String pull_mode, long last_starttime, Class<T> classEntity, Subscriber<T> subscriber) {
        // Live program list: pull_mode chooses how items are pulled relative to last_starttime;
        // numbers are sent as strings.
        Params params = new Params();
        params.put("pull_mode", pull_mode);
        params.put("last_starttime", "" + last_starttime);
        params.put("streamid", "" + streamid);

        params.put("modules", "content:2");
        return getData("streamradio", "content", params, classEntity, subscriber);
    }

    /**
     * 获取广播电台节目回放列表
     *
     * @param streamid    ID
     * @param starttime
     * @param endtime     播放时间戳
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestTvBroadcastProgramList(int streamid, long starttime, long endtime, Class<T> classEntity, Subscriber<T> subscriber) {
        // Playback overload with the same method name, told apart by argument types: module
        // "content:3" with starttime and endtime as longs.
        Params params = new Params();
        // 回放
        params.put("modules", "content:3");

        params.put("streamid", streamid);
        params.put("starttime", starttime);
        params.put("endtime", endtime);

        return getData("streamradio", "content", params, classEntity, subscriber);
    }

    /**
     * GET请求视频直播以后控制url地址
     */
    public <T> OpenCmsClient requestTvBroadcastControlUrl(int streamId, Class<T> classEntity, Subscriber<T> subscriber) {
        // The stream id is sent under the key id.
        Params params = new Params();
        params.put("id", streamId);
        params.put("modules", "control:1");
        return getData("streamradio", "control", params, classEntity, subscriber);
    }


    //------------------- 个性化 --------------------------

    public <T> OpenCmsClient requestServiceData(final Class<T> classEntity,
                                          final Subscriber<T> subscriber) {
        // Fixed module request to "service".
        Params params = new Params();
        params.put("modules", "common:1");
        return getData("service", "common", params, classEntity, subscriber);
    }

    /**
     * Personalised menu data; areas and memberid are sent even when null.
     */
    public <T> OpenCmsClient requestPersonalData(String menu_id, String areas, String memberId, final Class<T> classEntity,
                                           final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:3");
        params.put("menuid", menu_id);
        params.put("thumbrate", "" + DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext));
        params.put("areas", areas);
        params.put("memberid", memberId);

        return getData("menudata", "common", params, classEntity, subscriber);
    }

    /**
     * Same module as requestPersonalData, but areas is added only when non-empty.
     */
    public <T> OpenCmsClient requestIndividuationData(String menu_id, String memberId,
                                                String areas, final Class<T> classEntity,
                                                final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:3");
        params.put("memberid", memberId);
        params.put("menuid", menu_id);
        params.put("thumbrate", "" + DeviceUtils.getImageShowScale(ctMediaCloudConfig.mContext));

        if (!TextUtils.isEmpty(areas)) {
            params.put("areas", areas);
        }

        return getData("menudata", "common", params, classEntity, subscriber);
    }

    /**
     * The menu id is fixed at "33" for this request.
     */
    public <T> OpenCmsClient requestIndividuationMoreService(final Class<T> classEntity,
                                                       final Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "service:1");
        params.put("menuid", "33");
        return getData("menudata", "service", params, classEntity, subscriber);
    }

    /*********************以下是详情界面底部的相关新闻接口****************/

    public <T> OpenCmsClient requestRecommendNews(String contentId, int appId,
                                            Class<T> classEntity, Subscriber<T> subscriber) {
        // appId is sent as a string; parsed from the "datalist" section of "related".
        Params params = new Params();
        params.put("modules", "datalist:1");
        params.put("contentid", contentId);
        params.put("appid", "" + appId);

        return getData("related", "datalist", params, classEntity, subscriber);
    }

    /**
     * 广告点击统计
     *
     * @param posterId
     * @param statType
     * @param classEntity
     * @param <T>
     */
    public <T> OpenCmsClient adClickStatistics(int posterId, String statType,
                                         Class<T> classEntity) {
        // Fire-and-forget: the built-in subscriber ignores every event, so the result is reachable
        // only through the returned client and any cache callback.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("posterid", "" + posterId);
        params.put("stat_type", statType);

        return getData("poster", "common", params, classEntity, new Subscriber<T>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(T t) {

            }
        });
    }

    /**
     * areas is optional; parsed from the "page" section of "poster".
     */
    public <T> OpenCmsClient requestADNews(String contentId, int appId, String areas,
                                     Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "page:1");
        params.put("contentid", contentId);
        params.put("appid", "" + appId);
        if (!TextUtils.isEmpty(areas)) {
            params.put("areas", areas);
        }

        return getData("poster", "page", params, classEntity, subscriber);
    }

    /**
     * Sends infoId as is; parsed from the "common" section of "youliao".
     */
    public <T> OpenCmsClient requestContentId(String infoId, Class<T> classEntity,
                                        Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("infoId", infoId);

        return getData("youliao", "common", params, classEntity, subscriber);
    }

    /**
     * Statistics hit to the configured tjUrl, with site id, app id, content id and action; nothing
     * is sent when tjUrl is empty.
     */
    public void requestTj(String contentId, int appId, String action) {
        Params params = new Params();
        params.put("sid", ctMediaCloudConfig.siteId);
        params.put("aid", appId);
        params.put("cid", "" + contentId);
        params.put("action", action);
        params.put("type", "app");

        tjUrlData(ctMediaCloudConfig.tjUrl, params);
    }

    public void requestStartTJ(String url) {
        // Sends the given URL with no extra query fields.
        tjUrlData(url, null);
    }


    /**
     * Short form: maps "audio" to "sound" and passes null or -1 for every chunk field, so the full
     * overload uploads the whole file.
     */
    public <T> OpenCmsClient uploadFile(final String fileType, String filePath, int version,
                                  final Class<T> classEntity, final UploadSubscriber<T> subscriber) {
        String type = fileType;
        if ("audio".equals(fileType)) {
            type = "sound";
        }
        return uploadFile(type, filePath, version, null, -1, -1, null, null, -1, -1, classEntity, subscriber);
    }

    /**
     * Uploads a whole file or one chunk: with no fileName and fileSize and offset both -1 the
     * whole file is sent; otherwise FileUtils.getBlock reads chunkSize bytes from offset. For
     * example offset 0, chunkSize 1048576 and fileSize 3000000 send the first block with those
     * three values in the query.
     */
    public <T> OpenCmsClient uploadFile(String fileType, String filePath, int version, String fileName, long fileSize, long offset, String originName, String fileSuffix, int chunkSize, int appId,
                                  final Class<T> classEntity, final UploadSubscriber<T> subscriber) {
        MultipartBody.Part body;
        MediaType mediaType = MediaType.parse("application/otcet-stream");
        File file = new File(filePath);
        // All three conditions must hold for a whole-file upload; any file name, size or offset
        // switches to block mode.
        if (TextUtils.isEmpty(fileName) && fileSize == -1 && offset == -1) {
            RequestBody fileBody = RequestBody.create(mediaType, file);
            ProgressRequestBody requestBody = new ProgressRequestBody(fileBody, subscriber);
            body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        } else {
            // Only this block is held in memory and sent; the part keeps the file's own name.
            byte[] mBlock = FileUtils.getBlock(offset, file, chunkSize);
            RequestBody fileBody = RequestBody.create(mediaType, mBlock);
            ProgressRequestBody requestBody = new ProgressRequestBody(fileBody, subscriber);
            body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        }

        Params params = new Params();
        params.put("token", AccountUtil.getToken(ctMediaCloudConfig.mContext));
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("clientid", "1");
        params.put("ip", NetworkUtil.getLocalIP());
        // The caller's version becomes the module suffix, e.g. version 2 gives "common:2".
        params.put("modules", "common:" + version);
        // 系统类型
        params.put("system_name", "android");
        params.put("type", "android");
        // 应用ID
        params.put("appid", "210");
        params.put("file_type", fileType);
        // The local file path is sent as the file identifier.
        params.put("file_identifier", filePath);
        // 文件名
        params.put("filename", fileName);
        // filesize only when above 0, offset when 0 or above, so offset 0 is sent for a first
        // chunk.
        if (fileSize > 0) {
            // 文件长度
            params.put("filesize", fileSize);
        }
        if (offset >= 0) {
            // 文件起始位置
            params.put("offset", offset);
        }

        params.put("originName", originName);

        // chunksize only when above 0; a positive appId replaces the fixed appid set earlier.
        if (chunkSize > 0) {
            params.put("chunksize", chunkSize);
        }
        if (appId > 0) {
            params.put("appid", appId);
        }
        params.put("filetype", fileSuffix);

        // sign covers every field above but not itself or time; the same millisecond value is
        // signed and sent.
        long time = System.currentTimeMillis();
        params.put("sign", SignUtil.getSignStr(params.getUrlParams(), ctMediaCloudConfig.secretSign, "" + time));
        params.put("time", "" + time);
        // Sent to the "upload" path with the POST timeout and parsed from the "common" section.
        Subscription subscription = getApiService(DEFAULT_POST_TIMEOUT).uploadFile("upload", params.getUrlParams(), body)
                .compose(schedulersTransformer())
                .compose(parseEntityFunc("common", classEntity))
                .subscribe(subscriber);

        return new OpenCmsClient(subscription);
    }

    /*********************评论区域接口****************/

    /**
     * 请求评论内容
     *
     * @param contentId
     * @param page
     * @param page_size
     * @param appId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestTopicComments(String contentId, int page, int page_size, int appId,
                                            Class<T> classEntity, Subscriber<T> subscriber) {
        // page, page size and app id are put as ints.
        Params params = new Params();
        params.put("contentid", contentId);
        params.put("pagesize", page_size);
        params.put("page", page);
        params.put("appid", appId);
        params.put("modules", "common:1");
        return getData("comment", "common", params, classEntity, subscriber);
    }

    /**
     * 发送评论
     *
     * @param contentId
     * @param appId
     * @param reply_id
     * @param member_id
     * @param content
     * @param forceSensitive
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient sendComment(String contentId, int appId, long reply_id, String member_id, String content,
                                   String forceSensitive, Class<T> classEntity, Subscriber<T> subscriber) {
        // Posted as a GET through getData; reply_id is sent as a string, forceSensitive only when
        // non-empty, and createParams puts member_id again from AccountUtil after this.
        Params params = new Params();
        params.put("content_id", contentId);
        params.put("reply_id", "" + reply_id);
        params.put("appid", appId);
        params.put("member_id", member_id);
        params.put("content", content);
        if (!TextUtils.isEmpty(forceSensitive)) {
            params.put("forceSensitive", forceSensitive);
        }
        params.put("modules", "reply:1");

        return getData("comment", "reply", params, classEntity, subscriber);
    }

    /**
     * 请求我的评论列表
     *
     * @param member_id
     * @param page
     * @param page_size
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestMyComments(String member_id, int page, int page_size, Class<T> classEntity, Subscriber<T> subscriber) {
        // Uses page_size rather than pagesize; parsed from the "mycomment" section.
        Params params = new Params();
        params.put("page_size", page_size);
        params.put("page", page);
        params.put("member_id", member_id);
        params.put("modules", "mycomment:2");
        return getData("comment", "mycomment", params, classEntity, subscriber);
    }

    /**
     * 评论点赞
     *
     * @param comment_id
     * @param subscriber
     */
    public OpenCmsClient requestCommentSupport(long comment_id, Subscriber subscriber) {
        // comment_id is sent as a string; parsed as String.class.
        Params params = new Params();
        params.put("modules", "support:1");
        params.put("comment_id", "" + comment_id);
        return getData("comment", "support", params, String.class, subscriber);
    }

    /**
     * 评论举报
     *
     * @param member_id
     * @param comment_id
     * @param subscriber
     */
    public OpenCmsClient requestCommentReport(String member_id, long comment_id, Subscriber subscriber) {
        // The member is sent as user_id along with the comment id.
        Params params = new Params();
        params.put("modules", "report:1");
        params.put("comment_id", "" + comment_id);
        params.put("user_id", member_id);
        return getData("comment", "report", params, String.class, subscriber);
    }

    /**
     * 删除我的评论
     *
     * @param memberid
     * @param comment_id
     * @param subscriber
     */
    public OpenCmsClient requestDeleteComment(String memberid, String comment_id, Subscriber subscriber) {
        // Parsed as String.class from the "delete" section.
        Params params = new Params();
        params.put("modules", "delete:1");
        params.put("comment_id", comment_id);
        params.put("user_id", memberid);
        return getData("comment", "delete", params, String.class, subscriber);
    }

    /**
     * 点赞
     *
     * @param contentId
     * @param shareSiteId
     * @param memberId
     * @return
     */
    public OpenCmsClient requestDigg(String contentId,
                               String shareSiteId,
                               String memberId) {
        // Fire-and-forget like: memberid is always put, and member_id only when non-empty, though
        // createParams later puts member_id again from AccountUtil.
        Params params = new Params();
        params.put("contentid", contentId);
        params.put("memberid", memberId);
        params.put("modules", "common:1");
        if (!StringUtils.isEmpty(shareSiteId)) {
            params.put("share_site_id", shareSiteId);
        }
        if (!StringUtils.isEmpty(memberId)) {
            params.put("member_id", memberId);
        }
        // The built-in subscriber ignores every event; the caller only gets the returned client.
        return getData("digg", "common", params, String.class, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String value) {

            }
        });
    }

    /*********************以下是搜索接口*****************/

    /**
     * 请求热搜词
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestHotSearchWords(final Class<T> classEntity,
                                             final Subscriber<T> subscriber) {
        // Fixed module request; parsed from the "recommendwords" section.
        Params params = new Params();
        params.put("modules", "recommendwords:1");
        return getData("search", "recommendwords", params, classEntity, subscriber);
    }

    /**
     * 请求搜索内容
     *
     * @param page
     * @param page_size
     * @param keyword
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient searchNewsListData(int page, int page_size, String keyword,
                                          final Class<T> classEntity, final Subscriber<T> subscriber) {
        // page and page size are sent as strings; keyword unchanged.
        Params params = new Params();
        params.put("page", "" + page);
        params.put("pagesize", "" + page_size);
        params.put("keyword", keyword);
        params.put("modules", "common:1");
        return getData("search", "common", params, classEntity, subscriber);
    }

    /**
     * 反馈介绍
     *
     * @param email
     * @param content
     * @param subscriber
     */
    public OpenCmsClient requestFeedback(String email, String content, Subscriber subscriber) {
        // Feedback form 1: email and content plus device model and Android release.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("email", email);
        params.put("content", content);
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        return getData("feedback", "common", params, String.class, subscriber);
    }

    /**
     * 反馈建议
     *
     * @param email
     * @param content
     * @param phone
     * @param suggestionType
     * @param memberId
     * @param images
     * @param subscriber
     */
    public OpenCmsClient requestFeedback(String email, String content, String phone,
                                   int suggestionType, String memberId, String images,
                                   Subscriber subscriber) {
        // Feedback form 2 adds phone as mobile, a numeric feedback_type, member id, image list and
        // app version.
        Params params = new Params();
        params.put("modules", "common:2");
        params.put("email", email);
        params.put("content", content);
        params.put("mobile", phone);
        params.put("feedback_type", suggestionType);
        params.put("memberid", memberId);
        params.put("images", images);
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));
        return getData("feedback", "common", params, String.class, subscriber);
    }

    /**
     * 获取问题反馈类型
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestFeedbackProblemType(Class<T> classEntity, Subscriber<T> subscriber) {
        // Sends the device fields with a fixed module; parsed from the "type" section.
        Params params = new Params();
        params.put("modules", "type:1");
        params.put("device_model", android.os.Build.MODEL);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        return getData("feedback", "type", params, classEntity, subscriber);
    }

    /**
     * 获取我的反馈列表
     *
     * @param memberId
     * @param page
     * @param pageSize
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestMyFeedback(String memberId, int page, int pageSize,
                                         Class<T> classEntity, Subscriber<T> subscriber) {
        // page and pagesize are put as ints; parsed from the "get" section.
        Params params = new Params();
        params.put("modules", "get:1");
        params.put("device_model", android.os.Build.MODEL);
        params.put("memberid", memberId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("device_version", "Android" + android.os.Build.MODEL);
        params.put("system_version", android.os.Build.VERSION.RELEASE);
        return getData("feedback", "get", params, classEntity, subscriber);
    }

    /*********************以下是稿件接口*****************/

    /**
     * 获取我的稿件列表
     *
     * @param memberId
     * @param status       状态
     * @param page
     * @param pageSize
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestContributionList(String memberId, String status, int page,
                                               int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        // All contribute calls share module "common:1" and are told apart by op: "list" here.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("status", status);
        params.put("memberid", memberId);
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("op", "list");
        return getData("contribute", "common", params, classEntity, subscriber);
    }

    /**
     * 获取我的稿件统计详情
     *
     * @param memberId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestContributionStatistics(String memberId, Class<T> classEntity,
                                                     Subscriber<T> subscriber) {
        // op "stat".
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("memberid", memberId);
        params.put("op", "stat");
        return getData("contribute", "common", params, classEntity, subscriber);
    }

    /**
     * 删除稿件
     *
     * @param contributeId
     * @param memberId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestContributionDelete(String contributeId, String memberId,
                                                 Class<T> classEntity, Subscriber<T> subscriber) {
        // op "delete".
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("contributeid", contributeId);
        params.put("memberid", memberId);
        params.put("op", "delete");
        return getData("contribute", "common", params, classEntity, subscriber);
    }

    /**
     * 获取稿件详情
     *
     * @param contributeId
     * @param memberId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestContributionDeatail(String contributeId, String memberId,
                                                  Class<T> classEntity, Subscriber<T> subscriber) {
        // op "content".
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("contributeid", contributeId);
        params.put("memberid", memberId);
        params.put("op", "content");
        return getData("contribute", "common", params, classEntity, subscriber);
    }

    /**
     * 投稿
     *
     * @param contributeId
     * @param status
     * @param title
     * @param content
     * @param thumb_ratio
     * @param thumb
     * @param memberId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient sendContribution(String contributeId, String status, String title,
                                        String content, String thumb_ratio, String thumb,
                                        String memberId, Class<T> classEntity, Subscriber<T> subscriber) {
        // op "add", sent by POST; every field goes in the body unchanged.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("contributeid", contributeId);
        params.put("status", status);
        params.put("title", title);
        params.put("content", content);
        params.put("thumb_ratio", thumb_ratio);
        params.put("thumb", thumb);
        params.put("memberid", memberId);
        params.put("op", "add");
        return postData("contribute", "common", "common:1", params, classEntity, subscriber);
    }

    /*********************以下是上传查询vid接口*****************/

    /**
     * 查询vid上传信息
     *
     * @param vid
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient uploadQuery(String vid, Class<T> classEntity, Subscriber<T> subscriber) {
        // Sends the vid to "uploadquery"; parsed from the "common" section.
        Params params = new Params();
        params.put("vid", vid);
        params.put("modules", "common:1");

        return getData("uploadquery", "common", params, classEntity, subscriber);
    }

    /*********************以下是视频广告接口*****************/

    /**
     * 请求广告列表数据
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestAd(final Class<T> classEntity, final Subscriber<T> subscriber) {
        // Fixed module request to "player"; parsed from the "setting" section.
        Params params = new Params();

        params.put("modules", "setting:1");
        return getData("player", "setting", params, classEntity, subscriber);
    }

    /*********************领导信箱接口*****************/

    /**
     * 请求领导列表
     *
     * @param areaid      筛选地区
     * @param page        分页
     * @param pageSize    条数
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPoliticianList(int areaid, int page, int pageSize,
                                             Class<T> classEntity, Subscriber<T> subscriber) {
        // areaid is always sent; page and pagesize are left out when -1.
        Params params = new Params();
        params.put("modules", "home:1");
        params.put("areaid", areaid);
        if (page != -1) {
            params.put("page", "" + page);
        }
        if (pageSize != -1) {
            params.put("pagesize", "" + pageSize);
        }
        return getData("political", "home", params, classEntity, subscriber);
    }

    /**
     * 获取领导筛选区域列表
     *
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPoliticianLocationList(final Class<T> classEntity,
                                                     final Subscriber<T> subscriber) {
        // Fixed module request to "political".
        Params params = new Params();

        params.put("modules", "area:1");
        return getData("political", "area", params, classEntity, subscriber);
    }

    /**
     * 请求单个领导的信息
     *
     * @param contentid         领导contentid
     * @param political_siteid  领导political_siteid
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPoliticianDetail(String contentid, String political_siteid,
                                               Class<T> classEntity, Subscriber<T> subscriber) {
        // Sends both identifiers, even when null.
        Params params = new Params();
        params.put("modules", "content:1");
        params.put("political_siteid", political_siteid);
        params.put("contentid", contentid);

        return getData("political", "content", params, classEntity, subscriber);
    }

    /*********************以下是收藏接口*****************/

    /**
     * 添加收藏
     *
     * @param collections
     * @param memberid
     * @param subscriber
     */
    public OpenCmsClient addCollectData(String collections, String memberid,
                                  Subscriber subscriber) {
        // collections is sent as given; memberid only when non-empty; posted with "collection:1".
        Params params = new Params();
        params.put("modules", "collection:1");
        params.put("collections", collections);
        if (!StringUtils.isEmpty(memberid)) {
            params.put("memberid", memberid);
        }

        // Parsed as String.class, so the raw subscriber gets the section as a String.
        return postData("member", "collection", "collection:1", params, String.class, subscriber);
    }

    /**
     * 取消收藏
     *
     * @param memberid
     * @param sharesiteid
     * @param appid
     * @param contentid
     * @param url
     * @param subscriber
     */
    public OpenCmsClient cancelCollected(String memberid, String sharesiteid, int appid,
                                   String contentid, String url, Subscriber subscriber) {
        // memberid, sharesiteid and url are optional; appid is sent as a string and contentid
        // always.
        Params params = new Params();
        params.put("modules", "cancelcollection:1");
        if (!StringUtils.isEmpty(memberid)) {
            params.put("memberid", memberid);
        }
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        if (!StringUtils.isEmpty(url)) {
            params.put("url", url);
        }
        params.put("appid", "" + appid);

        params.put("contentid", contentid);

        return getData("member", "cancelcollection", params, String.class, subscriber);
    }

    /**
     * 我的收藏
     *
     * @param memberid
     * @param page
     * @param pagesize
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient myCollections(String memberid, int page, int pagesize,
                                     Class<T> classEntity, Subscriber<T> subscriber) {
        // memberid is optional; page and pagesize are put as ints.
        Params params = new Params();
        params.put("modules", "mycollection:1");
        if (!StringUtils.isEmpty(memberid)) {
            params.put("memberid", memberid);
        }
        params.put("page", page);
        params.put("pagesize", pagesize);

        return getData("member", "mycollection", params, classEntity, subscriber);
    }

    /**
     * 判断是否收藏
     *
     * @param memberid
     * @param sharesiteid
     * @param appid
     * @param contentid
     * @param url
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient isCollected(String memberid, String sharesiteid, int appid,
                                   String contentid, String url, Class<T> classEntity,
                                   Subscriber<T> subscriber) {
        // Same optional fields as cancelCollected; parsed into the caller's class from the
        // "collected" section.
        Params params = new Params();
        params.put("modules", "collected:1");
        if (!StringUtils.isEmpty(memberid)) {
            params.put("memberid", memberid);
        }
        if (!StringUtils.isEmpty(sharesiteid)) {
            params.put("sharesiteid", sharesiteid);
        }
        if (!StringUtils.isEmpty(url)) {
            params.put("url", url);
        }
        params.put("appid", "" + appid);

        params.put("contentid", contentid);

        return getData("member", "collected", params, classEntity, subscriber);
    }

    /**
     * The text to check goes in the POST body; the query carries the signed "sensitive:1".
     */
    public <T> OpenCmsClient isContainSensitiveWord(String content, Class<T> classEntity,
                                              Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("content", content);

        return postData("app/politics", "sensitive", "sensitive:1", params, classEntity, subscriber);
    }

    /**
     * 获取上传视频的fid
     *
     * @param fileName
     * @param fileType
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient getVmsFileId(String fileName, String fileType,
                                    Class<T> classEntity, Subscriber<T> subscriber) {
        // file_type is left out when empty; filename is always sent.
        Params params = new Params();
        params.put("modules", "vms:1");
        if (!TextUtils.isEmpty(fileType)) {
            params.put("file_type", fileType);
        }
        params.put("filename", fileName);

        return getData("upload", "vms", params, classEntity, subscriber);
    }

    // -----------------  以下是物业接口----------------------

    /**
     * 获取物业简介
     *
     * @param memberId
     * @param propertyId
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPropertyInfo(String memberId, String propertyId,
                                           Class<T> classEntity, Subscriber<T> subscriber) {
        // Parsed from the "summary" section of "property".
        Params params = new Params();
        params.put("modules", "summary:1");
        params.put("memberid", memberId);
        params.put("propertyid", propertyId);

        return getData("property", "summary", params, classEntity, subscriber);
    }

    /**
     * 物业订阅
     *
     * @param memberId
     * @param propertyId
     * @param action
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPropertySubscribe(String memberId, String propertyId, String action,
                                                Class<T> classEntity, Subscriber<T> subscriber) {
        // action is sent as is; parsed from the "follow" section.
        Params params = new Params();
        params.put("modules", "follow:1");
        params.put("memberid", memberId);
        params.put("propertyid", propertyId);
        params.put("action", action);

        return getData("property", "follow", params, classEntity, subscriber);
    }

    /**
     * 请求物业列表
     *
     * @param propertyId
     * @param pageNo
     * @param pageSize
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestPropertyList(String propertyId, int pageNo, int pageSize,
                                           Class<T> classEntity, Subscriber<T> subscriber) {
        // page and pagesize are put as ints.
        Params params = new Params();
        params.put("modules", "common:1");
        params.put("propertyid", propertyId);
        params.put("page", pageNo);
        params.put("pagesize", pageSize);

        return getData("property", "common", params, classEntity, subscriber);
    }

    /**
     * 我的物业列表
     *
     * @param memberId
     * @param pageNo
     * @param pageSize
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestMyPropertyList(String memberId, int pageNo, int pageSize,
                                             Class<T> classEntity, Subscriber<T> subscriber) {
        // Uses the key member_id, which createParams puts again from AccountUtil afterwards.
        Params params = new Params();
        params.put("modules", "mycommon:1");
        params.put("page", pageNo);
        params.put("pagesize", pageSize);
        params.put("member_id", memberId);

        return getData("property", "mycommon", params, classEntity, subscriber);
    }

    /**
     * 敏感词验证
     * @param mobile 手机号
     * @param captcha 验证码
     */
    public <T> OpenCmsClient requestCommonVerificationCode(String mobile, String captcha, Class<T> classEntity, Subscriber<T> subscriber) {
        // Sends the mobile as account with the device id; parsed from the "reportphone" section.
        Params params = new Params();
        params.put("account", mobile);
        params.put("captcha", captcha);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("modules", "reportphone:1");

        return getData("member", "reportphone", params, classEntity, subscriber);
    }

    /**
     * 敏感词验证短信验证码接口
     */
    public OpenCmsClient requestCommonMobileVerify(String mobile, String captcha, Subscriber subscriber) {
        // Same module and section as verifyCode, plus device_id; parsed as String.class.
        Params params = new Params();
        params.put("modules", "checkphone:1");
        params.put("account", mobile);
        params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        params.put("code", captcha);
        return getData("member", "checkphone", params, String.class, subscriber);
    }

    /**
     * 根据list_id查询当前访问新闻的更多内容
     *
     * @param memberId
     * @param pageNo
     * @param pageSize
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestMoreNewsList(String memberId, String list_id, int pageNo, int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        Params params = new Params();
        params.put("modules", "contentlist:1");
        params.put("memberid", memberId);
        params.put("page", pageNo);
        params.put("pagesize", pageSize);
        // menuid is fixed at "1" and list_id is sent as content_id.
        params.put("menuid", "1");
        params.put("content_id", list_id);

        return getData("menudata", "contentlist", params, classEntity, subscriber);
    }


    /**
     * 根据menuId展示视频分页列表
     *
     * @param menuId
     * @param page
     * @param pageSize
     * @param classEntity
     * @param subscriber
     * @param <T>
     * @return
     */
    public <T> OpenCmsClient requestVideoListByPage(String menuId, int page, int pageSize, Class<T> classEntity, Subscriber<T> subscriber) {
        // page is sent as a string, pagesize as an int.
        Params params = new Params();
        params.put("modules", "common:3");
        params.put("menuid", menuId);

        params.put("page", "" + page);
        params.put("pagesize", pageSize);

        return getData("menudata", "common", params, classEntity, subscriber);
    }

    /**
     * 根据menuId和已知list_id加载视频列表
     */
    public <T> OpenCmsClient requestVideoListByOffset(String menuId, String list_id, int offset, int vvideo, Class<T> classEntity, Subscriber<T> subscriber) {
        // offset and vvideo are put as ints; parsed from the "offsetlist" section.
        Params params = new Params();
        params.put("modules", "offsetlist:1");
        params.put("menuid", menuId);
        params.put("list_id", list_id);
        params.put("offset", offset);
        params.put("vvideo", vvideo);
        return getData("menudata", "offsetlist", params, classEntity, subscriber);
    }


    /**
     * 点赞
     *
     * @param contentid 点赞contentid
     * @param memberid  用户ID
     * @return
     */
    public <T> OpenCmsClient requestZan(String contentid, String memberid, Class<T> classEntity, Subscriber<T> subscriber) {
        // Posted with module "common:2" but parsed from the "digg" section; the member is sent as
        // member_id in the body.
        Params params = new Params();

        params.put("contentid", contentid);
        params.put("member_id", memberid);
        return postData("digg", "digg", "common:2", params, classEntity, subscriber);

    }

    /**
     * 下载文件
     *
     * @param url        　下载的路径
     * @param filePath   本地存在路径
     * @param subscriber
     * @return
     */
    public Subscription download(String url, final String filePath,
                          Subscriber subscriber) {
        // Downloads url to filePath: the request runs on IO, the body is turned into a stream on
        // the main thread, written on a new thread, then the subscriber gets the stream back on
        // the main thread. It returns the Subscription directly, not an OpenCmsClient.
        return getApiService(DEFAULT_POST_TIMEOUT).downloadFile(url)
                .compose(schedulersTransformer())
                .map(new Func1<ResponseBody, InputStream>() {
                    @Override
                    public InputStream call(ResponseBody responseBody) {
                        // Only opens the body stream; reading it happens in the write step below.
                        return responseBody.byteStream();
                    }
                })
                .observeOn(Schedulers.newThread())
                .doOnNext(new Action1<InputStream>() {
                    @Override
                    public void call(InputStream inputStream) {
                        // FileUtils.writeFile reads the stream into filePath on the new thread, so
                        // the subscriber's onNext arrives after the write returns.
                        FileUtils.writeFile(inputStream, filePath);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * Adds the common GET fields to params, creating it when null, and returns the same object.
     * The signed block is skipped when isCdnDifferent is true, so such CDN queries carry only
     * clientid, siteid, type, member_id and token.
     */
    private Params createParams(Params params, boolean isCdnDifferent) {
        if (params == null) {
            params = new Params();
        }
        params.put("clientid", "1");
        params.put("siteid", ctMediaCloudConfig.siteId);
        params.put("type", "android");
        params.put("member_id", AccountUtil.getMemberId(ctMediaCloudConfig.mContext));
        params.put("token", AccountUtil.getToken(ctMediaCloudConfig.mContext));
        // Everything inside this block is left out for a distinct CDN host, including the
        // signature.
        if (!isCdnDifferent) {
            params.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
            // ip is added only when DeviceUtils.isDeviceAvailable returns true; otherwise the key
            // is not sent.
            boolean privacyFlag = DeviceUtils.isDeviceAvailable(ctMediaCloudConfig.mContext);
            if (privacyFlag) {
                params.put("ip", NetworkUtil.getLocalIP());
            }
            params.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));

            long time = System.currentTimeMillis();
            params.put("system_name", "android");

            // The signature covers every field put so far, caller fields included, but not sign or
            // time; the same millisecond value is passed to the signer and then sent as time.
            params.put("sign", SignUtil.getSignStr(params.getUrlParams(), ctMediaCloudConfig.secretSign, "" + time));
            params.put("time", "" + time);
        }
        return params;
    }

    /**
     * Builds the query map for postData with its own copy of the common fields and the modules
     * value; the caller's params are used only for signing and are not copied into the result.
     */
    private Params getRequestParams(Params params, String modules) {
        Params requestParams = new Params();
        requestParams.put("device_id", DeviceUtils.getDeviceId(ctMediaCloudConfig.mContext));
        requestParams.put("member_id", AccountUtil.getMemberId(ctMediaCloudConfig.mContext));
        requestParams.put("token", AccountUtil.getToken(ctMediaCloudConfig.mContext));
        requestParams.put("siteid", ctMediaCloudConfig.siteId);
        requestParams.put("clientid", "1");
        requestParams.put("app_version", AppUtil.getAppCodeName(ctMediaCloudConfig.mContext));

        // Same device check as createParams; ip is sent only when it passes.
        boolean privacyFlag = DeviceUtils.isDeviceAvailable(ctMediaCloudConfig.mContext);
        if (privacyFlag) {
            requestParams.put("ip", NetworkUtil.getLocalIP());
        }
        requestParams.put("system_name", "android");
        requestParams.put("modules", modules);

        long time = System.currentTimeMillis();
        requestParams.put("type", "android");
        // Signs a merged copy: common fields first, then the caller's params via putAll, so the
        // caller's values are added last and the result covers both query and body. For example
        // common plus mobile and password are all signed, though only the common fields are
        // returned.
        Params temp = new Params(requestParams.getUrlParams());
        temp.putAll(params.getUrlParams());
        // sign and time go only into the query map, not into the merged copy.
        requestParams.put("sign", SignUtil.getSignStr(temp.getUrlParams(), ctMediaCloudConfig.secretSign, "" + time));
        requestParams.put("time", "" + time);

        return requestParams;
    }

    /**
     * Subscribes and unsubscribes on the IO scheduler and delivers on the Android main thread;
     * every request path composes it before parsing.
     */
    private Observable.Transformer schedulersTransformer() {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                return ((Observable) observable).subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Maps each response body through ParseEntityFunc for the named module and section into
     * classEntity, then passes errors through HandleError.
     */
    private <T> Observable.Transformer<ResponseBody, T> parseEntityFunc(final String modules, final Class<T> classEntity) {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                // Raw types let the same transformer serve any entity class; the map runs on
                // whatever thread the upstream delivers on.
                return ((Observable) observable).map(new ParseEntityFunc(modules, classEntity))
                        .onErrorResumeNext(new HandleError());
            }
        };
    }

    /**
     * List form of parseEntityFunc, mapping through ParseListEntityFunc; used only by
     * getUrlListData.
     */
    private <T> Observable.Transformer<ResponseBody, T> parseListEntityFunc(final String modules, final Class<T> classEntity) {
        return new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                return ((Observable) observable).map(new ParseListEntityFunc(modules, classEntity))
                        .onErrorResumeNext(new HandleError());
            }
        };
    }

    /**
     * Error resume function that re-emits the original Throwable, so subscribers see the same
     * exception type and getUrlData can still tell a CmsException apart.
     */
    private class HandleError<T> implements Func1<Throwable, Observable<T>> {

        @Override
        public Observable<T> call(Throwable throwable) {
            // Wraps the same Throwable in a new error Observable without changing it.
            return Observable.error(throwable);
        }
    }

}
