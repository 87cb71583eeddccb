/*
 * Shows one official-account article: it loads the article and its account from the server, fills
 * the header views, renders the HTML body in a web view it creates itself, and wires sharing and
 * subscribe/unsubscribe. Data flows from loadArticle through showPlatformNews, which stores the
 * account and article in fields, builds the share data, then configures and attaches the web view.
 * The subscribed flag, the in-page attention button and the top bar are kept in step by
 * updateAttentionButton, and a requesting flag lets only one subscribe or unsubscribe call run at
 * a time. Scrolling switches the top bar's centre area, and a long horizontal fling closes the
 * screen.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.web.NewsWebHelper;
import app.article.web.ShareDialogs;
import app.jssdk.JsSdk;
import app.util.ImageLoaderUtils;
import app.util.ScreenUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POANewsEntity;
import com.drabetro.cloud.officialaccount.views.PublicPlatformNewsDetailTopView;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.WebHorizontalScrollView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.cloud.webview.ChromeClientListener;
import com.drabetro.cloud.webview.WebViewCallback;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.calnolor.cj_yun.R;

import java.text.DecimalFormat;

/**
 * 图文详情
 */

public class PlatformNewsDetailActivity extends BaseActivity implements PublicPlatformNewsDetailTopView.SubscribeClickListener, ViewTreeObserver.OnScrollChangedListener {
    private ArticleWebView webView;
    private TextView titleView, dateView, platformNameView;
    private ImageView platformImg;
    private String contentId;
    private NewsDetailEntity shareEntity;
    private LinearLayout shareLayout;
    private JsSdk statsHelper;
    private TextView originView;
    /**
     * Screen height in pixels, read once in initData; onFling only acts when the fling ends above
     * this Y position.
     */
    private float displayHeight;
    private POADetailEntity platformDetail;
    private TextView attentionButton;
    private TextView descView;
    private OpenCmsClient articleRequest, subscribeRequest, unsubscribeRequest;
    private LoadingView loadingView;

    private PlatformNewsDetailEntity newsDetail;
    private String pageSource;
    private String memberId;
    private boolean subscribed;
    /**
     * True while a subscribe or unsubscribe call is in flight; both calls check it first and clear
     * it in every success and failure path.
     */
    private boolean requesting;

