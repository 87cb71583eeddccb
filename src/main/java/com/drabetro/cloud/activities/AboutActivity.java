/*
 * Shows the app's About screen: a version label, an HTML introduction in a web view, and buttons
 * for the privacy policy, the user agreement and an update check. initView wires the buttons and
 * gives them a shared bordered background. afterViewInit reads the views that initView stored in
 * fields, then configures and loads the web view. onClick dispatches by view id, and repeated taps
 * on the launcher icon are counted in clickCount to switch the saved web-view engine choice and to
 * turn on debug logging. checkUpdate compares the installed version name with the server's update
 * entity, then shows either a toast or the update dialog.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.jssdk.JsSdk;
import app.util.Logger2;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.webview.CmsWebChromeClient;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.cloud.webview.WebViewEngineManager;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.calnolor.cj_yun.R;

public class AboutActivity extends BaseActivity {
    /**
     * Both web clients share this bar to show page-load progress.
     */
    private ProgressBar loadingProgress;
    private TextView checkUpdateButton; //检查更新
    private TextView appVersionText;
    private CmsWebView webView;
    private TextView privacyButton;
    /**
     * Counts consecutive taps on the launcher icon. initData resets it, and so does every other
     * click case except the user agreement, so those taps start the count over.
     */
    private int clickCount;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_about;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        clickCount = 0;
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.about);
        webView = findView(R.id.about_webview);
        // The radius, stroke colour and stroke width are computed once and reused, so the privacy,
        // user-agreement and update buttons get identical white rounded borders.
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int strokeColor = getResources().getColor(R.color.color_dedede);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        privacyButton = findView(R.id.about_privacy);
        privacyButton.setOnClickListener(this);
        privacyButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, strokeColor, Color.WHITE, strokeWidth));
        // When the template has no privacy page, the button is GONE and takes no space, so its
        // click case can fire only when a privacy page exists.
        if (TemplateManager.hasPrivacy(this)) {
            privacyButton.setVisibility(View.VISIBLE);
        } else {
            privacyButton.setVisibility(View.GONE);
        }
        //用户协议
        View userAgreement = findViewById(R.id.user_agreement);
        userAgreement.setOnClickListener(this);
        userAgreement.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, strokeColor, Color.WHITE, strokeWidth));
        //版本
        appVersionText = findView(R.id.about_app);
        //加载进度
        loadingProgress = findView(R.id.about_loading_progress);
        //更新版本
        checkUpdateButton = findView(R.id.check_update);
        checkUpdateButton.setOnClickListener(this);
        checkUpdateButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, strokeColor, Color.WHITE, strokeWidth));
        // The launcher icon is clickable only to drive the hidden tap counter in onClick.
        findView(R.id.ic_launcher).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        String appName = getString(com.zt.player.R.string.app_name);
        // The label is the app name followed by a fixed literal, not a value read from the
        // installed package, so it does not follow the installed version.
        appVersionText.setText(appName + "2.3.0");
        // Clearing the cache, disk files included, means each visit renders the introduction
        // without cached resources.
        webView.clearCache(true);
        webView.setWebChromeClient(new CmsWebChromeClient(this, loadingProgress, webView));
        // The web client gets a JsSdk bound to this same web view, and both clients receive
        // loadingProgress.
        webView.setWebViewClient(new CmsWebViewClient(this, new JsSdk(this, webView), loadingProgress));
        // The introduction arrives as an HTML string from the template rather than a URL, so it is
        // loaded as data with no base URL.
        webView.loadDataWithBaseUrl(null, TemplateManager.getAboutIntroduction(this), "text/html",
                "UTF-8", null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.check_update: // 更新版本
                clickCount = 0;
                checkUpdate();
                break;
            case R.id.about_privacy:
                clickCount = 0;
                startActi(PrivacyActivity.class);
                AnimationUtil.setActivityAnimation(activity, 0);
                break;
            case R.id.ic_launcher:
                // The counter grows without limit, and each check is an exact match. So in one run
                // of taps, tap 3 switches to X5, tap 5 switches back to the native web view, and
                // tap 7 enables debug logging, each firing once.
                clickCount++;
                if (clickCount == 7) {
                    CmsCloudApplication.DEBUG_LOG = true;
                    XmlUtils.getInstance(this).saveKey("DEBUG_LOG", CmsCloudApplication.DEBUG_LOG);
                    CTMediaCloudRequest.getInstance().setLogEnable(true);
                    Logger2.debug("BuildInfo", "build time: 2021-11-23 16:46, build git branch: v1.8.1_custom_demo");
                }
                if (clickCount == 3) {
                    //切换WebView
                    ToastUtils.show(this, "切换到X5WebView");
                    // The engine choice is applied to the manager for this process and also saved
                    // under isUsingX5WebView. The tap at 5 writes false to the same key, so the
                    // last threshold reached wins.
                    WebViewEngineManager.getInstance().setUsingX5WebView(true);
                    XmlUtils.getInstance(this).saveKey("isUsingX5WebView", true);
                }
                if (clickCount == 5) {
                    //切换WebView
                    ToastUtils.show(this, "切换到原生WebView");
                    WebViewEngineManager.getInstance().setUsingX5WebView(false);
                    XmlUtils.getInstance(this).saveKey("isUsingX5WebView", false);
                }
                break;
            case R.id.user_agreement:
                // Reuses PrivacyActivity, flagged with isUserAgreement. Unlike the privacy case,
                // it leaves clickCount and the transition animation untouched.
                Intent agreementIntent = new Intent(this, PrivacyActivity.class);
                agreementIntent.putExtra("isUserAgreement", true);
                startActivity(agreementIntent);
                break;
            default:
                // Any other id also restarts the tap count.
                clickCount = 0;
        }
    }

    /**
     * 比较当前版本与服务端版本，需要更新时弹出更新对话框
     */
    private void checkUpdate() {
        // With no update entity from AppData, the user is simply told that no update is needed.
        UpdateAppEntity update = AppData.getInstance().getUpdateAppEntity(this);
        if (update == null) {
            ToastUtils.show(this, getResources().getString(R.string.noneedupdate));
            return;
        }

        // Versions are compared part by part between the dots, using the digits of each part.
        String minversion = AppUtil.getAppCodeName(activity);
        String minServerversion = update.getMinversion();
        String mserverversion = update.getAppversion();
        // The code treats a negative result as the installed version being older. minnumcode
        // checks against the server minimum, and numcode against the latest app version.
        int minnumcode = AppUtil.compareVersion(minversion, minServerversion);
        int numcode = AppUtil.compareVersion(minversion, mserverversion);
        // Setting force to true leads to the no-update toast, and false to the update dialog.
        boolean force = false;
        // When getForce() is 1, the dialog is shown unless the installed version is already the
        // server's.
        if (update.getForce() == 1) {//有新版本需要强制升级
            force = numcode >= 0;
        } else {
            // Without forcing, the dialog opens when the installed version is below either server
            // value. For example, minnumcode 0 and numcode -1 give false and the dialog, while 0
            // and 0 give true and the toast.
            if (minnumcode < 0) {//当前版本过低需要升级
                force = false;
            } else if (numcode < 0) {
                force = false;
            } else {//不需要升级
                force = true;
            }
        }
        if (force) {
            ToastUtils.show(this, getResources().getString(R.string.noneedupdate));
        } else {
            ActivityUtils.createUpdateDialog(this);
        }
    }
}
