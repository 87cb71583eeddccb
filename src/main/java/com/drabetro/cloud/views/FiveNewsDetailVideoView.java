/*
 * Lays out a video detail screen: a FiveNewsAdVideoView player, an ArticleWebView for videos
 * played as web pages, a description web view and a header bar in white style. setVideoEntity
 * handles the web-page case, and loadVideo makes the player visible and plays an optional pre-roll
 * ad before the video. Much of the later behaviour depends on which of the two is visible: back
 * handling, pause and resume, and the isAdPlaying check. The host forwards onPause, onResume,
 * onDestroy and back presses, and its context must be an Activity.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.ScreenUtils;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.calnolor.cj_yun.R;
import com.zt.player.BaseIjkVideoView;

public class FiveNewsDetailVideoView extends RelativeLayout {
    private FiveNewsAdVideoView adVideoView;
    private ArticleWebView webView;
    private ArticleWebView describeWebView;
    private FiveNewsDetailTopView topView;
    private String videoType;

    private Context context;

    public FiveNewsDetailVideoView(Context context) {
        this(context, null);
    }

    public FiveNewsDetailVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsDetailVideoView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * After forcing the white style, this replaces the header's own back listener. In landscape it
     * toggles the player out of full screen when the player is visible and does nothing otherwise;
     * in portrait it finishes the activity.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.five_news_detail_video_view, this);
        adVideoView = findViewById(R.id.video_ad);
        webView = (ArticleWebView) findViewById(R.id.video_webview);
        describeWebView = (ArticleWebView) findViewById(R.id.video_describe);
        topView = (FiveNewsDetailTopView) findViewById(R.id.five_detail_news_top_view);
        topView.setWhiteStyle();
        topView.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (adVideoView.getVisibility() == VISIBLE)
                        adVideoView.toggleFullScreen();
                } else {
                    finishActivity();
                }
            }
        });
    }

    /**
     * The transition is applied after finish(), using AnimationUtil's code 1.
     */
    private void finishActivity() {
        ((Activity) context).finish();
        AnimationUtil.setActivityAnimation(context, 1);
    }

    public void refreshFontSize() {
        topView.updateFontSize();
    }

    public void setNewItem(NewItem newItem) {
        topView.setNewItem(newItem);
    }

    /**
     * The header receives the description view as its web view, so its font-size calls reach the
     * description page. For "upload" videos the web player is hidden and no description loads
     * here, which leaves that to loadVideo. Any other type loads getVideo() as a URL plus the
     * description. The entity must not be null.
     */
    public void setVideoEntity(NewsDetailEntity videoEntity) {
        topView.setDetailAndWebView(videoEntity, describeWebView);
        videoType = videoEntity.getType();
        if ("upload".equals(videoType)) {
            webView.setVisibility(GONE);
        } else {
            webView.setVisibility(VISIBLE);
            webView.setWebViewClient(new CmsWebViewClient(context, null, null));
            webView.setWebChromeClient(new CmsWebChromeClient((Activity) context, null, null, webView));
            webView.loadUrl(videoEntity.getVideo());
            loadDescription(videoEntity);
        }
    }

    /**
     * The player is made visible before adjustVideoLayout runs, because that method only shifts
     * the description when the player is showing. When an ad is valid, the video starts from the
     * ad callback on both completion and error; otherwise it starts at once with no ad.
     */
    public void loadVideo(
            NewsDetailEntity videoEnity, AdEntity adEntity
    ) {
        adVideoView.setVisibility(View.VISIBLE);
        adVideoView.setDetailTopView(topView);
        adjustVideoLayout();
        if (hasValidAd(adEntity)) {
            adVideoView.bindAd(adEntity);
            adVideoView.setAdVideoCallback(new FiveNewsAdVideoView.AdVideoCallback() {
                @Override
                public void onCompletion() {
                    // 广告播放结束后播放视频
                    adVideoView.playVideo(videoEnity, adEntity);
                }

                @Override
                public void onError() {
                    adVideoView.playVideo(videoEnity, adEntity);
                }
            });
        } else {
            adVideoView.playVideo(videoEnity, null);
        }
        loadDescription(videoEnity);
    }

    private void adjustVideoLayout() {
        if (adVideoView.getVisibility() == View.VISIBLE) {
            // The description's top margin is set to the height of a 16:9 box as wide as the
            // screen. For example, a width of 1080 gives 1080 * 9 / 16 = 607.5, which the cast
            // truncates to 607.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) describeWebView.getLayoutParams();
            int width = ScreenUtils.getScreenWidth(getContext());
            layoutParams.topMargin = (int) (width * 9f / 16);
        }
    }

    public void setFullScreenListener(BaseIjkVideoView.FullScreenListener fullScreenListener) {
        adVideoView.setFullScreenListener(fullScreenListener);
    }

    /**
     * When an info type is present, the bundled HTML template is filled by replacing every
     * occurrence of the three placeholders, with null title, time or content becoming empty text.
     * Otherwise the resource URL and content go to loadContent.
     */
    private void loadDescription(final NewsDetailEntity videoEntity) {
        if (!TextUtils.isEmpty(videoEntity.getInfoType())) {
            String videoContentStr = AppUtil.getFromAssets(context, "html/nnfvideomode.html");
            describeWebView.loadHtmlContent(videoContentStr.replace("NNF_VIDEO_TITLE", videoEntity.getTitle() == null?"":videoEntity.getTitle())
                    .replace("NNF_VIDEO_TIME", videoEntity.getPublished() == null?"":videoEntity.getPublished())
                    .replace("NNF_VIDEO_DESCRIPTION", videoEntity.getContent() != null ? videoEntity.getContent() : ""));
        } else {
            describeWebView.loadContent(videoEntity.getResource_url(), videoEntity.getContent());
        }
    }

    public void setNewsWebViewClient(CmsWebViewClient webViewClient) {
        if (describeWebView != null)
            describeWebView.setWebViewClient(webViewClient);
    }

    public void setNewsWebViewChromeClient(CmsWebChromeClient webViewChromeClient) {
        if (describeWebView != null)
            describeWebView.setWebChromeClient(webViewChromeClient);
    }

    /**
     * An ad counts only when the whole banner.begin chain is non-null, enable equals exactly 1 and
     * the resource string is non-empty.
     */
    private boolean hasValidAd(AdEntity adEntity) {
        return adEntity != null && adEntity.getBanner() != null
                && adEntity.getBanner().getBegin() != null
                && adEntity.getBanner().getBegin().getEnable() == 1
                && !TextUtils.isEmpty(adEntity.getBanner().getBegin().getRessource());
    }

    public ArticleWebView getVideoDescribe() {
        return describeWebView;
    }

    public void onDestroy() {
        adVideoView.release();
        webView.destroySafely();
        describeWebView.destroySafely();
    }

    /**
     * When the player is visible it takes priority and the web player is left alone; the web
     * player is paused only while the player is hidden, and the description is always paused.
     * onResume mirrors this order.
     */
    public void onPause() {
        if (adVideoView.getVisibility() == View.VISIBLE) {
            adVideoView.pauseAd();
        } else if (webView.getVisibility() == View.VISIBLE) {
            webView.pauseSafely();
        }
        describeWebView.pauseSafely();
    }

    public void onResume() {
        if (adVideoView.getVisibility() == View.VISIBLE) {
            adVideoView.resumeAd();
        } else if (webView.getVisibility() == View.VISIBLE) {
            webView.resumeSafely();
        }
        describeWebView.resumeSafely();
    }

    /**
     * Returns false whenever the web player is showing; otherwise it defers to the player's own ad
     * state.
     */
    public boolean isAdPlaying() {
        if(webView.getVisibility() == View.VISIBLE){
            return false;
        }
        return adVideoView.isAdActive();
    }

    public int getProgress() {
        return  adVideoView != null ?  adVideoView.getCurrentPosition() : 0;
    }

    /**
     * A visible player handles the back press itself and the activity is not finished here; only
     * without a player does back close the screen with the transition.
     */
    public void handleBack() {
        if (adVideoView.getVisibility() == View.VISIBLE) {
            adVideoView.handleBackPressed();
        } else {
            finishActivity();
        }
    }

    public void setCollectStyle(OnClickListener onClickListener, boolean isCollected) {
        topView.setCollectStyle(onClickListener, isCollected);
    }

    public void applyWhiteStyle() {
        topView.setWhiteStyle();
    }
}
