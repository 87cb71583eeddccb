package com.drabetro.cloud.jssdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * JS bridge of the older web pages. A page calls the app by navigating to "cloudjs://command",
 * optionally followed by "=" and JSON parameters; initJsSdk takes such URLs out of normal
 * loading. Answers go back through callbackHandler (what 200, obj the JSON text), which calls
 * mediaCloudCallback on the page of the bridge created last.
 */
public class JsSdk {
    private static final String SCHEME = "cloudjs://";

    /**
     * Shared with JsSdkAudio and JsSdkPicture, which post their results here.
     */
    public static Handler callbackHandler;

    private final JsSdkAudio audioHelper;
    private final JsSdkPicture pictureHelper;
    private final String servedUrl;
    private final WeakReference<WebView> webViewRef;

    /**
     * url is the page the bridge serves; commands are run only while the web view shows a page
     * of the same origin.
     */
    public JsSdk(Activity activity, WebView webView, String url) {
        this.audioHelper = new JsSdkAudio(activity);
        this.pictureHelper = new JsSdkPicture(activity);
        this.servedUrl = url;
        this.webViewRef = new WeakReference<>(webView);
        callbackHandler = new CallbackHandler(webView, url);
    }

    private static boolean isSameOrigin(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        Uri ua = Uri.parse(a);
        Uri ub = Uri.parse(b);
        return TextUtils.equals(ua.getScheme(), ub.getScheme())
                && TextUtils.equals(ua.getHost(), ub.getHost())
                && ua.getPort() == ub.getPort();
    }

    /**
     * Returns true when the URL was a bridge command (handled or not), false when the web view
     * should load it.
     */
    public boolean initJsSdk(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String command = url;
        try {
            command = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!command.startsWith(SCHEME)) {
            return false;
        }
        WebView current = webViewRef.get();
        if (current == null || !isSameOrigin(current.getUrl(), servedUrl)) {
            return true;
        }
        command = command.substring(SCHEME.length());
        int split = command.indexOf('=');
        String name = split < 0 ? command : command.substring(0, split);
        String params = split < 0 ? "" : command.substring(split + 1);
        try {
            if (name.startsWith("audioRecord")) {
                audioHelper.audioRecord();
            } else if (name.startsWith("photoSelect")) {
                pictureHelper.photoSelect(new JSONObject(params).getInt("max"));
            } else if (name.startsWith("photoPreview")) {
                JSONObject json = new JSONObject(params);
                JSONArray imgs = json.getJSONArray("imgs");
                ArrayList<String> photos = new ArrayList<>();
                for (int i = 0; i < imgs.length(); i++) {
                    photos.add(imgs.getString(i));
                }
                pictureHelper.photoPreview(photos, json.getInt("id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Runs on the main thread, where the web view must be called. The view is held weakly, so a
     * closed page is not kept alive by the static handler.
     */
    @SuppressLint("HandlerLeak")
    private static class CallbackHandler extends Handler {
        private final WeakReference<WebView> webViewRef;
        private final String servedUrl;

        CallbackHandler(WebView webView, String servedUrl) {
            super(Looper.getMainLooper());
            webViewRef = new WeakReference<>(webView);
            this.servedUrl = servedUrl;
        }

        @Override
        public void handleMessage(Message msg) {
            WebView webView = webViewRef.get();
            if (msg.what == 200 && webView != null && isSameOrigin(webView.getUrl(), servedUrl)) {
                webView.loadUrl("javascript:mediaCloudCallback(" + msg.obj + ")");
            }
        }
    }
}
