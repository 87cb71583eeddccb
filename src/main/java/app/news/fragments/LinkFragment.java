/*
 * Shows either a URL or an inline HTML string in a CmsWebView, with a bottom bar for sharing and
 * commenting. initData reads the fragment arguments. initView wires the progress bar, the bottom
 * view, the "MediaClient" JavaScript bridge and the web clients. afterViewInit loads the content
 * unless the fragment sits in a second-level menu; in that case onTabResumeFragment loads it.
 * After each page finishes, injected script hands the page's share data to getShareInfo, which
 * keeps it in shareEntity for buildDetailEntity to merge into what the bottom view shares.
 * Visibility and lifecycle callbacks pause and resume the web view, and after more than five
 * minutes hidden they unwind its history.
 */
package app.news.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.ShareEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.cloud.webview.WebViewCallback;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

import app.jssdk.JsSdk;
import app.upload.StatsCollector;

public class LinkFragment extends BaseFragment implements LoadingView.LoadingRetryListener {
    private CmsWebView webView; // fragment的view
    private ProgressBar progressBar; // progressBar
    private String url; // 资源url
    private String html;
    private String shareImage;
    private OldNewsDetailBottomView bottomView;
    private NewsDetailEntity newsDetailEntity;
    private ShareInfoListener shareInfoListener;
    private ShareEntity shareEntity;
    private CmsWebChromeClient chromeClient;
    private NewItem newItem;
    private boolean countIntegral;
    /**
     * Wall-clock milliseconds set at the end of initData; onDestroy subtracts it to report how
     * long the page was open.
     */
    private long startTime;
    /**
     * Defaults to 3 when the argument is absent; only other values get the touch listener in
     * initView.
     */
    private int appId;
    private String pageSource;
    private LoadingView loadingView;
    private String siteId;
    /**
     * When true, afterViewInit skips loading and onTabResumeFragment loads instead, each time the
     * tab is resumed.
     */
    private boolean inSecondMenu;
    /**
     * Seconds since the epoch at the last hide or pause; 0 means the fragment has not been hidden
     * yet, which disables the five-minute check in setUserVisibleHint.
     */
    private long lastHiddenTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_link;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("url");
            html = bundle.getString("html");
            newsDetailEntity = (NewsDetailEntity) bundle.getSerializable("entity");
            siteId = bundle.getString("siteid");
            appId = bundle.getInt("appid", 3);
            countIntegral = bundle.getBoolean("isCountIntegarl", true);
            pageSource = bundle.getString("pageSource");
            // A passed entity overrides the plain "url" argument, so the entity's URL is the one
            // loaded and shared.
            if (newsDetailEntity != null) {
                url = newsDetailEntity.getUrl();
                shareImage = newsDetailEntity.getShare_image();
            }
            newItem = (NewItem) bundle.getSerializable("newItem");
            inSecondMenu = bundle.getBoolean("isInSecondMenu", false);
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        webView = (CmsWebView) findView(R.id.link_webview);
        progressBar = (ProgressBar) findView(R.id.link_progressbar);
        progressBar.setVisibility(View.INVISIBLE);

