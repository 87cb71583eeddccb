/*
 * FrameLayout that hides which web engine is in use: WebViewEngineManager supplies a
 * WebViewProvider whose view is added as the only child, and nearly every method forwards to that
 * provider. When the context is a FragmentActivity, a lifecycle observer destroys the provider on
 * the activity's ON_DESTROY. While attached to a window, the view listens on the default EventBus
 * for EBJssdkEntity events and passes their results into a JsSdk handler. setWebViewClient has to
 * run before such events arrive if they are meant to reach the page's own JsSdk.
 */
package com.drabetro.cloud.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.jssdk.JsSdk;
import app.util.Logger2;

import com.drabetro.cloud.entities.EBJssdkEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.zt.player.CTUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class CmsWebView extends FrameLayout {

    /**
     * Created once in init, which also gives it this view; every forwarding method relies on it.
     */
    WebViewProvider provider;
    // The JsSdk of the page's client: it gets the results of the pickers the page opened.
    private JsSdk jsSdk;
    // True once a page was loaded by URL; HTML loaded with a base URL clears it.
    private boolean urlLoaded;

    public CmsWebView(Context context) {
        this(context, null);
    }

    public CmsWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CmsWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        WebViewEngineManager manager = WebViewEngineManager.getInstance();
        provider = manager.createProvider();
        provider.setCmsWebView(this);
        int styleRes = 0;
        // The platform engine gets the system's webViewStyle attribute, as a stock WebView would;
        // the X5 engine gets the caller's style instead.
        if (!manager.isX5Enabled()) {
            styleRes = Resources.getSystem().getIdentifier("webViewStyle", "attr", "android");
        } else {
            styleRes = defStyleAttr;
        }
        ViewGroup wv = provider.createWebView(context, attrs, styleRes);
        wv.setVisibility(VISIBLE);
        // The inner view is added with its vertical scroll bar turned off, and visible.
        wv.setVerticalScrollBarEnabled(false);
        addView(wv);
        Logger2.debug("CmsWebView", "webview init");
        if (context instanceof FragmentActivity) {
            Logger2.debug("CmsWebView", "CmsWebView addObserver");
            ((FragmentActivity) context).getLifecycle().addObserver(new LifecycleObserverImpl(provider));
        }
    }

    public View getWebView() {
        return provider.getWebView();
    }

    public void releaseWebView() {
        provider.releaseWebView();
    }

    public boolean canGoBack() {
        return provider.canGoBack();
    }

    public void goBack() {
        provider.goBack();
    }

    public String getUrl() {
        return provider.getUrl();
    }

    public void addJavascriptInterface(Object object, String name) {
        provider.addJavascriptInterface(object, name);
    }

    /**
     * A javascript: URL runs script in the current page, so it does not count as a page load. A
     * null URL is passed on without setting the flag.
     */
    public void loadUrl(String url) {
        if (url != null && !url.startsWith("javascript:")) {
            urlLoaded = true;
        }
        provider.loadUrl(url);
    }

    public boolean isUrlLoaded() {
        return urlLoaded;
    }

    /**
     * Runs a "javascript:" URL in the current page.
     */
    public void loadJavascript(String script) {
        provider.loadUrl(script);
    }

    public void callJavascript(String script) {
        provider.loadUrl(script);
    }

    public String getTitle() {
        return provider.getTitle();
    }

    public void stopLoading() {
        provider.stopLoading();
    }

    public void noOp() {
    }

    /**
     * Any exception from the provider is swallowed, so the caller never sees a failure here.
     */
    public void pauseSafely() {
        try {
            provider.onPause();
        } catch (Exception ignored) {
        }
    }

    public void resumeSafely() {
        try {
            provider.onResume();
        } catch (Exception ignored) {
        }
    }

    public void setWebChromeClient(CmsWebChromeClient cmsWebChromeClient) {
        provider.setWebChromeClient(cmsWebChromeClient);
    }

    /**
     * Until this runs jsSdk is null, so a non-Message event goes to a new JsSdk and a picker
     * Message is dropped.
     */
    public void setWebViewClient(CmsWebViewClient cmsWebViewClient) {
        jsSdk = cmsWebViewClient.jsSdk;
        provider.setWebViewClient(cmsWebViewClient);
    }

    /**
     * The host forwards its activity results here so the provider can deliver file-chooser
     * results.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        provider.onActivityResult(requestCode, resultCode, data);
    }

    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // HTML loaded this way does not count as a URL load, so isUrlLoaded reports false
        // afterwards.
        urlLoaded = false;
        provider.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void clearCache(boolean disk) {
        provider.clearCache(disk);
    }

    public void pause() {
        provider.pause();
    }

    public void destroy() {
        provider.destroy();
    }

    public void resume() {
        provider.resume();
    }

    public CmsWebSettings getSettings() {
        return provider.getSettings();
    }

    public void setOnScrollChangeListener(ScrollListener listener) {
        provider.setOnScrollChangeListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this, "onJsSdkCallback", EBJssdkEntity.class);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on each detach pairs with the registration on attach, so a detached view
        // gets no events.
        EventBus.getDefault().unregister(this);

    }

    @Keep
    public void onJsSdkCallback(EBJssdkEntity entity) {
        Activity activity = CTUtils.getActivity(getContext());
        // Events are dropped while the view's activity is missing or finishing.
        if (activity != null && !activity.isFinishing()) {
            // A picker's message goes as it is to the handler of the page's own JsSdk (a page
            // without one sent no command, so asked for nothing); any other result goes as JSON
            // text with what = 200, to a new JsSdk when the page has none.
            if (entity.result instanceof Message) {
                if (jsSdk != null) {
                    Message result = (Message) entity.result;
                    // A new Message with the same fields is sent because a Message cannot be
                    // queued while the event still holds it.
                    jsSdk.handler.sendMessage(Message.obtain(jsSdk.handler, result.what, result.arg1, result.arg2, result.obj));
                }
                return;
            }
            JsSdk sdk = jsSdk != null ? jsSdk : new JsSdk(activity, this);
            try {
                // If the JSON conversion fails, the error is logged and nothing is sent.
                String code = FastJsonTools.createJsonString(entity.result);
                Message msg = sdk.handler.obtainMessage();
                msg.what = 200;
                msg.obj = code;
                sdk.handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface ScrollListener {
        void onScrolled(View webView, int x, int y, int oldX, int oldY);
    }

    /**
     * Bound to the activity's lifecycle so the web engine is torn down together with the activity.
     */
    static class LifecycleObserverImpl implements LifecycleObserver {

        /**
         * Held weakly so that the lifecycle's reference to this observer does not keep the
         * provider alive.
         */
        private WeakReference<WebViewProvider> providerRef;

        private LifecycleObserverImpl(WebViewProvider provider) {
            providerRef = new WeakReference<WebViewProvider>(provider);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            Logger2.debug("CmsWebView", "webview onDestroy event");
            WebViewProvider provider = providerRef.get();
            if (provider != null) {
                // Runs on ON_DESTROY only, so a provider that has already been collected is
                // skipped.
                provider.destroy();
                Logger2.debug("CmsWebView", "webview real destroy");
            }
        }


    }
}
