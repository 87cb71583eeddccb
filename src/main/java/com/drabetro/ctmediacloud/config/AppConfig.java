package com.drabetro.ctmediacloud.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the media cloud library: the CMS address, and the cache times of the start data
 * and the share menu, kept per site. A cache time of "0" asks the server for fresh data.
 */
public class AppConfig {
    /**
     * System property that points every CMS request at another server, e.g.
     * -Dcms.baseUrl=http://127.0.0.1:8080/m-api/v2/ (must end in "/").
     */
    public static final String BASE_URL_PROPERTY = "cms.baseUrl";
    public static final String DEFAULT_BASE_URL = "https://m-api.portal.example/v2/";

    private static final String PREFS_NAME = "ctmediacloud_config";
    private static final String START_CACHE_TIME = "start_cachetime_";
    private static final String SHARE_CACHE_TIME = "share_cachetime_";

    /**
     * The CMS base URL: the cms.baseUrl system property when set, else DEFAULT_BASE_URL.
     */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url == null || url.trim().length() == 0) {
            return DEFAULT_BASE_URL;
        }
        url = url.trim();
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getStartCachetime(Context context, String siteId) {
        return getPrefs(context).getString(START_CACHE_TIME + siteId, "0");
    }

    public static void saveStartCacheTime(Context context, String siteId, String cacheTime) {
        getPrefs(context).edit().putString(START_CACHE_TIME + siteId, cacheTime).apply();
    }

    public static String getShareCachetime(Context context, String siteId) {
        return getPrefs(context).getString(SHARE_CACHE_TIME + siteId, "0");
    }

    public static void saveShareCacheTime(Context context, String siteId, String cacheTime) {
        getPrefs(context).edit().putString(SHARE_CACHE_TIME + siteId, cacheTime).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
