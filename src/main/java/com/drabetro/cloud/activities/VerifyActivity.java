/*
 * Shows one of two layouts, chosen by the integer "title" extra. With 1, the user asks for an SMS
 * code for the account's stored mobile and types it into the edit field; with 2, only a nickname
 * row and tips are shown. Tapping the code text checks the stored mobile, shows the progress
 * dialog and hands off to a VerificationCodeDialog, whose listener calls requestCaptcha with or
 * without a picture captcha. A successful send starts a two-minute CodeCountDownTimer that keeps
 * the code text unclickable until it finishes. Tapping next sends the stored mobile and the
 * trimmed input to verifyCode, and only a "success" message opens ConfirmCancellationActivity.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CheckPhone;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

public class VerifyActivity extends BaseActivity {

    /**
     * Stays 0 when the extra is missing, and then initView changes no visibility, so the layout
     * keeps its XML defaults.
     */
    private int titleType = 0;
    private TitleView titleView;
    private TextView codeTipsText;
    private TextView phoneNumText;
    private EditText phoneEdit;
    private TextView verifyCodeText;
    private TextView nextText;
    private TextView tipsText;
    private ImageView clearIcon;
    private View divider;
    private Dialog progressDialog;
    private CodeCountDownTimer countDownTimer;
    private RelativeLayout codeLayout;
    private RelativeLayout nicknameLayout;
    /**
     * Read once in initData from the stored account. afterViewInit formats it and checkVerifyCode
     * sends it, while onClick reads the account again when asking for a code.
     */
    private String mobile;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_verify;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 获取标题类型
        titleType = getIntent().getIntExtra("title", 0);
        // Created once here and shared by sendVerifyCode and requestCaptcha, which show and
        // dismiss it around each network step.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        mobile = AccountUtils.getAccountEntity(this).getMobile();
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        // 120000 ms with 1000 ms ticks gives a two-minute lockout on the code text. It is created
        // here but only started when a code request succeeds.
        countDownTimer = new CodeCountDownTimer(120000, 1000);
        codeTipsText = (TextView) findViewById(R.id.txt_code_tips);
        phoneNumText = (TextView) findViewById(R.id.txt_phone_num);
        verifyCodeText = (TextView) findViewById(R.id.txt_verify_code);
        verifyCodeText.setOnClickListener(this);
        nextText = (TextView) findViewById(R.id.txt_next);
        nextText.setOnClickListener(this);
        tipsText = (TextView) findViewById(R.id.txt_tips);
        TextView nicknameText = (TextView) findViewById(R.id.txt_nickname);
        codeLayout = (RelativeLayout) findViewById(R.id.rl_code);
        divider = findViewById(R.id.line);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nickname);
        clearIcon = (ImageView) findViewById(R.id.iv_clean);
        clearIcon.setOnClickListener(this);
        phoneEdit = (EditText) findView(R.id.et_phone);
        // Each branch sets every toggled view explicitly, so neither mode depends on the XML
        // defaults. Type 1 keeps the divider invisible until the watcher sees input.
        if (titleType == 1) {
            titleView.setTitle(R.string.account_verify);
            nicknameLayout.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            codeTipsText.setVisibility(View.VISIBLE);
            phoneNumText.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            nextText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.INVISIBLE);
        } else if (titleType == 2) {
            titleView.setTitle(R.string.verify);
            codeTipsText.setVisibility(View.GONE);
            phoneNumText.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            nextText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            nicknameLayout.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
        }
        // The watcher reads phoneEdit, clearIcon, nextText and divider, so it is attached only
        // after all of them have been looked up.
        PhoneInputWatcher textChange = new PhoneInputWatcher();
        phoneEdit.addTextChangedListener(textChange);
    }

    @Override
    protected void afterViewInit() {
        // Only the code check (title 1) has a mobile to show; without one (title 2) there is none to format.
        if (titleType == 1) {
            // formatPhone needs at least 7 characters, so a null or shorter stored mobile throws
            // here.
            String verifyPhone = formatPhone(mobile);
            phoneNumText.setText(verifyPhone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_verify_code:
                // Reads the mobile from the account again rather than from the field, so the code
                // always goes to the stored number and never to anything typed.
                sendVerifyCode(AccountUtils.getAccountEntity(this).getMobile());
                break;
            case R.id.iv_clean:
                // Clearing the text fires the watcher, which hides this icon and greys out the
                // next text.
                phoneEdit.setText("");
                break;
            case R.id.txt_next:
                checkVerifyCode();
                break;
            case R.id.rl_nickname:
                Intent intent = new Intent(this, ConfirmCancellationActivity.class);
                startActivity(intent);
                break;
        }
    }

    // 格式化手机号，按 3-4-4 用空格分隔
    public String formatPhone(String phoneNum) {
        // Splits at characters 0–3, 3–7 and the rest, so "13812345678" becomes "138 1234 5678".
        // Input shorter than 7 characters throws StringIndexOutOfBoundsException and null throws
        // NullPointerException.
        StringBuilder phone = new StringBuilder();
        phone.append(phoneNum, 0, 3);
        phone.append(" ");
        phone.append(phoneNum, 3, 7);
        phone.append(" ");
        phone.append(phoneNum.substring(7));
        return phone.toString();
    }

    // 验证码倒计时
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
         *                          until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (verifyCodeText != null) {
                verifyCodeText.setClickable(false);
                verifyCodeText.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                // Subtracting 1 before dividing stops whole seconds from reading one too high:
                // 120000 ms left shows 119, 5000 shows 4, and a last tick under 1000 shows 0.
                verifyCodeText.setText((millisUntilFinished - 1) / 1000 + "s后重新获取");
            }
        }

        @Override
        public void onFinish() {
            if (verifyCodeText != null) {
                // Restores the label, colour and clickability that the ticks replaced, so a new
                // code can be requested.
                verifyCodeText.setText("获取短信验证码");
                verifyCodeText.setTextColor(getResources().getColor(R.color.color_4a90e2));
                verifyCodeText.setClickable(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from touching this activity's views
        // after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void sendVerifyCode(final String mobile) {
        // Empty is checked before format so each case gets its own toast. Neither case shows the
        // progress dialog.
        if (StringUtils.isEmpty(mobile)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (!StringUtils.isMobileNO(mobile)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        // The progress dialog stays up until a listener callback acts on it: onCancel and
        // onCaptchaShown close it, and onCaptchaEntered reopens it for the request.
        progressDialog.show();
        VerificationCodeDialog dialog = new VerificationCodeDialog(activity, R.style.custom_dialog, mobile);
        dialog.setListener(new VerificationCodeDialog.VerificationCodeListener() {
            @Override
            public void onCaptchaNotRequired() {
                // With no captcha needed, the request goes out at once with a null captcha,
                // leaving the progress dialog up for requestCaptcha to dismiss.
                requestCaptcha(null, mobile);
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
            }

            @Override
            public void onCaptchaShown() {
                progressDialog.dismiss();
            }

            @Override
            public void onCaptchaEntered(String code) {
                progressDialog.show();
                requestCaptcha(code, mobile);
            }
        });
    }

    private void requestCaptcha(String captcha, String account) {
        // Both outcomes dismiss the progress dialog. Only success starts the countdown, so a
        // failed send leaves the code text clickable for another try.
        CTMediaCloudRequest.getInstance().requestVerifyMobile(account, captcha,
                VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {

                    @Override
                    public void onSuccess(VerificationCodeEntity entity) {
                        progressDialog.dismiss();
                        countDownTimer.start();
                    }

                    @Override
                    public void onFailure(String msg) {
                        progressDialog.dismiss();
                        showToast(msg);
                    }
                });
    }

    private void checkVerifyCode() {
        // Sends the mobile read in initData together with the trimmed field text as the code. An
        // empty field is sent as an empty string.
        CTMediaCloudRequest.getInstance().verifyCode(mobile, phoneEdit.getText().toString().trim(),CheckPhone.class, new CmsSubscriber<CheckPhone>(this) {
            @Override
            public void onSuccess(CheckPhone entity) {
                // Only the exact message "success" counts; any other message gets the same toast
                // as a request failure. A null message throws here.
                if (entity.getMessage().equals("success")) {
                    Intent intent = new Intent(VerifyActivity.this, ConfirmCancellationActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.show(VerifyActivity.this, "验证失败");
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(VerifyActivity.this, "验证失败");
            }
        });
    }

    class PhoneInputWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 根据是否有输入切换清除按钮和下一步按钮的状态
            if (phoneEdit.length() > 0) {
                clearIcon.setVisibility(View.VISIBLE);
                nextText.setBackgroundResource(R.drawable.gradient_agree);
                nextText.setTextColor(getResources().getColor(R.color.color_ffffff));
                divider.setVisibility(View.VISIBLE);
            } else {
                clearIcon.setVisibility(View.INVISIBLE);
                nextText.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                nextText.setTextColor(getResources().getColor(R.color.color_aaaaaa));
                divider.setVisibility(View.INVISIBLE);
            }
        }
    }
}
