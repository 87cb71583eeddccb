/*
 * Shows the video part of a news detail page, with a player on top and a web view below it for the
 * description. bindEntity picks the player from the entity type. For "upload" it inflates the
 * native player stub; for any other type it inflates the web-page player stub and loads the video
 * URL there. videoType is recorded in bindEntity and later steers the description margin,
 * getVideoLayoutView and handleState. setnavType must run before setWebData, because it loads the
 * description HTML template and fills in the font size. For uploaded videos, bindEntityWithAd then
 * fills the player and the description. Lifecycle calls are forwarded to whichever player was
 * inflated.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.jssdk.JsSdk;
import app.util.ScreenUtils;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.calnolor.cj_yun.R;

/**
 * 新闻详情h5页面的视频,主要用于显示描述信息
 */
public class NewsDetailVideoView extends LinearLayout {

    private NewItem newItem;
    private Context context;
    /**
     * Only 2 or 3 makes setWebData fill the HTML template; any other value makes it pass the raw
     * content to loadContent.
     */
    private int navType = 2;
    private ViewStub uploadStub,youkuStub;
    private VideoDetailView videoView;
    private ArticleWebView youkuWebView;
    private ArticleWebView describeWebView;
    /**
     * Stays null until setnavType is called with navType 2 or 3, or until setWebData loads the
     * info-type template.
     */
    private String htmlTemplate;
    private String videoType;
    private String videoUrl;
    private LoadingView loadingView;
    private RelativeLayout topLayout;
    private TextView backButton;
    private TextView moreButton;
    private FrameLayout tinyVideoLayout;

    /**
     * This constructor only keeps the context and inflates nothing, so the stubs, the description
     * web view and the tiny video layout all stay null.
     */
    public NewsDetailVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NewsDetailVideoView(Context context, NewItem newItem) {
        super(context);
        this.newItem = newItem;
        if (getChildCount() != 0) {
            removeAllViews();
        }
        this.context = context;
        // The layout is inflated without a parent and then added with addView, so the root gets
        // default LinearLayout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.view_videodeail, null);
        uploadStub = (ViewStub) view.findViewById(R.id.videoview_local);
        youkuStub  = (ViewStub) view.findViewById(R.id.mp4youku_videoview);
        describeWebView = (ArticleWebView) view.findViewById(R.id.video_describe);
        tinyVideoLayout = (FrameLayout) view.findViewById(R.id.tiny_video_layout);
        addView(view);
    }

    /**
     * 如果是上传视频，根据屏幕宽度和视频的高宽比作webview描述顶部的间距调整
     */
    private void adjustDescribeMargin() {
        View videoDescribeParent = (View) describeWebView.getParent();
        // The description view's parent must sit inside a RelativeLayout, or this cast fails.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) videoDescribeParent.getLayoutParams();
        if ("upload".equals(videoType)) {
            // This leaves room for a 16:9 player across the full width; for example, a 1080 px
            // screen gives 1080 * 9 / 16f = 607.5, stored as 607 px.
            lp.topMargin = (int) (ScreenUtils.getScreenWidth(context) * 9 / 16f);
        } else {
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
        }
        videoDescribeParent.setLayoutParams(lp);
    }

    public void setNewsWebViewClient(CmsWebViewClient webViewClient) {
        if (describeWebView != null) {
            describeWebView.setWebViewClient(webViewClient);
        }
    }

    /**
     * Maps the stored font level to a pixel size: level 0 gives 16px and level 3 gives 22px, and a
     * missing key defaults to level 1 (18px). Any other level keeps 18px. A navType other than 2
     * or 3 leaves htmlTemplate as it was.
     */
    public void setnavType(int navType) {
        this.navType = navType;
        String replaceTxt  = "18px";
        int fontLevel = XmlUtils.getInstance(context).getKeyIntValue("FIVE_TEXT_SIZE", 1);
        if (fontLevel == 0) {
            replaceTxt = "16px";
        } else if (fontLevel == 1) {
            replaceTxt = "18px";
        } else if (fontLevel == 2) {
            replaceTxt = "20px";
        } else if (fontLevel == 3) {
            replaceTxt = "22px";
        }
        if (this.navType == 3) {
            htmlTemplate = AppUtil.getFromAssets(this.context, "html/videomode3.html");
            htmlTemplate = htmlTemplate.replace("FONTSIZE", replaceTxt);
        } else if (this.navType == 2) {
            htmlTemplate = AppUtil.getFromAssets(this.context, "html/detailvideo.html");
            htmlTemplate = htmlTemplate.replace("FONTSIZE", replaceTxt);
        }
    }

