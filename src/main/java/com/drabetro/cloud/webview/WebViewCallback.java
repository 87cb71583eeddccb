package com.drabetro.cloud.webview;

/**
 * Page events a CmsWebViewClient passes on to its user. By default a URL is not overridden, so
 * the web view loads it itself.
 */
public abstract class WebViewCallback {

    public void onPageFinished(CmsWebView view, String url) {
    }

    public boolean shouldOverrideUrl(CmsWebView view, String url) {
        return false;
    }
}
