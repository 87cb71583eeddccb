/*
 * Shows a web page in an embedded WebView under a themed title bar whose back button closes the
 * screen. The page address comes from the NewsBrokeSettingItem passed in the intent extra
 * "slideEntity". initView reads that extra and afterViewInit later loads it, so initView must have
 * run first. Links clicked inside the page open in the same WebView.
 */
package com.drabetro.cloud.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.BgTool;

public class BrokeAboutActivity extends BaseActivity {
    private RelativeLayout rl_title;
    private TextView tv_back;
    private TextView tv_title;
    private WebView wv_about;

    /**
     * Read from the intent in initView and dereferenced in afterViewInit without a null check, so
     * the launching screen must supply the "slideEntity" extra.
     */
    private NewsBrokeSettingItem slideEntity;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_text:
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

    protected int getLayoutId() {
        return R.layout.aty_broke_about;
    }

    @SuppressWarnings("deprecation")
    protected void initView() {
        rl_title = (RelativeLayout) findView(R.id.title_layout);
        rl_title.setBackgroundColor(ActivityUtils.getThemeColor(this));
        tv_back = (TextView) findView(R.id.back_text);
        tv_back.setOnClickListener(this);
        tv_title = (TextView) findView(R.id.title_text);
        tv_title.setText(R.string.aboutBroke);
        BgTool.setTextBgIcon(this, tv_back, R.string.txicon_top_back_48);
        wv_about = (WebView) findView(R.id.brokeabout_webview);

        slideEntity = (NewsBrokeSettingItem) getIntent().getSerializableExtra("slideEntity");
    }

    protected void initData(Bundle savedInstanceState) {
    }


    protected void afterViewInit() {
        wv_about.setInitialScale(110);
        // Passing true also clears disk-cached files, so the page is fetched again each time the
        // screen opens.
        wv_about.clearCache(true);
        ActivityUtils.setWebViewSetting(wv_about);
        wv_about.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL into this same view and returning true keeps navigation inside
                // this screen instead of handing the link to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If the shared WebView settings left automatic image loading off, it is switched
                // on once the page finishes, so images are fetched after the page has loaded.
                if (wv_about.getSettings().getLoadsImagesAutomatically() == false) {
                    wv_about.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });
        // getNotify_info supplies the address of the page shown here.
        wv_about.loadUrl(slideEntity.getNotify_info());
    }

}
