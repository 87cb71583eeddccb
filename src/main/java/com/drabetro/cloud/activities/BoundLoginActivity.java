/*
 * Links a social-platform sign-in, chosen through ShareSDK by the platName extra, to an existing
 * account given as a phone number or email plus a password. The left side shows the platform's
 * stored user name and avatar with a Weibo, QQ or WeChat badge, and the right side shows the app
 * account icon. Both inputs drive the bind button's enabled style and their own underline colour.
 * bindAccount validates the input and sends the platform type, the platform user id and the
 * credentials to bindLogin. On success it stores the returned account, sets RESULT_OK and closes.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

public class BoundLoginActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {
    private Dialog progressDialog;
    //绑定按钮
    private Button bindButton;
    //账号
    private EditText accountInput;
    //密码
    private EditText passwordInput;
    //左边的用户头像
    private ImageView leftIcon;
    private ImageView leftSmallIcon;
    //右边的用户头像
    private ImageView rightIcon;
    //左边的用户名
    private TextView leftName;
    //平台的名字
    private String platformName;
    /**
     * Resolved from platformName in initData. afterViewInit and bindAccount read its stored user
     * data, so the name must match a platform ShareSDK knows.
     */
    private Platform platform;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundlogin;
    }

    @Override
    protected void initData(Bundle bundle) {
        platformName = getIntent().getStringExtra("platName");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        platform = ShareSDK.getPlatform(platformName);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.bind_valid_account);
        leftIcon = findView(R.id.boundlogin_lefticon);
        leftName = findView(R.id.boundlogin_leftname);
        rightIcon = findView(R.id.boundlogin_righticon);
        AppImageUtils.setAccountIcon(activity, rightIcon);
        bindButton = findView(R.id.boundlogin_login);
        bindButton.setOnClickListener(this);
        accountInput = findView(R.id.boundlogin_account);
        passwordInput = findView(R.id.boundlogin_password);
        leftSmallIcon = findView(R.id.boundlogin_leftsmallicon);
        // The root layout is clickable so that a tap outside the inputs can hide the keyboard in
        // onClick.
        findView(R.id.bound_login_root_layout).setOnClickListener(this);
        accountInput.addTextChangedListener(this);
        accountInput.setOnFocusChangeListener(this);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);
        updateBindButton();
    }

    @Override
    protected void afterViewInit() {
        leftName.setText(platform.getDb().getUserName());
        imageLoader.displayImage(platform.getDb().getUserIcon(), leftIcon, ImageOptionsUtils.getHeadOptions());
        // A platform other than the three named gets no badge, because the small icon is hidden.
        if (platformName.equals(SinaWeibo.NAME)) {
            leftSmallIcon.setImageResource(R.drawable.ico_weibo);
        } else if (platformName.equals(QQ.NAME)) {
            leftSmallIcon.setImageResource(R.drawable.ico_qq);
        } else if (platformName.equals(Wechat.NAME)) {
            leftSmallIcon.setImageResource(R.drawable.ico_weixin);
        } else {
            leftSmallIcon.setVisibility(View.GONE);
        }
    }

    private void updateBindButton() {
        // The button is enabled only when both fields are non-empty. Whitespace counts here;
        // bindAccount trims it later.
        boolean enabled = !TextUtils.isEmpty(accountInput.getText()) && !TextUtils.isEmpty(passwordInput.getText());
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int color = getResources().getColor(R.color.color_aaaaaa);
        if (enabled) {
            color = Color.WHITE;
            bindButton.setEnabled(true);
            // When enabled, the button has white text on a left-to-right gradient of the template
            // theme colours. When disabled, it has a bordered background, and setEnabled(false)
            // keeps taps from reaching bindAccount.
            bindButton.setBackground(ShapeUtils.createRectangleGradientDrawable(radius,
                    TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT));
        } else {
            int strokeColor = getResources().getColor(R.color.color_f4f4f4);
            int disableBg = getResources().getColor(R.color.color_f7f7f7);
            int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            bindButton.setEnabled(false);
            bindButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius,
                    strokeColor, disableBg, strokeWidth));
        }
        bindButton.setTextColor(color);
    }

    private void updateFocusLine(View view, boolean focus) {
        // Focused lines use the second theme gradient colour, so getGradientThemeColor must return
        // at least two entries. Unfocused lines use the color_dedede resource.
        int themeColor = focus ? TemplateManager.getGradientThemeColor(this)[1] : getResources().getColor(R.color.color_dedede);
        int id = view.getId();
        // Lines are matched by input id, so a focus change on any other view changes nothing.
        switch (id) {
            case R.id.boundlogin_account:
                View lineAccount = findViewById(R.id.boundlogin_account_line);
                lineAccount.setBackgroundColor(themeColor);
                break;
            case R.id.boundlogin_password:
                View linePassword = findViewById(R.id.boundlogin_password_line);
                linePassword.setBackgroundColor(themeColor);
                break;
        }
    }

    /**
     * Maps the ShareSDK platform name to the type string sent to bindLogin. Any other platform
     * yields an empty string, which is still sent.
     */
    private String getPlatformType() {
        if (platformName.equals(SinaWeibo.NAME)) {
            return "sina";
        } else if (platformName.equals(QQ.NAME)) {
            return "qq";
        } else if (platformName.equals(Wechat.NAME)) {
            return "wechat";
        }
        return "";
    }

    private void bindAccount() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_account);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }
        // && binds before ||, so this rejects an account that is neither a mobile number nor an
        // email, and also any password shorter than 6 characters. For example, a valid email with
        // the password 12345 fails on length alone.
        if (!StringUtils.isMobileNO(account) && !StringUtils.isEmail(account) || password.length() < 6) {
            showToast(R.string.account_or_password_fail);
            return;
        }
        progressDialog.show();
        final String type = getPlatformType();
        // The platform's own user id is sent as memberId, which ties the social identity to the
        // account being entered.
        final String memberId = platform.getDb().getUserId();
        CTMediaCloudRequest.getInstance().bindLogin(type, memberId, account, password, SocialLoginEntity.class,
                new CmsSubscriber<SocialLoginEntity>(this) {
                    @Override
                    public void onSuccess(SocialLoginEntity response) {
                        progressDialog.dismiss();
                        showToast(R.string.login_success);
                        // The returned info is stored as the current account before the result is
                        // set and the screen closes.
                        AccountUtils.setAccountEntity(BoundLoginActivity.this, response.getInfo());
                        setResult(RESULT_OK);
                        finishActi(BoundLoginActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String error) {
                        progressDialog.dismiss();
                        showToast(error);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.boundlogin_login) {
            bindAccount();
        } else if (id == R.id.bound_login_root_layout) {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token of the tapped root view is enough to hide the keyboard for
            // whichever input had focus.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this watcher, so an edit in either one re-evaluates the button.
        updateBindButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Both inputs share this listener, and updateFocusLine picks the line to recolour from the
        // view id.
        updateFocusLine(v, hasFocus);
    }
}
