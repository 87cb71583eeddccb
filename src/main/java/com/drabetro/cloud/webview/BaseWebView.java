/*
 * Platform WebView used as one engine behind CmsWebView. On creation it clears the cache and
 * history, applies the shared settings, hands downloads to whatever app opens their URL and
 * removes three interfaces the platform exposes by default. Each load method first registers the
 * VideoEndBridge under the name _VideoEnabledWebView, once per view, so that script injected by
 * BaseWebChromeClient can call notifyVideoEnd, which hides full-screen video through the chrome
 * client kept by setWebChromeClient. Pausing also runs script that pauses the page's media, and
 * scroll changes go to an optional listener.
 */
package com.drabetro.cloud.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drabetro.cloud.base.ActivityUtils;

import java.util.Map;

public class BaseWebView extends WebView {
    /**
     * Set by the first load call so that the bridge is added only once per view.
     */
    private boolean jsInterfaceAdded;
    private BaseWebViewClient baseWebViewClient;
    private BaseWebChromeClient baseWebChromeClient;
    private CmsWebView.ScrollListener scrollListener;

    public BaseWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public BaseWebView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private void init() {
        jsInterfaceAdded = false;
        clearCache(true);
        clearHistory();
        ActivityUtils.setWebViewSetting(this);

        this
            .setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                    // The download is handed to an ACTION_VIEW intent; if no app can handle it,
                    // the exception is only logged and nothing is downloaded.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        // Remove the JavaScript interfaces the platform WebView exposes by default
        this.removeJavascriptInterface("searchBoxJavaBridge_");
        this.removeJavascriptInterface("accessibility");
        this.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Only a BaseWebChromeClient is remembered; any other client leaves the earlier reference in
     * place.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);

        if (client instanceof BaseWebChromeClient)
            this.baseWebChromeClient = (BaseWebChromeClient) client;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);

        // As with the chrome client, any other client type leaves the earlier reference in place.
        if (client instanceof BaseWebViewClient)
            this.baseWebViewClient = (BaseWebViewClient) client;
    }

    public BaseWebChromeClient getBaseWebChromeClient() {
        return baseWebChromeClient;
    }

    public BaseWebViewClient getBaseWebViewClient() {
        return baseWebViewClient;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        injectJsInterface();
        super.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
        String historyUrl) {
        injectJsInterface();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        injectJsInterface();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        injectJsInterface();
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * An added JavaScript interface becomes visible to the page on its next load, which is why
     * each load method calls this before calling super.
     */
    private void injectJsInterface() {
        if (!jsInterfaceAdded) {
            this.addJavascriptInterface(new VideoEndBridge(), "_VideoEnabledWebView");
            jsInterfaceAdded = true;
        }
    }

    /**
     * WebView.onResume and onPause are only public from API 11, hence the check for versions above
     * GINGERBREAD_MR1.
     */
    public void resumeWebView() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            super.onResume();
        }
    }

    public void pauseWebView() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            super.onPause();
            // The WebView's own pause does not stop page media, so a script pauses it as well.
            pauseMediaPlayback();

        }
    }

    /**
     * Removes and destroys the view only while it still has a parent; a view without one is left
     * untouched.
     */
    public void removeAndDestroy() {
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
            this.destroy();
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

    /**
     * Notifies the chrome client that the video in the page has finished playing.
     */
    public class VideoEndBridge {
        /**
         * JavaScript calls arrive on a WebView background thread, while onHideCustomView changes
         * views and the window.
         */
        @JavascriptInterface
        public void notifyVideoEnd() {
            // Must be run on the UI thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (baseWebChromeClient != null)
                        baseWebChromeClient.onHideCustomView();
                }
            });
        }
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
