/*
 * Shows one audio news item in a web page. initData reads the item from the intent, initView binds
 * the top and bottom bars to it, and afterViewInit starts loadContent. loadContent fetches the
 * detail; when it has usable content, setupWebView attaches the web clients and loads either the
 * content URL or the inline HTML. Once a page finishes, both clients call resumePlayback, which
 * syncs the bars and seeks the page player to the saved position. Links tapped in the page go
 * through handleUrl to bottom-bar actions or to loading another item; pausing posts an ongoing
 * notification that resuming or destroying cancels.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import androidx.core.app.NotificationCompat;

import app.article.web.NewsWebHelper;
import app.article.web.PropertyFollowHelper;
import app.article.web.ShareDialogs;
import app.article.web.StatusBarUtils2;
import app.jssdk.JsSdk;
import app.upload.StatsCollector;
import app.util.NotificationUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailTopView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CodeSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

public class DetailNewsAudioFiveActivity extends BaseActivity {
    private int contentType = 5;
    private LoadingView loadingView;
    private ArticleWebView webView;
    private FiveNewsDetailTopView topView;
    private FiveNewsDetailBottomView bottomView;
    /**
     * Set only when content is bound in setupWebView; while it stays 0, onDestroy skips the
     * view-time log.
     */
    private long startTime;
    /**
     * Non-null only while a notification from showNotification is posted, so cancelNotification
     * cancels at most once per posted notice.
     */
    private NotificationManager notificationManager;
    private NewItem newItem;
    private OpenCmsClient request;
    private NewsDetailEntity newsDetail;
    /**
     * Saved playback offset from the "currentPosition" extra; resumePlayback seeks only when it is
     * above 0, and switching to another item resets it to 0.
     */
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detail_audio_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing intent or "newItem" extra closes the screen, and the return keeps the rest of
        // initData from using a null item.
        if (getIntent() == null) {
            finishActi(this, 1);
            return;
        }
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (newItem == null) {
            finishActi(this, 1);
            return;
        }
        // An absent extra yields 0. The notification intent built in showNotification carries only
        // "newItem", so a screen started from it begins with no seek.
        position = getIntent().getExtras().getInt("currentPosition", 0);

        StatusBarUtils2.setStatusBarStyle(activity, Color.WHITE, true);
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        // Retry reruns loadContent, whose loading-state guard stops a second request while one is
        // already showing as loading.
        loadingView.setFailedClickListener(() -> loadContent());
        webView = findView(R.id.audio_webview);
        topView = findView(R.id.five_detail_news_top_view);
        topView.setNewItem(newItem);
        bottomView = findView(R.id.five_detail_news_bottom_view);
        bottomView.bindNewsItem(newItem);
        bottomView.setWebView(webView);
    }

    @Override
    protected void afterViewInit() {
        loadContent();
    }

    private void loadContent() {
        // setupWebView shows loading again after binding, so until page progress reaches 100 and
        // hides it, calls here (including the item switches in handleUrl) return without
        // requesting.
        if (loadingView.isLoadingState()) return;
        loadingView.showLoading();
        // The handle is kept so onDestroy can cancel this request.
        request = CTMediaCloudRequest.getInstance().requestAudioContentData(newItem.getContentid(), newItem.getSiteid(), LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, new CodeSubscriber<NewsDetailEntity>(this) {
            @Override
            public void onSuccess(NewsDetailEntity entity) {
                newsDetail = entity;
                // newsDetail is replaced before the check, even by an empty result. The content
                // counts as usable if either the inline HTML or the content URL is non-empty; a
                // null entity or both empty shows the no-data state.
                if (entity != null && (!StringUtils.isEmpty(entity.getContent()) || !StringUtils.isEmpty(entity.getContent_url()))) {
                    loadingView.hideLoading();
                    setupWebView();
                } else {
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String errStr) {
                // Plain failures show the retryable fail state.
                loadingView.showLoadFail();
            }

            @Override
            public void onError(int tips, String errStr) {
                // Errors with a code show a fixed offline-manuscript status instead of the retry
                // state.
                loadingView.showStatus(R.drawable.five_delete_data, R.string.manuscript_offline);
            }
        });
    }

    private void setupWebView() {
        // The stats URL is pinged only when the detail supplies one.
        if (!TextUtils.isEmpty(newsDetail.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
        }
        topView.setDetailAndWebView(newsDetail, webView);
        // Timing starts when the content is bound, not when the screen opens, so the logged
        // duration covers only time with content.
        startTime = System.currentTimeMillis();
        JsSdk jsSdk = new JsSdk(this, webView);
        jsSdk.setNewItem(newItem);
        AudioFiveWebClient newsWebViewClient = new AudioFiveWebClient(this, jsSdk, null);
        webView.setWebViewClient(newsWebViewClient);
        webView.setWebChromeClient(new AudioFiveChromeClient(this, null, webView));
        webView.setOnTouchListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and later, page scripts reach this activity as "MediaClient", and only
            // @JavascriptInterface methods such as isClient are callable; older versions skip the
            // bridge.
            webView.addJavascriptInterface(this, "MediaClient");
        }
        // A content URL takes precedence over inline HTML. Inline HTML uses resource_url as its
        // base, so relative links inside it resolve against that address.
        if (!StringUtils.isEmpty(newsDetail.getContent_url())) {
            webView.loadUrl(newsDetail.getContent_url());
        } else {
            webView.loadDataWithBaseUrl(newsDetail.getResource_url(), newsDetail.getContent());
        }
        // Loading stays visible until the chrome client sees progress of 100.
        loadingView.showLoading();
        ActivityUtils.getIntegarl(this, "SYS_READ");
        // A poster id of 0 skips the poster request.
        if (newItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
        }
        bottomView.setNewsDetail(newsDetail);
    }

    /**
     * Always returns true, so page scripts can tell that they run inside the app.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    public class AudioFiveWebClient extends CmsWebViewClient {
        public AudioFiveWebClient(Context context, JsSdk jsSdk, ProgressBar proBar_loading) {
            super(context, jsSdk, proBar_loading);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            // The superclass result is ignored. Returning true keeps the WebView from navigating,
            // so every link goes to handleUrl instead.
            super.shouldOverrideUrlLoading(view, url);
            handleUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView webView, String url) {
            super.onPageFinished(webView, url);
            // resumePlayback also runs when progress reaches 100, so its syncs and seek may run
            // more than once for a single page.
            resumePlayback();
        }
    }

    public class AudioFiveChromeClient extends CmsWebChromeClient {
        public AudioFiveChromeClient(Activity mActivity, ProgressBar proBar_loading, CmsWebView webView) {
            super(mActivity, proBar_loading, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Completion is taken as progress of 100 or more; the follow button is refreshed and
            // loading hidden only then.
            if (newProgress >= 100) {
                resumePlayback();
                PropertyFollowHelper.updateFollowButton(DetailNewsAudioFiveActivity.this, newItem, view);
                loadingView.hideLoading();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results update the bottom bar, while the web view gets every result below
        // for requests it started itself.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 500:
                    if (bottomView != null) {
                        // A null result intent clears the draft to an empty string.
                        bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                    }
                    // fall through: the comment count is refreshed in both cases
                case 501:
                    if (bottomView != null) {
                        bottomView.refreshCommentCount();
                    }
                    break;
            }
        }
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void resumePlayback() {
        topView.updateFontSize();
        bottomView.syncWebCollectState();
        bottomView.syncWebPraiseState();
        bottomView.initWebScript();
        if (position > 0) {
            // The offset is divided by 1000 with integer division, for example 65432 gives
            // continuePlay(65); an offset below 1000 but above 0 seeks to 0.
            webView.loadUrl("javascript:continuePlay(" + position / 1000 + ")");
        }
    }

    private void handleUrl(String url) {
        // handleNewsUrl picks an action id for the URL, and the listener maps it to a bottom-bar
        // action or an item switch; unlisted ids do nothing.
        NewsWebHelper.handleNewsUrl(this, newItem, url, new NewsWebHelper.ActionListener() {
            @Override
            public void onAction(int actionId, String newsId) {
                switch (actionId) {
                    case 1:
                        // appId is set to 5 on the detail before it is passed to the share dialog.
                        newsDetail.appId = 5;
                        ShareDialogs.showActionDialog(DetailNewsAudioFiveActivity.this, newsDetail, bottomView);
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
                        // Both item switches build a new item from the link's id (type 4 here, 5
                        // in the next case), reset the offset and reload in this same screen.
                        newItem = new NewItem(newsId, 4);
                        position = 0;
                        loadContent();
                        break;
                    case 6:
                        newItem = new NewItem(newsId, 5);
                        position = 0;
                        loadContent();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the detail request last stored by loadContent.
        cancelApiRequest(request);
        if (webView != null) {
            webView.noOp();
        }
        cancelNotification();
        // Logged only when the content was shown. The duration is now minus startTime, e.g. 61000 -
        // 1000 = 60000 ms.
        if (newsDetail != null && startTime != 0) {
            StatsCollector.getInstance().logViewEvent(this, newItem.getAppid(), "" + newsDetail.getContentid(),
                    newItem.getTitle(), System.currentTimeMillis() - startTime, newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The notification lets the user return to this screen while it is in the background;
        // onResume removes it.
        showNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cancelNotification();
    }

    private void cancelNotification() {
        if (notificationManager != null) {
            // Must match the id used by notify in showNotification.
            notificationManager.cancel(34);
            notificationManager = null;
        }
    }

    private void showNotification() {
        if (newItem == null) {
            return;
        }
        String channelId = "notification_drabetro";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle(newItem.getTitle());
        mBuilder = mBuilder.setContentText(newItem.getTitle());
        // NEW_TASK lets the activity start from the notification, and SINGLE_TOP reuses this
        // screen when it is already on top. FLAG_UPDATE_CURRENT with request code 3 replaces the
        // extras of an existing matching pending intent.
        Intent intent_ = new Intent(DetailNewsAudioFiveActivity.this, DetailNewsAudioFiveActivity.class);
        intent_.putExtra("newItem", newItem);
        intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(DetailNewsAudioFiveActivity.this,
                3, intent_, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();
        // Assigning the field replaces any flags the builder set, leaving only the ongoing flag so
        // the notice cannot be swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created before notify because Android 8 and later drop notifications that
        // have no channel.
        NotificationUtils.createChannel(notificationManager, channelId);
        notificationManager.notify(34, notification);
    }
}
