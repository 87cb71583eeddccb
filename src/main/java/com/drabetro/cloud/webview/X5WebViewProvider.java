/*
 * Backs a CmsWebView with the X5 engine. createWebView builds a full-size X5BaseWebView, and most
 * calls forward straight to it. The client setters install anonymous X5 clients that call the Cms
 * clients directly, replacing each X5 WebView argument with the stored CmsWebView, so
 * setCmsWebView must come before any events arrive. Page requests first go through WebResCache.
 * The destroyed flag lets destroy run only once and makes releaseWebView a no-op afterwards.
 */
package com.drabetro.cloud.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.article.web.WebResCache;

/**
 * The Tencent X5 engine: an X5BaseWebView whose clients forward to the Cms clients.
 */
class X5WebViewProvider implements WebViewProvider {
    private CmsWebView cmsWebView;
    private X5BaseWebView webView;
    /**
     * Set only in destroy and never cleared.
     */
    private boolean destroyed;

    @Override
    public void setCmsWebView(CmsWebView cmsWebView) {
        this.cmsWebView = cmsWebView;
    }

    @Override
    public ViewGroup createWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        webView = new X5BaseWebView(context, attrs, defStyleAttr);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    @Override
    public View getWebView() {
        return webView;
    }

    /**
     * Drops the page and its history but keeps the view usable.
     */
    @Override
    public void releaseWebView() {
        // After destroy the view is left alone.
        if (!destroyed) {
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.clearHistory();
        }
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void onPause() {
        // onPause and onResume go through X5BaseWebView's pauseWebView and resumeWebView; pause
        // and resume call the view's own onPause and onResume.
        webView.pauseWebView();
    }

    @Override
    public void onResume() {
        webView.resumeWebView();
    }

    @Override
    public void setWebChromeClient(final CmsWebChromeClient client) {
        // The Cms client is not changed here: its cmsWebView and activity fields are left as they
        // are, and only its progress bar, listener and callbacks are used.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 or more the bar is hidden, below that it is shown; for example, 40 leaves
                // it visible at 40, while 100 hides it and still sets 100.
                if (client.progressBar != null) {
                    client.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                    client.progressBar.setProgress(newProgress);
                }
                // The chrome listener hears progress first, then the Cms client's own
                // onProgressChanged; the listener is fetched on each event, so one set later still
                // applies.
                if (client.getChromeClientListener() != null) {
                    client.getChromeClientListener().onProgressChanged(cmsWebView, newProgress);
                }
                client.onProgressChanged(cmsWebView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles and icons go only to the listener, if any; the Cms client gets no direct
                // call for them.
                super.onReceivedTitle(view, title);
                if (client.getChromeClientListener() != null) {
                    client.getChromeClientListener().onReceivedTitle(cmsWebView, title);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                if (client.getChromeClientListener() != null) {
                    client.getChromeClientListener().onReceivedIcon(cmsWebView, icon);
                }
            }
        });
    }

    @Override
    public void setWebViewClient(final CmsWebViewClient client) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The Cms client alone decides whether X5 loads the URL itself.
                return client.shouldOverrideUrlLoading(cmsWebView, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // As in BaseWebViewClient: the old page leaves the history once the blank page of
                // releaseWebView has replaced it.
                if ("about:blank".equals(url)) {
                    view.clearHistory();
                }
                // The Cms client hears every finished page, about:blank included, after the
                // history step.
                client.onPageFinished(cmsWebView, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error is passed on unchanged, except that the view argument becomes the
                // CmsWebView.
                client.onReceivedError(cmsWebView, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A response from WebResCache is served in place of the network request; null lets
                // X5 handle the request as usual.
                WebResourceResponse response = WebResCache.interceptTbsRequest(view.getContext(), url);
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The X5 chrome client opens no file chooser, so no result is waited for.
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void pause() {
        webView.onPause();
    }

    @Override
    public void resume() {
        webView.onResume();
    }

    @Override
    public CmsWebSettings getSettings() {
        // Each call wraps the X5 settings in a new CmsWebSettings.
        return new CmsWebSettings(webView.getSettings());
    }

    @Override
    public void setOnScrollChangeListener(CmsWebView.ScrollListener listener) {
        webView.setOnScrollChangeListener(listener);
    }

    @Override
    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            // The flag is set first, so repeated calls reach destroyWebView only once.
            webView.destroyWebView();
        }
    }
}
