/*
 * Sends user feedback text with a contact email, then swaps the input area for a success panel.
 * Two submit controls, a bottom button and a top title button, share one click path. They are
 * enabled together only while both fields hold non-blank text. When disabled, the bottom one is
 * dimmed by alpha and the top one is greyed by text colour. A click checks the email format and
 * the content before calling requestFeedback behind a progress dialog, and the back key always
 * closes through closeActivity.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

/**
 * The annotation suppresses the API-level lint check. The setAlpha calls are guarded at runtime by
 * their own HONEYCOMB checks.
 */
@SuppressLint("NewApi")
public class FeedbackActivity extends BaseActivity implements TextWatcher {

    private EditText contentInput;
    private EditText emailInput;
    private Dialog progressDialog;
    private TextView submitButton, submitTopButton;
    private LinearLayout successLayout;
    private LinearLayout inputLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_feedback;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        progressDialog = DialogUtils.getInstance(this).createProgressDialog("");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.feedback);
        submitButton = (TextView) findView(R.id.feedback_submit);
        submitButton.setOnClickListener(this);
        submitTopButton = (TextView) findView(R.id.feedback_submit_top);
        submitTopButton.setOnClickListener(this);
        contentInput = (EditText) findView(R.id.feedback_content);
        // Both controls start disabled to match the empty fields, so nothing can be sent before
        // the first edit.
        submitButton.setEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            submitButton.setAlpha(0.6f);
        }
        submitTopButton.setEnabled(false);
        submitTopButton.setTextColor(getResources().getColor(R.color.color_cccccc));
        contentInput.addTextChangedListener(this);
        emailInput = (EditText) findView(R.id.feedback_email);
        emailInput.addTextChangedListener(this);
        successLayout = (LinearLayout) findView(R.id.feedback_submit_success_layout);
        successLayout.setVisibility(View.GONE);
        inputLayout = (LinearLayout) findView(R.id.feedback_input_layout);
        // Passes touches on the input area to the activity's own touch listener, which comes from
        // BaseActivity.
        inputLayout.setOnTouchListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are trimmed, so an email of only spaces keeps both controls disabled. One
        // watcher serves both fields, so an edit in either re-evaluates the pair.
        if (!contentInput.getText().toString().trim().equals("") && !emailInput.getText().toString().trim().equals("")) {
            submitButton.setEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                submitButton.setAlpha(1f);
            }
            submitTopButton.setEnabled(true);
            submitTopButton.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            submitButton.setEnabled(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                submitButton.setAlpha(0.6f);
            }
            submitTopButton.setEnabled(false);
            submitTopButton.setTextColor(getResources().getColor(R.color.color_cccccc));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true so the default back handling does not run; closing always goes through
        // finishActi in closeActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_submit_top:
            case R.id.feedback_submit:
                String content = contentInput.getText().toString();
                String email = emailInput.getText().toString();
                // Email format is checked first, so an invalid email gets its toast even when the
                // content is also blank.
                if (!StringUtils.isEmail(email)) {
                    showToast(R.string.input_valid_email);
                } else if (content == null || content.trim().equals("")) {
                    showToast(R.string.feedback_content_isnotnull);
                } else if (email == null || email.trim().equals("")) {
                    ToastUtils.show(this, getResources().getString(R.string.feedback_email_isnotnull));
                } else {
                    // Shows the dialog only if it is not already showing; the request is sent
                    // either way.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    // Both values are sent untrimmed, as typed. Only the blank checks above use
                    // trimmed copies.
                    CTMediaCloudRequest.getInstance().requestFeedback(email, content, new CmsSubscriber(this) {

                        @Override
                        public void onSuccess(Object o) {

                            progressDialog.dismiss();
                            // A null response only dismisses the dialog and leaves the form in
                            // place. A non-null one hides the keyboard, the top button and the
                            // inputs, and shows the success panel.
                            if (o != null) {
                                closeKeyboard();
                                submitTopButton.setVisibility(View.GONE);
                                inputLayout.setVisibility(View.GONE);
                                successLayout.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onFailure(String errStr) {
                            progressDialog.dismiss();
                            // The server message is not shown; every failure gets the same
                            // data_upload_fail toast.
                            showToast(R.string.data_upload_fail);
                        }
                    });
                }
                break;
        }
    }

    private void closeActivity() {
        finishActi(this, 1);
    }
}
