/*
 * Shows the user agreement, privacy policy, cancellation notice or third-party privacy policy as
 * HTML in a WebView. All the HTML comes from the about data of the cached SplashStartEntity. The
 * intent int "title" (1 to 4) picks which page appears and whether the two-tab switcher is shown.
 * When opened from registration for the first time, a 10-second countdown keeps the agree button
 * disabled. Tapping agree returns result 100, except on the cancellation notice, where it opens
 * VerifyActivity instead.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.TabEntity;
import com.drabetro.cloud.views.TitleView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;

/**
 * 用户使用协议/隐私政策页面
 */


public class UserAgreementPrivacyActivity extends BaseActivity {
    /**
     * Tab position 0 is the agreement and position 1 is the privacy policy, matching the branches
     * in onTabSelect.
     */
    private String[] tabTitles = {"用户协议", "隐私策略"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private WebView webView;//用户协议/隐私政策
    private TitleView titleView;//标题栏
    private int initialTab = 0;//标题索引 0：默认 1：用户协议 2：隐私政策 3：注销须知 4：第三方隐私政策
    private boolean fromRegister = false;//是否从注册页面跳过来
    private TextView agreeText;//同意按钮
    private ProgressBar loadingProgress;//网页加载动画
    private CommonTabLayout tabLayout;//自定义的Tab布局
    private AgreeCountDownTimer agreeTimer;//同意的计时器
    private SplashStartEntity splashStartEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_useragreement_privacy;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The "title" extra is an int selector, not title text. Values outside 1 to 4, including
        // the default 0, match no branch in initView or afterViewInit.
        initialTab = getIntent().getIntExtra("title", 0);
        fromRegister = getIntent().getBooleanExtra("register", false);
        splashStartEntity = AppData.getInstance().getSplashStartEntity(activity);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        findView(R.id.title_left).setOnClickListener(this);
        webView = (WebView) findView(R.id.privacy_webview);
        agreeText = (TextView) findView(R.id.txt_agree);
        agreeText.setOnClickListener(this);
        loadingProgress = (ProgressBar) findView(R.id.privacy_loading_progress);
        for (int i = 0; i < tabTitles.length; i++) {
            tabEntities.add(new TabEntity(tabTitles[i]));
        }
        // Runs 10000 ms in total with a tick every 1000 ms. It is only started in afterViewInit.
        agreeTimer = new AgreeCountDownTimer(10000, 1000);
        tabLayout = (CommonTabLayout) findView(R.id.tab_layout);
        tabLayout.setIconVisible(false);
        tabLayout.setTabData(tabEntities);
        tabLayout.setIndicatorColor(getResources().getColor(R.color.color_f27937));
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Each tab selection reloads the matching HTML and title from the splash entity.
                if (position == 0) {
                    titleView.setTitle(R.string.user_agreement_title);
                    webView.loadDataWithBaseURL(null, splashStartEntity.getAbout().getAgreement(), "text/html", "UTF-8", null);
                } else {
                    titleView.setTitle(R.string.privacy_policy);
                    webView.loadDataWithBaseURL(null, splashStartEntity.getAbout().getPrivacy_policy(), "text/html", "UTF-8", null);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Intent values are 1-based while tab positions are 0-based, so 1 maps to tab 0 and 2 to
        // tab 1. Values 3 and 4 have no tab, so the tab bar is hidden and the agree button text is
        // changed.
        if (initialTab == 1) {
            titleView.setTitle(R.string.user_agreement_title);
            tabLayout.setCurrentTab(0);
        } else if (initialTab == 2) {
            titleView.setTitle(R.string.privacy_policy);
            tabLayout.setCurrentTab(1);
        } else if (initialTab == 3) {
            titleView.setTitle(R.string.cancellation_known);
            tabLayout.setVisibility(View.GONE);
            agreeText.setText(getResources().getString(R.string.read_cancellation_known));
        } else if (initialTab == 4) {
            titleView.setTitle(R.string.third_privacy_policy);
            tabLayout.setVisibility(View.GONE);
            agreeText.setText(getResources().getString(R.string.read_third_known));
        }
    }

    @Override
    protected void afterViewInit() {
        ActivityUtils.setWebViewSetting(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once a page finishes, turns automatic image loading on if it is off and lifts
                // any network-image block.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                loadingProgress.setVisibility(View.GONE);
                webView.getSettings().setBlockNetworkImage(false);

            }
        });
        // The read flag is fetched before it is set below. For example, on the first open from
        // registration isRead is false and the timer starts, and later opens find it true and skip
        // the countdown.
        boolean isRead = SharePreferenceHelper.getRead(this);
        if (initialTab == 1) {
            webView.loadDataWithBaseURL(null, splashStartEntity.getAbout().getAgreement(), "text/html", "UTF-8", null);
            if (fromRegister && !isRead) {
                agreeTimer.start();
            }
        } else if (initialTab == 2) {
            webView.loadDataWithBaseURL(null, splashStartEntity.getAbout().getPrivacy_policy(), "text/html", "UTF-8", null);
            if (fromRegister && !isRead) {
                agreeTimer.start();
            }
        } else if (initialTab == 3) {
            webView.loadDataWithBaseURL(null, splashStartEntity.getAbout().getDestroy_notice(), "text/html", "UTF-8", null);
        } else if (initialTab == 4) {
            webView.loadDataWithBaseURL(null, splashStartEntity.getAbout().getThirdPrivacyPolicy(), "text/html", "UTF-8", null);
        }
        // Marks the pages as read on any open from registration, whichever page was shown.
        if (fromRegister) {
            SharePreferenceHelper.setRead(this, true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left://标题返回键
                // Back first steps through pages opened from links inside the WebView, and closes
                // the screen only when there is no history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
                finish();
                break;
            case R.id.txt_agree://用户点击同意
                // On the cancellation notice, this screen stays open and VerifyActivity gets title
                // 1 when the account has a mobile number, otherwise title 2.
                if (initialTab != 3) {
                    setResult(100);
                    finish();
                } else {
                    Intent intent = new Intent(this, VerifyActivity.class);
                    if (!TextUtils.isEmpty(AccountUtils.getAccountEntity(this).getMobile())) {
                        intent.putExtra("title", 1);
                    } else {
                        intent.putExtra("title", 2);
                    }
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching agreeText after the screen is gone.
        if (agreeTimer != null) {
            agreeTimer.cancel();
        }
        super.onDestroy();
    }

    //同意按钮倒计时
    class AgreeCountDownTimer extends CountDownTimer {
        public AgreeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Each tick dims the button background to alpha 100 of 255, blocks clicks and shows the
         * seconds left. With 10000 ms left the label shows 9s, since 9999/1000 is 9. With 1000 ms
         * left it shows 0s.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            if (agreeText != null) {
                agreeText.getBackground().setAlpha(100);
                agreeText.setClickable(false);
                agreeText.setText(getResources().getString(R.string.agree) + "  (" + (millisUntilFinished - 1) / 1000 + "s)");
            }
        }

        @Override
        public void onFinish() {
            // Restores full opacity, the plain agree text and clickability once the countdown
            // ends.
            if (agreeText != null) {
                agreeText.getBackground().setAlpha(255);
                agreeText.setText(getResources().getString(R.string.agree));
                agreeText.setClickable(true);
            }
        }
    }
}
