package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.drabetro.cloud.webview.CmsWebView;

/**
 * CmsWebView for article bodies: HTML is loaded against the article's resource URL, and a
 * DispatchTouchListener sees every touch before the page does.
 */
public class ArticleWebView extends CmsWebView {
    private DispatchTouchListener dispatchTouchListener;

    public ArticleWebView(Context context) {
        super(context);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addJsInterface(Object object, String name) {
        addJavascriptInterface(object, name);
    }

    /**
     * Loads HTML with baseUrl as the base for its relative resources; a null baseUrl means
     * "about:blank".
     */
    public void loadDataWithBaseUrl(String baseUrl, String html) {
        loadDataWithBaseUrl(baseUrl, html, "text/html", "UTF-8", null);
    }

    public void loadContent(String baseUrl, String html) {
        loadDataWithBaseUrl(baseUrl, html);
    }

    public void loadContent(String html) {
        loadDataWithBaseUrl(null, html);
    }

    public void loadData(String baseUrl, String html) {
        loadDataWithBaseUrl(baseUrl, html);
    }

    public void loadHtmlContent(String baseUrl, String html) {
        loadDataWithBaseUrl(baseUrl, html);
    }

    public void loadHtmlContent(String html) {
        loadDataWithBaseUrl(null, html);
    }

    public void loadHtml(String html) {
        loadDataWithBaseUrl(null, html);
    }

    /**
     * Drops the page but keeps the view.
     */
    public void clearContent() {
        releaseWebView();
    }

    public void release() {
        destroy();
    }

    /**
     * Stops loading and pauses any audio or video playing in the page.
     */
    public void stopPlay() {
        stopLoading();
        pauseSafely();
    }

    public void releasePlayer() {
        destroySafely();
    }

    public void stopContent() {
        stopLoading();
    }

    public void destroyContent() {
        destroy();
    }

    public void destroyWebView() {
        destroy();
    }

    /**
     * Destroys the engine; any exception from it is swallowed.
     */
    public void destroySafely() {
        try {
            destroy();
        } catch (Exception ignored) {
        }
    }

    public void setDispatchTouchListener(DispatchTouchListener dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchTouchListener != null && dispatchTouchListener.onDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface DispatchTouchListener {
        /**
         * Returns true to keep the touch from the page.
         */
        boolean onDispatchTouchEvent(MotionEvent event);
    }
}
