package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.article.web.ShareDialogs;
import app.jssdk.JsSdk;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.ChromeClientListener;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

public class QrcodeWebActivity extends BaseActivity {

    private CmsWebView webView;
    private ProgressBar progressBar;
    private JsSdk jsBridge;
    private CmsWebChromeClient chromeClient;
    private TextView closeText, qrcodeText, rightText;
    private ScrollView scrollView;
    private String qrcodeStr;
    private FiveNewsDetailBottomView bottomView;

    @Override
    protected void onDestroy() {
        // Releases the web view before super.onDestroy, while the activity is still intact.
        if (webView != null) {
            webView.releaseWebView();
            webView.noOp();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishActi(this, 1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_text:
                finishActi(this, 1);
                break;
            case R.id.title_left:
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finishActi(this, 1);
                }
                break;
            case R.id.title_right:
                ShareDialogs.showActionDialog(this, buildNewsEntity(), bottomView);
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_qrcode_web;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A null intent and a missing extra both become "", so later startsWith checks never see
        // null.
        qrcodeStr = getIntent() != null && getIntent().getStringExtra("qrcodeStr") != null ? getIntent().getStringExtra("qrcodeStr") : "";
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.qrcode_content);
        findView(R.id.title_left).setOnClickListener(this);
        // The right button is looked up inside the title view, not in the whole layout.
        rightText = (TextView) titleView.findViewById(R.id.title_right);
        rightText.setOnClickListener(this);
        webView = (CmsWebView) findView(R.id.qrcode_webview);
        closeText = (TextView) findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        qrcodeText = (TextView) findView(R.id.qrcode_text);
        scrollView = (ScrollView) findView(R.id.qrcode_scrollview);
        progressBar = (ProgressBar) findView(com.chad.library.R.id.loading_progress);
        progressBar.setVisibility(View.INVISIBLE);
        bottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        // Receives an entity built before any page loads, so the title it carries is whatever the
        // web view reports at this point.
        bottomView.setNewsDetail(buildNewsEntity());
        NewItem newItem = new NewItem();
        newItem.setAppid(3);
        newItem.setUrl(qrcodeStr);
        bottomView.bindNewsItem(newItem);

    }

    @Override
    protected void afterViewInit() {
        if (webView != null) {
            // Exposes this activity to page scripts. Only methods marked @JavascriptInterface can
            // be called, so a page can only learn that it runs inside the app through isClient.
            webView.addJavascriptInterface(this, "MediaClient");
            initWebViewClient();
            initChromeClient();
            if (!StringUtils.isEmpty(qrcodeStr) && (qrcodeStr.startsWith("http://") || qrcodeStr.startsWith("https://"))) {
                progressBar.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(qrcodeStr);
            } else {
                progressBar.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                qrcodeText.setText(qrcodeStr);
            }
        }
    }

    private void initChromeClient() {
        chromeClient = new CmsWebChromeClient(this, progressBar, webView);
        chromeClient.setChromeClientListener(new ChromeClientListener() {
            @Override
            public void onProgressChanged(CmsWebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The share button appears only when progress reaches 100, so sharing uses a page
                // that has finished loading.
                if (newProgress >= 100) rightText.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(chromeClient);
    }

    private void initWebViewClient() {
        jsBridge = new JsSdk(this, webView);
        // The bridge gets its own NewItem carrying the scan page source, an empty id and title,
        // appid -13 and the scan string as its URL, so bridge calls from the page have item
        // context.
        NewItem newItem = new NewItem();
        newItem.setPageSource(getString(R.string.scan));
        newItem.setContentid("");
        newItem.setTitle("");
        newItem.setAppid(-13);
        newItem.setUrl(qrcodeStr);
        jsBridge.setNewItem(newItem);
        CmsWebViewClient webViewClient = new CmsWebViewClient(this, jsBridge, progressBar);
        webView.setWebViewClient(webViewClient);
    }

    @JavascriptInterface
    public boolean isClient() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // Every result is forwarded, so requests the web view started can complete.
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Built fresh on each share, so the title is the web view's title at that moment. The URL and
     * the share URL are both the scan string.
     */
    private NewsDetailEntity buildNewsEntity() {
        NewsDetailEntity entity = new NewsDetailEntity();
        entity.setUrl(qrcodeStr);
        entity.setTitle(webView.getTitle());
        entity.setShare_url(qrcodeStr);
        entity.appId = 3;
        return entity;
    }
}
