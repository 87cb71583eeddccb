package com.drabetro.cloud.base;

import android.app.Application;

import app.article.web.NewsFeedLoader;
import app.article.web.RequestCacheManager;
import app.cloud.common.article.AppStateManager;
import app.db.ReadedNewsHelper;

import cn.jpush.android.api.JPushInterface;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.webview.WebViewEngineManager;
import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.config.AppConfig;
import com.mob.MobSDK;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.sohu.cyan.android.sdk.api.CyanSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up, once per process, everything the screens expect to be ready: the
 * CMS request client (with its response cache), the image loader, the news feed SDK, push,
 * comments, sharing and the activity counter.
 * <p>
 * The CMS server is the one setting {@link AppConfig#BASE_URL_PROPERTY}: the base URL of the CMS API
 * (ending in "/"), which is also its CDN. A run sets it as a system property, e.g.
 * {@code -Dcms.baseUrl=http://127.0.0.1:8080/m-api/v2/} for the stand-in server; without it the
 * app talks to {@link AppConfig#DEFAULT_BASE_URL}.
 */
public class CmsCloudApplication extends Application {

    /**
     * Debug logging (Logger2 and the request log); switched on from the about page and kept in
     * the preference "DEBUG_LOG".
     */
    public static boolean DEBUG_LOG = false;

    /**
     * Site of this app on the CMS.
     */
    public static final String SITE_ID = "12163";
    /**
     * Secret of the request signature, issued with the site.
     */
    private static final String SECRET_SIGN = "YOUR_SECRET_SIGN";
    private static final String CYAN_APP_ID = "YOUR_CYAN_APP_ID";
    private static final String CYAN_APP_KEY = "YOUR_CYAN_APP_KEY";

    /**
     * The CMS base URL: {@link AppConfig#getBaseUrl()}.
     */
    public static String getBaseUrl() {
        return AppConfig.getBaseUrl();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DEBUG_LOG = XmlUtils.getInstance(this).getKeyBooleanValue("DEBUG_LOG", false);
        WebViewEngineManager.getInstance().setUsingX5WebView(XmlUtils.getInstance(this).getKeyBooleanValue(com.drabetro.cloud.base.AppConfig.isUsingX5WebView, false));
        registerActivityLifecycleCallbacks(AppStateManager.getInstance());
        initImageLoader();
        initRequestClient();
        NewsFeedLoader.getInstance().init(this);
        JPushInterface.init(this);
        CyanSdk.register(this, CYAN_APP_ID, CYAN_APP_KEY);
        MobSDK.init(this);
    }

    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * The CMS client answers from the request cache when the server cannot be reached.
     */
    private void initRequestClient() {
        RequestCacheManager.getInstance().init(this);
        String baseUrl = getBaseUrl();
        CTMediaCloudConfig config = new CTMediaCloudConfig.Builder(this)
                .baseUrl(baseUrl)
                .cdn(baseUrl)
                .siteId(SITE_ID)
                .secretSign(SECRET_SIGN)
                .isLogEnable(DEBUG_LOG)
                .cacheCallback(RequestCacheManager.getInstance().getCacheCallback())
                .build();
        CTMediaCloudRequest.getInstance().init(config);
    }

    /**
     * Content ids of all news marked read.
     */
    public List<String> getAllReadStrings() {
        List<String> ids = new ArrayList<>();
        List<NewReadedItem> items = ReadedNewsHelper.getReadedNews(this);
        if (items != null) {
            for (NewReadedItem item : items) {
                ids.add(item.getContentid());
            }
        }
        return ids;
    }
}
