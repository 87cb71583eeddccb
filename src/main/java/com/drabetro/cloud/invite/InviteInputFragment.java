/*
 * Handles entering another user's invite code. Once the view is built it picks one of three
 * panels: a login prompt, the code input form, or a summary showing who invited the user and when.
 * A logged-in user is checked with the server straight away; otherwise the invite setting is
 * fetched first to learn whether login is required. Submitting checks the text locally, sends it
 * with the member id and nickname, and switches to the summary when the server names the inviter.
 * The host supplies the user's own code and a callback for opening the my-invite page.
 */
package com.drabetro.cloud.invite;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.article.web.ViewStyleHelper;

import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.IncheckInviteEntity;
import com.drabetro.cloud.entities.InputInviteEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.calnolor.cj_yun.R;

public class InviteInputFragment extends BaseFragment implements TextWatcher {
    private View inputLayout;
    private View invitedLayout;
    private View notLoginLayout;
    private EditText inviteEditText;
    private TextView inviteMessage;
    private TextView inviteTime;
    private InviteCallback callback;
    /**
     * Starts true, so a logged-out user sees the login prompt unless the server setting makes
     * login optional.
     */
    private boolean loginRequired = true;
    /**
     * The user's own code, set by the host; while it is null the self-code check never matches.
     */
    private String myInviteCode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invite_login:
                // Opens login and finishes the hosting activity, so the invite screen closes
                // instead of staying behind the login screen.
                Intent actIntent = new Intent(currentActivity, LoginCloudActivity.class);
                startActivity(actIntent);
                currentActivity.finish();
                break;
            case R.id.invite_submit:
                String input = inviteEditText.getText().toString();
                // Checks run in order, empty text and then the user's own code; only text that
                // passes both is sent.
                if (TextUtils.isEmpty(input)) {
                    showAlert(getString(R.string.invite_cannot_null));
                } else if (input.equals(myInviteCode)) {
                    showAlert(getString(R.string.cannot_input_yourself_invite_code));
                } else {
                    CTMediaCloudRequest.getInstance()
                            .invitedInCode(input, AccountUtils.getMemberId(currentActivity),
                                    AccountUtils.getNickName(currentActivity), InputInviteEntity.class, new CmsSubscriber<InputInviteEntity>(currentActivity) {
                                        @Override
                                        public void onSuccess(InputInviteEntity inputInviteEntity) {
                                            // The summary appears only when the response has a
                                            // non-empty inviter name; any other success leaves the
                                            // form as it is.
                                            if (inputInviteEntity != null && !TextUtils.isEmpty(inputInviteEntity.getMembername())) {
                                                inputLayout.setVisibility(View.GONE);
                                                invitedLayout.setVisibility(View.VISIBLE);
                                                inviteMessage.setText(buildAcceptedMessage(inputInviteEntity.getMembername()));
                                                inviteTime.setText(inputInviteEntity.getCreated());
                                            }
                                        }

                                        @Override
                                        public void onFailure(String resultCode) {
                                            // The failure string becomes the alert text as it is.
                                            showAlert(resultCode);
                                        }
                                    });
                }
                break;
            case R.id.invite_others:
                // Without a callback this button does nothing.
                if (callback != null) {
                    callback.showMyInvite();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.input_invite_others;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    public void setMyInviteCode(String myInviteCode) {
        this.myInviteCode = myInviteCode;
    }

    @Override
    protected void initView(View view) {
        inputLayout = findView(R.id.invite_input_layout);
        invitedLayout = findView(R.id.invited_layout);
        notLoginLayout = findView(R.id.invite_notlogin_layout);
        inviteEditText = (EditText) findView(R.id.et_invite);
        // Each text change updates the submit button style through onTextChanged.
        inviteEditText.clearFocus();
        inviteEditText.addTextChangedListener(this);
        inviteMessage = (TextView) findView(R.id.invited_message);
        inviteTime = (TextView) findView(R.id.invite_time);
        findView(R.id.invite_submit).setOnClickListener(this);
        findView(R.id.invite_others).setOnClickListener(this);
        findView(R.id.invite_login).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // A logged-in user skips the setting request; loginRequired stays true, which
        // showInputLayout still passes because isLogin is true.
        if (AccountUtils.isLogin(currentActivity)) {
            checkInvited();
        } else {
            CTMediaCloudRequest.getInstance()
                    .requestInviteSetting(InviteSettingEntity.class, new CmsSubscriber<InviteSettingEntity>(currentActivity) {
                        @Override
                        public void onSuccess(InviteSettingEntity inviteSettingEntity) {
                            // A login value of 1 means login is required; any other value lets a
                            // logged-out user check and enter codes.
                            loginRequired = inviteSettingEntity.getLogin() == 1;
                            if (loginRequired) {
                                notLoginLayout.setVisibility(View.VISIBLE);
                            } else {
                                notLoginLayout.setVisibility(View.GONE);
                                checkInvited();
                            }
                        }

                        @Override
                        public void onFailure(String e) {
                            // If the setting cannot be fetched, the login prompt is shown,
                            // matching the login-required default.
                            notLoginLayout.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    private void checkInvited() {
        // Runs when the user is logged in, and also when logged out if login is optional.
        CTMediaCloudRequest.getInstance().invitedInCheck(AccountUtils.getMemberId(currentActivity),
                IncheckInviteEntity.class, new CmsSubscriber<IncheckInviteEntity>(currentActivity) {
                    @Override
                    public void onSuccess(IncheckInviteEntity incheckInviteEntity) {
                        // A null response, a not-invited result or a failed request all lead to
                        // the input form.
                        if (incheckInviteEntity != null && incheckInviteEntity.isInvited()) {
                            notLoginLayout.setVisibility(View.GONE);
                            inputLayout.setVisibility(View.GONE);
                            invitedLayout.setVisibility(View.VISIBLE);
                            inviteMessage.setText(buildAcceptedMessage(incheckInviteEntity.getMembername()));
                            inviteTime.setText(incheckInviteEntity.getCreated());
                        } else {
                            showInputLayout();
                        }
                    }

                    @Override
                    public void onFailure(String e) {
                        showInputLayout();
                    }
                });
    }

    private void showInputLayout() {
        // Switches to the form only if login is optional or the user is logged in; otherwise the
        // panels stay as they are.
        if (!loginRequired || AccountUtils.isLogin(currentActivity)) {
            notLoginLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
            invitedLayout.setVisibility(View.GONE);
        }
    }

    private void showAlert(String message) {
        DialogUtils dialogUtils = DialogUtils.getInstance(currentActivity);
        // Single-button alert whose positive button just dismisses it.
        dialogUtils.createAlertDialogSingleButton(null, message, null,
                new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View viewId) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View viewId) {

                    }
                }).show();
    }

    private String buildAcceptedMessage(String name) {
        String value = getResources().getString(R.string.invite_code_accepted_from);
        // String.format puts the inviter name into the format specifier of the resource string.
        return String.format(value, name);
    }

    public void setCallback(InviteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Runs on every edit, and the submit button keeps its enabled style only while the field
        // holds at least one character.
        ViewStyleHelper.setButtonEnabledStyle(currentActivity, (TextView) findView(R.id.invite_submit),
                !TextUtils.isEmpty(inviteEditText.getText()));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
