package com.drabetro.cloud.webview;

import android.graphics.Bitmap;

/**
 * Page progress, title and icon as the chrome client reports them. Every method does nothing, so
 * a listener overrides only what it needs and may call super.
 */
public abstract class ChromeClientListener {

    public void onProgressChanged(CmsWebView view, int newProgress) {
    }

    public void onReceivedTitle(CmsWebView view, String title) {
    }

    public void onReceivedIcon(CmsWebView view, Bitmap icon) {
    }
}
