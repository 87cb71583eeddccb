/*
 * Contract for a web engine driven by a CmsWebView. The engine builds its view in createWebView
 * and takes its CmsWebView via setCmsWebView. It then receives navigation, loading, lifecycle and
 * client calls until destroy.
 */
package com.drabetro.cloud.webview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One web engine behind a CmsWebView, which forwards its calls here.
 */
public interface WebViewProvider {

    void setCmsWebView(CmsWebView cmsWebView);

    ViewGroup createWebView(Context context, AttributeSet attrs, int defStyleAttr);

    View getWebView();

    /**
     * In SystemWebViewProvider and X5WebViewProvider this blanks the page and clears history while
     * keeping the view, whereas destroy tears the view down for good.
     */
    void releaseWebView();

    boolean canGoBack();

    void goBack();

    String getUrl();

    void addJavascriptInterface(Object object, String name);

    void loadUrl(String url);

    String getTitle();

    void stopLoading();

    void onPause();

    void onResume();

    void setWebChromeClient(CmsWebChromeClient client);

    void setWebViewClient(CmsWebViewClient client);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void clearCache(boolean includeDiskFiles);

    void pause();

    void resume();

    CmsWebSettings getSettings();

    void setOnScrollChangeListener(CmsWebView.ScrollListener listener);

    void destroy();
}