        // tint the first layer of the progress drawable with the theme color
        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.horizontal_progressbar_linkfragment);
        Drawable progressDrawable = layerDrawable.getDrawable(0);
        progressDrawable.setColorFilter(ActivityUtils.getThemeColor(currentActivity), PorterDuff.Mode.SRC_ATOP);
        progressBar.setProgressDrawable(layerDrawable);

        // The touch listener is attached only when there is a URL and the app id is not the
        // default 3.
        if (!StringUtils.isEmpty(url) && appId != 3) {
            webView.setOnTouchListener(this);
        }

        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        // createNewItem runs before the listener is set up, because the listener's getNewItem
        // mutates the newItem field it fills. buildDetailEntity returns null here if the web view
        // reports no URL yet, since loading only starts in afterViewInit.
        bottomView.setItem(createNewItem());
        bottomView.hideBottomBars();
        setupBottomViewListener();
        bottomView.bindDetail(webView, buildDetailEntity(), currentView);
        // Exposes getShareInfo and isClient to page script under the name "MediaClient"; the
        // onPageFinished script depends on this exact name.
        webView.addJavascriptInterface(this, "MediaClient");
        progressBar.setVisibility(View.VISIBLE);
        setupWebViewClient();
        setupChromeClient();
        // countIntegral defaults to true, so a "SYS_READ" integral request is made on every view
        // unless the caller passes false.
        if (countIntegral) {
            ActivityUtils.getIntegarl(currentActivity, "SYS_READ");
        }
    }

    /**
     * Returns the passed newItem if there is one. Otherwise it builds one from the passed entity,
     * or from the bare URL when there is no entity, and caches it in the field so the bottom-view
     * listener and onDestroy use the same object.
     */
    private NewItem createNewItem() {
        if (newItem != null) {
            return newItem;
        }
        newItem = new NewItem();
        newItem.setAppid(appId);
        if (newsDetailEntity == null) {
            newItem.setUrl(url);
        } else {
            newItem.setContentid("" + newsDetailEntity.getContentid());
            newItem.setSiteid(newsDetailEntity.getSharesiteId());
            // A poster id of 0 is treated as absent and left unset.
            if (newsDetailEntity.getPoster_id() != 0) {
                newItem.setPoster_id(newsDetailEntity.getPoster_id());
            }
            newItem.setUrl(newsDetailEntity.getUrl());
            newItem.setTitle(newsDetailEntity.getTitle());
            newItem.setThumb(newsDetailEntity.getThumb());
        }
        return newItem;
    }

    private void setupBottomViewListener() {
        // getNewItem overwrites the shared newItem with the web view's current URL and the site id
        // on every call, so the bottom bar acts on the page now displayed, not the first one
        // loaded.
        OldNewsDetailBottomView.NewsDetailBottomViewListener newsDetailBottomViewListener = bottomView.new NewsDetailBottomViewListener() {
            @Override
            public void onWriteDismissed() {
                webView.releaseWebView();
            }

            @Override
            public NewItem getNewItem() {
                newItem.setAppid(appId);
                newItem.setUrl(webView.getUrl());
                newItem.setSiteid(siteId);
                return newItem;
            }
        };
        bottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    @Override
    protected void afterViewInit() {
        if (!inSecondMenu) {
            loadContent();
        }
    }

    /**
     * The null check covers onTabResumeFragment running before initView. A URL takes priority over
     * HTML; if both are empty, nothing is loaded.
     */
    private void loadContent() {
        if (webView == null) {
            return;
        }
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!StringUtils.isEmpty(html)) {
            // A null base URL with "about:blank" as the history URL keeps the inline HTML from
            // being tied to any site.
            webView.loadDataWithBaseUrl(null, html, "text/html", "UTF-8", "about:blank");
        }
    }

    private void setupChromeClient() {
        chromeClient = new CmsWebChromeClient(currentActivity, this, progressBar, webView);
        webView.setWebChromeClient(chromeClient);
    }

    private void setupWebViewClient() {
        // This local NewItem is separate from the newItem field and only feeds the JsSdk. For
        // example, pageSource "Home" with title "T" gives page source "Home/T"; an empty
        // pageSource gives just "T".
        JsSdk jsSdk = new JsSdk(currentActivity, webView);
        String strTitle = newsDetailEntity == null ? "" : newsDetailEntity.getTitle();
        NewItem newItem = new NewItem();
        newItem.setPageSource(StringUtils.isEmpty(pageSource) ? strTitle : pageSource + "/" + strTitle);
        newItem.setContentid(newsDetailEntity == null || TextUtils.isEmpty(newsDetailEntity.getContentid()) ? "" : newsDetailEntity.getContentid());
        newItem.setTitle(strTitle);
        newItem.setAppid(appId);
        newItem.setUrl(url);
        jsSdk.setNewItem(newItem);
        CmsWebViewClient baseWebViewClient = new CmsWebViewClient(currentActivity, jsSdk, progressBar);
        baseWebViewClient.setViewChangeListener(changeViewByLink);
        baseWebViewClient.setCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(CmsWebView view, String url) {
                // The script calls the page's own getShareInfo only if it is defined as a
                // function, and passes its return value back through the MediaClient bridge. It
                // runs again on every finished page, so share data follows navigation.
                view.loadUrl("javascript:if(typeof getShareInfo!='undefined' && getShareInfo instanceof Function){MediaClient.getShareInfo(getShareInfo());}");
            }
        });
        webView.setWebViewClient(baseWebViewClient);
    }

    @JavascriptInterface
    public void getShareInfo(String json) {
        if (StringUtils.isEmpty(json) && shareInfoListener != null) {
            shareInfoListener.onShareInfo(false, null);
            return;
        }
        shareEntity = null;
        try {
            shareEntity = FastJsonTools.createJsonBean(json, ShareEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shareEntity != null && shareInfoListener != null) {
            // A final local copy is captured because shareEntity can be replaced by a later bridge
            // call before the posted runnable runs.
            final ShareEntity entity = shareEntity;
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareInfoListener.onShareInfo(true, entity);
                }
            });
        } else if (shareInfoListener != null) {
            shareInfoListener.onShareInfo(false, null);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRetryClick() {
        loadContent();
    }

    public void setShareInfoListener(ShareInfoListener shareInfoListener) {
        this.shareInfoListener = shareInfoListener;
    }

    /**
     * Rebuilds the share detail from the current page and the latest share data, then starts
     * sharing through the bottom view.
     */
    public void scheduleAutoRefresh() {
        bottomView.setDetail(buildDetailEntity(), appId);
        bottomView.share();
    }

    /**
     * Returns null while nothing is loaded. A fresh entity is built when the user has navigated
     * back-able pages or no entity was passed. Non-empty page share fields then override, with the
     * passed entity's fields, or the built ones when none was passed, as the fallback.
     */
    private NewsDetailEntity buildDetailEntity() {
        if (webView.getUrl() == null) {
            return null;
        }
        NewsDetailEntity detail = this.newsDetailEntity;
        if (webView.canGoBack() || newsDetailEntity == null) {
            detail = new NewsDetailEntity();
            // Title precedence is the web view title, then the passed entity's title, then the
            // URL. For example, an empty page title with a passed title "News" gives "News"; with
            // no passed entity it gives the page URL.
            detail.setTitle(TextUtils.isEmpty(webView.getTitle()) ? newsDetailEntity != null && !TextUtils.isEmpty(newsDetailEntity.getTitle()) ? newsDetailEntity.getTitle() : webView.getUrl() : webView.getTitle());
            detail.setShare_url(webView.getUrl());
            detail.setShare_image(shareImage);
            detail.setSummary(detail.getTitle());
        }
        if (shareEntity != null) {
            NewsDetailEntity fallback = newsDetailEntity != null ? newsDetailEntity : detail;
            detail.setTitle(TextUtils.isEmpty(shareEntity.getTitle()) ? fallback.getTitle() : shareEntity.getTitle());
            detail.setShare_url(TextUtils.isEmpty(shareEntity.getUrl()) ? fallback.getShare_url() : shareEntity.getUrl());
            detail.setShare_image(TextUtils.isEmpty(shareEntity.getImage()) ? fallback.getShare_image() : shareEntity.getImage());
            detail.setContent(TextUtils.isEmpty(shareEntity.getContent()) ? fallback.getContent() : shareEntity.getContent());
            detail.setSummary(TextUtils.isEmpty(shareEntity.getContent()) ? fallback.getSummary() : shareEntity.getContent());
        }
        // The passed entity's content id is copied last, so a freshly built entity still refers to
        // the original article.
        if (newsDetailEntity != null) {
            detail.setContentid(newsDetailEntity.getContentid());
        }
        return detail;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (currentActivity != null) {
            super.setUserVisibleHint(isVisibleToUser);
        }
        if (isVisibleToUser) {
            long now = System.currentTimeMillis() / 1000;
            long last = now - lastHiddenTime;
            if (lastHiddenTime != 0 && last > 5 * 60) {
                if (webView != null && webView.canGoBack()) {
                    while (webView.canGoBack()) {
                        webView.goBack();
                    }
                    webView.releaseWebView();
                }
            } else {
                onTabResumeFragment();
            }
            onTabResumeFragment();
        } else {
            onTabPauseFragment();
            lastHiddenTime = System.currentTimeMillis() / 1000;
        }
    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();
        // The web view is paused right after the base reload.
        onTabPauseFragment();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (webView != null) {
            // Pausing also stamps lastHiddenTime, so an ordinary onPause counts toward the
            // five-minute check as well.
            lastHiddenTime = System.currentTimeMillis() / 1000;
            webView.pauseSafely();
        }
    }

    @Override
    public void onTabResumeFragment() {
        // In a second-level menu, content is reloaded on every tab resume, not once.
        if (inSecondMenu) {
            loadContent();
        }
        if (webView != null) {
            webView.resumeSafely();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onTabPauseFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeSafely();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newItem != null) {
            // Reports the content id (or an empty string), the title, the elapsed milliseconds
            // since initData and the final web URL, but only if a newItem exists, which initView
            // always creates.
            StatsCollector.getInstance().logViewEvent(currentActivity, appId, newsDetailEntity != null ? newsDetailEntity.getContentid() + "" : "", newItem.getTitle(), System.currentTimeMillis() - startTime, siteId, pageSource, webView.getUrl(), "0");
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    /**
     * Despite the name, this only returns the web view; scrolling is left to the caller.
     */
    public CmsWebView scrollToTop() {
        return webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // The result is forwarded so the web view can complete requests it started through an
            // activity.
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public interface ReloadListener {
        void onReload();
    }

    //分享
    public interface ShareInfoListener {
        /**
         * success is false with a null entity when the page gave no share data or it could not be
         * parsed.
         */
        void onShareInfo(boolean success, ShareEntity shareEntity);
    }
}
