/*
 * Drives a phone-number sign-up screen: the user enters a number, a password and an SMS code,
 * accepts the terms, and submits them through CTMediaCloudRequest.memberRegist. Requesting a code
 * goes through a VerificationCodeDialog that may ask for a captcha before requestMemberCaptcha is
 * called. A successful request starts a one-second Handler loop that keeps the code button
 * disabled until it ends. Agreement is tracked twice: the agreed flag, which doRegister checks,
 * and the CheckBox, which only feeds the register button state along with the three fields. One
 * progress dialog is shown before each network step and dismissed by whichever callback ends it.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.article.web.ViewStyleHelper;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.cloud.widget.SureCancelDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.calnolor.cj_yun.R;

/**
 * 注册界面
 */
public class RegistActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnFocusChangeListener {
    private ImageView agreementCheckIcon;
    /**
     * Its checked state is one of the four conditions in updateRegisterButtonState; it never sets
     * agreed, which is what doRegister checks.
     */
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private EditText phoneInput;
    private EditText passwordInput;
    private Button registerButton;
    private EditText verificationCodeInput;
    /**
     * Carries the countdown runnables and is cleared in onDestroy, so no tick runs after the
     * screen is gone.
     */
    private Handler handler;
    private TextView getCodeButton;
    /**
     * Seconds left before another code may be requested; set to 90 on a successful send and
     * lowered once per tick.
     */
    private int countdownSeconds;
    /**
     * One dialog is shared by the code request and by registration, so each path has to dismiss it
     * on every outcome.
     */
    private Dialog progressDialog;

    /**
     * Set by tapping the icon or by a result code of 100, and required by doRegister; unticking
     * the icon clears it but submits no refusal to MobSDK.
     */
    private boolean agreed=false;

    @Override
    public void onClick(View v){
        switch(v.getId()){
            case R.id.iv_sel:
                // Toggling on submits consent and opens the user agreement (title 1) with
                // startActivity, so no result comes back from this path; toggling off only changes
                // the icon.
                agreed = !agreed;
                if (agreed){
                    submitPrivacyPolicyGrant(true);
                }
                agreementCheckIcon.setImageResource(agreed ? R.drawable.sel : R.drawable.unsel);
                if (agreed) {
                    Intent intent =  new Intent(RegistActivity.this, UserAgreementPrivacyActivity.class);
                    intent.putExtra("register", true);
                    intent.putExtra("title", 1);
                    startActivity(intent);
                }
                break;
            case R.id.regist_bt:
                doRegister();
                break;
            case R.id.regist_get_verification_code:
                requestVerificationCode();
                break;
            case R.id.register_user_agreement:
                // Opens PrivacyActivity in user-agreement mode, separate from the
                // UserAgreementPrivacyActivity links built in initView.
                Intent intent = new Intent(RegistActivity.this, PrivacyActivity.class);
                intent.putExtra("isUserAgreement", true);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(RegistActivity.this, 0);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_regist;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A Handler made with no arguments binds to the looper of the thread calling initData, so
        // countdown ticks run on that thread.
        handler = new Handler();
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.regist);
        agreementCheckIcon = (ImageView)findViewById(R.id.iv_sel);
        agreementCheckIcon.setOnClickListener(RegistActivity.this);
        agreementText = (TextView)findView(R.id.txt_agreement_tactics);

        SpannableStringBuilder s = new SpannableStringBuilder("已阅读并同意");
        SpannableStringBuilder agreement = createAgreementLink("用户协议", getResources().getColor(R.color.color_4a90e2));
        SpannableStringBuilder tactics = createAgreementLink("隐私策略", getResources().getColor(R.color.color_4a90e2));
        // A transparent highlight hides the selection background on a tapped link;
        // LinkMovementMethod is what lets the ClickableSpans receive taps at all.
        agreementText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreementText.setText(s.append(agreement).append("/").append(tactics));
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        phoneInput = (EditText) findView(R.id.regist_phonenum);
        phoneInput.addTextChangedListener(this);
        phoneInput.setOnFocusChangeListener(this);
        // The tag is the id of the underline view that updateFocusLine recolours; every view given
        // this focus listener needs such a tag, since it is cast to int.
        phoneInput.setTag(R.id.regist_phonenum_line);

        passwordInput = (EditText) findView(R.id.regist_password);
        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(this);
        passwordInput.setTag(R.id.regist_password_line);

        verificationCodeInput = (EditText) findView(R.id.regist_verification_code);
        verificationCodeInput.addTextChangedListener(this);
        verificationCodeInput.setOnFocusChangeListener(this);
        verificationCodeInput.setTag(R.id.regist_verification_code_line);

        getCodeButton = (TextView) findView(R.id.regist_get_verification_code);
        getCodeButton.setOnClickListener(this);

        registerButton = (Button) findView(R.id.regist_bt);
        registerButton.setOnClickListener(this);

        TextView registerUserText = (TextView) findView(R.id.register_user_agreement);
        registerUserText.setText(Html.fromHtml(getString(R.string.user_agreement_desc)));
        registerUserText.setOnClickListener(this);

        agreementCheckBox = (CheckBox) findView(R.id.cb_register);
        agreementCheckBox.setOnCheckedChangeListener(this);

        // Runs last because it reads all three inputs and the CheckBox assigned above; with empty
        // fields it yields the disabled style.
        updateRegisterButtonState();
    }

