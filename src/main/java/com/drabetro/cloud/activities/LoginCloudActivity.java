/*
 * Runs a login screen where a member signs in with an account and password, or through QQ, WeChat
 * or Sina Weibo authorization via ShareSDK. Both routes require the privacy-agreement checkbox,
 * whose state is held in agreed. Password login calls CTMediaCloudRequest.memberLogin directly.
 * Social login first authorizes the platform, and every authorization outcome is posted as a code
 * to the Handler built in initData. handleMessage then calls requestSocialLogin, which sends the
 * platform's stored user data to socialLogin. Successful paths end in onLoginSuccess, and
 * registration (200), binding (300) and agreement (100) screens report back through
 * onActivityResult.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.article.web.ViewStyleHelper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.PushAliasUtils;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.widget.SureCancelDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.tencent.map.geolocation.TencentLocation;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own click, text, focus, ShareSDK and Handler listener, so all widget and
 * platform events arrive at the methods below.
 */
public class LoginCloudActivity extends BaseActivity implements TextWatcher, PlatformActionListener, Handler.Callback,
        View.OnFocusChangeListener {

    /**
     * Only filled when the screen is opened from quick login, and then only passed on to
     * QuickBoundLoginActivity when a social account still needs binding.
     */
    private AccountEntity accountEntity;
    private ImageView qqIcon, wechatIcon, sinaIcon;

    private EditText accountEdit;
    private EditText passwordEdit;
    private TextView agreementText;
    private Button loginButton;
   private ImageView selectIcon;

    private Handler handler;

    private Dialog progressDialog;
    private boolean fromQuickLogin = false;
    /**
     * Read from the "LoginType" extra and stays null if the caller omits it; every use compares it
     * with ==, so null simply matches no type.
     */
    private LoginType loginType;
    private LinearLayout thirdLoginShowLayout, thirdLoginLayout;
    /**
     * Starts false each time the screen opens and becomes true through the checkbox or when an
     * agreement page returns result code 100; password and social login both refuse to proceed
     * while it is false.
     */
    private boolean agreed = false;
    private View spaceOne, spaceTwo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logincloud_login:
                doLogin();
                break;
            case R.id.iv_sel:
                agreed = !agreed;
                // The grant is submitted to MobSDK only when the box turns on; unticking changes
                // the icon and flag but reports nothing.
                if  (agreed)
                    submitPrivacyGrant(true);
                selectIcon.setImageResource(agreed ? R.drawable.sel : R.drawable.unsel);
               break;
            case R.id.logincloud_forgetpassword:
                Intent intent = new Intent(this, FindPasswordActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.logincloud_regist:
                Intent intentRegistActivity = new Intent(this, RegistActivity.class);
                // Request code 200 is checked in onActivityResult, where a RESULT_OK registration
                // counts as a completed login.
                startActivityForResult(intentRegistActivity, 200);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.title_left:
                // A JSSDK caller that did not come from quick login is sent a LoginAccountEntity
                // with false, so it learns the user left without logging in; onKeyDown repeats
                // this for the back key.
                if (loginType == LoginType.JSSDK && !fromQuickLogin) {
                    EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
                }
                finishActi(this, 1);
                break;
            case R.id.root_login_layout:
                // Tapping the background layout hides the soft keyboard from whichever field had
                // it.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.login_qq:
                // Each third-party icon shows the agreement tip and returns before any platform is
                // fetched or the progress dialog is shown.
                if (!agreed) {
                    showAgreementTip();
                    return;
                }
                Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                authorizePlatform(qzone);
                break;
            case R.id.login_wechat:
                if (!agreed) {
                    showAgreementTip();
                    return;
                }
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorizePlatform(wechat);
                break;
            case R.id.login_sinaweibo:
                if (!agreed) {
                    showAgreementTip();
                    return;
                }
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorizePlatform(sina);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps the window contents, including the password field, out of screenshots
        // and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_logincloud;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no "isFromQuickLogin" extra, the normal (not quick-login) path is used throughout.
        fromQuickLogin = getIntent().getBooleanExtra("isFromQuickLogin", false);
        loginType = (LoginType) getIntent().getSerializableExtra("LoginType");
        // The Handler is bound to the looper of the thread running initData, and platform
        // callbacks route through it to reach handleMessage.
        handler = new Handler(this);
        if (fromQuickLogin) accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.login);
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        selectIcon = (ImageView) findViewById(R.id.iv_sel);
        selectIcon.setOnClickListener(this);
        agreementText = (TextView) findView(R.id.txt_agreement_tactics);
        // The agreement line is the fixed prefix followed by two clickable spans joined by "/",
        // each opening its own agreement page.
        SpannableStringBuilder s = new SpannableStringBuilder("已阅读并同意");
        SpannableStringBuilder agreement = buildAgreementSpan("用户协议", getResources().getColor(R.color.color_4a90e2));
        SpannableStringBuilder tactics = buildAgreementSpan("隐私策略", getResources().getColor(R.color.color_4a90e2));
        // A transparent highlight stops a coloured box from flashing over a span when it is
        // tapped.
        agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreementText.setText(s.append(agreement).append("/").append(tactics));
        // Without LinkMovementMethod, ClickableSpan.onClick would never be called for taps on the
        // text.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        accountEdit = (EditText) findView(R.id.logincloud_account);
        accountEdit.addTextChangedListener(this);
        accountEdit.setOnFocusChangeListener(this);
        // Each field's tag stores the resource id of its underline view, which setFieldLineState
        // uses to find the line to recolour on focus change.
        accountEdit.setTag(R.id.logincloud_account_line);
        passwordEdit = (EditText) findView(R.id.logincloud_password);
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.setTag(R.id.logincloud_password_line);
        loginButton = (Button) findView(R.id.logincloud_login);
        loginButton.setOnClickListener(this);
        findView(R.id.logincloud_forgetpassword).setOnClickListener(this);
        findView(R.id.logincloud_regist).setOnClickListener(this);
        findView(R.id.root_login_layout).setOnClickListener(this);


        thirdLoginLayout = (LinearLayout) findView(R.id.ll_thirdlogin);
        thirdLoginShowLayout = (LinearLayout) findView(R.id.ll_thirdlogin_show);
        qqIcon = (ImageView) findView(R.id.login_qq);
        wechatIcon = (ImageView) findView(R.id.login_wechat);
        sinaIcon = (ImageView) findView(R.id.login_sinaweibo);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        spaceOne = findView(R.id.login_space_one);
        spaceTwo = findView(R.id.login_space_two);



        // One progress dialog is created here and reused by password login, platform authorization
        // and the social login request.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);


        // Third-party visibility must run after the icons and spacers are found above, because it
        // reads and writes their visibility.
        updateThirdPartyVisibility();
        updateLoginButton();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and then still returns the default super handling of the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loginType == LoginType.JSSDK && !fromQuickLogin) {
                EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
            }
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 判断是否需要显示第三方登录
    private void updateThirdPartyVisibility() {
        // Everything starts hidden so only platforms listed with a non-empty appid in the
        // template's app keys end up shown.
        qqIcon.setVisibility(View.GONE);
        wechatIcon.setVisibility(View.GONE);
        sinaIcon.setVisibility(View.GONE);
        spaceOne.setVisibility(View.GONE);
        spaceTwo.setVisibility(View.GONE);
        int visibleCount = 0;
        List<SplashStartEntity.Config.Appkey> appkey = TemplateManager.getAppKeys(this);
        for (int i = 0; appkey != null && i < appkey.size(); i++) {
            SplashStartEntity.Config.Appkey shareApiModel = appkey.get(i);
            // Entries without an appid are skipped, so a platform is shown only when it has been
            // configured.
            if (shareApiModel == null || TextUtils.isEmpty(shareApiModel.getAppid())) continue;
            String name = shareApiModel.getName();
            if ("SinaWeibo".equals(name)) {
                sinaIcon.setVisibility(View.VISIBLE);
                visibleCount++;
            } else if ("WeixiSession".equals(name)) {
                wechatIcon.setVisibility(View.VISIBLE);
                visibleCount++;
            } else if ("QQ".equals(name)) {
                qqIcon.setVisibility(View.VISIBLE);
                visibleCount++;
            }
        }

        // Spacers depend on which icons are visible. With WeChat and Sina only (QQ gone, count 2),
        // spaceTwo is shown. With QQ and one other, spaceOne is shown. With all three, both
        // spacers are shown. With one icon, neither is shown.
        if (qqIcon.getVisibility() == View.GONE && visibleCount == 2) {
            spaceTwo.setVisibility(View.VISIBLE);
        } else if (qqIcon.getVisibility() == View.VISIBLE && visibleCount == 2) {
            spaceOne.setVisibility(View.VISIBLE);
        } else if (visibleCount == 3) {
            spaceOne.setVisibility(View.VISIBLE);
            spaceTwo.setVisibility(View.VISIBLE);
        }

        // INVISIBLE rather than GONE keeps the layout's space when no platform is available.
        if (qqIcon.getVisibility() == View.GONE && wechatIcon.getVisibility() == View.GONE && sinaIcon.getVisibility() == View.GONE) {
            thirdLoginLayout.setVisibility(View.INVISIBLE);
            thirdLoginShowLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void updateLoginButton() {
        boolean isEnableLogin = true;
        // The raw text is checked, so whitespace alone enables the button; doLogin trims the input
        // and rejects it there.
        if (TextUtils.isEmpty(accountEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText())) {
            isEnableLogin = false;
        }
        ViewStyleHelper.setButtonEnabledStyle(this, loginButton, isEnableLogin);
    }

    private void setFieldLineState(View view, boolean hasFocus) {
        // Only the two edit fields register this focus listener, and both carry a line id tag from
        // initView for the Integer cast.
        ViewStyleHelper.setLineFocusColor(this, findViewById((Integer) view.getTag()), hasFocus);
    }

    /**
     * 点登录
     */
    private void doLogin() {
        // Both values are trimmed before validation and before they are sent, so surrounding
        // spaces never reach the server.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            showToast(R.string.input_account);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }
        // Checks run in a fixed order: empty account, empty password, agreement, then format. The
        // user therefore sees the first problem only.
        if (!agreed) {
            showAgreementTip();
            return;
        }

        // 用户名与密码的格式判断
        boolean isAccountValid = StringUtils.isMobileNO(account) || StringUtils.isEmail(account);
        if (!isAccountValid || password.length() < 6) {
            showToast(R.string.account_or_password_fail);
            return;
        }

        // The dialog is shown only if not already visible, so a repeated tap does not stack a
        // second show.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        CTMediaCloudRequest.getInstance().memberLogin(account, password, AccountEntity.class,
                new CmsSubscriber<AccountEntity>(this) {
                    @Override
                    public void onSuccess(AccountEntity entity) {
                        progressDialog.dismiss();
                        showToast(R.string.login_success);
                        // The account is handed to AccountUtils and RESULT_OK is set before
                        // onLoginSuccess runs the shared post-login steps.
                        AccountUtils.setAccountEntity(LoginCloudActivity.this, entity);
                        setResult(RESULT_OK);
                        finishActi(LoginCloudActivity.this, 1);
                        onLoginSuccess();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        showToast(errStr);
                    }
                });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Called on every edit of either field, so the button style tracks the current contents.
        updateLoginButton();
    }
    @Override
    public void afterTextChanged(Editable s) {

    }

    private void authorizePlatform(Platform plat) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // A null platform closes the dialog that was just opened and does nothing else.
        if (plat == null) { // if platform object is null
            dismissProgress();
            return;
        }
        // An already valid authorization skips the platform's login flow and goes straight to code
        // 4 with the platform name.
        if (plat.isAuthValid()) { // if the user information exists

            String platName = plat.getName();
            if (platName != null) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = platName;
                handler.sendMessage(msg);
                return;
            }
        }
        // The listener must be set before showUser, since the outcome returns only through this
        // activity's onComplete, onError or onCancel.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
        // The result is forwarded as code 4 with the platform name, so the login request is made
        // from handleMessage on the Handler's looper.
        Message msg = new Message();
        msg.what = 4;
        msg.obj = platform.getName();
        handler.sendMessage(msg);
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // The stored authorization is dropped so the next attempt starts from a fresh
        // authorization.
        platform.removeAccount(true);
        String exp = t.getClass().getSimpleName();
        // Errors are matched by simple class name. Any of the three WeChat exceptions gives code 5
        // (no WeChat client), and everything else gives code 3.
        final String UNEXIST = "WechatClientNotExistException", TIMELINE = "WechatTimelineNotSupportedException"
                , FAVORITE = "WechatFavoriteNotSupportedException";
        if (UNEXIST.equals(exp) || TIMELINE.equals(exp) || FAVORITE.equals(exp)) {
            handler.sendEmptyMessage(5); // 微信客户端不存在
        } else {
            handler.sendEmptyMessage(3);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Cancelling also clears the stored account before reporting code 2.
        platform.removeAccount(true);
        handler.sendEmptyMessage(2);
    }

    /**
     * Message codes: 2 is cancelled, 3 is an auth error, 4 is authorized with the platform name in
     * obj, and 5 is no WeChat client. The progress dialog is dismissed for every code. Code 4
     * shows it again in requestSocialLogin.
     */
    @Override
    public boolean handleMessage(Message msg) {
        dismissProgress();
        switch (msg.what) {
            case 2:
                showToast(R.string.auth_cancel);
                break;
            case 3:
                showToast(R.string.auth_error);
                break;
            case 4:
                showToast(R.string.auth_complete);
                String name = (String) msg.obj;
                requestSocialLogin(name);
                break;
            case 5:
                showToast(R.string.nowechat_client);
                break;

        }
        return false;
    }

    private String platformTypeOf(String platName) {
        // Maps the ShareSDK platform name to the type string sent to socialLogin; any other name
        // yields an empty string.
        if (platName.equals(SinaWeibo.NAME)) {
            return "sina";
        } else if (platName.equals(QQ.NAME)) {
            return "qq";
        } else if (platName.equals(Wechat.NAME)) {
            return "wechat";
        }
        return "";
    }

    private void requestSocialLogin(final String platName) {
        // The message can arrive after the user has left, and a finishing activity makes no
        // request.
        if (isFinishing()) return;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        Platform platform = ShareSDK.getPlatform(platName);
        // All user fields are read from the platform's local database, which the authorization
        // step has filled.
        String nickname = platform.getDb().getUserName(); // 获取用户名字
        String openid = platform.getDb().getUserId(); // 获取用户账号
        String access_token = platform.getDb().getToken(); // 获取用户的 token
        String gender;
        // Gender becomes unknown when absent, man for "m", and woman for any other value.
        if (platform.getDb().getUserGender() == null) {
            gender = getString(R.string.unknown);
        } else if (platform.getDb().getUserGender().equals("m")) {
            gender = getString(R.string.man);
        } else {
            gender = getString(R.string.woman);
        }
        String figureurl = platform.getDb().getUserIcon();
        // The address is city plus district with no separator, or empty when no Tencent location
        // is available.
        TencentLocation location = LocationUtils.getInstance().getLocation();
        String address;
        if (location == null) {
            address = "";
        } else {
            address = "" + location.getCity() + location.getDistrict();
        }

        String refresh_token = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The expiry time is passed to Date as epoch milliseconds and sent as "yyyy-MM-dd
        // HH:mm:ss" text in the device's time zone.
        String expires_in = format.format(new Date(platform.getDb().getExpiresTime())); // Token 过期时间
        CTMediaCloudRequest.getInstance().socialLogin(platformTypeOf(platName), nickname, openid, access_token, gender,
                figureurl, address, refresh_token, expires_in, SocialLoginEntity.class,
                new CmsSubscriber<SocialLoginEntity>(this) {
                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                        dismissProgress();
                        // Only a "success" message counts as a login. Any other message means the
                        // social account has no linked member, and the user is sent to a binding
                        // screen with request code 300.
                        if ("success".equals(entity.getMessage())) {
                            showToast(R.string.login_success);
                            AccountUtils.setAccountEntity(LoginCloudActivity.this, entity.getInfo());
                            onLoginSuccess();
                        } else {
                            Intent intent = new Intent();
                            // Quick-login users bind through QuickBoundLoginActivity, which also
                            // gets the account being bound; other users go to BoundRegistActivity.
                            // Both receive the platform name.
                            if (fromQuickLogin) {
                                intent.setClass(LoginCloudActivity.this, QuickBoundLoginActivity.class);
                                intent.putExtra("accountEntity", accountEntity);
                            } else {
                                intent.setClass(LoginCloudActivity.this, BoundRegistActivity.class);
                            }
                            intent.putExtra("platName", platName);
                            startActivityForResult(intent, 300);
                            AnimationUtil.setActivityAnimation(LoginCloudActivity.this, 0);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        dismissProgress();
                        showToast(errStr);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from registration (200) or binding (300) runs the same success steps as a
        // direct login.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200 || requestCode == 300) {
                onLoginSuccess();
            }
        }else if (resultCode == 100){//从协议页面返回
            agreed = true;
            selectIcon.setImageResource(R.drawable.sel);
            submitPrivacyGrant(true);
        }
    }

    private void onLoginSuccess() {
        // Calls ActivityUtils.getIntegarl with "SYS_LOGIN", then sets the push alias, on every
        // successful login path.
        ActivityUtils.getIntegarl(this, "SYS_LOGIN");
        PushAliasUtils.setPushAlias(this);
        if (!fromQuickLogin) {
            int finishType = 1;
            // The listed login types finish with type 0 and all others with type 1; the event on
            // EventBus then tells listeners login succeeded for this loginType.
            if (loginType == LoginType.MYCOMMENT || loginType == LoginType.ADDNEWSBROKE || loginType == LoginType.ADDCONSULT || loginType == LoginType.MYBUDING || loginType == LoginType.MYEXCHANGE || loginType == LoginType.GOODDETAIL) {
                finishType = 0;
            }
            finishActi(this, finishType);
            EventBus.getDefault().post(new LoginAccountEntity(loginType, true));
        } else {
            // Quick-login callers get RESULT_OK instead of an EventBus event.
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setFieldLineState(v, hasFocus);
    }

    private SpannableStringBuilder buildAgreementSpan(String key, int color) {
        SpannableStringBuilder ss = new SpannableStringBuilder(key);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginCloudActivity.this, UserAgreementPrivacyActivity.class);
                // The span text selects the page: "用户协议" sends title 1, "隐私策略" sends title 2, and
                // any other text sends 4. Every page uses request code 100.
                if (key.equals("用户协议"))
                    intent.putExtra("title", 1);
                else if (key.equals("隐私策略"))
                    intent.putExtra("title", 2);
                else
                    intent.putExtra("title", 4);
                startActivityForResult(intent,100);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Span text is drawn in the given colour without the default link underline.
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        };
        // The span covers the whole key, so any tap on the word opens its page.
        ss.setSpan(clickableSpan, 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap; only the confirm text closes it.
     */
    private void showAgreementTip() {
        SureCancelDialog dialogSureCancel = new SureCancelDialog(this);
        dialogSureCancel.getKnownLayout().setVisibility(View.GONE);
        dialogSureCancel.getConfirmText().setText("知道了");
        dialogSureCancel.getConfirmText().setVisibility(View.VISIBLE);
        dialogSureCancel.setCancelable(false);
        dialogSureCancel.getConfirmText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSureCancel.cancel();
            }
        });
        dialogSureCancel.show();
    }


    private void submitPrivacyGrant(boolean agree) {
        // The user's choice is reported to MobSDK; success or failure is only logged and changes
        // nothing on screen.
        MobSDK.submitPolicyGrantResult(agree, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                Log.d("TAG", "隐私协议授权结果提交：成功");
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("TAG", "隐私协议授权结果提交：失败");
            }
        });
    }
}
