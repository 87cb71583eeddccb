/*
 * X5-engine counterpart of BaseWebView, built on com.tencent.smtt.sdk.WebView. On creation it
 * clears the cache and history, applies the X5 settings, sends downloads to an ACTION_VIEW intent
 * and removes three default JavaScript interfaces. Pausing also runs script that pauses the page's
 * media, and scroll changes go to an optional listener.
 */
package com.drabetro.cloud.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.drabetro.cloud.base.ActivityUtils;

public class X5BaseWebView extends com.tencent.smtt.sdk.WebView {
    private CmsWebView.ScrollListener scrollListener;

    public X5BaseWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public X5BaseWebView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private void init() {
        clearCache(true);
        clearHistory();
        ActivityUtils.setX5WebViewSetting(this);

        this.setDownloadListener(new com.tencent.smtt.sdk.DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype,
                                        long contentLength) {
                // The download is handed to an ACTION_VIEW intent; if no app can handle it, the
                // exception is only logged and nothing is downloaded.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        // Remove the JavaScript interfaces the WebView exposes by default
        this.removeJavascriptInterface("searchBoxJavaBridge_");
        this.removeJavascriptInterface("accessibility");
        this.removeJavascriptInterface("accessibilityTraversal");
    }


    public void resumeWebView() {
        // The engine's resume and pause are only called on versions above GINGERBREAD_MR1,
        // matching BaseWebView.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            super.onResume();
        }
    }

    public void pauseWebView() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            super.onPause();
            // The engine's own pause does not stop page media, so a script pauses it as well.
            pauseMediaPlayback();

        }
    }

    /**
     * Destroys the view even when it has no parent, unlike BaseWebView.removeAndDestroy. Loading
     * is stopped, child views removed and the client cleared before destroy, and any exception
     * from the engine is only logged.
     */
    public void destroyWebView() {
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        try {
            this.stopLoading();
            removeAllViews();
            setWebViewClient(null);
            destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(CmsWebView.ScrollListener listener) {
        this.scrollListener = listener;
    }

    // Pauses audio, video and embedded players on the page
    private void pauseMediaPlayback() {
        // Pauses every audio and video element and posts a JSON message of type 'pause' to each
        // iframe, for embedded players that listen for it.
        String pauseCode =
                "(function () {" +
                "  var audios = document.getElementsByTagName('audio')," +
                "      videos = document.getElementsByTagName('video')," +
                "      iframes = document.getElementsByTagName('iframe')," +
                "      contentWindow;" +
                "        " +
                "for(var i = 0; audios !== null && audios !== undefined && i < audios.length; i++){" +
                "            audios[i].pause();" +
                "        }" +
                "        for(var i = 0; videos !== null && videos !== undefined && i < videos.length; i++){" +
                "            videos[i].pause();" +
                "        }" +
                "        for(var i = 0; iframes !== null && iframes !== undefined && i < iframes.length; i++){" +
                "            contentWindow = iframes[i].contentWindow;" +
                "            if(contentWindow && contentWindow.postMessage){" +
                "                contentWindow.postMessage(JSON.stringify({type: 'pause'}), '*');" +
                "            }" +
                "        }" +
                "})();";
        // Run as a javascript: URL, so the script executes in the current page without navigating
        // away.
        this.loadUrl("javascript:" + pauseCode);
    }
}
