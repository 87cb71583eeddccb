/*
 * Shows one politician-related article. It takes a NewItem from the intent, requests its detail by
 * content id and site id, and loads the returned resource URL and content into an article web
 * view. The loading view both gates requests and offers retry after a failure. The bottom view's
 * bars are hidden, but it is still bound to the detail, because the title-right button shares
 * through it.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.jssdk.JsSdk;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.ArticleWebView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class PoliticianDetailActivity extends BaseActivity {

    private TitleView titleView;
    private TextView rightText;
    private ArticleWebView webView;
    private OldNewsDetailBottomView bottomView;
    private NewItem newItem;
    private LoadingView loadingView;
    private ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_politician_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Share setup runs before any view exists. The "newItem" extra must be present, because
        // loadDetail dereferences newItem without a check.
        ActivityUtils.initShareSDKData(this);
        if (getIntent() != null) {
            newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        }
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        rightText = (TextView) findView(R.id.title_right);
        loadingView = (LoadingView) findView(R.id.loading_view);
        progressBar = (ProgressBar) findView(com.chad.library.R.id.loading_progress);
        webView = (ArticleWebView) findView(R.id.webView);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
    }

    @Override
    protected void afterViewInit() {
        rightText.setOnClickListener(this);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        // The right title text is sized to 22dp and drawn as an icon taken from a string resource,
        // rather than as plain text.
        BgTool.setTextBgIcon(activity, rightText, R.string.txicon_three_more, com.zt.player.R.color.color_999999);

        bottomView.setNavAndItem(3, newItem);
        // The bars are hidden, but the view stays in use, because bindDetail and share both go
        // through it.
        bottomView.hideBottomBars();
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadDetail();
            }
        });
        // The chrome client drives the progress bar. The view client carries a JsSdk bridge so
        // page scripts can call into the app.
        webView.setWebChromeClient(new CmsWebChromeClient(this, progressBar, webView));
        webView.setWebViewClient(new CmsWebViewClient(this, new JsSdk(this, webView), progressBar));

        loadDetail();
    }

    private void loadDetail() {
        // Ignores calls while a request is in flight, so retry taps during loading cannot start a
        // second request.
        if (loadingView.isLoadingState()) return;
        loadingView.showLoading();
        CTMediaCloudRequest.getInstance().requestPoliticianDetail(newItem.getContentid(), newItem.getSiteid(), NewsDetailEntity.class,
                new CmsSubscriber<NewsDetailEntity>(activity) {
                    @Override
                    public void onSuccess(NewsDetailEntity newsDetailEntity) {
                        // A null body is shown as no data rather than as a failure, so no retry is
                        // offered.
                        if (newsDetailEntity == null) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        // The bottom view is given the web view, the entity and the root view
                        // before the content loads, so a later share has the detail it needs.
                        bottomView.bindDetail(webView, newsDetailEntity, findViewById(R.id.politician_detail_root_view));
                        webView.loadContent(newsDetailEntity.getResource_url(), newsDetailEntity.getContent());
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The failure state's retry listener re-enters loadDetail.
                        loadingView.showLoadFail();
                    }
                });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_right) {
            bottomView.share();
        }
    }

}