    @Override
    protected void afterViewInit() {

    }

    private void updateRegisterButtonState() {
        // Fields are tested untrimmed, so a field of only spaces counts as filled here, while
        // doRegister trims it and reports it as empty.
        boolean isEnableRegister = !TextUtils.isEmpty(phoneInput.getText())
                && !TextUtils.isEmpty(passwordInput.getText())
                && !TextUtils.isEmpty(verificationCodeInput.getText())
                && agreementCheckBox.isChecked();
        ViewStyleHelper.setButtonEnabledStyle(this, registerButton, isEnableRegister);
    }

    private void updateFocusLine(View view, boolean hasFocus) {
        int tag = (int) view.getTag();
        ViewStyleHelper.setLineFocusColor(this, findViewById(tag), hasFocus);
    }

    private void requestVerificationCode() {
        String account = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_phonenum);
            return;
        }
        // Same checks as doRegister, so no dialog or request starts for an empty or malformed
        // number.
        if (!StringUtils.isMobileNO(account)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        // This is dismissed by onCaptchaShown or onCancel. When no captcha is needed,
        // sendVerificationCode dismisses it on success and on failure.
        progressDialog.show();
        // The dialog reports through the listener whether a captcha is needed; the button is
        // disabled only once a request is about to go out.
        VerificationCodeDialog verificationCodeDialog = new VerificationCodeDialog(activity, R.style.custom_dialog, account);
        verificationCodeDialog.setVerificationCodeListener(new VerificationCodeDialog.VerificationCodeListener() {
            @Override
            public void onCaptchaNotRequired() {
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                sendVerificationCode(null, account);
            }

            @Override
            public void onCaptchaShown() {
                progressDialog.dismiss();
            }

            @Override
            public void onCancel() {
                // No request is in flight after a cancel, so the button is restored here rather
                // than by sendVerificationCode.
                progressDialog.dismiss();
                getCodeButton.setEnabled(true);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }

            @Override
            public void onCaptchaEntered(String captcha) {
                // Shown again because onCaptchaShown dismissed it when the captcha appeared.
                progressDialog.show();
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                sendVerificationCode(captcha, account);
            }
        });
    }

    /**
     * 发送注册验证码
     */
    private void sendVerificationCode(String captcha, final String account) {
        // A null captcha is passed when the dialog reported that none was needed.
        CTMediaCloudRequest.getInstance().requestMemberCaptcha(account, captcha, VerificationCodeEntity.class,
                new CmsSubscriber<VerificationCodeEntity>(activity) {
                    @Override
                    public void onSuccess(VerificationCodeEntity verificationCodeEntity) {
                        progressDialog.dismiss();
                        // With 90, the label shows 90, 89, and so on down to 1 a second apart, and
                        // the button returns when the count reaches 0.
                        countdownSeconds = 90;
                        startCountdown();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        showToast(errStr);
                        getCodeButton.setEnabled(true);
                        getCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
                    }
                });
    }

    private void startCountdown() {
        // Each pass shows the remaining seconds and schedules itself one second later with the
        // count lowered; at 0 it restores the text, colour and enabled state.
        if (countdownSeconds > 0) {
            getCodeButton.setText(String.format(getString(R.string.after_seconds_reacquire), countdownSeconds));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    startCountdown();
                }
            }, 1000);
        } else {
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            getCodeButton.setText(R.string.get_verification_code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Passing null removes every pending countdown runnable, so none touches views after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is compared, not requestCode, so any started activity returning 100
        // marks the terms agreed.
        if (resultCode == 100){
            agreed = true;
            agreementCheckIcon.setImageResource(R.drawable.sel);
            submitPrivacyPolicyGrant(true);
        }
    }

    /**
     * 用户注册
     */
    private void doRegister() {
        String account = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String verificationCode = verificationCodeInput.getText().toString().trim();

        // Checks run in a fixed order and stop at the first failure, so one toast shows; a missing
        // number is reported before a missing password.
        if (StringUtils.isEmpty(account)){
            showToast(R.string.input_phonenum);
            return;
        }
        if (StringUtils.isEmpty(password)){
            showToast(R.string.input_password);
            return;
        }

        if (StringUtils.isEmpty(verificationCode)){
            showToast(R.string.input_verificationcode);
            return;
        }
        if (!StringUtils.isMobileNO(account)){
            showToast(R.string.input_valid_phonenum);
            return;
        }
        // Length is measured after trim, so "  abc12 " counts as 5 characters and is rejected.
        if (password.length() < 6){
            showToast(R.string.password_gt_six);
            return;
        }
        // Agreement is checked last, so the dialog appears only for an otherwise valid form.
        if (!agreed){
            showAgreementDialog();
            return;
        }

        // Guarded because the dialog may already be visible from the code request.
        if (!progressDialog.isShowing()){
            progressDialog.show();
        }
        CTMediaCloudRequest.getInstance().memberRegist(account, password, verificationCode,
                AccountEntity.class, new CmsSubscriber<AccountEntity>(this) {
                    @Override
                    public void onSuccess(AccountEntity entity) {
                        progressDialog.dismiss();
                        ToastUtils.show(RegistActivity.this, R.string.register_successfully);
                        // 将当前账号信息存入本地缓存
                        AccountUtils.setAccountEntity(RegistActivity.this, entity);
                        // 设置成功标志
                        setResult(RESULT_OK);
                        // 注册成功以后的积分变更
                        ActivityUtils.getIntegarl(RegistActivity.this, "SYS_REGISTER");
                        // 关闭页面
                        finishActi(RegistActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        showToast(errStr);
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Enables the button from the box alone; updateRegisterButtonState then applies the style
        // for all four conditions.
        if (isChecked) {
            registerButton.setEnabled(true);
        }else {
            registerButton.setEnabled(false);
        }
        updateRegisterButtonState();
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE blocks screenshots and display on non-secure screens for this window, which
        // holds the password field.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateRegisterButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusLine(v, hasFocus);
    }

    /**
     * Wraps key in a span that opens UserAgreementPrivacyActivity for a result; the title extra
     * comes from the key, so "隐私策略" gives 2 and any other unknown key gives 4.
     */
    private SpannableStringBuilder createAgreementLink(String key, int color){
        SpannableStringBuilder ss = new SpannableStringBuilder(key);
        ClickableSpan clickableSpan = new ClickableSpan() {      //设置部分文字点击事件
            @Override
            public void onClick(View widget) {
                android.content.Intent intent = new  android.content.Intent(RegistActivity.this, UserAgreementPrivacyActivity.class);
                intent.putExtra("register", true);
                if (key.equals("用户协议")){
                    intent.putExtra("title", 1);
                } else if (key.equals("隐私策略")){
                    intent.putExtra("title", 2);
                } else {
                    intent.putExtra("title", 4);
                }
                // Request code 100 matches the value onActivityResult expects as the result code.
                startActivityForResult(intent, 100);
            }
            @Override
            public void updateDrawState(TextPaint ds) {     //设置文字颜色
                ds.setUnderlineText(false);
                ds.setColor(color);
            }
        };
        // Exclusive bounds keep text appended next to the link, such as "/", out of the span.
        ss.setSpan(clickableSpan, 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * 显示是否同意政策提示弹窗
     */
    private void showAgreementDialog() {
        SureCancelDialog dialogSureCancel = new SureCancelDialog(this);
        // Back and outside taps do not close it, so the user must press one of its three buttons;
        // each only closes it and leaves agreed unset.
        dialogSureCancel.setCancelable(false);
        dialogSureCancel.getConfirmText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSureCancel.cancel();
            }
        });
        dialogSureCancel.getKnownText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSureCancel.cancel();
            }
        });
        dialogSureCancel.getCancelText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSureCancel.cancel();
            }
        });
        dialogSureCancel.show();
    }

    //提交用户隐私协议授权结果
    private void submitPrivacyPolicyGrant(boolean agreement){
        // The outcome is only logged; nothing on the screen waits for it.
        MobSDK.submitPolicyGrantResult(agreement, new OperationCallback<Void>() {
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
