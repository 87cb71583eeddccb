/*
 * Shows a social account's stored name and avatar beside an existing cloud account, and lets the
 * user bind the two with one request or pick a different cloud account instead. initData reads the
 * platform name and the account from the intent and looks up the ShareSDK platform. afterViewInit
 * then fills both sides from the platform's local database and from the account. A successful bind
 * saves the returned account info, sets RESULT_OK and closes. A RESULT_OK coming back from the
 * other-account screen, request 120, is passed on in the same way.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.calnolor.cj_yun.R;

/**
 * 快速绑定登录选择界面
 */
public class QuickBoundLoginActivity extends BaseActivity {
    /**
     * Looked up from platName in initData; its local database supplies the user name, the avatar
     * and the third-party user id used for binding.
     */
    private Platform platform;
    private String platName;
    private ImageView leftIcon, rightIcon;
    private ImageView leftSmallIcon, rightSmallIcon;
    private Button loginButton, otherAccountButton;
    private TextView leftName, rightName;
    /**
     * The cloud account the social account will be bound to, read from the "accountEntity" extra;
     * it supplies the thumb, the nickname and the member id.
     */
    private AccountEntity accountEntity;
    /**
     * Shown while the bind request runs and dismissed in both of its callbacks.
     */
    private Dialog progressDialog;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quickboundlogin_login:
                bindAccount();
                break;
            // Forwards the same account and platform name with isHaveCloudAccount set to true;
            // request code 120 is the one onActivityResult checks.
            case R.id.quickboundlogin_other_cloundaccount:
                Intent loginIntent = new Intent(this, BoundRegistActivity.class);
                loginIntent.putExtra("isHaveCloudAccount", true);
                loginIntent.putExtra("accountEntity", accountEntity);
                loginIntent.putExtra("platName", platName);
                startActivityForResult(loginIntent, 120);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_quickboundlogin;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        platName = getIntent().getStringExtra("platName");
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        // Created here so that it exists before any click can reach bindAccount, which shows it.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // afterViewInit and bindAccount call platform.getDb() directly, so platName must name a
        // platform that ShareSDK knows.
        platform = ShareSDK.getPlatform(platName);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(AccountStringUtils.getCloudAccountOther(activity, R.string.bound_account_login));
        leftIcon = (ImageView) findView(R.id.quickboundlogin_lefticon);
        leftName = (TextView) findView(R.id.quickboundlogin_leftname);
        rightIcon = (ImageView) findView(R.id.quickboundlogin_righticon);
        rightName = (TextView) findView(R.id.quickboundlogin_rightname);
        loginButton = (Button) findView(R.id.quickboundlogin_login);
        otherAccountButton = (Button) findView(R.id.quickboundlogin_other_cloundaccount);

        otherAccountButton.setText(AccountStringUtils.getCloudAccountOther(activity, R.string.bound_other_account));

        otherAccountButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        leftSmallIcon = (ImageView) findView(R.id.quickboundlogin_leftsmallicon);
        rightSmallIcon = (ImageView) findView(R.id.quickboundlogin_rightsmallicon);
        // The right badge always shows the app's account icon, while the left badge is chosen per
        // platform in afterViewInit.
        AppImageUtils.setAccountIcon(activity,rightSmallIcon);
        // Builds the login button background as a left-to-right gradient in the template theme
        // colour, with the DIMEN_2DP size as its first argument.
        GradientDrawable gradientDrawable = ShapeUtils.createRectangleGradientDrawable(getResources()
                        .getDimensionPixelSize(R.dimen.DIMEN_2DP)
                , TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT);
        loginButton.setBackground(gradientDrawable);
    }

    @Override
    protected void afterViewInit() {
        // The left side shows the social account and the right side shows the cloud account it
        // will join.
        leftName.setText(platform.getDb().getUserName());
        imageLoader.displayImage(platform.getDb().getUserIcon(), leftIcon, ImageOptionsUtils.getHeadOptions());
        imageLoader.displayImage(accountEntity.getThumb(), rightIcon, ImageOptionsUtils.getHeadOptions());
        rightName.setText(accountEntity.getNickname());
        // Weibo, QQ and Wechat each get a badge, and any other platform hides it; platName must
        // not be null, because equals is called on it.
        if (platName.equals(SinaWeibo.NAME)) {
            leftSmallIcon.setImageResource(R.drawable.ico_weibo);
        } else if (platName.equals(QQ.NAME)) {
            leftSmallIcon.setImageResource(R.drawable.ico_qq);
        } else if (platName.equals(Wechat.NAME)) {
            leftSmallIcon.setImageResource(R.drawable.ico_weixin);
        } else {
            leftSmallIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定社交账号
     */
    private void bindAccount() {
        progressDialog.show();
        // Sends the third-party user id together with the cloud member id and the short platform
        // code from getPlatformType.
        String platform3rd = platform.getDb().getUserId();
        String memberId = accountEntity.getMemberid();
        CTMediaCloudRequest.getInstance().bindQuick(getPlatformType(), platform3rd, memberId, SocialLoginEntity.class, new CmsSubscriber<SocialLoginEntity>(this) {
            @Override
            public void onSuccess(SocialLoginEntity loginEntity) {
                progressDialog.dismiss();
                showToast(R.string.login_success);
                // Saves the returned account info as the current account before RESULT_OK is
                // reported, so the caller finds it in place.
                AccountUtils.setAccountEntity(QuickBoundLoginActivity.this, loginEntity.getInfo());
                setResult(RESULT_OK);
                finishActi(QuickBoundLoginActivity.this, 1);
            }

            @Override
            public void onFailure(String errStr) {
                progressDialog.dismiss();
                // On failure the screen stays open, so the user can try binding again.
                showToast(errStr);
            }
        });
    }

    /**
     * 平台名字转换
     */
    private String getPlatformType() {
        // Maps the platform name to the short code sent to the server, for example QQ.NAME gives
        // "qq"; an unmatched platform sends an empty string.
        String platType = "";
        if (platName.equals(SinaWeibo.NAME)) {
            platType = "sina";
        } else if (platName.equals(QQ.NAME)) {
            platType = "qq";
        } else if (platName.equals(Wechat.NAME)) {
            platType = "wechat";
        }
        return platType;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from BoundRegistActivity closes this screen as well; a cancelled return
        // leaves it open.
        if (resultCode == RESULT_OK && requestCode == 120) {
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
    }
}
