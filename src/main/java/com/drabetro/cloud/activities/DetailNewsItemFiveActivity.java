/*
 * Shows one news article in a web view and connects the page to the app's share, praise, collect,
 * comment and text-to-speech features. initData reads the NewItem from the intent, initView wires
 * the top and bottom bars, and afterViewInit registers EventBus handlers and then calls
 * loadContent, which requests the article detail and, separately, its ads and related reading.
 * renderNewsDetail installs the web clients and the "MediaClient" JavaScript bridge, then loads
 * either the content URL or the inline HTML. Ads and related items that arrive before the page
 * finishes are held in adEntity and articleEntity and applied once pageLoaded is set; later
 * arrivals are shown at once. Touches on the web view slide the collapsed voice-read control out
 * of the way while the user scrolls.
 */
package com.drabetro.cloud.activities;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.article.web.ArticleExtrasLoader;
import app.article.web.NewsFeedLoader;
import app.article.web.NewsWebHelper;
import app.article.web.PropertyFollowHelper;
import app.article.web.ShareDialogs;
import app.article.web.StatusBarUtils2;
import app.jssdk.JsSdk;
import app.upload.StatsCollector;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.service.VoiceReadService;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.AudioVoiceControlView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.common.StatusType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章页 5
 */
public class DetailNewsItemFiveActivity extends BaseActivity implements LoadingView.LoadingRetryListener,
        ArticleWebView.DispatchTouchListener, ArticleExtrasLoader.ArticleExtrasCallback {
    private LoadingView loadingView;
    private ArticleWebView webView;
    private NewItem newItem;
    private FiveNewsDetailTopView topView;
    private FiveNewsDetailBottomView bottomView;
    private AudioVoiceControlView voiceControlView;
    /**
     * Goes true on the first ACTION_MOVE of a gesture so only one hide message (101) is sent; the
     * 102 check resets it to false once it restores the control.
     */
    private boolean scrolling = false;
    /**
     * Current slide state of the voice control; animateVoiceView returns early when asked for the
     * state it already holds, so repeated calls start no extra animations.
     */
    private boolean voiceHidden = false;
    /**
     * Kept so onDestroy can cancel the detail request if it is still running.
     */
    private OpenCmsClient cmsClient;
    private NewsDetailEntity newsDetail;
    /**
     * Set in renderNewsDetail, not when the request starts, so the view duration logged in
     * onDestroy counts from rendering. For example, rendering at 10 000 ms and leaving at 25 000
     * ms logs 15 000.
     */
    private long loadStartTime;
    /**
     * Scroll offset recorded at ACTION_UP; each 102 check compares the current offset with this
     * value.
     */
    private int scrollY;
    /* 加载完成后应用待处理的数据 */
    private String adEntity;
    private String articleEntity;
    /* 页面是否已加载完成 */
    private boolean pageLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_article_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a NewItem there is nothing to load, so the activity finishes and the window and
        // status bar setup are skipped.
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (newItem == null) {
            finishActi(this, 1);
            return;
        }

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        StatusBarUtils2.setStatusBarColor(activity, Color.WHITE, true);
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.newdetail_loading_view);
        loadingView.setFailedClickListener(this);
        webView = findView(R.id.newsdetail_webview);
        voiceControlView = findView(R.id.audio_voice_control_view);
        voiceControlView.setEnableClick(false);
        topView = findView(R.id.five_detail_news_top_view);
        topView.findViewById(R.id.back).setOnClickListener(this);
        topView.setNewItem(newItem);
        bottomView = findView(R.id.five_detail_news_bottom_view);
        // The bottom bar keeps the web view so its collect, praise and script sync methods can
        // talk to the page.
        bottomView.setWebView(webView);
    }

    @Override
    protected void afterViewInit() {
        // Handlers are registered by method name and event type, so onVoiceReadStateChanged and
        // onUpdateUI must keep these exact names and parameter types. Registering before
        // loadContent means voice events sent during loading are still received.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", StatusType.class);
        EventBus.getDefault().register(this, "onUpdateUI", EBAudioVoiceVisiEntity.class);
        loadContent();
    }

    public void onUpdateUI(final EBAudioVoiceVisiEntity entity) {
        // Status 1 hides the control but keeps its layout space (INVISIBLE). Status 2 shows it,
        // binds the entity and applies the expand rule. Any other status is ignored.
        switch (entity.status) {
            case 1:
                voiceControlView.setVisibility(View.INVISIBLE);
                break;
            case 2:
                voiceControlView.setVisibility(View.VISIBLE);
                voiceControlView.bindAudioEntity(entity);
                updateVoiceExpandState();
                break;
            default:
                break;
        }
    }

    /**
     * Also runs on retry and when a page link switches to another article (actions 5 and 6), so
     * pageLoaded and the pending ad and related data are reset first. Otherwise extras from the
     * previous article could be applied to the new page.
     */
    private void loadContent() {
        loadingView.showLoading();
        pageLoaded = false;
        adEntity = null;
        articleEntity = null;
        // The detail request and the extras request at 159 run independently, and either may
        // finish first. onFailure shows a retryable failure view whose retry leads back here
        // through onRetryClick, while onError shows an offline status.
        cmsClient = NewsFeedLoader.getInstance().loadNewsDetail(this, newItem, new NewsFeedLoader.
                ContentDataCallback() {
            @Override
            public void onSuccess(NewsDetailEntity entity) {
                bottomView.bindNewsItem(newItem);
                renderNewsDetail(entity);
            }

            @Override
            public void onFailure(String errStr) {
                loadingView.showLoadFail();
            }

            @Override
            public void onError(int code, String errStr) {
                loadingView.showStatus(R.drawable.five_delete_data, R.string.manuscript_offline);
            }
        });
        ArticleExtrasLoader.getInstance().load(activity, newItem, this);
    }

    private void renderNewsDetail(NewsDetailEntity entity) {
        // A null entity shows the no-data view and stops, so no web client, bridge or page load is
        // set up.
        if (entity == null) {
            loadingView.showNoData();
            return;
        } else {
            loadingView.hideLoading();
        }
        loadStartTime = System.currentTimeMillis();
        newsDetail = entity;
        topView.setDetailAndWebView(entity, webView);
        // The server's content id is copied into newItem so that JsSdk, the voice service item and
        // later equality checks all carry it.
        newItem.setContentid(String.valueOf(entity.getContentid()));
        if (!TextUtils.isEmpty(newsDetail.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
        }

        JsSdk jsSdk = new JsSdk(this, webView);
        jsSdk.setNewItem(newItem);
        NewsWebViewClient webViewClient = new NewsWebViewClient(this, jsSdk, null);
        webView.setWebViewClient(webViewClient);
        NewsWebChromeClient chromeClient = new NewsWebChromeClient(this, null, webView);
        webView.setWebChromeClient(chromeClient);
        webView.setDispatchTouchListener(this);
        // Exposes this activity's @JavascriptInterface methods (getContent, isClient) to page
        // scripts as MediaClient. It is added before the load below because injected objects only
        // appear on the next page load.
        webView.addJavascriptInterface(this, "MediaClient");
        // A non-empty content URL is loaded as a remote page. Otherwise the entity's HTML content
        // is loaded directly, with the font-size script added.
        if (newsDetail.getContent_url() != null && newsDetail.getContent_url().length() > 0) {
            webView.loadUrl(newsDetail.getContent_url());
        } else {
            webView.loadData(entity.getResource_url(), injectFontSizeScript(newsDetail.getContent()));
        }
        ActivityUtils.getIntegarl(this, "SYS_READ");
        // A poster id of 0 skips the poster request.
        if (newItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
        }
        bottomView.setNewsDetail(newsDetail);
    }

    private String injectFontSizeScript(String content) {
        // Inserts the font-size script before every "</body>" in the content. If the HTML has no
        // "</body>", it is returned unchanged and the font size is not applied.
        return content.replace("</body>",
                "<script>" + topView.getWebViewFontSizeString() + "</script></body>");
    }

    @Override
    public boolean onDispatchTouchEvent(MotionEvent event) {
        // Acts only while the voice control is visible and collapsed. The first move posts 101 to
        // slide it away. Lifting the finger records the scroll offset and schedules a 102 check
        // 200 ms later. The method always returns false.
        if (voiceControlView.getVisibility() == View.VISIBLE && voiceControlView.isCollapsed()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!scrolling) {
                        Message message = Message.obtain();
                        message.what = 101;
                        scrollHandler.sendMessage(message);
                    }
                    scrolling = true;
                    break;
                case MotionEvent.ACTION_UP:
                    scrollY = webView.getScrollY();
                    scheduleScrollCheck();
                    break;
            }
        }
        return false;
    }

    /**
     * 应用异步请求回来的广告和相关阅读数据
     */
    private void applyPendingEntities() {
        // The 100 ms delay runs the extras after the page callbacks. The null check covers a
        // runnable that runs after onDestroy has released the web view.
        doubleHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                if (adEntity != null) {
                    ArticleExtrasLoader.getInstance().showAd(webView, adEntity);
                }
                if (articleEntity != null) {
                    ArticleExtrasLoader.getInstance().showRelated(webView, articleEntity);
                }
            }
        }, 100);
    }

    /**
     * 同步底部栏与网页的收藏、点赞状态
     */
    public void refreshBottomView() {
        // Called from both onPageFinished and onProgressChanged at 100, so the bar reflects the
        // page's state whichever callback fires.
        bottomView.syncWebCollectState();
        bottomView.syncWebPraiseState();
        bottomView.initWebScript();
    }

    private void handleDetailUrl(final String url) {
        // NewsWebHelper turns the URL into an action code. 1 sets appId to 1 and opens the share
        // dialog, 2 praises, 3 toggles collect and 4 opens comments. 5 and 6 replace newItem with
        // an item built from contentId and reload this same activity.
        NewsWebHelper.handleNewsUrl(this, newItem, url, new NewsWebHelper.ActionListener() {
            @Override
            public void onAction(int type, String contentId) {
                switch (type) {
                    case 1:
                        newsDetail.appId = 1;
                        ShareDialogs.showActionDialog(DetailNewsItemFiveActivity.this, newsDetail, bottomView);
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
                        newItem = new NewItem(contentId, 4);
                        loadContent();
                        break;
                    case 6:
                        newItem = new NewItem(contentId, 5);
                        loadContent();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private boolean handleReadUrl(String url) {
        // URLs without this prefix return false so the web client routes them to handleDetailUrl
        // instead.
        String PREFIX = "cloudjs://readContentController";
        if (!url.startsWith(PREFIX)) {
            return false;
        }

        try {
            url = URLDecoder.decode(url, "UTF-8");/*转码*/
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String[] links = url.split("params=");
        // Only a URL with exactly one "params=" is processed. Malformed JSON is caught, and the
        // method still returns true, so these URLs never reach handleDetailUrl.
        if (links.length == 2) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(links[1]);
                int op = obj.getInt("op");
                if (op == 0) {
                    sendVoiceReadAction();
                } else {
                    requestVoiceRead();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void requestVoiceRead() {
        // If the service is already reading this article, the same action event as
        // sendVoiceReadAction is posted. Otherwise the page text is fetched, which leads to
        // getContent and then to starting the service.
        if (VoiceReadService.currentItem != null
                && VoiceReadService.currentItem.equals(newItem)) {
            EventBus.getDefault().post(new EBAudioVoiceActionEntity(2, 102));
        } else {
            requestContentFromPage();
        }
    }

    private void requestContentFromPage() {
        // Page script reads the innerHTML of the element with id content_size and passes it back
        // through the MediaClient bridge to getContent.
        webView.loadUrl("javascript:MediaClient.getContent" +
                "(document.getElementById(\"content_size\").innerHTML)");
    }

    public void sendVoiceReadAction() {
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(
                2, 102));
    }

    @JavascriptInterface
    public void getContent(String htmlContent) {
        // Called from page JavaScript, not from the UI thread. Tags, entities and then all
        // whitespace are removed, so "<p>A&nbsp;B c</p>" becomes "A&nbsp;B c", then "AB c", then
        // "ABc".
        htmlContent = ActivityUtils.filterHtml(htmlContent, "<[^>]*>");
        htmlContent = ActivityUtils.filterHtml(htmlContent, "&[a-z]*;");
        htmlContent = ActivityUtils.filterHtml(htmlContent, "\\s");
        startVoiceService(htmlContent);
    }

    private void startVoiceService(String content) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        intent.putExtra("newItem", newItem);
        VoiceReadService.startReadService(this, intent);
    }

    public void onVoiceReadStateChanged(StatusType entity) {
        // Status 1 calls the page's reading() script and statuses 2 and 3 call stopReading(). The
        // null check skips pages already released by onDestroy.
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


    private void syncVoicePlayback() {
        // Only applies when the service's current item is this article; equals returns false when
        // currentItem is null. It marks the page as reading if playback is running and shows and
        // binds the control if it is hidden.
        if (newItem.equals(VoiceReadService.currentItem)) {
            if (VoiceReadService.playing) {
                onVoiceReadStateChanged(new StatusType(1, 102));
            }
            if (voiceControlView.getVisibility() != View.VISIBLE) {
                voiceControlView.setVisibility(View.VISIBLE);
                voiceControlView.setType(102);
                voiceControlView.bindAudioEntity(new EBAudioVoiceVisiEntity(2, newItem));
                updateVoiceExpandState();
            }
        }
    }

    private void updateVoiceExpandState() {
        // The first time, judged by a stored preference flag, the control is expanded with an
        // animation and the flag is saved. After that, toggleLayout is used.
        if (!SharePreferenceHelper.hasDetailNewsVoiceExpanded(this)) {
            voiceControlView.animateToggle(false);
            SharePreferenceHelper.setDetailNewsVoiceExpanded(this, true);
        } else {
            voiceControlView.toggleLayout();
        }
    }

    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 101 slides the control away. 102 compares the current offset with the one recorded
            // at ACTION_UP. When they are equal, it clears queued messages, slides the control
            // back and ends the gesture. While they differ, it checks again every 200 ms.
            switch (msg.what) {
                case 101:
                    animateVoiceView(true);
                    break;
                case 102:
                    if (scrollY == webView.getScrollY()) {
                        removeCallbacksAndMessages(null);
                        animateVoiceView(false);
                        scrolling = false;
                    } else {
                        scheduleScrollCheck();
                    }
                    break;
            }
        }
    };

    @JavascriptInterface
    public boolean isClient() {
        // Lets page scripts detect that they run inside this app; it always answers true.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                // The back button steps back through the web history first and closes the activity
                // only when there is none; onKeyDown does the same for the hardware back key.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRetryClick() {
        loadContent();
    }

    public class NewsWebViewClient extends CmsWebViewClient {
        public NewsWebViewClient(Context context, JsSdk jsSdk, ProgressBar proBar_loading) {
            super(context, jsSdk, proBar_loading);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            // The parent's result is ignored, and this method always returns true, so the WebView
            // never navigates on its own. Every link goes either to the read handler or to
            // handleDetailUrl.
            super.shouldOverrideUrlLoading(view, url);
            if (handleReadUrl(url)) {
                return true;
            }
            handleDetailUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            // pageLoaded is set before the pending extras are applied, so extras arriving from now
            // on are shown directly by onPosterLoaded and onRelatedLoaded.
            pageLoaded = true;
            applyPendingEntities();
            refreshBottomView();
        }
    }

    public class NewsWebChromeClient extends CmsWebChromeClient {
        public NewsWebChromeClient(Activity mActivity, ProgressBar proBar_loading,
                                   CmsWebView webView) {
            super(mActivity, proBar_loading, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Reaching 100 percent repeats the page-ready work and also syncs voice playback and
            // the follow button.
            if (newProgress >= 100) {
                refreshBottomView();
                syncVoicePlayback();
                PropertyFollowHelper.updateFollowButton(DetailNewsItemFiveActivity.this,
                        DetailNewsItemFiveActivity.this.newItem, DetailNewsItemFiveActivity.this.webView);
                applyPendingEntities();
                pageLoaded = true;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Case 500 stores the returned draft, or an empty string when there is no intent.
                // It has no break, so it continues into 501 and also refreshes the comment count.
                case 500:
                    if (bottomView != null) {
                        bottomView.setDraft(intent != null ?
                                intent.getStringExtra("draft") : "");
                    }
                case 501:
                    if (bottomView != null) {
                        bottomView.refreshCommentCount();
                    }
                    break;
                default:
                    break;
            }
        }

        if (webView != null) {
            // Every result, whatever its code, is also passed to the web view.
            webView.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeSafely();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageLoaded = false;
        // Queued scroll messages are removed before the web view is released, because a 102
        // message would read webView.getScrollY().
        scrollHandler.removeCallbacksAndMessages(null);
        releaseWebView();
        EventBus.getDefault().unregister(this);
        if (cmsClient != null) {
            cmsClient.cancelRequests();
        }
        ArticleExtrasLoader.getInstance().cancelAll();
        // A view event is logged only if the detail was rendered. The duration is measured from
        // loadStartTime.
        if (newsDetail != null) {
            StatsCollector.getInstance().logViewEvent(this, newItem.getAppid(),
                    newsDetail.getContentid() + "", newItem.getTitle(),
                    System.currentTimeMillis() - loadStartTime, newItem.getSiteid(),
                    newItem.getPageSource(), "", "0");
        }
    }

    private void releaseWebView() {
        if (webView != null) {
            webView.releaseWebView();
            webView.destroyDrawingCache();
            // Setting the field to null afterwards makes the null checks in the callbacks and
            // lifecycle methods skip the released view.
            webView.destroyWebView();
            webView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseSafely();
        }
    }

    private void scheduleScrollCheck() {
        Message message = Message.obtain();
        message.what = 102;
        // The 200 ms delay sets how often the scroll position is checked after the finger lifts.
        scrollHandler.sendMessageDelayed(message, 200);
    }

    public void animateVoiceView(final boolean toHide) {
        // Returns when asked to hide an already hidden control or to show an already shown one.
        if (voiceHidden && toHide || (!voiceHidden) && (!toHide))
            return;
        voiceHidden = toHide;
        voiceControlView.setAudioPlayTextColor(toHide);
        final int DIMEN_20DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        final int DIMEN_18DP = getResources().getDimensionPixelSize(R.dimen.DIMEN_18DP);

        // When hiding, the right margin goes from 20dp to −20dp over 300 ms; showing reverses
        // this. The inner left margin is 20dp minus that value, so it moves from 0 to 40dp while
        // hiding.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(
                toHide ? DIMEN_20DP : -DIMEN_20DP,
                toHide ? -DIMEN_20DP : DIMEN_20DP);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) voiceControlView.getLayoutParams();
                params.setMargins(DIMEN_20DP, 0, margin, DIMEN_18DP);
                voiceControlView.setLayoutParams(params);
                voiceControlView.setVoiceReadRootMarginLeft(DIMEN_20DP - margin);
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * 异步请求的广告
     */
    @Override
    public void onPosterLoaded(String adEntity) {
        // Stored so applyPendingEntities can show it once the page loads; if the page is already
        // loaded, it is shown immediately.
        this.adEntity = adEntity;
        if (pageLoaded) {
            ArticleExtrasLoader.getInstance().showAd(webView, adEntity);
        }
    }

    /**
     * 异步请求的相关阅读
     */
    @Override
    public void onRelatedLoaded(String articleEntity) {
        // Handled the same way as the ad: it is kept for applyPendingEntities and shown at once if
        // the page has already loaded.
        this.articleEntity = articleEntity;
        if (pageLoaded) {
            ArticleExtrasLoader.getInstance().showRelated(webView, articleEntity);
        }
    }

    /**
     * 异步请求的分享
     */
    @Override
    public void onShareLoaded(String wechatEntity) {

    }
}
