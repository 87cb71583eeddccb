/*
 * Shows one article from a subscribable account, with the account header, date and view count,
 * HTML body, share buttons and a subscribe toggle. initData reads the intent extras, initView
 * binds views and share buttons, and afterViewInit starts loadArticle. Its success callback runs
 * showArticle, which stores the account and content, builds the share entity, sets the subscribe
 * state, loads the body and then installs the web clients; the loading cover is hidden only when
 * the page finishes. The attention button and the top bar both route into handleSubscribe, which
 * shares the isSubscribe and requesting fields. onDestroy cancels pending requests and releases
 * the web view.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.web.NewsWebHelper;
import app.article.web.ShareDialogs;
import app.jssdk.JsSdk;
import app.poa.adapter2.AccountListAdapter;
import app.util.ImageLoaderUtils;
import app.cloud.core.util.LinkPatterns;
import app.util.ScreenUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformNewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POANewsEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POANewsDetailTopView;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.WebHorizontalScrollView;
import com.drabetro.cloud.webview.ChromeClientListener;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.cloud.webview.WebViewCallback;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.calnolor.cj_yun.R;

import java.text.DecimalFormat;

/**
 * Acts as the top bar's subscribe listener, so its toggle reaches the same subscribe logic as the
 * attention button, and as a scroll listener that decides when the top bar shows its center part.
 */
public class POANewsDetailActivity extends BaseActivity implements POANewsDetailTopView.SubscribeClickListener, ViewTreeObserver.OnScrollChangedListener {
    private TextView poaNameView;
    private TextView descView;
    private ArticleWebView contentView;
    private TextView titleView;
    private TextView dateView;
    private ImageView avatarView;
    private TextView originView;
    private POANewsDetailTopView topView;
    private LinearLayout shareLayout;
    private LoadingView loadingView;
    private TextView attentionView;
    private String contentId;
    private String pageSource;
    private POADetailEntity poaDetail;//自媒体实体
    private PlatformNewsDetailEntity platformDetail;//内容实体
    private OpenCmsClient detailRequest;
    private OpenCmsClient subscribeRequest;
    private OpenCmsClient unsubscribeRequest;
    /**
     * Read once in initData; onFling ignores flings whose end point lies within this many pixels
     * of the screen top.
     */
    private float statusBarHeight;
    /**
     * Created in showArticle and then handed a stats item in controllWebview, so it is null until
     * an article has loaded.
     */
    private JsSdk statHelper;
    /**
     * Stays null until setupShareEntity runs after a successful load, so share taps before then
     * pass null.
     */
    private NewsDetailEntity shareEntity;
    /**
     * Mirrors what the attention button shows and decides whether a tap subscribes or
     * unsubscribes.
     */
    private boolean isSubscribe;

