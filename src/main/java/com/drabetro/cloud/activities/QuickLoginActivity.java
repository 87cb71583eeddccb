/*
 * One-tap login screen for a cloud account passed in through the intent. Tapping the avatar or the
 * name stores that account and runs login(). "Other" opens LoginCloudActivity for request 200, and
 * a RESULT_OK from it also runs login(). login() calls ActivityUtils.getIntegarl with "SYS_LOGIN",
 * sets the push alias, finishes, and posts a successful LoginAccountEntity on EventBus. Leaving
 * without logging in posts a failed entity only for the JSSDK login type.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.PushAliasUtils;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * 一键登录界面
 */
public class QuickLoginActivity extends BaseActivity {
    private TextView nameView;
    private ImageView iconView;
    /**
     * Read from the "LoginType" extra. It decides whether a failure event is posted on exit and
     * which finish type login() uses, and it is forwarded to LoginCloudActivity.
     */
    private LoginType loginType;
    private AccountEntity accountEntity;


    /**
     * The back key and the title back button behave alike. For JSSDK logins a LoginAccountEntity
     * marked false goes to EventBus before closing; other login types just close.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginType == LoginType.JSSDK) {
                EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
            }
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                if (loginType == LoginType.JSSDK) {
                    EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
                }
                finishActi(this, 1);
                break;
            case R.id.quicklogin_icon:
            case R.id.quicklogin_name:
                // The account is stored before login() runs its steps and posts the success event.
                AccountUtils.setAccountEntity(this, accountEntity);
                login();
                break;
            case R.id.quicklogin_other:
                Intent loginIntent = new Intent(this, LoginCloudActivity.class);
                loginIntent.putExtra("LoginType", loginType);
                loginIntent.putExtra("accountEntity", accountEntity);
                // Request code 200 is the one onActivityResult checks to finish the login.
                loginIntent.putExtra("isFromQuickLogin", true);
                startActivityForResult(loginIntent, 200);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    /**
     * 登录成功
     */
    private void login() {
        ActivityUtils.getIntegarl(this, "SYS_LOGIN");
        PushAliasUtils.setPushAlias(this);
        // Finish type 1 is the default, and only the MYCOMMENT, ADDNEWSBROKE and ADDCONSULT flows
        // finish with 0.
        int finishType = 1;
        if (loginType == LoginType.MYCOMMENT||loginType == LoginType.ADDNEWSBROKE
                ||loginType == LoginType.ADDCONSULT) {
            finishType = 0;
        }
        finishActi(this,finishType);
        // Posted after finishActi; it carries the login type and true, so listeners can tell which
        // flow succeeded.
        EventBus.getDefault().post(new LoginAccountEntity(loginType,
                true));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_quicklogin;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both extras are read without checks, and afterViewInit dereferences accountEntity right
        // away.
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        loginType = (LoginType) getIntent().getSerializableExtra("LoginType");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        findView(R.id.title_left).setOnClickListener(this);
        titleView.setTitle(R.string.login);
        iconView = (ImageView) findView(R.id.quicklogin_icon);
        nameView = (TextView) findView(R.id.quicklogin_name);
        iconView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        findView(R.id.quicklogin_other).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        nameView.setText(accountEntity.getNickname());
        imageLoader.displayImage(accountEntity.getThumb(), iconView, ImageOptionsUtils.getHeadOptions());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the avatar tap, this path calls login() without storing accountEntity first.
        if (resultCode == RESULT_OK && requestCode == 200) {
            login();
        }
    }
}
