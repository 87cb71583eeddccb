/*
 * Backs a CmsWebView with the platform engine. createWebView builds a full-size BaseWebView, and
 * nearly every other method dereferences it, so createWebView has to run before them.
 * setCmsWebView should come before the two client setters, because they hand the stored CmsWebView
 * to the wrapping clients. The chrome wrapper is kept so activity results can reach it. The
 * destroyed flag makes destroy run once and turns releaseWebView into a no-op afterwards.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The platform engine: a BaseWebView with BaseWebViewClient and BaseWebChromeClient around the
 * Cms clients.
 */
class SystemWebViewProvider implements WebViewProvider {
    private CmsWebView cmsWebView;
    private BaseWebView webView;
    private BaseWebChromeClient chromeClient;
    /**
     * Set only in destroy and never cleared, so a released or destroyed view is not touched again
     * by releaseWebView or destroy.
     */
    private boolean destroyed;

    @Override
    public void setCmsWebView(CmsWebView cmsWebView) {
        this.cmsWebView = cmsWebView;
    }

    @Override
    public ViewGroup createWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        webView = new BaseWebView(context, attrs, defStyleAttr);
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
        // onPause and onResume go through BaseWebView's pauseWebView and resumeWebView, while
        // pause and resume call the view's own onPause and onResume; the two pairs are separate
        // entry points.
        webView.pauseWebView();
    }

    @Override
    public void onResume() {
        webView.resumeWebView();
    }

    @Override
    public void setWebChromeClient(CmsWebChromeClient client) {
        // Only the missing parts of the Cms client are filled in; a CmsWebView or activity it
        // already holds is kept.
        if (client.cmsWebView == null) {
            client.cmsWebView = cmsWebView;
        }
        // The activity is taken from the CmsWebView's context only when that context is an
        // Activity; otherwise client.activity stays null.
        if (client.activity == null && cmsWebView.getContext() instanceof Activity) {
            client.activity = (Activity) cmsWebView.getContext();
        }
        // The wrapper is stored so onActivityResult can forward to it, and it receives the Cms
        // client's chrome listener.
        chromeClient = new BaseWebChromeClient(client);
        chromeClient.setChromeClientListener(client.getChromeClientListener());
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    public void setWebViewClient(CmsWebViewClient client) {
        webView.setWebViewClient(new BaseWebViewClient(client, cmsWebView));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before setWebChromeClient has run there is no wrapper, and the result is dropped.
        if (chromeClient != null) {
            chromeClient.getActivityResultListener().onActivityResult(requestCode, resultCode, data);
        }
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
        // A new CmsWebSettings is built around the view's settings on every call.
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
            // The flag is set before teardown, so a second call skips removeAndDestroy.
            webView.removeAndDestroy();
        }
    }
}
