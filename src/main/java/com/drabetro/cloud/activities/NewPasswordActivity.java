/*
 * Sets a new password for an account, taking the account and a code from the launching Intent. The
 * complete button stays disabled until both fields are non-empty, re-checked on every text change,
 * and each field's underline takes the theme color while focused. On submit, local checks run
 * first, and memberNewpw sends the account, password and code only when they all pass. A
 * successful reply closes the screen with RESULT_OK.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.calnolor.cj_yun.R;

public class NewPasswordActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener
{
    /**
     * Both values come from the launching Intent and are sent unchanged with the new password.
     */
    private String account, code;
    private EditText passwordEdit, confirmEdit;
    private Button completeButton;
    private Dialog progressDialog;

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.newpassword_complete:
                submit();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, so each toast names one problem.
     */
    private void submit()
    {
        // Values are trimmed before checking, so a field holding only spaces enables the button
        // but fails here as empty.
        String password = passwordEdit.getText().toString().trim();
        String confirm_password = confirmEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password))
        {
            showToast(R.string.input_password);
            return;
        }
        if (TextUtils.isEmpty(confirm_password))
        {
            showToast(R.string.please_confirm_new_password);
            return;
        }

        // Both entries must be at least 6 characters after trimming; for example "12345" has
        // length 5 and is rejected before the equality test.
        if (password.length() < 6 || confirm_password.length() < 6)
        {
            showToast(R.string.password_gt_six);
            return;
        }

        // Comparison is exact and case-sensitive: "abc123" and "Abc123" differ.
        if (!password.equals(confirm_password))
        {
            showToast(R.string.two_password_not_same);
            return;
        }
        // The dialog is dismissed in both callbacks, so it stays up until the request finishes
        // either way.
        progressDialog.show();
        CTMediaCloudRequest.getInstance().memberNewpw(account, password, code, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
            @Override
            public void onSuccess(BaseMemberEntity data) {
                progressDialog.dismiss();
                showToast(R.string.reset_password_successfully);
                // RESULT_OK lets the screen that started this one learn that the reset succeeded.
                setResult(RESULT_OK);
                finishActi(NewPasswordActivity.this, 1);
            }

            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }
        });
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.aty_newpassword;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        account = getIntent().getStringExtra("account");
        code = getIntent().getStringExtra("code");
        // Created once here and reused for every submit.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView()
    {
        ((TitleView) findView(R.id.title_view)).setTitle(R.string.reset_password);
        passwordEdit = (EditText) findView(R.id.newpassword_password);
        confirmEdit = (EditText) findView(R.id.newpassword_password_confirm);
        completeButton = (Button) findView(R.id.newpassword_complete);
        completeButton.setOnClickListener(this);

        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        confirmEdit.addTextChangedListener(this);
        confirmEdit.setOnFocusChangeListener(this);
        // Called once after wiring so the button starts in the state matching the fields' current
        // text.
        updateButtonState();
    }

    @Override
    protected void afterViewInit()
    {
    }

    /**
     * Empty state: disabled, grey border on a light fill, grey text. Filled state: enabled,
     * left-to-right theme gradient, white text. Both use the same 2dp corner radius.
     */
    private void updateButtonState()
    {
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int textColor = getResources().getColor(R.color.color_aaaaaa);
        if (TextUtils.isEmpty(passwordEdit.getText()) || TextUtils.isEmpty(confirmEdit.getText()))
        {
            int borderColor = getResources().getColor(R.color.color_f4f4f4);
            int solidColor = getResources().getColor(R.color.color_f7f7f7);
            int stroke = getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
            completeButton.setEnabled(false);
            completeButton.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(radius, borderColor, solidColor, stroke));
        } else
        {
            textColor = Color.WHITE;
            completeButton.setEnabled(true);
            completeButton.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, TemplateManager.getGradientThemeColor(this), GradientDrawable.Orientation.LEFT_RIGHT));
        }
        completeButton.setTextColor(textColor);
    }

    private void updateLineColor(View v, boolean hasFocus)
    {
        int lineColor;
        if (hasFocus)
        {
            // The focused color is the second entry of the theme gradient array.
            lineColor = TemplateManager.getGradientThemeColor(this)[1];
        } else
        {
            lineColor = getResources().getColor(R.color.color_dedede);
        }
        // Both fields share this listener, so the view id picks which underline to recolor.
        switch (v.getId())
        {
            case R.id.newpassword_password:
                View passwordLine = findViewById(R.id.newpassword_password_line);
                passwordLine.setBackgroundColor(lineColor);
                break;
            case R.id.newpassword_password_confirm:
                View confirmLine = findViewById(R.id.newpassword_password_confirm_line);
                confirmLine.setBackgroundColor(lineColor);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Re-evaluated on each keystroke in either field, since both register this watcher.
        updateButtonState();
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        updateLineColor(v, hasFocus);
    }
}
