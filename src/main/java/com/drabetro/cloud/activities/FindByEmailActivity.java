/*
 * Shows that a password-reset mail went to the address passed in the "account" extra and colours
 * that address in the confirmation text. It also locks the resend button behind a 90-second
 * countdown. A Handler drives the countdown by re-posting a runnable once a second. afterViewInit
 * starts the first countdown, and each successful resend request restarts it from 90. Back, the
 * title's left button and login-now all finish the screen. onDestroy drops the pending tick so the
 * countdown stops with the activity.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.article.web.ViewStyleHelper;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.calnolor.cj_yun.R;

public class FindByEmailActivity extends BaseActivity {

    private TextView emailText;
    private Button resendButton;
    /**
     * Seconds left before resend is allowed again. The ticking runnable decrements it, and it is
     * reset to 90 before each new countdown.
     */
    private int countdownSeconds = 90;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the activity, so the
     * countdown ticks run on that thread.
     */
    private Handler handler = new Handler();
    private String accountEmail;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports RESULT_OK and finishes, but the event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                setResult(RESULT_OK);
                finishActi(this, 1);
                break;
            case R.id.resend_email:
                requestResetPassword();
                break;

            case R.id.login_now:
                // Opens the login screen in LOGIN mode and closes this one, so back does not
                // return here.
                Intent intent = new Intent(this, LoginCloudActivity.class);
                intent.putExtra("LoginType", LoginType.LOGIN);
                AnimationUtil.setActivityAnimation(activity, 0);
                startActivity(intent);
                finishActi(this, 1);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_findbyemail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // afterViewInit reads this value's length, so the extra must be present.
        accountEmail = getIntent().getStringExtra("account");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.find_password);

        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        emailText = findView(R.id.findbyemail_email);
        resendButton = findView(R.id.resend_email);
        resendButton.setOnClickListener(this);
        setResendEnabled(true);

        findView(R.id.login_now).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        String str = getString(R.string.already_success) + "  " + accountEmail + "  " + getString(R.string.send_email);
        // The highlight covers the first occurrence of the address. For example, a 6-character
        // prefix plus the two spaces puts startIndex at 8, and a 10-character address then gives
        // endIndex 18.
        int startIndex = str.indexOf(accountEmail);
        int endIndex = startIndex + accountEmail.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_efbdba));
        // With exclusive bounds, text later inserted at either edge would not take the colour.
        builder.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        emailText.setText(builder);

        // resend is locked for 90s right after the first mail
        countdownSeconds = 90;
        startCountdown();
    }


    private void requestResetPassword() {
        // One progress dialog per request. Both callbacks dismiss it.
        final Dialog dialog = DialogUtils.getInstance(this).createProgressDialog(null);
        CTMediaCloudRequest.getInstance().requestMemberResetpw(accountEmail, FindPasswordEntity.class, new CmsSubscriber<FindPasswordEntity>(this) {
            @Override
            public void onSuccess(FindPasswordEntity data) {
                dialog.dismiss();
                // Only a successful request restarts the lock. On failure the button keeps its
                // current state.
                countdownSeconds = 90;
                startCountdown();
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback stops a queued tick from touching views after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void setResendEnabled(boolean isFlag) {
        // Enabled and disabled looks are both delegated to ViewStyleHelper.
        ViewStyleHelper.setButtonEnabledStyle(this, resendButton, isFlag);
    }

    /**
     * Each call either shows the remaining seconds and schedules the next call one second later
     * with the count lowered by one, or, once the count reaches 0, restores the "send again" label
     * and enables the button. Starting at 90, this makes 90 delayed ticks, about 90 seconds,
     * before the button returns.
     */
    private void startCountdown() {
        if (countdownSeconds > 0) {
            setResendEnabled(false);
            resendButton.setText(String.format(getString(R.string.after_seconds_resend_mail), countdownSeconds));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countdownSeconds--;
                    startCountdown();
                }
            }, 1000);
        } else {
            resendButton.setText(R.string.send_again);
            setResendEnabled(true);
        }
    }
}
