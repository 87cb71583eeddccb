/*
 * Shows one audio news item in a web page under a toolbar that hides and shows as the page
 * scrolls. initData reads the item, initView wires the toolbar and sizes the status-bar spacer,
 * and afterViewInit binds the bottom bar, sets its listener and calls loadContent. On usable
 * content, setupWebView loads the page, binds the detail to the bottom bar and loads the comment
 * count through loadComments. When a page finishes, both web clients call resumePlayback, which
 * applies the page settings and seeks the player to the saved offset. Tapped links map to
 * bottom-bar actions, and pausing posts an ongoing notification that resuming or destroying
 * cancels.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;

import app.article.web.CommentUtils;
import app.article.web.NewsWebHelper;
import app.jssdk.JsSdk;
import app.upload.StatsCollector;
import app.util.NotificationUtils;
import app.util.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.calnolor.cj_yun.R;

import java.util.Objects;

public class DetailNewsAudioFourActivity extends BaseActivity implements CmsWebView.ScrollListener {
    private RelativeLayout toolbarView;
    private ImageView backView;
    private ImageView shareView;
    private ArticleWebView webView;
    private LoadingView loadingView;
    private View taskbarView;
    private OldNewsDetailBottomView bottomView;
    /**
     * Private and assigned only here, so every contentType == 4 check in this class passes and
     * each guarded branch always runs.
     */
    private int contentType = 4;
    /**
     * Stays 0 until setupWebView binds content; onDestroy logs only when it is above 0.
     */
    private long startTime;
    /**
     * Non-null only while a notification from showNotification is posted; cancelNotification
     * clears it after cancelling.
     */
    private NotificationManager notificationManager;
    private NewItem newItem;
    private OpenCmsClient request;
    private NewsDetailEntity newsDetail;
    /**
     * Saved playback offset from the "currentPosition" extra, defaulting to 0; resumePlayback
     * seeks only when it is above 0.
     */
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detail_audio_four;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without an intent or a "newItem" extra the screen closes, and the return keeps the rest
        // of initData from using a null item.
        if (getIntent() == null) {
            finishActi(this, 1);
            return;
        }
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (newItem == null) {
            finishActi(this, 1);
            return;
        }
        position = getIntent().getExtras().getInt("currentPosition", 0);

        // The status bar is made transparent, and the spacer sized in initView then fills its
        // area.
        ActivityUtils.setStatusBarTransparent(activity);
    }

    @Override
    protected void initView() {
        // The screen starts fullscreen; onScrolled switches between fullscreen and showing the
        // toolbar as the page scrolls.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        taskbarView = findView(R.id.top_taskbar);
        toolbarView = findView(R.id.top_toolbar);
        backView = findView(R.id.head_back_iv);
        shareView = findView(R.id.head_share_iv);
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        bottomView = findView(R.id.newsdetail_bottom_layout);
        loadingView = findView(R.id.loading_view);
        // Retry reruns loadContent, which ignores the call while loading is already showing.
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadContent();
            }
        });
        webView = findView(R.id.audio_webview);
        webView.setOnScrollChangeListener(this);

        // On KitKat and later the spacer gets full screen width and the status-bar height, so the
        // toolbar sits below the transparent status bar; on older versions the spacer is removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int width = ScreenUtils.getScreenWidth(this);
            taskbarView.setLayoutParams(new LinearLayout.LayoutParams(width, ActivityUtils.getStatusBarHeight(this)));
        } else {
            taskbarView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterViewInit() {
        // The bottom bar gets the type and item before loading starts, because setupWebView later
        // calls bindDetail and loadComments on it.
        bottomView.setNavAndItem(contentType, newItem);
        setupBottomListener();
        loadContent();
    }

    private void loadContent() {
        // setupWebView shows loading again, so until page progress reaches 100 and hides it, calls
        // here (such as from onWriteDismissed) do nothing.
        if (loadingView.isLoadingState()) return;
        loadingView.showLoading();
        // The handle is kept so onDestroy can cancel the request; only success and failure are
        // handled.
        request =
                CTMediaCloudRequest.getInstance().requestAudioContentData(newItem.getContentid(), newItem.getSiteid(), LocationUtils.getInstance().getAreas(), NewsDetailEntity.class, new CmsSubscriber<NewsDetailEntity>(this) {
            @Override
            public void onSuccess(NewsDetailEntity entity) {
                newsDetail = entity;
                // newsDetail is replaced before the check. The content is usable if inline HTML or
                // a content URL is non-empty; otherwise the no-data state shows.
                if (entity != null && (!StringUtils.isEmpty(entity.getContent()) || !StringUtils.isEmpty(entity.getContent_url()))) {
                    loadingView.hideLoading();
                    setupWebView();
                } else {
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String errStr) {
                // Failure shows the state whose retry button reruns loadContent.
                loadingView.showLoadFail();
            }
        });
    }

    private void setupWebView() {
        // The stats URL is pinged only when the detail supplies one.
        if (!TextUtils.isEmpty(newsDetail.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
        }
        // Timing starts when content is bound, so the duration logged on destroy excludes the
        // loading time.
        startTime = System.currentTimeMillis();
        JsSdk jsSdk = new JsSdk(this, webView);
        jsSdk.setNewItem(newItem);
        AudioFourWebClient newsWebViewClient = new AudioFourWebClient(this, jsSdk, null);
        webView.setWebViewClient(newsWebViewClient);
        webView.setWebChromeClient(new AudioFourChromeClient(activity, null, webView));
        webView.setOnTouchListener(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API 17 and later, page scripts reach this activity as "MediaClient" and can call
            // only @JavascriptInterface methods such as isClient.
            webView.addJavascriptInterface(this, "MediaClient");
        }
        // A content URL takes precedence over inline HTML, and inline HTML resolves relative links
        // against resource_url. Both branches bind the bottom bar the same way, passing the
        // audio_four_main root view.
        if (!StringUtils.isEmpty(newsDetail.getContent_url())) {
            webView.loadUrl(newsDetail.getContent_url());
            bottomView.bindDetail(webView, newsDetail, findViewById(R.id.audio_four_main));
        } else {
            webView.loadDataWithBaseUrl(newsDetail.getResource_url(), newsDetail.getContent());
            bottomView.bindDetail(webView, newsDetail, findViewById(R.id.audio_four_main));
        }
        // Loading stays visible until the chrome client sees progress of 100.
        loadingView.showLoading();
        ActivityUtils.getIntegarl(activity, "SYS_READ");
        // A poster id of 0 skips the poster request.
        if (newItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
        }
        if (contentType == 4) {
            bottomView.loadComments(false);
        }
    }

    /**
     * Always returns true, so page scripts can tell that they run inside the app.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    public class AudioFourWebClient extends CmsWebViewClient {
        public AudioFourWebClient(Context context, JsSdk jsSdk, ProgressBar proBar_loading) {
            super(context, jsSdk, proBar_loading);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            // The superclass result is ignored. Returning true stops the WebView from navigating,
            // so every link goes to handleUrl.
            super.shouldOverrideUrlLoading(view, url);
            handleUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView webView, String url) {
            super.onPageFinished(webView, url);
            // resumePlayback also runs when progress reaches 100, so its settings and seek may run
            // more than once per page.
            resumePlayback(webView);
        }
    }

    public class AudioFourChromeClient extends CmsWebChromeClient {
        public AudioFourChromeClient(Activity mActivity, ProgressBar proBar_loading, CmsWebView webView) {
            super(mActivity, proBar_loading, webView);
        }

        @Override
        public void onProgressChanged(CmsWebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress of 100 or more counts as complete and hides the loading view.
            if (newProgress >= 100) {
                resumePlayback(view);
                loadingView.hideLoading();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results touch the draft and comments, while the web view below receives
        // every result for requests it started.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 500:
                    // A null result intent clears the draft to an empty string.
                    bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                    // fall through: the comments are reloaded in both cases
                case 501:
                    if (contentType == 4) {
                        loadComments();
                    }
                    break;
            }
        }
        if (webView != null) {
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onScrolled(View customScrollView, int x, int y, int oldx, int oldy) {
        // A larger y shows the system UI and toolbar, while the spacer stays INVISIBLE and keeps
        // its space; any other change, including equal y, returns to fullscreen and removes both.
        if (y > oldy) {//向上滚动
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            toolbarView.setVisibility(View.VISIBLE);
            taskbarView.setVisibility(View.INVISIBLE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            toolbarView.setVisibility(View.GONE);
            taskbarView.setVisibility(View.GONE);
        }
    }

    /**
     * Settings are applied before the seek. continuePlay gets the offset integer-divided by 1000,
     * for example 65432 gives 65.
     */
    private void resumePlayback(CmsWebView webView) {
        NewsWebHelper.applyWebViewSettings(activity, newItem, webView, bottomView);
        if (position > 0) {
            webView.loadUrl("javascript:continuePlay(" + position / 1000 + ")");
        }
    }

    private void handleUrl(String url) {
        // handleNewsUrl is not called when there is no item.
        if (newItem == null) return;
        NewsWebHelper.handleNewsUrl(activity, newItem, url, new NewsWebHelper.ActionListener() {
            @Override
            public void onAction(int actionId, String newsId) {
                // Only ids 1 to 4 are handled; any other action id does nothing here.
                switch (actionId) {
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
                }
            }
        });
    }

    private void setupBottomListener() {
        // requireNonNull throws at once if the bottom bar was not found, before the inner listener
        // is created on it.
        OldNewsDetailBottomView.NewsDetailBottomViewListener detailBottomViewListener = Objects.requireNonNull(bottomView).new NewsDetailBottomViewListener() {
            @Override
            public void onPraiseStart() {
                // The praise button is marked selected before the inherited praise handling runs.
                findView(R.id.newsdetail_bottom_operation_zan).setSelected(true);
                super.onPraiseStart();
            }

            @Override
            public void onWriteDismissed() {
                // Closing the write panel reloads the whole detail, which the loading guard skips
                // while a load is still showing.
                loadContent();
            }

            @Override
            public void onLightPanelOpened() {
                loadComments();
            }
        };
        bottomView.setNewsDetailBottomViewListener(detailBottomViewListener);
    }

    public void loadComments() {
        // Nothing is requested unless the bottom bar reports valid article parameters.
        if (!bottomView.checkArticleParams()) return;
        String contentId = "" + newItem.getContentid();
        CommentUtils.loadTopicComments(activity, false, bottomView.getTopicId(), contentId, 1, 15,
                newItem.getAppid(), new CommentUtils.TopicCommentsListener() {
                    @Override
                    public void onTopicCommentsLoaded(boolean isFirst, TopicLoadResp item) {
                        // The count is set only when commenting is allowed and a response arrived;
                        // load failures are ignored, so the count keeps its previous value.
                        if (ActivityUtils.isCanComment(activity) && item != null &&
                                contentType == 4) {
                            bottomView.setCommentNums(item.cmt_sum);
                        }
                    }

                    @Override
                    public void onTopicCommentsFailed(String error) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen. Both share ids open the bottom bar's share action,
        // and the comment-count id opens the comment floor.
        switch (v.getId()) {
            case R.id.head_back_iv:
                finishActi(this, 1);
                break;
            case R.id.three_newsdetail_top_more:
            case R.id.head_share_iv:
                bottomView.share();
                break;
            case R.id.newsdetail_top_commentnum:
                bottomView.openCommentFloor();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
        if (webView != null) {
            webView.noOp();
        }
        cancelNotification();
        // Logged only for content that was shown. For example, a startTime of 1000 and a destroy
        // at 61000 logs 60000.
        if (newsDetail != null && startTime > 0) {
            // Logged only when content was shown; the duration is now minus startTime, e.g. 61000
            // - 1000 = 60000 ms.
            StatsCollector.getInstance().logViewEvent(this, newItem.getAppid(), "" + newsDetail.getContentid(),
                    newItem.getTitle(), System.currentTimeMillis() - startTime, newItem.getSiteid(), newItem.getPageSource(), "", "0");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        showNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cancelNotification();
    }

    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(34);
            notificationManager = null;
        }
    }

    private void showNotification() {
        // Because contentType is always 4, the second clause is false and only a null item skips
        // the notification.
        if (newItem == null || (newItem.getAppid() != 5 && contentType != 4)) {
            return;
        } else {
            String channelId = "notification_drabetro";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(newItem.getTitle());
            builder = builder.setContentText(newItem.getTitle());
            Intent intent_ = new Intent(DetailNewsAudioFourActivity.this, DetailNewsAudioFourActivity.class);
            intent_.putExtra("newItem", newItem);
            // NEW_TASK allows the start from the notification and SINGLE_TOP reuses this screen
            // when it is on top; FLAG_UPDATE_CURRENT with request code 3 refreshes the extras of a
            // matching pending intent.
            intent_.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(DetailNewsAudioFourActivity.this, 3, intent_, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            // Replacing the flags leaves only the ongoing flag, so the notice stays until
            // cancelNotification removes it with id 34.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel must exist before notify, since Android 8 and later drop notifications
            // that have no channel.
            NotificationUtils.createChannel(notificationManager,channelId);
            notificationManager.notify(34, notification);
        }
    }
}
