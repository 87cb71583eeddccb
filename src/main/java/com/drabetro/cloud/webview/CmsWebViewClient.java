package com.drabetro.cloud.webview;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import app.jssdk.JsSdk;
import app.news.fragments.LinkFragment;

/**
 * Engine-neutral web view client. "cloudjs://" URLs are page commands for the JS SDK; any other
 * URL goes to the callback. A finished page hides the progress bar and tells the host, which may
 * update its back/close buttons.
 */
public class CmsWebViewClient {
    protected Context context;
    protected JsSdk jsSdk;
    protected ProgressBar progressBar;
    private LinkFragment.ReloadListener viewChangeListener;
    private WebViewCallback webViewCallback;

    public CmsWebViewClient(Context context, JsSdk jsSdk, ProgressBar progressBar) {
        this.context = context;
        this.jsSdk = jsSdk;
        this.progressBar = progressBar;
    }

    public void setViewChangeListener(LinkFragment.ReloadListener viewChangeListener) {
        this.viewChangeListener = viewChangeListener;
    }

    public void setCallback(WebViewCallback callback) {
        this.webViewCallback = callback;
    }

    public void setWebViewCallback(WebViewCallback callback) {
        this.webViewCallback = callback;
    }

    /**
     * Returns true when the URL was a JS SDK command or the callback took it; false lets the web
     * view load it.
     */
    public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
        if (jsSdk != null && url != null && url.startsWith("cloudjs://")) {
            jsSdk.handleCommand(url);
            return true;
        }
        if (webViewCallback != null) {
            return webViewCallback.shouldOverrideUrl(view, url);
        }
        return false;
    }

    public void onPageFinished(CmsWebView view, String url) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (viewChangeListener != null) {
            viewChangeListener.onReload();
        }
        if (webViewCallback != null) {
            webViewCallback.onPageFinished(view, url);
        }
    }

    public void onReceivedError(CmsWebView view, int errorCode, String description, String failingUrl) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