    private WebHorizontalScrollView scrollView;
    private RelativeLayout platformLayout;
    private PublicPlatformNewsDetailTopView topView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_news_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both extras may be absent; contentId then goes to the request as null and pageSource is
        // later joined into the stats page source.
        contentId = getIntent().getStringExtra("contentid");
        pageSource = getIntent().getStringExtra("pageSource");
        displayHeight = ScreenUtils.getScreenHeight(this);
        memberId = AccountUtils.getMemberId(this);
    }

    @Override
    protected void initView() {
        topView = findView(R.id.top_view);
        topView.setOnSubscribeClickListener(this);
        scrollView = findView(R.id.scroll_view);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);

        titleView = findView(R.id.news_title);
        platformNameView = findView(R.id.platform_name);
        platformLayout = findView(R.id.rl_platform);
        platformLayout.setOnClickListener(this);
        platformImg = findView(R.id.platform_img);
        dateView = findView(R.id.news_date);
        attentionButton = findView(R.id.tv_attention);
        attentionButton.setOnClickListener(this);
        descView = findView(R.id.tv_desc);
        // The web view is built here but attached to the detail container only after the article
        // arrives, in showPlatformNews.
        webView = new ArticleWebView(this);
        webView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // The activity is also the touch listener, which is how horizontal flings on the article
        // body reach onFling.
        webView.setOnTouchListener(this);
        shareLayout = findView(R.id.ll_share);
        loadingView = findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retry calls loadArticle again, which is ignored if a load is still showing.
                loadArticle();
            }
        });

        originView = findView(R.id.news_origin);
        initShareButtons();

    }


    private void initShareButtons() {
        // If none of the four share platforms is registered, the whole share bar is hidden and no
        // button listeners are set; otherwise each button is shown only when its own platform is
        // registered.
        if (ShareSDK.getPlatform(SinaWeibo.NAME) == null
                && ShareSDK.getPlatform(QQ.NAME) == null
                && ShareSDK.getPlatform(Wechat.NAME) == null &&
                ShareSDK.getPlatform(WechatMoments.NAME) == null) {
            shareLayout.setVisibility(View.GONE);
            return;
        } else {
            shareLayout.setVisibility(View.VISIBLE);
        }
        View view;
        view = findViewById(R.id.weibo_share);
        view.setVisibility(ShareSDK.getPlatform(SinaWeibo.NAME) == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(this);
        view = findViewById(R.id.qq_share);
        view.setVisibility(ShareSDK.getPlatform(QQ.NAME) == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(this);
        view = findViewById(R.id.wechat_share);
        view.setVisibility(ShareSDK.getPlatform(Wechat.NAME) == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(this);
        view = findViewById(R.id.wechat_moments_share);
        view.setVisibility(ShareSDK.getPlatform(WechatMoments.NAME) == null ? View.GONE : View.VISIBLE);
        view.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadArticle();
    }

    private void loadArticle() {
        // Returning while loading already shows keeps repeated retry taps from firing parallel
        // article requests.
        if (loadingView.isLoadingState())
            return;
        loadingView.showLoading();
        articleRequest = CTMediaCloudRequest.getInstance().requestOAArticleDetail(memberId, contentId, POANewsEntity.class, new CmsSubscriber<POANewsEntity>(this) {
            @Override
            public void onSuccess(POANewsEntity platformNewsEntity) {
                // A null body counts as no data, not as a failure, so the retry button of the
                // failure state is not shown.
                if (platformNewsEntity == null) {
                    loadingView.showNoData();
                    return;
                }
                showPlatformNews(platformNewsEntity);
            }

            @Override
            public void onFailure(String errStr) {
                loadingView.showLoadFail();
            }
        });
    }

    /**
     * The loading view stays up after this runs; it is hidden only when the web view reports the
     * page finished.
     */
    private void showPlatformNews(POANewsEntity platformItem) {
        PlatformNewsDetailEntity item = platformItem.getContent();
        POADetailEntity accountEntity = platformItem.getAccount();
        platformDetail = accountEntity;
        newsDetail = item;
        // Must come after newsDetail and platformDetail are set, because prepareShareData reads
        // both and does nothing while newsDetail is null.
        prepareShareData();

        platformNameView.setText(accountEntity.getAccountName());
        String createdTime = item.getCreatedStr();
        String date = "";
        int pv = item.getPv();
        // A view count of 0 gives an empty label; otherwise the watch label is followed by the
        // formatted count, e.g. 12345 becomes "1.2w".
        String pvStr = pv == 0 ? "" : " " + getResources().getString(R.string.watch) + formatPageViews(item.getPv()) + " ";
        if (!TextUtils.isEmpty(createdTime)) date = createdTime + " ";

        // The count is appended only for positive values, so the line can hold the creation time,
        // the count, both or neither.
        if (item.getPv() > 0) date += " " + pvStr;
        dateView.setText(date);
        descView.setText(accountEntity.getDesc());
        ImageLoaderUtils.displayImage(platformDetail.getAvatar(), platformImg, ImageOptionsUtils.getListOptions(16));
        // Only an issubscribed value of exactly 1 counts as subscribed; any other value shows the
        // attention button.
        if (platformDetail.getIssubscribed() == 1) {
            updateAttentionButton(true);
            subscribed = true;
        } else {
            updateAttentionButton(false);
        }
        originView.setText(getString(R.string.news_origin) + "  " + item.getOriginal_author());
        // The author line is set every time but shown only when the article is marked original
        // with value 1.
        originView.setVisibility(item.getIs_original() == 1 ? View.VISIBLE : View.GONE);
        // The JS helper wraps the same web view and must exist before setupWebView, which hands it
        // the stats item and gives it to the web view client.
        statsHelper = new JsSdk(this, webView);
        titleView.setText(item.getTitle());
        webView.loadHtmlContent(null, item.getContent());
        webView.addJsInterface(this, "MediaClient");
        setupWebView();
        FrameLayout webViewLayout = (FrameLayout) findViewById(R.id.detail_container);
        webViewLayout.addView(webView);
    }

    /**
     * Copies title, id, share URL and image from the article and the account description as
     * summary into the entity used by the share buttons and the top bar.
     */
    private void prepareShareData() {
        if (newsDetail != null) {
            shareEntity = new NewsDetailEntity();
            shareEntity.setTitle(newsDetail.getTitle());
            shareEntity.setContentid(newsDetail.getContentId());
            shareEntity.setShare_url(newsDetail.getShareurl());
            shareEntity.setShare_image(newsDetail.getShareimg());
            shareEntity.setSummary(platformDetail.getDesc());
            shareEntity.appId = 308;
            // The top bar receives the same share entity and web view, so its own actions use the
            // same data as the bottom share bar.
            topView.bind(platformDetail, shareEntity, webView);
        }
    }

    /**
     * Sets the subscribed flag, the button look and the top bar state together, so all three match
     * after any subscribe or unsubscribe result.
     */
    private void updateAttentionButton(boolean isSubscribe) {
        if (isSubscribe) {
            subscribed = true;
            // Subscribed uses a flat grey rounded background; the other branch uses a
            // left-to-right gradient in the current theme colour.
            attentionButton.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), getResources().getColor(R.color.color_dedede)));
            attentionButton.setText(getString(R.string.attentioned_label));
            topView.setSubscribed(true);
        } else {
            subscribed = false;
            attentionButton.setBackgroundDrawable(ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), TemplateManager.getGradientThemeColor(activity), GradientDrawable.Orientation.LEFT_RIGHT));
            attentionButton.setText(getString(R.string.attention_label));
            topView.setSubscribed(false);
        }
    }

    private void setupWebView() {
        NewItem item = new NewItem();
        // The stats page source is the incoming source plus the account name, e.g. "home" and
        // account "News" give "home/News".
        item.setPageSource(pageSource + (platformDetail == null ? "" : "/" + platformDetail.getAccountName()));
        item.setContentid(newsDetail == null ? "" : newsDetail.getContentId());
        item.setTitle(newsDetail == null ? "" : newsDetail.getTitle());
        item.setAppid(308);
        item.setPublished(newsDetail.getCreatedStr());
        statsHelper.setNewItem(item);
        CmsWebViewClient webViewClient = new CmsWebViewClient(this, statsHelper, null);
        webViewClient.setCallback(new WebViewCallback() {
            @Override
            public void onPageFinished(CmsWebView view, String url) {
                super.onPageFinished(view, url);
                // This is the one place the loading overlay is removed after a successful article
                // load.
                loadingView.hideLoading();
            }
        });
        webView.setWebViewClient(webViewClient);
        CmsWebChromeClient webChromeClient = new CmsWebChromeClient();
        webChromeClient.setListener(new ChromeClientListener() {
            @Override
            public void onProgressChanged(CmsWebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Web view settings are applied again only once loading reports 100 percent.
                if (newProgress == 100) {
                    NewsWebHelper.applyWebViewSettings(PlatformNewsDetailActivity.this.activity,
                            null, webView, null);
                }
            }
        });
        webView.setWebChromeClient(webChromeClient);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weibo_share:
                // The last argument selects the target platform for the share dialog helper; each
                // button passes its own value.
                ShareDialogs.shareToPlatform(this, shareEntity, 1);
                break;
            case R.id.qq_share:
                ShareDialogs.shareToPlatform(this, shareEntity, 2);
                break;
            case R.id.wechat_share:
                ShareDialogs.shareToPlatform(this, shareEntity, 3);
                break;
            case R.id.wechat_moments_share:
                ShareDialogs.shareToPlatform(this, shareEntity, 5);
                break;
            case R.id.tv_attention:
                // The current subscribed flag decides the action: true leads to unsubscribe, false
                // to subscribe.
                handleSubscribeToggle(subscribed);
                break;
            case R.id.rl_platform:
                // Taps on the account header do nothing until the account data has loaded.
                if (platformDetail != null) {
                    Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
                    intent.putExtra("accountid", "" + platformDetail.getAccountId());
                    startActivityForResult(intent, 0);
                    AnimationUtil.setActivityAnimation(this, 0);
                }
                break;
            default:
                break;
        }
    }

    private void handleSubscribeToggle(boolean isSubscribe) {
        if (isSubscribe) {
            unsubscribe();
        } else {
            subscribe();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only successful results with request code 123 go to the web view; the code 0 used to
            // open the account detail screen is not forwarded.
            if (requestCode == 123) {
                if (webView != null)
                    webView.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void subscribe() {
        // Skipped while another call runs or before the account has loaded, so double taps cannot
        // send two requests.
        if (requesting || platformDetail == null) {
            return;
        }

        requesting = true;
        subscribeRequest = CTMediaCloudRequest.getInstance().subscribeOA(memberId, "" + platformDetail.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
            @Override
            public void onSuccess(PlatformCommon platformCommon) {
                if (platformCommon != null) {
                    // A data value of 1 means the subscribe took effect; any other value only
                    // shows a toast and leaves the button state as it was.
                    if (platformCommon.getData() == 1) {
                        showToast(R.string.attention_success);
                        updateAttentionButton(true);
                    } else {
                        showToast(R.string.attentioned_label);
                    }
                }
                // Cleared even for a null response, where no toast is shown, so the button works
                // again.
                requesting = false;
            }

            @Override
            public void onFailure(String errStr) {
                showToast(R.string.attention_fail);
                requesting = false;
            }
        });
    }

    private void unsubscribe() {
        if (requesting || platformDetail == null) {
            return;
        }

        requesting = true;
        unsubscribeRequest = CTMediaCloudRequest.getInstance().unsubscribeOA(memberId, "" + platformDetail.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
            @Override
            public void onSuccess(PlatformCommon platformCommon) {
                if (platformCommon != null) {
                    // Same contract as subscribe: only a data value of 1 switches the button back
                    // to the unsubscribed look.
                    if (platformCommon.getData() == 1) {
                        showToast(R.string.attention_cancel_success);
                        updateAttentionButton(false);
                    } else {
                        showToast(R.string.attention_cancel_fail);
                    }
                }
                requesting = false;
            }

            @Override
            public void onFailure(String errStr) {
                showToast(R.string.attention_cancel_fail);
                requesting = false;
            }
        });
    }

    /**
     * Closes the screen on a mostly horizontal fling in either direction whose horizontal travel
     * beats the vertical travel by more than 200 px, e.g. dx -350 and dy 100 give 350 - 100 = 250.
     * Always returns false, so the event is not consumed here.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int leftx = (int) (e2.getX() - e1.getX());
        int lefty = (int) (e2.getY() - e1.getY());
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            if (Math.abs(velocityX) > 0 && e2.getRawY() < displayHeight)
                if (Math.abs(leftx) - Math.abs(lefty) > 200) {
                    finishActi(this,1);
                    AnimationUtil.setActivityAnimation(this, 1);
                }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three requests are cancelled even if they never started or already finished.
        cancelApiRequest(articleRequest);
        cancelApiRequest(subscribeRequest);
        cancelApiRequest(unsubscribeRequest);
        webView.release();
    }


    /**
     * Exposed to page script under the name MediaClient, registered in showPlatformNews; a call to
     * MediaClient.isClient() from the page returns true.
     */
    @JavascriptInterface
    public boolean isClient() {
        return true;
    }


    /**
     * Counts below 10000 are shown whole; larger ones are divided by 10000 with one decimal and a
     * "w" suffix, e.g. 10000 gives "1.0w" and 125000 gives "12.5w".
     */
    private String formatPageViews(int num) {
        if (num < 10000) {
            return num + "";
        } else {
            DecimalFormat df = new DecimalFormat("#.0");
            String result = df.format(num / 10000.0) + "w";
            return result;
        }
    }

    @Override
    public void onSubscribeClick(boolean isSubscribed) {
        // Clicks from the top bar share the same toggle, requesting guard and state updates as the
        // in-page attention button.
        handleSubscribeToggle(isSubscribed);
    }

    // Show the account info in the top bar once the platform header has scrolled out of view
    @Override
    public void onScrollChanged() {
        int[] location1 = new int[2];
        platformLayout.getLocationOnScreen(location1);
        // Bottom edge of the account header in screen coordinates, compared with the top edge of
        // the scroll view below.
        int topBottom = location1[1] + platformLayout.getHeight();
        int[] location2 = new int[2];
        scrollView.getLocationOnScreen(location2);
        int barBottom = location2[1];
        if (topBottom <= barBottom) {
            topView.setTopCenterVisibility(View.VISIBLE);
        } else {
            topView.setTopCenterVisibility(View.INVISIBLE);
        }
    }
}
