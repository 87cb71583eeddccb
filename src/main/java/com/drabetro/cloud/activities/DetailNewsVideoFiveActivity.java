/*
 * Shows one video news item: the NewItem comes from the intent, NewsFeedLoader loads its detail,
 * and showNewsDetail then wires the video view's embedded description web view and the bottom bar
 * to that detail. For "upload" items an ad is requested before the video loads, unless the item
 * carries nnf news info. Links tapped in the description are sent to NewsWebHelper, whose action
 * codes drive the bottom bar or replace newItem and reload. Full-screen callbacks hide or restore
 * the description and bottom bar. onDestroy uses newItem, newsDetail and startTime to report
 * viewing time, so those fields must reflect the item last shown.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import app.article.web.NewsFeedLoader;
import app.article.web.NewsWebHelper;
import app.article.web.PropertyFollowHelper;
import app.article.web.ShareDialogs;
import app.article.web.StatusBarUtils2;
import app.upload.StatsCollector;
import app.jssdk.JsSdk;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsDetailVideoView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.cloud.webview.ChromeClientListener;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.StatusType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.calnolor.cj_yun.R;
import com.zt.player.BaseIjkVideoView;

import de.greenrobot.event.EventBus;

/**
 * Acts as the player's FullScreenListener, and its own listener methods run around entering and
 * leaving full screen.
 */
public class DetailNewsVideoFiveActivity extends BaseActivity implements BaseIjkVideoView.FullScreenListener {

