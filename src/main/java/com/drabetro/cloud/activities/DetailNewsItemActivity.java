/*
 * Shows one news article in a web view and lets the reader step to neighbouring items of a list
 * shared through NewsCache. initData picks the current item from the cached NewsItemEntity, or
 * builds a one-item list from the "newItem" intent extra. afterViewInit then wires the bottom bar,
 * registers for voice-read events and calls loadNews, whose success path, showNewsDetail, sets up
 * the web view clients and the MediaClient JS bridge and loads the content. ArticleExtrasLoader
 * fetches ad and related-article markup in parallel, and it is injected once pageReady is set by
 * the page-finished or progress-100 callback. Page links are routed either to the read-aloud
 * control, which pulls page text into VoiceReadService, or to NewsWebHelper actions.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.article.web.ArticleExtrasLoader;
import app.article.web.CommentUtils;
import app.article.web.NewsCache;
import app.article.web.NewsFeedLoader;
import app.article.web.NewsWebHelper;

import app.jssdk.JsSdk;
import app.upload.StatsCollector;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.ItemIdHolder;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailTopBar;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailNewsItemActivity extends BaseActivity implements ArticleExtrasLoader.ArticleExtrasCallback {

    /**
     * Shared list plus current index; it is read from NewsCache on start and written back there
     * before switching to a neighbouring item.
     */
    private NewsItemEntity newsItemEntity;
    private NewItem newItem;
    /**
     * Taken from the current item in initData and stamped onto every item passed to loadNews,
     * including items built from page actions.
     */
    private int rootMenuId;
    private int position;
    /**
     * Starts at 2 but is replaced in initData by the template value; it decides toolbar behaviour
     * and which views receive comment counts.
     */
    private int navType = 2;
    private ArticleWebView webView;
    private LoadingView loadingView;
    private RelativeLayout topToolbar;
    private ImageView backButton;
    private ImageView shareButton;
    private View topTaskbar;
    private JsSdk jsSdk;
    /**
     * True from startLoading until the success or failure callback; retry, next and previous are
     * ignored while it is set, so requests do not overlap.
     */
    private boolean isLoading;
    private NewsDetailEntity newsDetailEntity;
    /**
     * Handle of the most recent detail request only; onDestroy cancels it.
     */
    private OpenCmsClient requestClient;
    /**
     * Set when a detail arrives; onDestroy subtracts it from the current time to report how long
     * the article was viewed.
     */
    private long loadStartTime;
    private OldNewsDetailBottomView bottomView;

    private NewsDetailTopBar commentPresenter;
    private List<String> imageUrls = new ArrayList<>();
    private VoiceReadPlayView voicePlayView;
    /**
     * True once the read service was started for this item, or restoreVoiceState found the service
     * on this item; onVoiceRead uses it to choose between stopping and fetching text.
     */
    private boolean voiceReading = false;

    /**
     * Latest ad and related-article markup are kept so injectAdAndArticle can insert them if they
     * arrive before the page is ready.
     */
    private String adEntity;
    private String articleEntity;
    /**
     * Assigned only true, in the two page-ready callbacks, so once set every later extra goes
     * straight into the web view.
     */
    private boolean pageReady;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_article;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A null cache entry means no list was shared; a single-item list is then built from the
        // intent extra with position 0.
        newsItemEntity = NewsCache.getInstance().getNewsItemEntity();

        if (newsItemEntity == null) {
            position = 0;
            newItem = (NewItem) getIntent().getSerializableExtra("newItem");
            newsItemEntity = new NewsItemEntity();
            newsItemEntity.setLists(new ArrayList<>());
            newsItemEntity.getLists().add(newItem);
            newsItemEntity.setPosition(position);
        }
        // Reading the position back from the entity makes both paths agree; with a cached entity
        // it is the index the list stored.
        position = newsItemEntity.getPosition();

        // A null entry at that index closes the activity with exit code 1 before any other field
        // is set.
        newItem = newsItemEntity.getLists().get(position);
        if (newItem == null) {
            finishActi(this, 1);
            return;
        }

        rootMenuId = newItem.getRootMenuId();
        navType = TemplateManager.getNavType(this);
        // The error string "-10086" forces nav type 3 whatever the template returned.
        if (newsItemEntity != null && newsItemEntity.getError() != null) {
            if (newsItemEntity.getError().equals("-10086")) {
                navType = 3;
            }
        }
        newItem.getPageSource();
        // In nav type 4 the status bar becomes transparent and system UI is hidden, except for
        // appid 4 items; onScroll toggles it back later.
        if (navType == 4) {
            if (newItem.getAppid() != 4) {
                ActivityUtils.setStatusBarTransparent(activity);
                getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
            }
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        voiceReading = false;
    }

    @Override
    protected void initView() {
        topTaskbar = findView(R.id.top_taskbar);
        topToolbar = (RelativeLayout) findView(R.id.top_toolbar);
        backButton = (ImageView) findView(R.id.head_back_iv);
        shareButton = (ImageView) findView(R.id.head_share_iv);
        // The activity itself listens to both buttons, so their presses arrive in onClick.
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        findView(R.id.newsdetail_top_layout);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        // The top bar gets the activity both as context and as listener, plus nav type and item;
        // loadComments later pushes comment counts into it.
        commentPresenter = new NewsDetailTopBar(this, this, navType, newItem);

        webView = (ArticleWebView) findView(R.id.newsdetail_webview);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);

        // Retry reloads the item at the current position as a non-album load and does nothing
        // while a load is already running.
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                if (newsItemEntity == null || isLoading) {
                    return;
                }
                newItem = newsItemEntity.getLists().get(position);
                loadNews(newItem, false);
            }
        });

        voicePlayView = (VoiceReadPlayView) findView(R.id.voice_read_play_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Paired with pauseSafely in onPause.
            webView.resumeSafely();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while the web view has history; it goes back one page and the activity
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This does nothing unless closePanelIfOpen returns true. Then it goes back one page when the
     * web view has history, otherwise it finishes with RESULT_OK.
     */
    private void handleBackPress(int exitCode) {
        if (bottomView.closePanelIfOpen()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishWithResult(exitCode);
            }
        }
    }

    /**
     * The result is RESULT_OK with an empty Intent whatever exit code is passed; the code only
     * reaches finishActi.
     */
    private void finishWithResult(int exitCode) {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finishActi(this, exitCode);
    }

    @Override
    public void onClick(View v) {
        // All back ids and the close id go through handleBackPress(1), both share ids use the
        // bottom view's share, and the comment-number id opens the comment floor; other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.head_back_iv:
            case R.id.newsdetail_top_back:
            case R.id.three_newsdetail_top_back:
                handleBackPress(1);
                break;
            case R.id.head_share_iv:
            case R.id.three_newsdetail_top_more:
                bottomView.share();
                break;
            case R.id.newsdetail_top_close:
                handleBackPress(1);
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentFloor();
                break;
        }
    }

    /**
     * Moves forward by updating the shared entity and NewsCache, posting ItemIdHolder with the new
     * index, then starting a fresh detail activity and finishing this one. The new instance reads
     * the cached entity in initData. With 5 items at position 3 it opens index 4; at index 4 it
     * only shows no_more_news.
     */
    private void openNextNews() {
        if (newsItemEntity != null && !isLoading) {
            if (position < newsItemEntity.getLists().size() - 1) {
                position++;
                newItem = newsItemEntity.getLists().get(position);
                newsItemEntity.setPosition(position);
                NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
                EventBus.getDefault().post(new ItemIdHolder(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("newItem", newItem);
                ActivityUtils.startNewsDetailActivity(DetailNewsItemActivity.this, new Intent(), bundle, newItem, true);
                finishActi(DetailNewsItemActivity.this, 1);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }

    /**
     * Mirror of openNextNews: from position 2 it opens index 1, and at index 0 it shows the same
     * no_more_news toast.
     */
    private void openPreviousNews() {
        if (newsItemEntity != null && !isLoading) {
            if (position != 0) {
                position = position - 1;
                newItem = newsItemEntity.getLists().get(position);
                newsItemEntity.setPosition(position);
                NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
                EventBus.getDefault().post(new ItemIdHolder(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("newItem", newItem);
                ActivityUtils.startNewsDetailActivity(DetailNewsItemActivity.this, new Intent(), bundle, newItem, true);
                finishActi(DetailNewsItemActivity.this, 1);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }

    /**
     * Runs only when the bottom view accepts the article params and comments are enabled, either
     * by the first ActivityUtils flag alone or by the system comment flag plus the detail's
     * comment_on. It asks for page 1 with 15 entries for the bottom view's topic id. The total
     * always goes to the top bar, and also to the bottom view in nav types 3 and 4. Failures are
     * ignored.
     */
    public void loadComments() {
        if (bottomView.checkArticleParams()) {
            boolean validComment = ActivityUtils.isOpenChangYan(activity)
                    || (ActivityUtils.isOpenSysComment(activity)
                    && newsDetailEntity != null
                    && newsDetailEntity.isComment_on());
            if (!validComment) {
                return;
            }
            String contentid = "" + newItem.getContentid();
            CommentUtils.loadTopicComments(activity, false, bottomView.getTopicId(), contentid, 1, 15,
                    newItem.getAppid(), new CommentUtils.TopicCommentsListener() {
                        @Override
                        public void onTopicCommentsLoaded(boolean fullLoad, TopicLoadResp result) {
                            // Comment permission is checked again when the response arrives, and a
                            // null result is dropped.
                            if (!ActivityUtils.isCanComment(activity) || result == null) {
                                return;
                            }
                            commentPresenter.setCommentCount(result.cmt_sum);
                            if (navType == 3 || navType == 4) {
                                bottomView.setCommentNums(result.cmt_sum);
                            }
                        }

                        @Override
                        public void onTopicCommentsFailed(String errorMessage) {
                        }
                    });
        }
    }

    @Override
    protected void afterViewInit() {
        // The bottom view needs nav type and item before the listener is attached and before the
        // first load binds a detail to it.
        bottomView.setNavAndItem(navType, newItem);
        setupBottomListener();
        // Registration is by method name and event class, so renaming onVoiceReadStateChanged
        // would stop state events from reaching the page.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", StatusType.class);
        if (newsItemEntity != null) {
            loadNews(newItem, false);
        }
    }

    private void setupBottomListener() {
        // The listener is an inner class of the bottom view, so it is created through that
        // instance; requireNonNull fails early if the layout lacks the view.
        OldNewsDetailBottomView.NewsDetailBottomViewListener listener = Objects.requireNonNull(bottomView).new NewsDetailBottomViewListener() {
            @Override
            public void onPraiseStart() {
                // The praise button is marked selected before the default praise handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onPraiseStart();
            }

            @Override
            public void onPreviousNews() {
                openPreviousNews();
            }

            @Override
            public void onNextNews() {
                openNextNews();
            }

            @Override
            public void onWriteDismissed() {
                // Closing the write panel reloads the whole current item.
                if (newsItemEntity != null) {
                    newItem = newsItemEntity.getLists().get(position);
                    loadNews(newItem, false);
                }
            }

            @Override
            public void onLightPanelOpened() {
                loadComments();
            }
        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }

    /**
     * The detail request and the extras load run independently, so ad and related markup may
     * arrive before or after the page; the topic id from the previous article is cleared first.
     */
    private void loadNews(NewItem item, boolean isAlbum) {
        if (item != null) {
            item.setRootMenuId(rootMenuId);
            bottomView.setTopicId(0);
            startLoading(isAlbum);
            // Both failure callbacks lead to onLoadFailed, which shows the retry state; success
            // goes to showNewsDetail.
            requestClient = NewsFeedLoader.getInstance().loadNewsDetail(DetailNewsItemActivity.this, item, new NewsFeedLoader.ContentDataCallback() {
                @Override
                public void onSuccess(NewsDetailEntity detailEntity) {
                    showNewsDetail(detailEntity);
                }

                @Override
                public void onFailure(String errorMessage) {
                    onLoadFailed(errorMessage);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    onLoadFailed(errorMessage);
                }
            });
        }
        // Extras are requested on every call, even when item is null and no detail request was
        // made.
        ArticleExtrasLoader.getInstance().load(activity, item, this);
    }

    private void startLoading(boolean isAlbum) {
        // The current web view content is released before the spinner shows, so a reload starts
        // from an empty page.
        releaseResources();
        isLoading = true;
        loadingView.showLoading();
    }

    public void onLoadFailed(String errorMessage) {
        // Clearing the flag lets the retry button start a new load; the message is not shown.
        isLoading = false;
        loadingView.showLoadFail();
    }

    /**
     * A null detail shows the no-data state and leaves previous fields untouched. Otherwise the
     * server content id is written back to the item for later comment and stats calls, and the
     * stat URL is pinged when non-empty. New clients and a new JsSdk are created on every load.
     */
    public void showNewsDetail(NewsDetailEntity detailEntity) {
        isLoading = false;
        if (detailEntity == null) {
            loadingView.showNoData();
            return;
        }
        loadStartTime = System.currentTimeMillis();
        imageUrls.clear();
        newsDetailEntity = detailEntity;
        newItem.setContentid(String.valueOf(detailEntity.getContentid()));
        if (!StringUtils.isEmpty(newsDetailEntity.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(newsDetailEntity.getStat_url());
        }
        jsSdk = new JsSdk(this, webView);
        jsSdk.setNewItem(newItem);
        NewsWebViewClient webClient = new NewsWebViewClient(activity, jsSdk, null);
        webView.setWebViewClient(webClient);
        NewsWebChromeClient webChromeClient = new NewsWebChromeClient(activity, null, webView);
        webView.setWebChromeClient(webChromeClient);
        webView.setOnTouchListener(this);
        // The page script reaches getContent and isClient through the name "MediaClient";
        // requestContent depends on this name.
        webView.addJavascriptInterface(this, "MediaClient");
        voicePlayView.bind(newItem, webView);
        // A non-empty content URL is loaded directly; otherwise the inline content is rendered
        // against the resource URL.
        if (newsDetailEntity.getContent_url() != null && newsDetailEntity.getContent_url().length() > 0) {
            webView.loadUrl(newsDetailEntity.getContent_url());
        } else {
            webView.loadContent(detailEntity.getResource_url(), newsDetailEntity.getContent());
        }
        bottomView.bindDetail(webView, newsDetailEntity, findViewById(R.id.newdetail_main));
        // Nav types 1 and 3 load comments through the bottom view; the read integral is requested
        // on every detail, and a poster only when its id is non-zero.
        if (navType == 1 || navType == 3) {
            bottomView.loadComments(false);
        }
        ActivityUtils.getIntegarl(activity, "SYS_READ");
        if (newItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(DetailNewsItemActivity.this, newItem.getPoster_id(), false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, request 500 stores the returned draft (empty when no data) and falls into
        // 501, so both refresh comments for nav types 1, 3 and 4.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 500:
                    String draft = data != null ? data.getStringExtra("draft") : "";
                    bottomView.setDraft(draft);
                    // falls through: the comment count is refreshed as well
                case 501:
                    if (navType == 1 || navType == 3 || navType == 4) {
                        loadComments();
                    }
                    break;
            }
        }
        if (webView != null) {
            // Every result, of any code or outcome, is also handed to the web view.
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Cancels the pending detail request and all extras loads, then logs a view event only if a
     * detail was shown. A detail shown at 10 000 ms and destroyed at 70 000 ms reports 60 000 ms.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
        EventBus.getDefault().unregister(this);
        if (requestClient != null) {
            requestClient.cancelRequests();
        }
        ArticleExtrasLoader.getInstance().cancelAll();
        if (newsDetailEntity != null) {
            StatsCollector.getInstance().logViewEvent(this, newItem.getAppid(), "" + newsDetailEntity.getContentid(),
                    newItem.getTitle(), System.currentTimeMillis() - loadStartTime, newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

    private void releaseResources() {
        destroyWebView();
    }

    private void destroyWebView() {
        if (webView != null) {
            webView.releaseWebView();
            webView.destroyDrawingCache();
        }
    }

    /**
     * NewsWebHelper parses the link and reports an action code: codes 1 to 4 trigger bottom-view
     * share, praise, collect and comment floor. Codes 5 and 6 build a new NewItem from the value
     * with type 4 or 5 and load it as an album in this same activity, replacing the page.
     */
    private void handleActionUrl(String url) {
        NewsWebHelper.handleNewsUrl(activity, newItem, url, new NewsWebHelper.ActionListener() {
            @Override
            public void onAction(int actionCode, String value) {
                switch (actionCode) {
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
                        loadNews(new NewItem(value, 4), true);
                        break;
                    case 6:
                        loadNews(new NewItem(value, 5), true);
                        break;
                }
            }
        });
    }

    // Handles the page's read-aloud control links; op 0 stops reading, anything else toggles it.
    private boolean handleReadControl(String url) {
        if (url.startsWith("cloudjs://readContentController")) {
            try {
                // If decoding fails, the raw URL is used as it is.
                url = URLDecoder.decode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The text after "params=" must be the only split part, else the link is consumed with
            // no action. For "...?params={"op":0}" the second part parses to op 0 and reading
            // stops. A missing op is logged and still consumes the link.
            String[] urlArray = url.split("params=");
            if (urlArray.length != 2) {
                return true;
            }
            try {
                JSONObject jsonObject = new JSONObject(urlArray[1]);
                int op = jsonObject.getInt("op");
                if (op == 0) {
                    sendVoiceAction();
                } else {
                    onVoiceRead();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Runs after a 100 ms delay and inserts whichever extras are cached at that moment. Both
     * page-ready callbacks call it, so it can run twice for one page.
     */
    private void injectAdAndArticle() {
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

    private void requestContent() {
        // Reads the innerHTML of the content_size element in the page and hands it back through
        // the MediaClient bridge to getContent.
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
     * While reading, it posts the same action as sendVoiceAction; otherwise it fetches the page
     * text, which then starts the service.
     */
    public void onVoiceRead() {
        if (voiceReading) {
            EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
        } else {
            requestContent();
        }
    }

    public void sendVoiceAction() {
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
    }

    @android.webkit.JavascriptInterface
    public void getContent(String content) {
        // Three filterHtml passes use patterns for tags, named entities and whitespace before the
        // text goes to the read service.
        String text = ActivityUtils.filterHtml(content, "<[^>]*>");
        text = ActivityUtils.filterHtml(text, "&[a-z]*;");
        text = ActivityUtils.filterHtml(text, "\\s");
        startVoiceService(text);
    }

    private void restoreVoiceState() {
        // Compares this item with the service's current item; if they match, the page is marked as
        // reading, and shown as reading when the service is playing.
        if (newItem.equals(VoiceReadService.currentItem)) {
            voiceReading = true;
            if (VoiceReadService.playing) {
                onVoiceReadStateChanged(new StatusType(1, 102));
            }
        }
    }

    private void startVoiceService(String content) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("newItem", newItem);
        VoiceReadService.startReadService(DetailNewsItemActivity.this, intent);
        // Set after the start request, so the next read-control toggle posts the stop action
        // instead of fetching text again.
        voiceReading = true;
    }

    /**
     * Delivered by EventBus and by restoreVoiceState: status 1 calls the page's reading(), 2 and 3
     * call stopReading(), and other values are ignored.
     */
    public void onVoiceReadStateChanged(StatusType statusType) {
        switch (statusType.status) {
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

    @android.webkit.JavascriptInterface
    public boolean isClient() {
        return true;
    }

    // In nav type 4 the toolbar shows when scrolling one way and hides with the system bar the other way.
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only items with appid 1 or 5 react; other appids pass straight to the base handler.
        if (newItem != null && (newItem.getAppid() == 1 || newItem.getAppid() == 5)) {
            if (distanceY > 0 && navType == 4) {
                topToolbar.setVisibility(View.VISIBLE);
                getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
                topTaskbar.setVisibility(View.INVISIBLE);
            } else if (distanceY <= 0 && navType == 4) {
                topToolbar.setVisibility(View.GONE);
                getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
                topTaskbar.setVisibility(View.GONE);
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onPosterLoaded(String result) {
        adEntity = result;
        if (pageReady) {
            ArticleExtrasLoader.getInstance().showAd(webView, result);
        }
    }

    @Override
    public void onShareLoaded(String result) {
    }

    @Override
    public void onRelatedLoaded(String result) {
        articleEntity = result;
        if (pageReady) {
            ArticleExtrasLoader.getInstance().showRelated(webView, result);
        }
    }

    /**
     * Every navigation is intercepted and returns true after the base handling, so the web view
     * never follows a link itself. Read-control links are checked first, and all others go to
     * NewsWebHelper.
     */
    public class NewsWebViewClient extends CmsWebViewClient {
        public NewsWebViewClient(Context activity, JsSdk mJsSdk, ProgressBar proBar_loading) {
            super(activity, mJsSdk, proBar_loading);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            if (handleReadControl(url)) {
                return true;
            }
            handleActionUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            // On finish, extras are scheduled, the page is marked ready, NewsWebHelper settings
            // are applied, and the spinner is hidden.
            super.onPageFinished(view, url);
            injectAdAndArticle();
            pageReady = true;
            NewsWebHelper.applyWebViewSettings(DetailNewsItemActivity.this.activity, newItem, view, bottomView);
            loadingView.hideLoading();
        }

    }

    /**
     * Reaching progress 100 repeats the page-finished work and also restores voice state and syncs
     * the play view, so whichever callback fires first makes the page ready.
     */
    public class NewsWebChromeClient extends CmsWebChromeClient {
        public NewsWebChromeClient(Activity mActivity, ProgressBar proBar_loading, CmsWebView webview) {
            super(mActivity, proBar_loading, webview);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress >= 100) {
                NewsWebHelper.applyWebViewSettings(DetailNewsItemActivity.this.activity, newItem, view, bottomView);
                restoreVoiceState();
                voicePlayView.syncPlayState();
                injectAdAndArticle();
                pageReady = true;
                loadingView.hideLoading();
            }
        }
    }
}
