/*
 * Changes the account password. The old and new password fields each update the complete button's
 * style on every edit and their own underline colour on focus. A click checks the trimmed values
 * and then calls editPassword with the member id from the "accountEntity" extra. Success only
 * closes the screen and sets no result for the caller. Failure keeps the screen open and shows the
 * server's message.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.article.web.ViewStyleHelper;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.calnolor.cj_yun.R;

public class EditPasswordActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {

    private AccountEntity account;
    private Dialog progressDialog;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private Button completeButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editpassword_complete:
                submitPassword();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editpassword;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.edit_password);

        newPasswordInput = (EditText) findView(R.id.editpassword_new);
        newPasswordInput.addTextChangedListener(this);
        newPasswordInput.setOnFocusChangeListener(this);
        // Each field's tag is the id of its underline view. updateFocusLine reads it back as an
        // int, so both fields need it before they can receive focus.
        newPasswordInput.setTag(R.id.editpassword_new_line);
        oldPasswordInput = (EditText) findView(R.id.editpassword_old);
        oldPasswordInput.setOnFocusChangeListener(this);
        oldPasswordInput.addTextChangedListener(this);
        oldPasswordInput.setTag(R.id.editpassword_old_line);
        completeButton = (Button) findView(R.id.editpassword_complete);
        completeButton.setOnClickListener(this);
        // Runs with both fields still empty, so the button starts in its disabled style.
        refreshSubmitState();
    }

    private void refreshSubmitState() {
        ViewStyleHelper.setButtonEnabledStyle(this, completeButton,
                !TextUtils.isEmpty(oldPasswordInput.getText()) && !TextUtils.isEmpty(newPasswordInput.getText()));
    }

    // The input's tag holds the id of its underline view
    private void updateFocusLine(View view, boolean hasFocus) {
        int lineId = (int) view.getTag();
        View lineView = findViewById(lineId);
        ViewStyleHelper.setLineFocusColor(this, lineView, hasFocus);
    }

    @Override
    protected void afterViewInit() {

    }

    private void submitPassword() {
        final String oldPassword = oldPasswordInput.getText().toString().trim();
        // Both values are trimmed before checking and sending, so leading or trailing spaces never
        // reach the server.
        String newPassword = newPasswordInput.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            showToast(R.string.input_oldpassword);
        } else if (TextUtils.isEmpty(newPassword)) {
            showToast(R.string.input_newpassword);
        } else if (newPassword.length() < 6) {
            showToast(R.string.newpassword_gt_six);
        } else {
            progressDialog.show();
            // The progress dialog shown above is dismissed first thing in both callbacks.
            CTMediaCloudRequest.getInstance().editPassword(account.getMemberid(),
                    oldPassword, newPassword, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
                        @Override
                        public void onSuccess(BaseMemberEntity baseMemberEntity) {
                            progressDialog.dismiss();
                            finishActi(EditPasswordActivity.this, 1);
                        }

                        @Override
                        public void onFailure(String errStr) {
                            progressDialog.dismiss();
                            showToast(errStr);
                        }
                    });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refreshSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusLine(v, hasFocus);
    }

}
