/*
 * Binds a mobile number to the member held in the passed AccountEntity: the user types a number,
 * requests an SMS code through VerificationCodeDialog and sendBindSms, then submits the number and
 * code with submitBindMobile. Both edit texts share one TextWatcher and one focus listener, so any
 * edit re-evaluates the bind button's style and any focus change recolours that field's underline.
 * The get-code button stays disabled while a code request is pending and during a 90-second
 * countdown run by the shared handler and countdown field. The launching intent must carry an
 * "accountEntity" extra, because both requests read its member id.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.article.web.ViewStyleHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.BoundMobileEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

public class BoundMobileActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {
    private EditText phoneEdit;
    private EditText verificationCodeEdit;
    private TextView getCodeButton;
    private TextView boundButton;
    /**
     * Seconds left before the get-code button is usable again; set to 90 on each successful SMS
     * request and lowered by one per second in startCountdown.
     */
    private int countdown;
    /**
     * Posts the countdown ticks on the main thread; onDestroy empties its queue.
     */
    private Handler handler;
    private Dialog progressDialog;
    private AccountEntity accountEntity;
    /**
     * When true, a successful bind is announced over EventBus instead of being saved locally and
     * returned as the activity result.
     */
    private boolean isFromConsult;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundmobile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        isFromConsult = getIntent().getBooleanExtra("isFromConsult", false);
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        handler = new Handler();
    }

    @Override
    protected void initView() {
        TitleView title = (TitleView) findView(R.id.title_view);
        title.setTitle(R.string.boundphone);

        phoneEdit = (EditText) findView(R.id.boundmobile_phonenum);
        phoneEdit.setOnFocusChangeListener(this);
        phoneEdit.addTextChangedListener(this);
        // Every edit text that uses this activity as focus listener needs an Integer tag here,
        // since updateFocusLineColor unboxes it to look up the line.
        phoneEdit.setTag(R.id.boundmobile_phonenum_line);

        verificationCodeEdit = (EditText) findView(R.id.boundmobile_verification_code);
        verificationCodeEdit.setOnFocusChangeListener(this);
        verificationCodeEdit.setTag(R.id.boundmobile_verification_code_line);
        verificationCodeEdit.addTextChangedListener(this);

        getCodeButton = (TextView) findView(R.id.boundmobile_get_verification_code);
        getCodeButton.setOnClickListener(this);
        boundButton = (TextView) findView(R.id.boundmobile_bound);
        boundButton.setOnClickListener(this);
        // Applies the style once at start, because onTextChanged only fires on later edits.
        updateBoundButtonState();
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.boundmobile_get_verification_code:
                requestVerificationCode();
                break;
            case R.id.boundmobile_bound:
                submitBindMobile();
                break;
        }
    }

    private void updateBoundButtonState() {
        // Enabled style only when both fields are non-empty; a number with an empty code field,
        // for example, keeps it disabled. submitBindMobile still repeats its own checks on click.
        ViewStyleHelper.setButtonEnabledStyle(this, boundButton, !TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(verificationCodeEdit.getText()));
    }

    // The edit text's tag holds the id of its underline view
    private void updateFocusLineColor(View v, boolean hasFocus) {
        int resId = (int) v.getTag();
        View line = findViewById(resId);
        ViewStyleHelper.setLineFocusColor(this, line, hasFocus);
    }

    private void requestVerificationCode() {
        // Checks run on the trimmed number, empty first and then mobile format, each stopping with
        // its own toast before any dialog or request.
        final String account = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (!StringUtils.isMobileNO(account)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }

        // onCaptchaShown, onCancel or the request callbacks dismiss this. When no captcha
        // is needed, it stays up until sendBindSms returns.
        progressDialog.show();
        // The dialog's listener decides what follows: the two callbacks that send disable the
        // get-code button first so a second request cannot start while one is pending, and
        // onCancel restores it.
        VerificationCodeDialog dialog = new VerificationCodeDialog(activity, R.style.custom_dialog, account);
        dialog.setVerificationCodeListener(new VerificationCodeDialog.VerificationCodeListener() {
            @Override
            public void onCaptchaNotRequired() {
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                // The progress dialog shown above is still up on this path, so it is not shown
                // again.
                sendBindSms(account, null);
            }

            @Override
            public void onCaptchaShown() {
                progressDialog.dismiss();
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
                getCodeButton.setEnabled(true);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_0a78cd));
            }

            @Override
            public void onCaptchaEntered(String captcha) {
                // Shown again because onCaptchaShown dismissed it while the captcha was on screen.
                progressDialog.show();
                getCodeButton.setEnabled(false);
                getCodeButton.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                sendBindSms(account, captcha);
            }
        });
    }

    private void sendBindSms(String account, String captcha) {
        // Sends the member id and the number, with captcha null when the dialog did not ask for
        // one.
        CTMediaCloudRequest.getInstance().bindSms(accountEntity.getMemberid(), account, captcha, VerificationCodeEntity.class,
                new CmsSubscriber<VerificationCodeEntity>(activity) {

                    @Override
                    public void onSuccess(VerificationCodeEntity data) {
                        progressDialog.dismiss();
                        // Success starts the lock-out; the button stays disabled until
                        // startCountdown reaches zero.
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
        // Each pass shows the remaining seconds and schedules the next pass one second later;
        // starting from 90 the label reads 90 down to 1, and the pass that sees 0 restores the
        // button, about 90 seconds after success.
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
            getCodeButton.setText(R.string.get_verification_code);
        }
    }

    private void submitBindMobile() {
        // Validation order is empty number, empty code, then number format; the first failure
        // shows its toast and nothing is sent.
        final String account = phoneEdit.getText().toString().trim();
        final String verificationCode = verificationCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.input_phonenum);
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            showToast(R.string.input_verificationcode);
            return;
        }
        if (!StringUtils.isMobileNO(account)) {
            showToast(R.string.input_valid_phonenum);
            return;
        }
        progressDialog.show();
        CTMediaCloudRequest.getInstance().bindMobile(accountEntity.getMemberid(), account, verificationCode, BaseMemberEntity.class,
                new CmsSubscriber<BaseMemberEntity>(this) {

                    @Override
                    public void onSuccess(BaseMemberEntity data) {
                        progressDialog.dismiss();
                        if (isFromConsult) {
                            // The consult path only posts the bound number; it neither updates the
                            // stored account nor sets a result.
                            EventBus.getDefault().post(new BoundMobileEntity(true, account));
                        } else {
                            // Otherwise the number is written into accountEntity and persisted,
                            // and the caller receives it under the "mobile" extra with RESULT_OK.
                            saveMobile(account);
                            Intent intent = new Intent();
                            intent.putExtra("mobile", account);
                            setResult(RESULT_OK, intent);
                        }
                        finishActi(BoundMobileActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String errorStr) {
                        progressDialog.dismiss();
                        showToast(errorStr);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping every pending callback stops the countdown, so no tick touches the views after
        // the activity is destroyed.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private void saveMobile(String mobile) {
        accountEntity.setMobile(mobile);
        AccountUtils.setAccountEntity(this, accountEntity);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusLineColor(v, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires for either edit text, so each keystroke in the number or the code re-evaluates the
        // bind button.
        updateBoundButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