    private NewItem newItem;
    private LoadingView loadingView;
    private FiveNewsDetailBottomView bottomView;
    private FiveNewsDetailVideoView videoView;
    private NewsDetailEntity newsDetail;
    /**
     * Set each time a detail is shown and read in onDestroy. Both view durations are measured from
     * it.
     */
    private long startTime;
    private OpenCmsClient cmsClient;
    private JsSdk jsSdk;
    /**
     * True from the moment comment input starts until the next onResume. While it is true, onPause
     * leaves the video running.
     */
    private boolean bottomActionTriggered = false;
    /**
     * Holds the value of isAdPlaying at the last pause. onResume resumes the video only when it is
     * true.
     */
    private boolean wasPlayingOnPause = false;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_video_five;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtils2.setStatusBarColor(activity, Color.BLACK, true);
        // Without a NewItem there is nothing to load, so the activity finishes. The return skips
        // resetting the flags below.
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (newItem == null) {
            finishActi(this, 1);
            return;
        }
        bottomActionTriggered = false;
        wasPlayingOnPause = false;
    }

    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        // The retry button on the failure state simply repeats the whole detail load.
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadNewsDetail();
            }
        });
        bottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        bottomView.setOnBottomActionListener(new FiveNewsDetailBottomView.BottomActionListener() {
            @Override
            public void onCommentStart() {
                bottomActionTriggered = true;
            }
        });
        videoView = (FiveNewsDetailVideoView) findView(R.id.five_detail_news_video);
        videoView.setNewItem(newItem);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void afterViewInit() {
        // Two audio voice actions are posted before loading. Registration binds StatusType events
        // to onVoiceReadStateChanged by method name, so renaming that method would stop delivery.
        // onDestroy unregisters.
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 101));
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 102));
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", StatusType.class);
        loadNewsDetail();
    }

    public void onVoiceReadStateChanged(StatusType entity) {
        // Only status 1 resumes the video. Any other status is ignored.
        if (entity.status == 1 && videoView != null) {
            videoView.onResume();
        }
    }

    /**
     * Also reused by retry and by link actions 5 and 6. On success the bottom bar is bound to the
     * current newItem before the detail is rendered. A plain failure shows the retryable fail
     * state, while an error code shows the offline-manuscript status instead.
     */
    private void loadNewsDetail() {
        loadingView.showLoading();
        NewsFeedLoader.getInstance().loadNewsDetail(this, newItem, new NewsFeedLoader.ContentDataCallback() {
            @Override
            public void onSuccess(NewsDetailEntity entity) {
                bottomView.bindNewsItem(newItem);
                showNewsDetail(entity);
            }

            @Override
            public void onFailure(String errStr) {
                loadingView.showLoadFail();
            }

            @Override
            public void onError(int errCode, String errStr) {
                loadingView.showStatus(R.drawable.five_delete_data, R.string.manuscript_offline);
            }
        });
    }


    private void showNewsDetail(NewsDetailEntity entity) {
        // A successful load with a null entity is shown as empty rather than as a failure.
        if (entity == null) {
            loadingView.showNoData();
            return;
        }
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
        // Reset on every load, so after a link switches items the timing counts from the new item.
        startTime = System.currentTimeMillis();
        newsDetail = entity;
        // The start statistic is requested only when the detail supplies a non-empty stat URL.
        if (!TextUtils.isEmpty(newsDetail.getStat_url())) {
            CTMediaCloudRequest.getInstance().requestStartTJ(newsDetail.getStat_url());
        }
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
        videoView.getVideoDescribe().setOnTouchListener(this);
        videoView.setFullScreenListener(this);
        // The JsSdk is bound to the description web view and shared with the web client created
        // next, so script calls and URL handling use the same newItem.
        jsSdk = new JsSdk(this, videoView.getVideoDescribe());
        jsSdk.setNewItem(newItem);
        NewsWebViewClient newsWebViewClient = new NewsWebViewClient(activity, jsSdk, null);
        videoView.setNewsWebViewClient(newsWebViewClient);

        CmsWebChromeClient webChromeClient = new CmsWebChromeClient(activity, null, videoView.getVideoDescribe());
        webChromeClient.setChromeClientListener(new ChromeClientListener() {
            @Override
            public void onProgressChanged(CmsWebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The follow button is updated only once the page reports full progress.
                if (newProgress >= 100) {
                    PropertyFollowHelper.updateFollowButton(activity, newItem, webView);
                }
            }
        });
        videoView.setNewsWebViewChromeClient(webChromeClient);
        bottomView.setWebView(videoView.getVideoDescribe());
        bottomView.setNewsDetail(entity);
        videoView.setVideoEntity(entity);

        // Only "upload" items go through the ad path, which hides the loading view itself. Other
        // types hide it here.
        if ("upload".equals(entity.getType())) {
            loadAdThenPlay(entity);
        } else {
            loadingView.hideLoading();
        }

        ActivityUtils.getIntegarl(activity, "SYS_READ");
        // A poster id of 0 means there is no poster to fetch.
        if (newItem.getPoster_id() != 0) {
            ActivityUtils.getPoster(this, newItem.getPoster_id(), false);
        }
    }

    private void loadAdThenPlay(final NewsDetailEntity entity) {
        // Items with nnf news info skip the ad request and load with a null ad.
        if (newItem != null && newItem.getNnfNewsInfo() != null && videoView != null) {
            loadingView.hideLoading();
            videoView.loadVideo(entity, null);
            return;
        }
        // Both ad outcomes hide loading and load the video. A failed ad request only drops the ad,
        // not playback.
        CTMediaCloudRequest.getInstance().requestAd(AdEntity.class, new CmsSubscriber<AdEntity>(this) {
            @Override
            public void onSuccess(AdEntity adEntity) {
                loadingView.hideLoading();
                if (videoView != null) {
                    videoView.loadVideo(entity, adEntity);
                }
            }

            @Override
            public void onFailure(String error) {
                loadingView.hideLoading();
                if (videoView != null) {
                    videoView.loadVideo(entity, null);
                }
            }
        });
    }

    @Override
    public void afterExitFullWindow() {
        videoView.applyWhiteStyle();
    }

    @Override
    public void beforeExitFullWindow() {
        videoView.getVideoDescribe().setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
    }

    /**
     * The description and bottom bar are hidden before the player goes full screen and restored
     * before it leaves.
     */
    @Override
    public void beforeStartFullWindow() {
        videoView.getVideoDescribe().setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }

    @Override
    public void afterStartFullWindow() {
        // The player's collect button starts from the bottom bar's collected state. Its click
        // listener passes itself along, so after each toggle the restyled button keeps that same
        // listener.
        videoView.setCollectStyle(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          setCollectListener(this);
                                      }
                                  }, bottomView.isCollected()
        );
    }

    private void setCollectListener(final View.OnClickListener onClickListener) {
        // The bottom bar owns the collect state. The player is only restyled when the bar reports
        // the new value.
        bottomView.toggleCollect(new FiveNewsDetailBottomView.CollectActionListener() {
            @Override
            public void onCollectChanged(boolean collected) {
                videoView.setCollectStyle(onClickListener, collected);
            }
        });
    }

    /**
     * Annotated for JavaScript access and always answers true.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    public class NewsWebViewClient extends CmsWebViewClient {

        public NewsWebViewClient(Context context, JsSdk jsSdk, ProgressBar proBar_loading) {
            super(context, jsSdk, proBar_loading);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            // Returning true stops the web view from navigating to the clicked URL. Every link is
            // handled by handleNewsUrl instead.
            super.shouldOverrideUrlLoading(view, url);
            handleNewsUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            onWebPageLoaded(view);
        }
    }

    public void onWebPageLoaded(CmsWebView webView) {
        // Runs after each page finish, so font size and the collect, praise and script state are
        // re-synced for each loaded page.
        videoView.refreshFontSize();
        bottomView.syncWebCollectState();
        bottomView.syncWebPraiseState();
        bottomView.initWebScript();
    }

    private void handleNewsUrl(String url) {
        NewsWebHelper.handleNewsUrl(this, newItem, url, new NewsWebHelper.ActionListener() {
            @Override
            public void onAction(int actionType, String contentId) {
                // 1 opens the share dialog after setting appId to 4. 2 opens the comment floor, 3
                // toggles collect and 4 praises. 5 and 6 replace newItem using contentId with type
                // 4 or 5 and reload in place. Other codes do nothing.
                switch (actionType) {
                    case 1:
                        newsDetail.appId = 4;
                        ShareDialogs.showActionDialog(DetailNewsVideoFiveActivity.this, newsDetail, bottomView);
                        break;
                    case 2:
                        bottomView.openCommentFloor();
                        break;
                    case 3:
                        bottomView.toggleCollect();
                        break;
                    case 4:
                        bottomView.praise();
                        break;
                    case 5:
                        // Replacing newItem also changes which item onDestroy reports and tracks.
                        newItem = new NewItem(contentId, 4);
                        loadNewsDetail();
                        break;
                    case 6:
                        newItem = new NewItem(contentId, 5);
                        loadNewsDetail();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 500 refreshes the comment count and then restores the draft, while 501
                // only restores the draft. Missing result data yields an empty draft.
                case 500:
                    if (bottomView != null) {
                        bottomView.refreshCommentCount();
                    }
                    // falls through to also restore the draft
                case 501:
                    if (bottomView != null) {
                        bottomView.setDraft(data != null ? data.getStringExtra("draft") : "");
                    }
                    break;
            }
        }
        // Every result, whatever its request code or outcome, is also handed to the description
        // web view.
        if (videoView != null && videoView.getVideoDescribe() != null) {
            videoView.getVideoDescribe().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // The ad-playing state is captured even when the pause below is skipped.
            wasPlayingOnPause = videoView.isAdPlaying();
            if (!bottomActionTriggered) {
                videoView.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag here means the comment-start exemption covers a single pause only.
        bottomActionTriggered = false;
        if (wasPlayingOnPause && videoView != null) {
            videoView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.onDestroy();
        // NNF browse tracking applies only to upload items with nnf info. It sends the time since
        // startTime along with the player's progress.
        if (newItem != null && newItem.getNnfNewsInfo() != null && newsDetail != null && "upload".equals(newsDetail.getType())) {
            if (videoView != null) {
                int progress = videoView.getProgress();
                NNFTracker.getInstance().trackNewsBrowse(newItem.getNnfNewsInfo(), System.currentTimeMillis() - startTime, progress);
            }
        }
        EventBus.getDefault().unregister(this);
        if (cmsClient != null) cmsClient.cancelRequests();
        // The view event is logged only when a detail was actually loaded, with its duration
        // measured from startTime.
        if (newsDetail != null) {
            StatsCollector.getInstance().logViewEvent(this,
                    newItem.getAppid(), "" + newsDetail.getContentid(), newItem.getTitle(),
                    System.currentTimeMillis() - startTime, newItem.getSiteid(),
                    newItem.getPageSource(),
                    "",
                    "0");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            videoView.handleBack();
            // The back key is consumed, so the default back action never runs here. Leaving the
            // screen is left to handleBack. Other keys, such as volume, get their default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
