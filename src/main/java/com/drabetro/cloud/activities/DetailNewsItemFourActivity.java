/*
 * Shows one news article: it fetches the article detail, renders it in a web view and fetches the
 * ad and related-article extras at the same time. The article view (`ArticleWebView`) arrives
 * through `onDetailLoaded`. That method wires the web view clients, the JavaScript bridge named
 * "MediaClient" and the bottom bar before it loads either the content URL or the inline HTML. The
 * extras can arrive before or after the page is ready. `pageLoaded`, `adEntity` and
 * `articleEntity` are shared state that let whichever side comes second inject them. Voice reading
 * starts when the page navigates to a cloudjs read URL: the page text is pulled back through
 * `getContent` and handed to `VoiceReadService`. EventBus state events then call `reading()` or
 * `stopReading()` in the page.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.article.web.ArticleExtrasLoader;
import app.article.web.CommentUtils;
import app.article.web.NewsFeedLoader;
import app.article.web.NewsWebHelper;
import app.jssdk.JsSdk;
import app.upload.StatsCollector;
import app.util.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.VoiceReadPlayView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.common.StatusType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the web view's scroll listener, the loading view's retry listener and the extras
 * loader's callback. `onClick` handles the header buttons, which are registered with this activity
 * as their listener.
 */
public class DetailNewsItemFourActivity extends BaseActivity implements CmsWebView.ScrollListener, LoadingView.LoadingRetryListener, ArticleExtrasLoader.ArticleExtrasCallback {
    private RelativeLayout toolbarView;
    private ImageView backIcon;
    private ImageView shareIcon;
    private View taskbarView;
    private NewItem newItem;
    /**
     * Last vertical scroll offset reported by the web view; each new value is passed on to
     * `jsSdk`.
     */
    private int scrollY;
    private ArticleWebView webView;
    private OldNewsDetailBottomView bottomView;
    private NewsDetailEntity detailEntity;
    /**
     * True once the read service has been started for this item, or once `restoreVoiceState` finds
     * the service already holding it. It decides whether a read request sends a resume event or
     * fetches the page text.
     */
    private boolean voiceReading = false;
    private VoiceReadPlayView voiceReadPlayView;
    /**
     * Set when the detail arrives, not when the screen opens, so the duration logged in
     * `onDestroy` counts from that moment.
     */
    private long startTime;
    /**
     * False from the start of each `loadNewsItem` until the page finishes or reaches full
     * progress. While false, the extras are only stored and are injected later by
     * `callPendingScripts`.
     */
    private boolean pageLoaded;
    /**
     * Raw extras strings from `ArticleExtrasLoader`; null until they arrive, and cleared on every
     * load so a previous article's extras are not injected into a new one.
     */
    private String articleEntity;
    private String adEntity;
    private JsSdk jsSdk;
    /**
     * Handle for the detail request, kept so `onDestroy` can cancel it.
     */
    private OpenCmsClient openCmsClient;
    private LoadingView loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_article_four;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Cleared here; it becomes true only through `startVoiceService` or `restoreVoiceState`.
        voiceReading = false;
        // May be null if the caller passed no "newItem" extra; `afterViewInit` then skips loading.
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        // The screen starts full screen; `onScrolled` toggles between this flag and the visible
        // status bar for some app ids.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        ActivityUtils.setStatusBarTransparent(activity);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.newdetail_loading_view);
        loadingView.setFailedClickListener(this);
        webView = (ArticleWebView) findView(R.id.newsdetail_webview);
        taskbarView = findView(R.id.top_taskbar);
        toolbarView = (RelativeLayout) findView(R.id.top_toolbar);
        backIcon = (ImageView) findView(R.id.head_back_iv);
        shareIcon = (ImageView) findView(R.id.head_share_iv);
        backIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        // From KitKat on, the top spacer is given the status bar's height, to go with the
        // transparent status bar set in `initData`; on older versions the spacer is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int width = ScreenUtils.getScreenWidth(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, ActivityUtils.getStatusBarHeight(this));
            taskbarView.setLayoutParams(layoutParams);
        } else {
            taskbarView.setVisibility(View.GONE);
        }
        voiceReadPlayView = (VoiceReadPlayView) findView(R.id.voice_read_play_view);
        // The back button in the bottom bar shares the same exit path as the header back button
        // and the Back key.
        bottomView.findViewById(R.id.bottom_fourmode_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // `webView` is null after `onDestroy`, so each lifecycle callback checks before use.
        if (webView != null) {
            webView.resumeSafely();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and goes through exitPage instead of finishing directly. Other keys
        // reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Goes on only when closePanelIfOpen returns true. If the web view has history, it goes back
     * one page; otherwise the activity finishes.
     */
    private void exitPage(int animation) {
        if (bottomView.closePanelIfOpen()) {
            if (webView.canGoBack()) {
                webView.goBack();
                return;
            }
            finishWithResult(animation);
        }
    }

    /**
     * Returns `RESULT_OK` with an empty intent; the caller gets no data back, only the success
     * code.
     */
    private void finishWithResult(int animation) {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finishActi(this, animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back_iv:
            case R.id.bottom_fourmode_back:
                exitPage(1);
                break;
            case R.id.head_share_iv:
                bottomView.share();
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentFloor();
                break;
        }
    }

    public void loadComments() {
        // Runs only when the bottom view reports its article parameters as valid. It requests the
        // first page of 15 comments for the current topic and content id. Only the total count is
        // used, and only when commenting is allowed and the response is non-null. Failures are
        // ignored.
        if (bottomView.checkArticleParams()) {
            String content_id = "" + newItem.getContentid();
            CommentUtils.loadTopicComments(activity, false, bottomView.getTopicId(), content_id, 1, 15, newItem.getAppid(), new CommentUtils.TopicCommentsListener() {
                @Override
                public void onTopicCommentsLoaded(boolean isFirst, TopicLoadResp data) {
                    if (ActivityUtils.isCanComment(activity) && data != null) {
                        bottomView.setCommentNums(data.cmt_sum);
                    }
                }

                @Override
                public void onTopicCommentsFailed(String errStr) {
                }
            });
        }
    }

    @Override
    protected void afterViewInit() {
        // The bottom view gets its nav type and item before the listener is attached and before
        // any load starts.
        bottomView.setNavAndItem(TemplateManager.getNavType(this), newItem);
        setBottomViewListener();
        // Registers by method name, so `onVoiceReadStateChanged` receives `StatusType` events even
        // though nothing in this class calls it; `onDestroy` unregisters.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", StatusType.class);
        if (newItem != null) {
            loadNewsItem(newItem);
        }
    }

    private void setBottomViewListener() {
        // The listener is an inner class of the bottom view instance, so it must be created
        // through that instance; `requireNonNull` throws if the bottom view was not found.
        OldNewsDetailBottomView.NewsDetailBottomViewListener newsDetailBottomViewListener = Objects.requireNonNull(bottomView).new NewsDetailBottomViewListener() {
            @Override
            public void onPraiseStart() {
                // Marks the praise icon as selected before the default praise handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onPraiseStart();
            }

            @Override
            public void onWriteDismissed() {
                // Closing the comment writer reloads the whole item, which also refreshes comments
                // and the page.
                if (newItem != null) {
                    loadNewsItem(newItem);
                }
            }

            @Override
            public void onLightPanelOpened() {
                loadComments();
            }
        };
        bottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    /**
     * Also reached from retry, from the comment writer closing, and from in-page links that open
     * another article, each of which replaces `newItem`. State is reset first, the detail request
     * and the extras request then run at the same time, and the result lands in `onDetailLoaded`
     * or `onLoadError`.
     */
    private void loadNewsItem(NewItem newItem) {
        if (newItem != null) {
            this.newItem = newItem;
            pageLoaded = false;
            adEntity = null;
            articleEntity = null;
            // Topic id is zeroed so comment requests for the previous article are not reused for
            // this one.
            bottomView.setTopicId(0L);
            showLoading();
            // Comments are requested again in `onDetailLoaded` once the detail is known.
            bottomView.loadComments(false);
            // The client is kept so onDestroy can cancel the request.
            openCmsClient = NewsFeedLoader.getInstance().loadNewsDetail(this, newItem, new NewsFeedLoader.ContentDataCallback() {
                @Override
                public void onSuccess(NewsDetailEntity entity) {
                    onDetailLoaded(entity);
                }

                @Override
                public void onFailure(String errStr) {
                    onLoadError(errStr);
                }

                @Override
                public void onError(int code, String errStr) {
                    onLoadError(errStr);
                }
            });
            ArticleExtrasLoader.getInstance().load(activity, newItem, this);
        }
    }

    private void showLoading() {
        loadingView.showLoading();
    }

    /**
     * The error text is not used; both failure paths show the no-data view, whose retry button
     * calls `onRetryClick`.
     */
    public void onLoadError(String errorSr) {
        loadingView.showNoData();
    }

    /**
     * A null entity is treated like a failure. Otherwise the clients, touch listener and
     * JavaScript bridge are all set before the page load starts, so the first page's navigation
     * and progress events reach the subclasses below.
     */
    public void onDetailLoaded(NewsDetailEntity entity) {
        if (entity == null) {
            loadingView.showNoData();
            return;
        }
        startTime = System.currentTimeMillis();
        detailEntity = entity;
        // The item's content id is overwritten with the server's value so later comment loads and
        // the destroy-time stats use it.
        newItem.setContentid(String.valueOf(entity.getContentid()));
        if (!StringUtils.isEmpty(detailEntity.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(detailEntity.getStat_url());
        }
        webView.setOnScrollChangeListener(this);
        // `jsSdk` is created before the scroll listener is registered, so `onScrolled` never sees
        // it as null.
        jsSdk = new JsSdk(this, webView);
        jsSdk.setNewItem(newItem);
        NewsWebViewClient newsWebViewClient = new NewsWebViewClient(activity, jsSdk, null);
        webView.setWebViewClient(newsWebViewClient);
        NewsWebChromeClient newsWebChromeClient = new NewsWebChromeClient(activity, null, webView);
        webView.setWebChromeClient(newsWebChromeClient);
        webView.setOnTouchListener(this);
        // Exposes this activity to page scripts as "MediaClient"; only the `@JavascriptInterface`
        // methods, `getContent` and `isClient`, are callable from the page.
        webView.addJavascriptInterface(this, "MediaClient");
        voiceReadPlayView.bind(newItem, webView);
        // A non-empty content URL wins; otherwise the inline HTML is loaded with the resource URL
        // as its base.
        if (detailEntity.getContent_url() != null && detailEntity.getContent_url().length() > 0) {
            webView.loadUrl(detailEntity.getContent_url());
        } else {
            webView.loadDataWithBaseUrl(entity.getResource_url(), detailEntity.getContent());
        }
        bottomView.bindDetail(webView, detailEntity, findViewById(R.id.newdetail_main));
        ActivityUtils.getIntegarl(activity, "SYS_READ");
        bottomView.loadComments(false);
        // A poster id of zero means there is no poster to fetch.
        if (newItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
        }
    }

    @Override
    public void onRetryClick() {
        loadNewsItem(newItem);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled here: request 501 reloads comments, and 500 also
        // restores the draft text, using "" when no intent came back. Every result, successful or
        // not, is still forwarded to the web view below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 501:
                    loadComments();
                    break;
                case 500:
                    bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                    loadComments();
                    break;
            }
        }
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order is: cancel extras, destroy the web view, unregister from EventBus, then
        // cancel the detail request. The read-time stat is logged only if a detail was loaded,
        // with the duration in milliseconds since `startTime`.
        super.onDestroy();
        ArticleExtrasLoader.getInstance().cancelAll();
        cleanup();
        EventBus.getDefault().unregister(this);
        if (openCmsClient != null) {
            openCmsClient.cancelRequests();
        }
        if (detailEntity != null) {
            // 记录阅读统计
            StatsCollector.getInstance().logViewEvent(this, newItem.getAppid(), "" + detailEntity.getContentid(), newItem.getTitle(), System.currentTimeMillis() - startTime, newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

    private void cleanup() {
        destroyWebView();
    }

    private void destroyWebView() {
        if (webView != null) {
            webView.clearContent();
            webView.destroyDrawingCache();
            webView.destroy();
            // Nulling the field makes later callbacks such as `onPause` and
            // `onVoiceReadStateChanged` skip the web view.
            webView = null;
        }
    }

    private void callPendingScripts() {
        // Runs 100 ms after being posted and injects whichever extras have already arrived; extras
        // that arrive later are injected by `onPosterLoaded` or `onRelatedLoaded`. Both the
        // page-finished and the full-progress paths schedule this call.
        doubleHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adEntity != null) {
                    ArticleExtrasLoader.getInstance().showAd(webView, adEntity);
                }
                if (articleEntity != null) {
                    ArticleExtrasLoader.getInstance().showRelated(webView, articleEntity);
                }
            }
        }, 100);
    }

    private void handleLink(String url) {
        NewsWebHelper.handleNewsUrl(activity, newItem, url, new NewsWebHelper.ActionListener() {
            @Override
            public void onAction(int type, String contentId) {
                // Types 1 to 4 trigger share, praise, collect and the comment floor on the bottom
                // bar. Types 5 and 6 reload this same screen with a new item built from the link's
                // content id. Any other type is ignored.
                switch (type) {
                    case 1:
                        bottomView.share();
                        break;
                    case 2:
                        bottomView.praise();
                        break;
                    case 3:
                        bottomView.toggleCollect();
                        break;
                    case 4:
                        bottomView.openCommentFloor();
                        break;
                    case 5:
                        loadNewsItem(new NewItem(contentId, 4));
                        break;
                    case 6:
                        loadNewsItem(new NewItem(contentId, 5));
                        break;
                }
            }
        });
    }

    private boolean handleReadUrl(String url) {
        if (url.startsWith("cloudjs://readContentController")) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String[] links = url.split("params=");
            // Anything other than exactly one "params=" occurrence is dropped silently.
            if (links.length == 2) {
                try {
                    JSONObject jsonObject = new JSONObject(links[1]);
                    int op = jsonObject.getInt("op");
                    if (op == 0) {
                        sendVoiceRead();
                    } else {
                        startVoiceRead();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 请求网页内容
     */
    private void requestContent() {
        // The page answers by calling back into `getContent` with the HTML of the element whose id
        // is content_size; if the page has no such element, the script throws and no callback
        // happens.
        webView.loadUrl("javascript:MediaClient.getContent(document.getElementById(\"content_size\").innerHTML)");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseSafely();
        }
    }

    /**
     * 已在朗读时继续播放，否则先获取网页正文
     */
    public void startVoiceRead() {
        if (voiceReading) {
            // Already reading: only the EventBus event is sent, and the page text is not fetched
            // again.
            EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
        } else {
            requestContent();
        }
    }

    /**
     * 客户端提供的方法，在网页中获取html文本回调
     */
    @JavascriptInterface
    public void getContent(String content) {
        // Applies three patterns in turn: markup tags, lowercase named entities such as &nbsp;,
        // then each whitespace character. The bridge calls this on a background thread, not the
        // main thread.
        content = ActivityUtils.filterHtml(content, "<[^>]*>");
        content = ActivityUtils.filterHtml(content, "&[a-z]*;");
        content = ActivityUtils.filterHtml(content, "\\s");
        // Starts the read service from the bridge's thread with the filtered text.
        startVoiceService(content);
    }

    /**
     * Called at full page progress. If the read service already holds an item equal to this one,
     * reading is marked active. If the service is also playing, the page is told to show its
     * reading state, as a status-1 event would.
     */
    private void restoreVoiceState() {
        if (newItem.equals(VoiceReadService.currentItem)) {
            voiceReading = true;
            if (VoiceReadService.playing) {
                onVoiceReadStateChanged(new StatusType(1, 102));
            }
        }
    }

    public void sendVoiceRead() {
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
    }

    /**
     * Passes both the text and the item to the service. Setting `voiceReading` afterwards makes
     * the next read request post the resume event instead of fetching the text again.
     */
    private void startVoiceService(String content) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("newItem", newItem);
        VoiceReadService.startReadService(DetailNewsItemFourActivity.this, intent);
        voiceReading = true;
    }

    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    @SuppressWarnings("unused")
    public void onVoiceReadStateChanged(StatusType entity) {
        // Status 1 calls the page's `reading()` function, statuses 2 and 3 call `stopReading()`,
        // and other values are ignored; the null check covers events that arrive after the web
        // view is destroyed.
        switch (entity.status) {
            case 1:
                if (webView != null) {
                    webView.loadUrl("javascript:reading()");
                }
                break;
            case 2:
            case 3:
                if (webView != null) {
                    webView.loadUrl("javascript:stopReading()");
                }
                break;
        }
    }

    /**
     * Handles navigation and page-finished events for the article web view.
     */
    public class NewsWebViewClient extends CmsWebViewClient {
        public NewsWebViewClient(Context context, JsSdk jsSdk, ProgressBar proBar_loading) {
            super(context, jsSdk, proBar_loading);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            // The base class runs for its side effects, but its return value is discarded. This
            // method returns true in every case, so the web view never loads a clicked URL itself;
            // each one is either a read command or passed to `handleLink`.
            super.shouldOverrideUrlLoading(view, url);
            if (handleReadUrl(url)) {
                return true;
            }
            handleLink(url);
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            // Page finished: pending extras are scheduled and later extras are injected at once.
            callPendingScripts();
            pageLoaded = true;
            NewsWebHelper.applyWebViewSettings(activity, newItem, view, bottomView);
        }
    }

    /**
     * At full progress it applies the page settings, restores the voice state, hides the loading
     * view and schedules the extras. Several of these steps overlap with `onPageFinished`.
     */
    public class NewsWebChromeClient extends CmsWebChromeClient {
        public NewsWebChromeClient(Activity mActivity, ProgressBar proBar_loading, CmsWebView webView) {
            super(mActivity, proBar_loading, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress >= 100) {
                NewsWebHelper.applyWebViewSettings(activity, newItem, view, bottomView);
                restoreVoiceState();
                voiceReadPlayView.syncPlayState();
                loadingView.hideLoading();
                callPendingScripts();
                pageLoaded = true;
            }
        }
    }

    @Override
    public void onScrolled(View customScrollView, int x, int y, int oldX, int oldY) {
        // The difference is the change in scroll offset; for example, y = 300 with oldY = 280
        // gives 20.
        float distanceY = y - oldY;
        // The toolbar toggle applies only to items whose app id is 1 or 5. A positive distance
        // shows the toolbar and status bar; zero or negative returns to full screen. The offset is
        // passed to `jsSdk` for every item.
        if ((newItem != null) && (newItem.getAppid() == 1 || newItem.getAppid() == 5)) {
            if (distanceY > 0) {
                toolbarView.setVisibility(View.VISIBLE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                taskbarView.setVisibility(View.INVISIBLE);
            } else if (distanceY <= 0) {
                toolbarView.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                taskbarView.setVisibility(View.GONE);
            }
        }
        scrollY = y;
        jsSdk.setDistance(scrollY);
    }

    @Override
    public void onPosterLoaded(String adEntity) {
        // Stored first so `callPendingScripts` can inject it if the page finishes later; injected
        // right away if the page is already loaded.
        this.adEntity = adEntity;
        if (pageLoaded) {
            ArticleExtrasLoader.getInstance().showAd(webView, adEntity);
        }
    }

    @Override
    public void onRelatedLoaded(String articleEntity) {
        // Same rule as the ad: stored now, and injected at once only when `pageLoaded` is already
        // true.
        this.articleEntity = articleEntity;
        if (pageLoaded) {
            ArticleExtrasLoader.getInstance().showRelated(webView, articleEntity);
        }
    }

    @Override
    public void onShareLoaded(String wechatEntity) { }
}
