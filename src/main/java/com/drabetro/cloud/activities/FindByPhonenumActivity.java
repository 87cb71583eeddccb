/*
 * Second step of recovering a password by phone. The user types the SMS code for the account
 * passed in the "account" extra. The server checks the code, then NewPasswordActivity opens with
 * the account and code. A new SMS is requested through VerificationCodeDialog, which either needs
 * no captcha or collects one. Either path calls sendSmsCode, and success restarts a 90-second
 * countdown on the resend link, driven by a Handler that re-posts itself each second. One shared
 * progress dialog wraps these requests. The next-step button follows whether the code field is
 * empty, and the field's underline follows focus. When the child screen returns RESULT_OK, this
 * one returns RESULT_OK and finishes.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.calnolor.cj_yun.R;

public class FindByPhonenumActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {

    private EditText codeEditText;
    private TextView resendText;
    private TextView nextStepText;
    /**
     * Created in initData. onDestroy clears every callback still queued on it.
     */
    private Handler handler;
    private String account;
    /**
     * Seconds left before the resend link reopens. startResendCountdown counts it down from 90.
     */
    private int countdownSeconds = 90;
    /**
     * Built once in initData and reused by the captcha flow, the SMS request and code validation.
     */
    private Dialog progressDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findbyphonenum_resend:
                // Resend goes through the captcha dialog rather than calling the SMS request
                // directly.
                showVerificationCodeDialog();
                break;

            case R.id.findbyphonenum_nextstep:
                validateSmsCode();
                break;

            case R.id.login_now:
                // Opens login in LOGIN mode. Unlike back navigation, this screen is not finished
                // and stays underneath.
                Intent intent = new Intent(activity, LoginCloudActivity.class);
                intent.putExtra("LoginType", LoginType.LOGIN);
                AnimationUtil.setActivityAnimation(activity, 0);
                activity.startActivity(intent);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so RESULT_OK from any started child, such as
        // NewPasswordActivity, closes this screen as well.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
    }

    private void showVerificationCodeDialog() {
        // The progress dialog stays up until the captcha dialog reports it is shown, cancelled, or
        // a request completes.
        progressDialog.show();
        VerificationCodeDialog dialog = new VerificationCodeDialog(activity, R.style.custom_dialog, account);
        dialog.setVerificationCodeListener(new VerificationCodeDialog.VerificationCodeListener() {
            @Override
            public void onCaptchaNotRequired() {
                // The link is locked and greyed before the request so repeated taps cannot send
                // twice. It reopens on failure or when the countdown ends.
                resendText.setEnabled(false);
                resendText.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                sendSmsCode(account, null);
            }

            @Override
            public void onCaptchaShown() {
                // The spinner is hidden while the user reads and types the captcha.
                progressDialog.dismiss();
            }

            @Override
            public void onCaptchaEntered(String captcha) {
                // The spinner returns while the SMS request with the captcha runs.
                progressDialog.show();
                resendText.setEnabled(false);
                resendText.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                sendSmsCode(account, captcha);
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
                // A cancel or a failed captcha check restores the resend link so the user can try again.
                resendText.setEnabled(true);
                resendText.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }
        });
    }

    private void sendSmsCode(String account, String captcha) {
        // captcha is null when the dialog reported that none is required.
        CTMediaCloudRequest.getInstance().memberResendSms(account, captcha, VerificationCodeEntity.class,
                new CmsSubscriber<VerificationCodeEntity>(activity) {
                    @Override
                    public void onSuccess(VerificationCodeEntity verificationCodeEntity) {
                        progressDialog.dismiss();
                        // Success restarts the countdown from 90, even if an earlier countdown had
                        // already finished.
                        countdownSeconds = 90;
                        startResendCountdown();
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showToast(message);
                        // A failed send unlocks the link right away instead of waiting out a
                        // countdown.
                        resendText.setEnabled(true);
                        resendText.setTextColor(getResources().getColor(R.color.color_0a78cd));
                    }
                });
    }

    private void validateSmsCode() {
        // Trimming means a code made only of spaces counts as empty and is rejected before any
        // request.
        String smsCode = codeEditText.getText().toString().trim();

        if (TextUtils.isEmpty(smsCode)) {
            showToast(R.string.input_verificationcode);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().memberValidSms(account, smsCode, BaseMemberEntity.class,
                new CmsSubscriber<BaseMemberEntity>(this) {
                    @Override
                    public void onSuccess(BaseMemberEntity baseMemberEntity) {
                        progressDialog.dismiss();
                        Intent intent = new Intent(FindByPhonenumActivity.this, NewPasswordActivity.class);
                        intent.putExtra("account", account);
                        // The code the server just accepted is passed on with the account so the
                        // next screen can use both.
                        intent.putExtra("code", smsCode);
                        // The result of this screen arrives in onActivityResult above.
                        startActivityForResult(intent, 0x190);
                        AnimationUtil.setActivityAnimation(FindByPhonenumActivity.this, 0);
                    }

                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showToast(message);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findbyphonenum;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
        FindPasswordEntity findPasswordEntity = (FindPasswordEntity) getIntent().getSerializableExtra("data");
        handler = new Handler();
        // The dialog is created here but shown only by the request paths.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    /**
     * While seconds remain, it shows the count in grey with the link disabled, then re-runs itself
     * one second later with one second less. At 0 it re-enables the link in the link colour with
     * the "get code" label. From 90 this takes 90 ticks.
     */
    private void startResendCountdown() {
        if (countdownSeconds > 0) {
            resendText.setText(String.format(getString(R.string.after_seconds_reacquire), countdownSeconds));
            resendText.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            resendText.setEnabled(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    startResendCountdown();
                }
            }, 1000);
        } else {
            resendText.setEnabled(true);
            resendText.setTextColor(getResources().getColor(R.color.color_0a78cd));
            resendText.setText(R.string.get_verification_code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.find_password);

        codeEditText = findView(R.id.findbyphonenum_verification_code);

        resendText = findView(R.id.findbyphonenum_resend);
        resendText.setOnClickListener(this);

        nextStepText = findView(R.id.findbyphonenum_nextstep);
        nextStepText.setOnClickListener(this);

        findView(R.id.login_now).setOnClickListener(this);

        // Runs before the TextWatcher is attached, so the button starts in the state matching the
        // current field text.
        updateNextStepButton();

        codeEditText.addTextChangedListener(this);

        codeEditText.setOnFocusChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        // The link starts locked for 90 seconds on entry. startResendCountdown immediately
        // replaces the text, colour and enabled state set here.
        resendText.setText(getResources().getString(R.string.get_verification_code));
        resendText.setEnabled(true);
        resendText.setTextColor(getResources().getColor(R.color.color_0a78cd));

        countdownSeconds = 90;
        startResendCountdown();
    }

    /**
     * An empty field gives a disabled button with a light bordered background and grey text. Any
     * text gives an enabled button with the theme's left-to-right gradient and white text. Both
     * use the same corner radius.
     */
    private void updateNextStepButton() {
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int textColor;

        if (TextUtils.isEmpty(codeEditText.getText())) {
            int strokeColor = getResources().getColor(R.color.color_f4f4f4);
            int disabledColor = getResources().getColor(R.color.color_f7f7f7);

            int strokeWidth = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            GradientDrawable disabledDrawable = ShapeUtils.createRectangleGradientDrawableWithBorder(
                    radius, strokeColor, disabledColor, strokeWidth);

            nextStepText.setEnabled(false);
            nextStepText.setBackground(disabledDrawable);

            textColor = getResources().getColor(R.color.color_aaaaaa);
        } else {
            int[] gradientThemeColor = TemplateManager.getGradientThemeColor(this);
            GradientDrawable enabledDrawable = ShapeUtils.createRectangleGradientDrawable(
                    radius, gradientThemeColor, GradientDrawable.Orientation.LEFT_RIGHT);

            nextStepText.setEnabled(true);
            nextStepText.setBackground(enabledDrawable);

            textColor = Color.WHITE;
        }

        nextStepText.setTextColor(textColor);
    }

    private void updateCodeLineFocus(View view, boolean isFocus) {
        int color;
        if (isFocus) {
            int[] gradientThemeColor = TemplateManager.getGradientThemeColor(this);
            // A focused field's underline takes the second colour of the theme gradient. Otherwise
            // it is a fixed light grey.
            color = gradientThemeColor[1];
        } else {
            color = getResources().getColor(R.color.color_dedede);
        }

        // Only the code field has an underline to recolour. Focus changes on other views are
        // ignored.
        if (view.getId() == R.id.findbyphonenum_verification_code) {
            findViewById(R.id.findbyphonenum_verification_code_line)
                    .setBackgroundColor(color);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateCodeLineFocus(v, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit re-evaluates the button, so clearing the field disables it again.
        updateNextStepButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
