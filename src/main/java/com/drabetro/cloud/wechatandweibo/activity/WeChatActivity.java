/*
 * Shows one public-account article. initData turns the "contentid" extra into a number, and
 * afterViewInit starts the detail request. The reply fills the title and source lines and loads
 * the HTML into the web view. LoadingView covers the page while loading and shows a no-data or
 * retry state; a retry repeats the same request. The pending request is kept so onDestroy can
 * cancel it before destroying the web view.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.TwoWeiDetailEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.calnolor.cj_yun.R;

/**
 * One article of a WeChat public account ("contentid"): title, account and time above the
 * article's HTML.
 */
public class WeChatActivity extends BaseActivity implements LoadingView.LoadingRetryListener {
    /**
     * 0 means no usable id; loadDetail then shows no data without calling the server.
     */
    private int contentId;
    private TextView titleText;
    private TextView sourceText;
    private WebView webView;
    private LoadingView loadingView;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_wechat_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String id = getIntent() != null ? getIntent().getStringExtra("contentid") : null;
        // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
        // so a missing or malformed extra both end up as 0.
        try {
            contentId = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            contentId = 0;
        }
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.twowei_wechat);
        titleText = (TextView) findView(R.id.wechat_title);
        sourceText = (TextView) findView(R.id.wechat_source);
        webView = (WebView) findView(R.id.wechat_webview);
        ActivityUtils.setWebViewSetting(webView);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    private void loadDetail() {
        if (contentId == 0) {
            loadingView.showNoData();
            return;
        }
        loadingView.showLoading();
        request = CTMediaCloudRequest.getInstance().requestWeChatDetail(contentId, TwoWeiDetailEntity.class,
                new CmsSubscriber<TwoWeiDetailEntity>(this) {
                    @Override
                    public void onSuccess(TwoWeiDetailEntity entity) {
                        // A reply without content counts as no data, even if it carries a title.
                        if (entity == null || TextUtils.isEmpty(entity.getContent())) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        titleText.setText(entity.getTitle());
                        // Name and time are joined by two spaces, and a null part drops out with
                        // its separator; for example, a null name and a time of "10:00" gives
                        // "10:00".
                        sourceText.setText((entity.getName() == null ? "" : entity.getName() + "  ")
                                + (entity.getTime() == null ? "" : entity.getTime()));
                        // The HTML string is loaded directly, with no base URL or history URL.
                        webView.loadDataWithBaseURL(null, entity.getContent(), "text/html", "UTF-8", null);
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showLoadFail();
                    }
                });
    }

    @Override
    public void onRetryClick() {
        loadDetail();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
        webView.destroy();
    }
}
