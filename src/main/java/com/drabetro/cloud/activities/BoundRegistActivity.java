/*
 * Lets a user signed in through a ShareSDK platform create a new cloud account from a phone
 * number, SMS code and password and bind it to that platform identity in one request, or switch to
 * BoundLoginActivity to bind an existing account instead. initData reads the platform name and
 * optional account from the intent, initView wires the fields and buttons, and afterViewInit shows
 * the platform user's name, avatar and badge. The three edit texts and the agreement checkbox feed
 * one method that keeps the register button's enabled state and style in step. Codes are requested
 * through VerificationCodeDialog, sendCaptcha and a 90-second countdown on the shared handler, and
 * both binding paths end by returning RESULT_OK and finishing.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

public class BoundRegistActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnFocusChangeListener {
    private EditText phoneEdit;
    private Button registButton;
    private TextView getCodeButton;
    private EditText verificationCodeEdit;
    private EditText passwordEdit;
    private ImageView leftIcon;
    private ImageView leftSmallIcon;
    private ImageView rightIcon;
    private TextView leftName;
    /**
     * Seconds left before the get-code button is usable again; set to 90 after a successful code
     * request and lowered once per second.
     */
    private int countdown;
    private Handler handler;
    private Dialog progressDialog;
    /**
     * Platform name from the intent, compared with SinaWeibo.NAME, QQ.NAME and Wechat.NAME to pick
     * the badge and the type sent to the server, so it must not be null.
     */
    private String platName;
    /**
     * Looked up once from platName; its local db supplies the user name, avatar and user id shown
     * and sent here.
     */
    private Platform platform;
    /**
     * Whether the caller already has a cloud account; only then is accountEntity read from the
     * intent and forwarded to BoundLoginActivity.
     */
    private boolean haveCloudAccount;
    private AccountEntity accountEntity;
    private CheckBox agreementCheckBox;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundregist;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        handler = new Handler();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);

        platName = getIntent().getStringExtra("platName");
        platform = ShareSDK.getPlatform(platName);
        haveCloudAccount = getIntent().getBooleanExtra("isHaveCloudAccount", false);
        // Without the flag accountEntity stays null and is never used.
        if (haveCloudAccount) {
            accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every pending callback stops the countdown, so no tick reaches the views after
        // destruction.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView() {
        TitleView title = (TitleView) findView(R.id.title_view);
        title.setTitle(AccountStringUtils.getCloudAccountOther(activity, R.string.regist_and_bound_account));

        phoneEdit = (EditText) findView(R.id.boundregist_phonenum);
        phoneEdit.setOnFocusChangeListener(this);
        getCodeButton = (TextView) findView(R.id.boundregist_get_verification_code);
        getCodeButton.setOnClickListener(this);
        passwordEdit = (EditText) findView(R.id.boundregist_password);
        passwordEdit.setOnFocusChangeListener(this);
        verificationCodeEdit = (EditText) findView(R.id.boundregist_verification_code);
        verificationCodeEdit.setOnFocusChangeListener(this);
        registButton = (Button) findView(R.id.boundregist_regist);
        registButton.setOnClickListener(this);

        leftName = (TextView) findView(R.id.boundregist_leftname);
        leftIcon = (ImageView) findView(R.id.boundregist_lefticon);
        leftSmallIcon = (ImageView) findView(R.id.boundregist_leftsmallicon);
        rightIcon = (ImageView) findView(R.id.boundregist_righticon);
        AppImageUtils.setAccountIcon(activity, rightIcon);
        findView(R.id.boundregist_boundlogin).setOnClickListener(this);
        TextView textView = (TextView) findView(R.id.register_user_agreement);
        // The agreement text is built from HTML, and tapping it opens PrivacyActivity in
        // user-agreement mode.
        textView.setText(Html.fromHtml(getString(R.string.user_agreement_desc)));
        textView.setOnClickListener(this);
        agreementCheckBox = (CheckBox) findView(R.id.cb_register);
        agreementCheckBox.setOnCheckedChangeListener(this);
        phoneEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        verificationCodeEdit.addTextChangedListener(this);
        // A tap on empty space in the root layout hides the soft keyboard.
        findView(R.id.bound_regist_root_layout).setOnClickListener(this);
        // Called last, once the three fields and the checkbox it reads are all assigned, to set
        // the initial style; later changes come through the watcher and checkbox listener.
        updateRegistButtonState();
    }

    @Override
    protected void afterViewInit() {
        // Reads the platform's locally stored name and avatar, so platform must resolve from
        // platName.
        leftName.setText(platform.getDb().getUserName());
        imageLoader.displayImage(platform.getDb().getUserIcon(), leftIcon, ImageOptionsUtils.getHeadOptions());
        // The small badge marks the platform; any name other than these three hides it.
        if (platName.equals(SinaWeibo.NAME))
            leftSmallIcon.setImageResource(R.drawable.ico_weibo);
        else if (platName.equals(QQ.NAME))
            leftSmallIcon.setImageResource(R.drawable.ico_qq);
        else if (platName.equals(Wechat.NAME))
            leftSmallIcon.setImageResource(R.drawable.ico_weixin);
        else
            leftSmallIcon.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bound_regist_root_layout:
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hiding needs a window token, taken from the tapped root view.
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            case R.id.boundregist_get_verification_code:
                requestVerificationCode();
                break;
            case R.id.boundregist_regist:
                submitRegist();
                break;
            case R.id.boundregist_boundlogin:
                // Binding to an existing account instead: the same platform and account extras are
                // passed on, and request code 100 lets onActivityResult close this screen when
                // that bind succeeds.
                Intent intent = new Intent(this, BoundLoginActivity.class);
                intent.putExtra("isHaveCloudAccount", haveCloudAccount);
                if (haveCloudAccount)
                    intent.putExtra("accountEntity", accountEntity);
                intent.putExtra("platName", platName);
                startActivityForResult(intent, 100);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            case R.id.register_user_agreement:
                Intent agreementIntent = new Intent(this, PrivacyActivity.class);
                agreementIntent.putExtra("isUserAgreement", true);
                startActivity(agreementIntent);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    private void requestVerificationCode() {
        final String account = phoneEdit.getText().toString().trim();
        // Trimmed number must be present and in mobile format before the dialog opens.
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (!StringUtils.isMobileNO(account)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }

        // Dismissed by onCaptchaShown, onCancel or the sendCaptcha callbacks.
        progressDialog.show();
        // The listener's callbacks decide the flow: both sending paths disable the get-code button
        // before sendCaptcha so no second request starts, and onCancel restores it.
        VerificationCodeDialog dialog = new VerificationCodeDialog(activity, R.style.custom_dialog, account);
        dialog.setVerificationCodeListener(new VerificationCodeDialog.VerificationCodeListener() {
            @Override
            public void onCaptchaNotRequired() {
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                // The progress dialog from above is still showing on this path, so it is not shown
                // again.
                sendCaptcha(account, null);
            }

            @Override
            public void onCaptchaShown() {
                progressDialog.dismiss();
            }

            @Override
            public void onCaptchaEntered(String captcha) {
                // Shown again because onCaptchaShown dismissed it while the captcha was visible.
                progressDialog.show();
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                sendCaptcha(account, captcha);
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
                getCodeButton.setEnabled(true);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }
        });
    }


    private void sendCaptcha(String account, String captcha) {
        // Requests a member SMS code for the number alone, with no member id, since the account
        // does not exist yet; captcha is null when none was asked for.
        CTMediaCloudRequest.getInstance().requestMemberCaptcha(account, captcha, VerificationCodeEntity.class,
                new CmsSubscriber<VerificationCodeEntity>(activity) {

                    @Override
                    public void onSuccess(VerificationCodeEntity data) {
                        progressDialog.dismiss();
                        // Success starts the lock-out; the button stays disabled until the
                        // countdown reaches zero.
                        countdown = 90;
                        startCountdown();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        showToast(errStr);
                        // On failure the button is usable again at once, with no countdown.
                        getCodeButton.setEnabled(true);
                        getCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
                    }
                });
    }

    private void startCountdown() {
        // Each pass shows the remaining seconds and schedules the next one a second later; from 90
        // the label runs 90 down to 1, and the pass that sees 0 restores the button.
        if (countdown > 0) {
            getCodeButton.setText(String.format(getString(R.string.after_second_restart), countdown));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdown--;
                    startCountdown();
                }
            }, 1000);
        } else {
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            getCodeButton.setText(R.string.message_verification_code);
        }
    }

    private void submitRegist() {
        // Checks run on trimmed text in order: empty phone, empty password, empty code, phone
        // format, then password length; the first failure shows its toast and nothing is sent.
        final String account = phoneEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        final String verificationCode = verificationCodeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            showToast(R.string.input_password);
            return;
        }

        if (StringUtils.isEmpty(verificationCode)) {
            showToast(R.string.input_verificationcode);
            return;
        }
        if (!StringUtils.isMobileNO(account)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        if (!StringUtils.isMobileNO(account)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        // Length is counted after trimming, so a password typed as " abc12 " counts 5 characters
        // and is rejected.
        if (password.length() < 6) {
            showToast(R.string.password_gt_six);
            return;
        }

        // Shown only if not already up, since the same dialog also serves the code request.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Sends the platform type, the platform's user id and the new credentials together, so the
        // account is created already bound.
        CTMediaCloudRequest.getInstance().bindRegist(getPlatformType(), platform.getDb().getUserId(), account, password, verificationCode, SocialLoginEntity.class,
                new CmsSubscriber<SocialLoginEntity>(this) {

                    @Override
                    public void onSuccess(SocialLoginEntity entity) {
                        progressDialog.dismiss();
                        // The returned info becomes the stored current account before the result
                        // is set and the screen closes.
                        AccountUtils.setAccountEntity(BoundRegistActivity.this, entity.getInfo());
                        setResult(RESULT_OK);
                        finishActi(BoundRegistActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        showToast(errStr);
                    }
                });
    }

    private String getPlatformType() {
        // Maps the ShareSDK name to the type string the request carries; QQ.NAME yields "qq", and
        // a name outside the three yields an empty string.
        if (platName.equals(SinaWeibo.NAME))
            return "sina";
        else if (platName.equals(QQ.NAME))
            return "qq";
        else if (platName.equals(Wechat.NAME))
            return "wechat";
        else
            return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from BoundLoginActivity under request 100 closes this screen,
        // passing RESULT_OK on to this activity's own caller; a cancel leaves the user here.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateRegistButtonState();
    }

    private void updateRegistButtonState() {
        // True only when phone, password and code are all non-empty and the agreement box is
        // checked; unchecking the box alone disables the button.
        boolean isEnableRegister = !TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText()) && !TextUtils.isEmpty(verificationCodeEdit.getText()) && agreementCheckBox.isChecked();
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int textColor = getResources().getColor(R.color.color_aaaaaa);
        if (isEnableRegister) {
            textColor = Color.WHITE;
            registButton.setEnabled(true);
            // Enabled look: theme gradient background, left to right, with white text.
            registButton.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT));
        } else {
            int borderColor = getResources().getColor(R.color.color_f4f4f4);
            int solidColor = getResources().getColor(R.color.color_f7f7f7);
            int borderWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            registButton.setEnabled(false);
            // Disabled look: bordered light fill with the grey text colour set above.
            registButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, borderColor, solidColor, borderWidth));
        }
        registButton.setTextColor(textColor);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for any of the three fields, so every keystroke re-evaluates the register button.
        updateRegistButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        updateFocusLineColor(view, b);
    }

    /**
     * The underline is chosen by the field's view id; focused lines take the theme gradient colour
     * at index 1, others color_dedede, and views with other ids are ignored.
     */
    private void updateFocusLineColor(View view, boolean focus) {
        int color;
        if (focus) {
            color = TemplateManager.getGradientThemeColor(this)[1];
        } else {
            color = getResources().getColor(R.color.color_dedede);
        }
        switch (view.getId()) {
            case R.id.boundregist_phonenum:
                findViewById(R.id.boundregist_phonenum_line).setBackgroundColor(color);
                break;
            case R.id.boundregist_password:
                findViewById(R.id.boundregist_password_line).setBackgroundColor(color);
                break;
            case R.id.boundregist_verification_code:
                findViewById(R.id.boundregist_verification_code_line).setBackgroundColor(color);
                break;
        }
    }
}
