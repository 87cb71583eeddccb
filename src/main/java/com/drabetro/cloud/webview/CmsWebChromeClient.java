package com.drabetro.cloud.webview;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * Engine-neutral chrome client. BaseWebChromeClient (or the X5 counterpart) reads its fields and
 * calls onProgressChanged; the listener gets progress, title and icon.
 */
public class CmsWebChromeClient {
    public Activity activity;
    public Fragment fragment;
    public ProgressBar progressBar;
    public CmsWebView cmsWebView;
    // A scroll container around the web view, if any; fullscreen video restores its offset.
    public View scrollView;
    private ChromeClientListener chromeClientListener;

    public CmsWebChromeClient() {
    }

    public CmsWebChromeClient(Activity activity, ProgressBar progressBar, CmsWebView cmsWebView) {
        this(activity, null, progressBar, cmsWebView);
    }

    public CmsWebChromeClient(Activity activity, Fragment fragment, ProgressBar progressBar, CmsWebView cmsWebView) {
        this.activity = activity;
        this.fragment = fragment;
        this.progressBar = progressBar;
        this.cmsWebView = cmsWebView;
    }

    public void setListener(ChromeClientListener listener) {
        this.chromeClientListener = listener;
    }

    public void setChromeClientListener(ChromeClientListener listener) {
        this.chromeClientListener = listener;
    }

    public ChromeClientListener getChromeClientListener() {
        return chromeClientListener;
    }

    /**
     * Called on every progress step after the progress bar was updated.
     */
    public void onProgressChanged(CmsWebView view, int newProgress) {
    }
}
