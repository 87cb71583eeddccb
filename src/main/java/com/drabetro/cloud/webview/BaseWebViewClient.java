package com.drabetro.cloud.webview;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.article.web.WebResCache;

/**
 * Adapts a CmsWebViewClient to the platform WebView; the mirror of BaseWebChromeClient. Cached
 * article resources are served from local files.
 */
public class BaseWebViewClient extends WebViewClient {
    private CmsWebViewClient cmsWebViewClient;
    private CmsWebView cmsWebView;

    public BaseWebViewClient(CmsWebViewClient cmsWebViewClient, CmsWebView cmsWebView) {
        this.cmsWebViewClient = cmsWebViewClient;
        this.cmsWebView = cmsWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return cmsWebViewClient.shouldOverrideUrlLoading(cmsWebView, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The blank page of releaseWebView has replaced the old one only now, so the old page
        // leaves the history here.
        if ("about:blank".equals(url)) {
            view.clearHistory();
        }
        cmsWebViewClient.onPageFinished(cmsWebView, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        cmsWebViewClient.onReceivedError(cmsWebView, errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = WebResCache.interceptRequest(view.getContext(), url);
        if (response != null) {
            return response;
        }
        return super.shouldInterceptRequest(view, url);
    }
}
