/*
 * Lets the user confirm a mobile number by requesting an SMS code and then submitting the phone
 * and code to the server. Tapping get_code validates the phone, builds a VerificationCodeDialog
 * and, through its callbacks, calls requestVerificationCode, which on success starts a 60-second
 * countdown. The countdown re-posts CountdownRunnable through the handler once per second until
 * the button is re-enabled. Tapping confirm validates both fields and calls submitVerify, which
 * finishes with RESULT_OK on success. The phone and code fields are refreshed on every click, and
 * the request methods read those fields rather than the edit boxes.
 */
package com.drabetro.cloud.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

import java.lang.ref.WeakReference;

/**
 * 个人信息-手机号验证
 */

public class PersonInfoVerifyActivity extends BaseActivity implements TextWatcher {

    /**
     * Shared by the verify and code-request flows; several callbacks show and dismiss it, and it
     * is created once in initData.
     */
    private Dialog progressDialog;
    private TitleView titleView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private Button confirmButton;
    private TextView getCodeView;
    private AccountEntity accountEntity;
    private String phone;
    private String code;
    private String title;
    /**
     * Seconds left before get_code is enabled again; set to 60 on a successful code request and
     * lowered by CountdownRunnable.
     */
    private int countdown;
    /**
     * Posts the countdown ticks; pending ticks are cleared in onDestroy.
     */
    private Handler handler;

    @Override
    public void onClick(View v) {
        // Both values are trimmed and re-read on every click, so get_code also sees the current
        // phone when showCaptchaDialog and requestVerificationCode use it.
        phone = phoneEdit.getText().toString().trim();
        code = codeEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.confirm_consult:
                // The checks run in order (empty phone, empty code, phone format), and the first
                // failure shows a toast and stops without a request.
                if (StringUtils.isEmpty(phone)) {
                    showToast(R.string.input_phonenum);
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    showToast(R.string.input_verificationcode);
                    return;
                }
                if (!StringUtils.isMobileNO(phone)) {
                    showToast(R.string.input_valid_phonenum);
                    return;
                }
                if (!StringUtils.isMobileNO(phone)) {
                    showToast(R.string.input_valid_phonenum);
                    return;
                }
                // The guard keeps an already visible dialog from being shown a second time.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                submitVerify();
                break;
            case R.id.get_code:
                showCaptchaDialog();
                break;
        }
    }

    private void submitVerify() {
        // On success the dialog is closed and the activity finishes with RESULT_OK. On failure the
        // server's errStr is dropped and a fixed verification-code error toast is shown.
        CTMediaCloudRequest.getInstance().requestCommonMobileVerify(phone, code,
                new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        progressDialog.dismiss();
                        finishWithResult(Activity.RESULT_OK);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        PersonInfoVerifyActivity.this.showToast(R.string.verificationcode_error);
                    }
                });

    }


    @Override
    protected int getLayoutId() {
        return R.layout.person_info_verify_acticity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        handler = new Handler();
        // Read in afterViewInit to prefill the phone box.
        accountEntity = AccountUtils.getAccountEntity(this);
        if (getIntent() != null) {
            // initView passes title to the title bar, so it relies on this having run first.
            title = getIntent().getStringExtra("title");
        }
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(title);
        phoneEdit = (EditText) findView(R.id.phone_consult_et);
        codeEdit = (EditText) findView(R.id.code_consult_et);
        confirmButton = (Button) findView(R.id.confirm_consult);
        getCodeView = (TextView) findView(R.id.get_code);
        // Both edit boxes share this activity as their TextWatcher, so typing in either updates
        // the confirm button.
        codeEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
    }

    @Override
    protected void afterViewInit() {
        getCodeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Prefilling goes through setText and so triggers onTextChanged; confirm stays disabled
        // until a code is also typed.
        if (!StringUtils.isEmpty(accountEntity.getMobile())) {
            phoneEdit.setText(accountEntity.getMobile());
        }
    }

    /**
     * The phone must pass isMobileNO before the captcha dialog is built. The progress dialog shown
     * here is closed by onCaptchaShown or onCancel.
     */
    private void showCaptchaDialog() {
        if (StringUtils.isMobileNO(phone)) {
            progressDialog.show();
        } else {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        // The dialog receives the validated phone, and the listener below drives the rest of the
        // flow.
        VerificationCodeDialog verificationCodeDialog = new VerificationCodeDialog(activity, R.style.custom_dialog, phone);
        verificationCodeDialog.setVerificationCodeListener(new VerificationCodeDialog.VerificationCodeListener() {
            @Override
            public void onCaptchaNotRequired() {
                // The progress dialog shown above stays open here and is closed by the
                // requestVerificationCode callbacks.
                getCodeView.setEnabled(false);
                getCodeView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                requestVerificationCode(null);
            }

            @Override
            public void onCaptchaEntered(String captcha) {
                // onCaptchaShown has already dismissed the progress dialog, so it is shown again
                // for the request.
                progressDialog.show();
                getCodeView.setEnabled(false);
                getCodeView.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                requestVerificationCode(captcha);
            }

            @Override
            public void onCaptchaShown() {
                progressDialog.dismiss();
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
                // Cancelling restores the button with color_0a78cd, while a failed request
                // restores it with color_2589ff.
                getCodeView.setEnabled(true);
                getCodeView.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }
        });
    }

    private void requestVerificationCode(String captcha) {
        CTMediaCloudRequest.getInstance().requestCommonVerificationCode(phone, captcha,
                VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
                    @Override
                    public void onSuccess(VerificationCodeEntity verificationCodeEntity) {
                        progressDialog.dismiss();
                        // With 60, startCountdown shows 60, then 59 and so on down to 1 at
                        // one-second steps; at 0 the button is restored.
                        countdown = 60;
                        startCountdown();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        // Unlike submitVerify, the server's own error text is shown here.
                        PersonInfoVerifyActivity.this.showToast(errStr);
                        getCodeView.setEnabled(true);
                        getCodeView.setTextColor(getResources().getColor(R.color.color_2589ff));
                    }
                });
    }

    private void startCountdown() {
        // Each call either shows the remaining seconds and schedules the next tick after 1000 ms,
        // or at zero restores the label, colour and enabled state.
        if (countdown > 0) {
            getCodeView.setText(String.format(getResources().getString(R.string.after_second_restart), countdown));
            handler.postDelayed(new CountdownRunnable(this), 1000);
        } else {
            getCodeView.setEnabled(true);
            getCodeView.setTextColor(getResources().getColor(R.color.color_2589ff));
            getCodeView.setText(R.string.get_verification_code);
        }
    }

    /**
     * Holds the activity weakly so a pending tick does not keep it reachable; if it has been
     * collected, the tick is dropped and the chain ends.
     */
    private static class CountdownRunnable implements Runnable {

        private WeakReference<PersonInfoVerifyActivity> activityRef;

        private CountdownRunnable(PersonInfoVerifyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            PersonInfoVerifyActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.countdown--;
            activity.startCountdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued tick so startCountdown never runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    private void finishWithResult(int result) {
        Intent intent = new Intent();
        // Returns the raw, untrimmed text of the phone box, not the trimmed phone field.
        intent.putExtra("phone", phoneEdit.getText().toString());
        setResult(result, intent);
        finishActi(activity, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also finishes, with RESULT_CANCELED but still carrying the phone extra, and
        // the event still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(Activity.RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Confirm is enabled only when both boxes hold text; whitespace counts here, and onClick
        // trims and validates again.
        if (TextUtils.isEmpty(codeEdit.getText().toString()) || TextUtils.isEmpty(phoneEdit.getText().toString())) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
