/*
 * Holds one process-wide switch that picks the engine for each new WebViewProvider. getInstance
 * lazily creates the single instance under a lock.
 */
package com.drabetro.cloud.webview;

/**
 * Chooses the engine of new CmsWebViews: the platform WebView, or Tencent X5 once switched on.
 */
public class WebViewEngineManager {
    private static WebViewEngineManager instance;
    private boolean usingX5WebView;

    private WebViewEngineManager() {
    }

    public static synchronized WebViewEngineManager getInstance() {
        if (instance == null) {
            instance = new WebViewEngineManager();
        }
        return instance;
    }

    public void setUsingX5WebView(boolean usingX5WebView) {
        this.usingX5WebView = usingX5WebView;
    }

    public boolean isX5Enabled() {
        return usingX5WebView;
    }

    /**
     * The flag is read at each call, so switching it affects only providers created afterwards.
     */
    public WebViewProvider createProvider() {
        if (usingX5WebView) {
            return new X5WebViewProvider();
        }
        return new SystemWebViewProvider();
    }
}