    private WebHorizontalScrollView scrollView;
    private RelativeLayout poaLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_aty_news_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        contentId = getIntent().getStringExtra("contentid");
        // Used only as the prefix of the stats page source built in controllWebview.
        pageSource = getIntent().getStringExtra("pageSource");
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
    }

    @Override
    protected void initView() {
        topView = (POANewsDetailTopView) findView(R.id.top_view);
        topView.setOnSubscribeClickListener(this);
        scrollView = (WebHorizontalScrollView) findView(R.id.scroll_view);
        // Listening on the scroll view's tree observer is what drives onScrollChanged.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        titleView = (TextView) findView(R.id.news_title);
        poaNameView = (TextView) findView(R.id.poa_name);
        poaLayout = (RelativeLayout) findView(R.id.rl_poa);
        poaLayout.setOnClickListener(this);
        avatarView = (ImageView) findView(R.id.poa_img);
        dateView = (TextView) findView(R.id.news_date);
        attentionView = (TextView) findView(R.id.tv_attention);
        attentionView.setOnClickListener(this);
        descView = (TextView) findView(R.id.tv_desc);
        contentView = (ArticleWebView) findView(R.id.poa_detail_content);
        contentView.setOnTouchListener(this);
        contentView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        shareLayout = (LinearLayout) findView(R.id.ll_share);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        // Retry repeats the whole detail request.
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadArticle();
            }
        });
        originView = (TextView) findView(R.id.news_origin);

        initShareButtons();
    }

    private void initShareButtons() {
        // The share row is shown when at least one of the four platforms is available; otherwise
        // it is hidden and the per-button setup is skipped.
        if (ShareSDK.getPlatform(SinaWeibo.NAME) != null ||
                ShareSDK.getPlatform(QQ.NAME) != null ||
                ShareSDK.getPlatform(Wechat.NAME) != null ||
                ShareSDK.getPlatform(WechatMoments.NAME) != null) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
            return;
        }

        // Each button is hidden on its own when its platform is unavailable, but still gets the
        // click listener.
        View weiboView = findViewById(R.id.weibo_share);
        weiboView.setVisibility(ShareSDK.getPlatform(SinaWeibo.NAME) == null ? View.GONE : View.VISIBLE);
        weiboView.setOnClickListener(this);

        View qqView = findViewById(R.id.qq_share);
        qqView.setVisibility(ShareSDK.getPlatform(QQ.NAME) == null ? View.GONE : View.VISIBLE);
        qqView.setOnClickListener(this);

        View wechatView = findViewById(R.id.wechat_share);
        wechatView.setVisibility(ShareSDK.getPlatform(Wechat.NAME) == null ? View.GONE : View.VISIBLE);
        wechatView.setOnClickListener(this);

        View wechatMomentsView = findViewById(R.id.wechat_moments_share);
        wechatMomentsView.setVisibility(ShareSDK.getPlatform(WechatMoments.NAME) == null ? View.GONE : View.VISIBLE);
        wechatMomentsView.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadArticle();
    }

    private void loadArticle() {
        // Prevents a second request while one is running, for example when retry is tapped twice.
        if (loadingView.isLoadingState()) return;
        loadingView.showLoading();
        // The request sends the member id with the content id, and the reply is parsed as
        // POANewsEntity.
        detailRequest = CTMediaCloudRequest.getInstance().requestPOAArticleDetail(AccountUtils.getMemberId(this), contentId, POANewsEntity.class, new CmsSubscriber<POANewsEntity>(this) {

            @Override
            public void onSuccess(POANewsEntity entity) {
                // A null body shows the no-data state instead of an empty page.
                if (entity != null) {
                    showArticle(entity);
                } else {
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String msg) {
                loadingView.showLoadFail();
            }
        });
    }

    private void showArticle(POANewsEntity entity) {
        // Expects the reply to carry both content and account; both are used without null checks.
        PlatformNewsDetailEntity newsEntity = entity.getContent();
        POADetailEntity poaDetailEntity = entity.getAccount();
        poaDetail = poaDetailEntity;
        platformDetail = newsEntity;
        // The fields are assigned first because setupShareEntity reads platformDetail and
        // poaDetail.
        setupShareEntity();
        poaNameView.setText(poaDetailEntity.getAccountName());
        String date = newsEntity.getCreatedStr();
        // Example: pv 23456 gives " " + watch label + "2.3w" + " ". With pv 0 the text is empty;
        // with a negative pv the text is built but not appended, because the check below needs pv
        // > 0.
        String pv = newsEntity.getPv() == 0 ? "" :  " " + getResources().getString(R.string.watch) + formatPageViews(newsEntity.getPv()) + " ";
        String source = "";
        // With a date "X" and pv 23456 the line reads "X " + two spaces + the view text; with no
        // date only the view text remains.
        if (!TextUtils.isEmpty(date)) {
            source = date + " ";
        }
        if (newsEntity.getPv() > 0) {
            source = source + "  "+pv;
        }
        dateView.setText(source);
        descView.setText(poaDetailEntity.getDesc());
        ImageLoaderUtils.displayImage(poaDetailEntity.getAvatar(), avatarView, ImageOptionsUtils.getListOptions(16));
        // Only the value 1 counts as subscribed; any other value shows the unsubscribed style.
        if (poaDetail.getIssubscribed() == 1) {
            updateSubscribeState(true);
            isSubscribe = true;
        } else {
            updateSubscribeState(false);
        }
        originView.setText(getString(R.string.news_origin) + "  " + newsEntity.getOriginal_author());
        // The origin line is shown only when is_original is 1.
        originView.setVisibility(newsEntity.getIs_original() == 1 ? View.VISIBLE : View.GONE);

        // The stats helper is bound to the article web view before controllWebview uses it.
        statHelper = new JsSdk(this, contentView);
        titleView.setText(newsEntity.getTitle());
        contentView.loadContent(null, newsEntity.getContent());
        // Exposes this activity to page script under the name "MediaClient"; only the method
        // marked with @JavascriptInterface, isClient, is callable from the page.
        contentView.addJavascriptInterface(this, "MediaClient");
        controllWebview();
    }

    private void setupShareEntity() {
        if (null != platformDetail) {
            shareEntity = new NewsDetailEntity();
            shareEntity.appId = 308;
            shareEntity.setTitle(platformDetail.getTitle());
            shareEntity.setContentid(platformDetail.getContentId());
            shareEntity.setShare_url(platformDetail.getShareurl());
            shareEntity.setShare_image(platformDetail.getShareimg());
            shareEntity.setSummary(poaDetail.getDesc());
            shareEntity.appId = 700;
            // The top bar gets the account, the share entity and the web view; its collect
            // callback is forwarded to onCollectChanged.
            topView.bindDetail(poaDetail, shareEntity, contentView, new ShareDialogs.ShareCallback() {
                @Override
                public void onCollectChanged(boolean isCollected) {
                    POANewsDetailActivity.this.onCollectChanged(isCollected);
                }
            });
        }
    }

    private void onCollectChanged(boolean isCollected) {
    }

    /**
     * Keeps the attention button, the isSubscribe field and the top bar in the same state.
     * Subscribed uses a flat grey rounded background; unsubscribed uses the theme gradient running
     * left to right.
     */
    private void updateSubscribeState(boolean subscribed) {
        if (subscribed) {
            isSubscribe = true;
            Drawable poaBtnBg = ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), getResources().getColor(R.color.color_dedede));
            attentionView.setBackground(poaBtnBg);
            attentionView.setText(getString(R.string.attentioned_label));
            topView.setSubscribed(true);
        } else {
            isSubscribe = false;
            Drawable poaBtnBg = ShapeUtils.createRectangleGradientDrawable(getResources().getDimension(R.dimen.DIMEN_24DP), TemplateManager.getGradientThemeColor(activity), GradientDrawable.Orientation.LEFT_RIGHT);
            attentionView.setBackground(poaBtnBg);
            attentionView.setText(getString(R.string.attention_label));
            topView.setSubscribed(false);
        }
    }

    private void controllWebview() {
        NewItem newItem = new NewItem();
        // Example: pageSource "home" and account "News" give "home/News". With no account only
        // pageSource is used; a null pageSource is concatenated as "null".
        newItem.setPageSource(pageSource + (poaDetail == null ? "" : "/" + poaDetail.getAccountName()));

        newItem.setContentid(platformDetail == null ? "" : platformDetail.getContentId());
        newItem.setTitle(platformDetail == null ? "" : platformDetail.getTitle());
        newItem.setAppid(700);
        statHelper.setNewItem(newItem);

        // The web client is built with the stats helper.
        CmsWebViewClient webViewClient = new CmsWebViewClient(POANewsDetailActivity.this, statHelper, null);
        webViewClient.setWebViewCallback(new WebViewCallback() {
            @Override
            public boolean shouldOverrideUrl(CmsWebView webView, String url) {
                // Web links open in a separate page instead of inside the article
                if (!Patterns.WEB_URL.matcher(url).matches() && !LinkPatterns.LINK_PATTERN.matcher(url).matches())
                    return super.shouldOverrideUrl(webView, url);
                // Returning true tells the web view the link was handled, so the article page
                // stays loaded.
                Intent intent = new Intent(POANewsDetailActivity.this, LinkActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(POANewsDetailActivity.this, 0);
                return true;
            }

            @Override
            public void onPageFinished(CmsWebView webView, String url) {
                super.onPageFinished(webView, url);
                // The loading cover stays over the header until the article body has finished
                // loading.
                loadingView.hideLoading();
            }

        });
        contentView.setWebViewClient(webViewClient);
        CmsWebChromeClient webChromeClient = new CmsWebChromeClient();
        webChromeClient.setChromeClientListener(new ChromeClientListener() {
            @Override
            public void onProgressChanged(CmsWebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Web view settings are applied only once progress reaches 100.
                if (progress == 100) {
                    NewsWebHelper.applyWebViewSettings(activity, null, contentView, null);
                }
            }
        });
        contentView.setWebChromeClient(webChromeClient);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 123 is passed on to the web view.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 123) {
            if (contentView != null) {
                contentView.handleActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_poa:
                if (poaDetail != null) {
                    // Does nothing until the article has loaded and set poaDetail.
                    AccountListAdapter.openAccountDetail(activity, "" + poaDetail.getAccountId());
                }
                break;
            case R.id.tv_attention:
                // The current isSubscribe value picks subscribe or unsubscribe.
                handleSubscribe(isSubscribe);
                break;
            case R.id.weibo_share:
                // Each share button passes its own platform code along with the share entity.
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
        }
    }

    private void handleSubscribe(boolean isSubscribed) {
        if (isSubscribed) {
            unsubscribe();
        } else {
            subscribe();
        }
    }

    /**
     * Shared by subscribe and unsubscribe so that only one of them is in flight at a time; both
     * callbacks clear it.
     */
    private boolean requesting;

    private void subscribe() {
        // Ignored while a request is pending or before the account has loaded.
        if (requesting || poaDetail == null) {
            return;
        }
        requesting = true;
        subscribeRequest = CTMediaCloudRequest.getInstance().subscribePOA(AccountUtils.getMemberId(this), "" + poaDetail.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
            @Override
            public void onSuccess(PlatformCommon entity) {
                if (entity != null) {
                    // A data value of 1 switches the UI to subscribed. Any other value shows a
                    // toast and leaves the state unchanged. A null reply only clears the flag.
                    if (entity.getData() == 1) {
                        showToast(R.string.attention_success);
                        updateSubscribeState(true);
                    } else {
                        showToast(R.string.attentioned_label);
                    }
                }
                requesting = false;
            }

            @Override
            public void onFailure(String msg) {
                showToast(R.string.attention_fail);
                requesting = false;
            }
        });
    }

    private void unsubscribe() {
        if (requesting || poaDetail == null) {
            return;
        }
        requesting = true;
        unsubscribeRequest = CTMediaCloudRequest.getInstance().unSubscribePOA(AccountUtils.getMemberId(this), "" + poaDetail.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
            @Override
            public void onSuccess(PlatformCommon entity) {
                if (entity != null) {
                    // Same pattern as subscribe: only a data value of 1 switches the UI back to
                    // unsubscribed.
                    if (entity.getData() == 1) {
                        showToast(R.string.attention_cancel_success);
                        updateSubscribeState(false);
                    } else {
                        showToast(R.string.attention_cancel_fail);
                    }
                }
                requesting = false;
            }

            @Override
            public void onFailure(String msg) {
                showToast(R.string.attention_cancel_fail);
                requesting = false;
            }
        });
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        int mRightX = (int) (e2.getX() - e1.getX());
        int mRightY = (int) (e2.getY() - e1.getY());
        // A mostly horizontal fling closes the page
        if (Math.abs(velocityX) > Math.abs(velocityY) && Math.abs(velocityX) > 0 && e2.getRawY() > statusBarHeight && Math.abs(mRightX) - Math.abs(mRightY) > 200) {
            finishActi(this, 1);
            AnimationUtil.setActivityAnimation(this, 1);
        }
        // Always returns false, so the fling is never consumed here.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any of the three requests that is still pending.
        cancelApiRequest(detailRequest);
        cancelApiRequest(subscribeRequest);
        cancelApiRequest(unsubscribeRequest);
        contentView.release();
    }

    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    /**
     * Example: 9999 gives "9999"; 10000 gives "1.0w"; 15000 gives "1.5w" (ten-thousands with one
     * decimal).
     */
    private String formatPageViews(int pageViews) {
        if (pageViews < 10000) {
            return pageViews + "";
        }
        DecimalFormat decimalFormat = new DecimalFormat("#.0");
        return decimalFormat.format(pageViews / (double) 10000) + "w";
    }

    @Override
    public void onSubscribeChanged(boolean isSubscribed) {
        handleSubscribe(isSubscribed);
    }

    // Shows the top bar's center part once the account row has scrolled out of view
    @Override
    public void onScrollChanged() {
        // Compares screen positions: the bottom of the account row against the top of the scroll
        // view. Example: row top 100 with height 80 gives 180; a scroll top of 200 makes the
        // center part visible.
        int[] location = new int[2];
        poaLayout.getLocationOnScreen(location);
        int y = location[1];

        y += poaLayout.getHeight();
        int[] location2 = new int[2];
        scrollView.getLocationOnScreen(location2);
        int y2 = location2[1];

        if (y <= y2) {
            topView.setTopCenterVisibility(View.VISIBLE);
        } else {
            topView.setTopCenterVisibility(View.INVISIBLE);
        }
    }

}