    private void initVideoView(View local_videoview) {
        videoView = (VideoDetailView) local_videoview.findViewById(R.id.layout_videoview);
        // The player gets the list item and the nav type so it can set itself up for that mode.
        videoView.setNavType(newItem,navType);
    }

    private void initYoukuView(View video_describe, OnClickListener onclick) {
        youkuWebView = (ArticleWebView) video_describe.findViewById(R.id.mvideoweb);
        // The client has no JS SDK or progress bar; its error and page-finished callbacks drive
        // loadingView instead.
        youkuWebView.setWebViewClient(new VideoWebViewClient(context, null, null));
        // The context is cast to Activity, so this view must be built with an Activity context.
        youkuWebView.setWebChromeClient(new CmsWebChromeClient((Activity) context,null, null, youkuWebView));
        loadingView = (LoadingView) video_describe.findViewById(R.id.loading_view);
        topLayout = (RelativeLayout) video_describe.findViewById(R.id.top_layout_threemode);
        backButton = (TextView) video_describe.findViewById(R.id.three_newsdetail_top_back);
        BgTool.setTextBgIcon(context, backButton, R.string.txicon_top_back_48, R.color.color_ffffff);
        moreButton = (TextView) video_describe.findViewById(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(context, moreButton, R.string.txicon_three_more, R.color.color_ffffff);
        // The white top bar with back and more buttons appears only in nav type 3, and the more
        // button is hidden when the item carries nnf info.
        if (navType == 3) {
            topLayout.setVisibility(View.VISIBLE);
            moreButton.setVisibility((newItem != null && newItem.getNnfNewsInfo() != null) ? GONE : VISIBLE);
        }
    }

    public int getProgress() {
        if (videoView != null)
            return videoView.getProgress();
        // Returns 0 when no native player was inflated, for example with web-page videos.
        return 0;
    }

    public ArticleWebView getVideoDescribe() {
        return describeWebView;
    }

    public ArticleWebView getYKVideoview() {
        return youkuWebView;
    }

    public VideoDetailView getVideoView() {
        return videoView;
    }

    public View getVideoLayoutView() {
        // For non-upload types this returns the web player's parent container, so bindEntity must
        // already have inflated that stub.
        return "upload".equals(videoType) ? videoView : (View) youkuWebView.getParent();
    }

    public FrameLayout getTinyVideoLayout() {
        return tinyVideoLayout;
    }

    // 0：恢复，1：暂停，2：释放
    public void setVideoPlayState(int state) {
        if (videoView != null) {
            if (state == 0) {
                videoView.onResume();
            } else if (state == 1) {
                videoView.onPause();
            } else if (state == 2) {
                videoView.release();
            }
        }
    }

    // 横屏时隐藏描述信息
    public void setLandscapeMode(boolean island) {
        // Hiding the description in landscape lets the player go fullscreen; with no native player
        // the call does nothing.
        if (videoView != null) {
            if (island) {
                describeWebView.setVisibility(GONE);
                videoView.enterFullscreen();
            } else {
                describeWebView.setVisibility(VISIBLE);
                videoView.exitFullscreen();
            }
        }
    }

    /**
     * 'r' resumes, 'p' pauses and 'd' releases. The upload branch relies on videoView, which
     * bindEntity's upload path sets. For web-page videos, 'd' only clears the drawing cache, and
     * any other character is ignored.
     */
    public void handleState(char state) {
        if ("upload".equals(videoType)){
            if (state == 'r'){
                videoView.onResume();
            }else if (state == 'p'){
                videoView.onPause();
            }else if (state == 'd'){
                videoView.release();
            }
        }else {
            if (youkuWebView == null) {
                return;
            }
            if (state == 'r' || state == 'p') {
                dispatchYoukuState(state);
            } else if (state == 'd') {
                youkuWebView.destroyDrawingCache();
            }
        }
    }

    private void dispatchYoukuState(char state) {
        if (state == 'r'){
            youkuWebView.resumeSafely();
        }else if (state == 'p'){
            youkuWebView.pauseSafely();
        }
    }

    /**
     * A ViewStub can be inflated only once, so this must be called at most once per instance.
     * Uploaded videos allow sensor rotation, while web-page videos lock the screen to portrait.
     */
    public void bindEntity(NewsDetailEntity videoEntity, OnClickListener onclick, Activity context) {
        if ("upload".equals(videoEntity.getType())) {
            // 上传视频
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            initVideoView(uploadStub.inflate());
            videoType = "upload";
            // This branch does not fill the description; bindEntityWithAd does that later through
            // setWebData.
            videoView.setOnViewListenter(onclick);
        } else {
            // 优酷视频
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            initYoukuView(youkuStub.inflate(), onclick);
            backButton.setOnClickListener(onclick);
            moreButton.setOnClickListener(onclick);
            videoType = "youku";
            // With no video URL, the loading view shows the failure state and the web player is
            // hidden instead of loading.
            if (!StringUtils.isEmpty(videoEntity.getVideo())) {
                videoUrl = videoEntity.getVideo();
                youkuWebView.loadUrl(videoUrl);
            } else {
                loadingView.showLoadFail();
                youkuWebView.setVisibility(GONE);
            }
            setWebData(videoEntity);
        }
        // Runs after videoType is set, because the margin depends on it.
        adjustDescribeMargin();
    }

    public void setWebData(NewsDetailEntity videoEntity) {
        String nnfVideoTitle;
        String newsTime;
        String newsDescription;
        // A non-empty info type switches to the nnf template and replaces htmlTemplate. Null
        // title, time or content are replaced by empty strings before the placeholders are filled.
        if (!StringUtils.isEmpty(videoEntity.getInfoType())) {
            htmlTemplate = AppUtil.getFromAssets(this.context, "html/nnfvideomode.html");
            nnfVideoTitle = videoEntity.getTitle() != null ? videoEntity.getTitle() : "";
            newsTime = videoEntity.getPublished() != null ? videoEntity.getPublished() : "";
            newsDescription = videoEntity.getContent() != null ? videoEntity.getContent() : "";
            describeWebView.loadHtml(htmlTemplate.replace("NNF_VIDEO_TITLE", nnfVideoTitle)
                    .replace("NNF_VIDEO_TIME", newsTime)
                    .replace("NNF_VIDEO_DESCRIPTION", newsDescription));
        } else {
            if (navType == 2 || navType == 3) {
                // The template from setnavType must already be loaded here, because its CMXYNSDI
                // placeholder is replaced with the content.
                describeWebView.loadHtml(htmlTemplate.replace("CMXYNSDI", videoEntity.getContent()));
            } else {
                // Other nav types skip the template and hand the resource URL and content straight
                // to loadContent.
                describeWebView.loadContent(videoEntity.getResource_url(), videoEntity.getContent());
            }
        }
    }

    public void bindEntityWithAd(NewsDetailEntity videoEntity, OnClickListener onclick, AdEntity entity, int currentPosition) {
        if (videoEntity != null) {
            // Fixes the player to 16:9 before the data is set; videoView exists only after the
            // upload branch of bindEntity.
            videoView.onVideoSizeChanged(16, 9);
            videoView.setData(videoEntity, entity, onclick, currentPosition);
            setWebData(videoEntity);
        }
    }

    public void releaseDescribe() {
        if (describeWebView != null) {
            describeWebView.destroy();
        }
    }

    /**
     * An inner class, so its callbacks can reach the outer view's loadingView.
     */
    public class VideoWebViewClient extends CmsWebViewClient {

        public VideoWebViewClient(Context context, JsSdk jsSdk, ProgressBar progressBar) {
            super(context, jsSdk, progressBar);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            // Returning false lets the web view load every navigation itself, without passing it
            // to the base client.
            return false;
        }

        @Override
        public void onReceivedError(CmsWebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // After the base handling, a load error switches the loading view to its failure
            // state.
            loadingView.showLoadFail();
        }

        @Override
        public void onPageFinished(CmsWebView webView, String url) {
            super.onPageFinished(webView, url);
            // The loading indicator is hidden only after the base client has finished the page.
            loadingView.hideLoading();
        }
    }
}
