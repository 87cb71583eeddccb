/*
 * Lets a user who forgot a password enter a mobile number or email, then opens a reset screen.
 * checkAccount validates the input. Mobile numbers go through the verification code dialog and
 * resendSms to FindByPhonenumActivity. Emails go through resetPassword, whose response picks the
 * email or phone reset screen. Both routes open the next screen with request code 300, and
 * onActivityResult closes this screen when that screen returns RESULT_OK. One progress dialog,
 * created in initData, is shared by both request paths and dismissed on each success or failure.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.entities.VerificationCodeEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.views.VerificationCodeDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;
import app.article.web.ViewStyleHelper;

/**
 * 找回密码页面
 */
public class FindPasswordActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Its enabled style follows whether the account field holds any text, and it is updated on
     * every text change.
     */
    private Button nextButton;
    private EditText accountInput;
    /**
     * Created in initData and shown or dismissed by both the email request and the SMS flow, so it
     * must exist before checkAccount runs.
     */
    private Dialog progressDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.findpassword_nextstep:  // 输入账号页面的下一步
                checkAccount();
                break;
            case R.id.login_now:   // 立即登录
                // Opens the login screen in login mode and finishes this screen.
                Intent intent = new Intent(activity, LoginCloudActivity.class);
                intent.putExtra("LoginType", LoginType.LOGIN);
                AnimationUtil.setActivityAnimation(activity, 0);
                activity.startActivity(intent);
                finishActi(this, 1);
                break;
        }
    }

    /**
     * Spaces at either end are dropped first, so a field holding only spaces counts as empty and
     * gets the input_account toast. Input that is neither a mobile number nor an email stops with
     * account_fail and sends no request.
     */
    private void checkAccount() {
        final String account = accountInput.getText().toString().trim();
        if (StringUtils.isEmpty(account)) {
            showToast(R.string.input_account);
            return;
        }
        if (!StringUtils.isMobileNO(account) && !StringUtils.isEmail(account)) {
            showToast(R.string.account_fail);
            return;
        }

        // A mobile number goes to the verification code dialog. Anything else reaching here has
        // passed the email check and requests the reset directly.
        if (StringUtils.isMobileNO(account)) {
            showVerificationCodeDialog(account);
        } else {
            progressDialog.show();
            resetPassword(account);
        }
    }

    // 判断邮箱还是手机并跳转页面并且传参数
    private void resetPassword(final String account) {
        // Asks the server to start a reset for the account. The reply's type, not the local check,
        // decides which reset screen opens.
        CTMediaCloudRequest.getInstance().requestMemberResetpw(account, FindPasswordEntity.class, new CmsSubscriber<FindPasswordEntity>(this) {
            @Override
            public void onSuccess(FindPasswordEntity entity) {
                progressDialog.dismiss();
                Intent intent;
                // Only the type "email" opens the email screen, which also gets the cloud account
                // name as its title. Any other type opens the phone screen. Both screens get the
                // account and the whole response under "data".
                if (entity.getType().equals("email")) {
                    intent = new Intent(FindPasswordActivity.this, FindByEmailActivity.class);
                    intent.putExtra("title", AccountStringUtils.getCloudAccount(FindPasswordActivity.this.activity));
                    intent.putExtra("account", account);
                } else {
                    intent = new Intent(FindPasswordActivity.this, FindByPhonenumActivity.class);
                    intent.putExtra("account", account);
                }
                intent.putExtra("data", entity);
                // Request code 300 is shared with goToFindByPhone, so either child can close this
                // screen.
                startActivityForResult(intent, 300);
                AnimationUtil.setActivityAnimation(FindPasswordActivity.this, 0);
            }

            @Override
            public void onFailure(String errStr) {
                showToast(errStr);
                progressDialog.dismiss();
            }
        });
    }


    /**
     * 找回修改密码成功
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning RESULT_OK closes this screen; requestCode is not checked.
        if (resultCode == RESULT_OK) {
            finishActi(this, 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findpassword;
    }

    @Override
    protected void initData(Bundle paramBundle) {
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.find_password);
        accountInput = (EditText) findView(R.id.findpassword_accountnum);
        nextButton = (Button) findView(R.id.findpassword_nextstep);
        nextButton.setOnClickListener(this);
        findView(R.id.login_now).setOnClickListener(this);

        // Run once before the watcher is attached, so the button starts in the style that matches
        // the empty field.
        updateNextButtonState();
        //激活添加监听事件
        accountInput.addTextChangedListener(this);
        accountInput.setOnFocusChangeListener(this);
        // The tag holds the view id of the field's underline, which updateFocusHighlight reads
        // back to color that line on focus changes.
        accountInput.setTag(R.id.findpassword_accountnum_line);
    }

    @Override
    protected void afterViewInit() {

    }

    /**
     * 防止截屏保护
     */
    @Override
    protected void setWindowFlag() {
        super.setWindowFlag();
        // FLAG_SECURE keeps this window's content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        updateNextButtonState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusHighlight(v, hasFocus);
    }

    private void updateNextButtonState() {
        boolean hasInput = !TextUtils.isEmpty(accountInput.getText());
        ViewStyleHelper.setButtonEnabledStyle(this, nextButton, hasInput);
    }

    private void updateFocusHighlight(View v, boolean hasFocus) {
        // Casts the tag to Integer, so any view given this focus listener must carry an id tag as
        // set in initView.
        View lineView = findViewById((Integer) v.getTag());
        ViewStyleHelper.setLineFocusColor(this, lineView, hasFocus);
    }


    private void showVerificationCodeDialog(final String account) {
        // The progress dialog stays up until the listener reports that a captcha is shown, the
        // user cancels, or the SMS request ends.
        progressDialog.show();
        VerificationCodeDialog verificationCodeDialog = new VerificationCodeDialog(activity, R.style.custom_dialog, account);
        verificationCodeDialog.setVerificationCodeListener(new VerificationCodeDialog.VerificationCodeListener() {
            @Override
            public void onCaptchaNotRequired() {
                // With no captcha needed, the SMS is requested with a null code while the progress
                // dialog shown above is still up.
                resendSms(account, null);
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
            }

            @Override
            public void onCaptchaEntered(String captchaCode) {
                progressDialog.show();
                resendSms(account, captchaCode);
            }

            @Override
            public void onCaptchaShown() {
                progressDialog.dismiss();
            }
        });
    }


    private void resendSms(final String account, String captchaCode) {
        // Sends the SMS code request for the account, with the captcha when one was entered.
        // Success opens the phone reset screen and failure shows the server message.
        CTMediaCloudRequest.getInstance().memberResendSms(account, captchaCode, VerificationCodeEntity.class, new CmsSubscriber<VerificationCodeEntity>(activity) {
            @Override
            public void onSuccess(VerificationCodeEntity verificationCodeEntity) {
                progressDialog.dismiss();
                goToFindByPhone(account);
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }
        });
    }

    // 跳转到手机重置界面
    private void goToFindByPhone(String account) {
        // Unlike the email route, only the account is passed here, with no "data" extra.
        Intent intent = new Intent(this, FindByPhonenumActivity.class);
        intent.putExtra("account", account);
        startActivityForResult(intent, 300);
        AnimationUtil.setActivityAnimation(this, 0);
    }

}
