/*
 * Shows either the user agreement or the privacy policy as HTML in a WebView. The
 * "isUserAgreement" extra picks which, and also sets the title. The text comes from the about
 * section of the splash start entity, and the agreement falls back to the passed agreementEntity.
 * The back key and the title's left button both step back through web history before closing. The
 * page client keeps links inside the view, shows progress while a page loads, and adjusts the
 * finished page.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AgreementEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

public class PrivacyActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private SplashStartEntity splashEntity;
    private boolean isUserAgreement;
    private AgreementEntity agreementEntity;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Goes back through web history while there is any, otherwise closes. Back is consumed
            // in both cases.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_privacy;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The splash entity is dereferenced later in afterViewInit, so it must not be null.
        splashEntity = AppData.getInstance().getSplashStartEntity(activity);
        Intent intent = getIntent();
        if (intent != null) {
            isUserAgreement = intent.getBooleanExtra("isUserAgreement", false);
            agreementEntity = (AgreementEntity) intent.getSerializableExtra("agreementEntity");
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        findView(R.id.title_left).setOnClickListener(this);
        webView = (WebView) findView(R.id.privacy_webview);
        progressBar = (ProgressBar) findView(R.id.privacy_loading_progress);
    if (isUserAgreement) {
        titleView.setTitle(R.string.user_agreement_title);
    } else {
        titleView.setTitle(R.string.privacy);
    }
    }

    @Override
    protected void afterViewInit() {
        ActivityUtils.setWebViewSetting(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView. Returning true tells the WebView the app
                // has handled the URL itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns image loading back on once the page is done, so images show even if the
                // settings had them deferred.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                progressBar.setVisibility(View.GONE);
                webView.getSettings().setBlockNetworkImage(false);
                // Injects a viewport meta tag into the live document so the HTML scales to the
                // device width and allows zoom. This runs after the load because it edits the page
                // that has already loaded.
                view.loadUrl("javascript:var meta = document.createElement('meta');" +
                        "meta.name = 'viewport';" +
                        "meta.content = 'width=device-width,initial-scale=1.0,user-scalable=yes';" +
                        "document.querySelector('head').appendChild(meta)");
            }
        });
    if (isUserAgreement) {
        String agreementUrl = "default_user_agreement.html";
        if (agreementUrl.startsWith("http://") || agreementUrl.startsWith("https://")) {
            webView.loadUrl(agreementUrl);
        } else {
            // A missing about section gives null, and a null or empty agreement falls back to
            // agreementEntity. If both are absent, null is passed on as is.
            String userAgreement = splashEntity.getAbout() == null ? null : splashEntity.getAbout().getAgreement();
            if (TextUtils.isEmpty(userAgreement)) {
                if (agreementEntity != null) {
                    userAgreement = agreementEntity.getAgreement();
                }
            }
            // With a null base URL, the WebView uses about:blank as the base, so relative links in
            // the HTML resolve against no site.
            webView.loadDataWithBaseURL(null, userAgreement, "text/html", "UTF-8", null);
        }
        } else {
            // Unlike the agreement, the privacy text has no fallback; a missing about section
            // loads an empty string.
            String privacy = splashEntity.getAbout() == null ? "" : splashEntity.getAbout().getPrivacy();
            webView.loadDataWithBaseURL(null, privacy, "text/html", "UTF-8", null);
        }
    }
}
