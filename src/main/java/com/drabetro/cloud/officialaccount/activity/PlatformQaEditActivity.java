/*
 * Lets a logged-in member type a question and post it to an official account. The commit button in
 * the title bar is enabled only while the trimmed text is non-empty, and the TextWatcher callbacks
 * keep it current. Posting disables the button and shows a progress dialog. Success closes the
 * screen with RESULT_OK; failure re-enables the button and shows the server's message so the
 * member can try again. onDestroy closes the dialog and cancels a pending post.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.calnolor.cj_yun.R;

/**
 * Writes a question to an official account ("accountid"). With type "CONTINUE_ASK" it is a
 * follow-up attached to the thread "parentid"; with "ASK" a new question. Posting returns
 * RESULT_OK so the caller reloads.
 */
public class PlatformQaEditActivity extends BaseActivity implements TextWatcher {
    private EditText questionEdit;
    private TextView commitView;
    /**
     * Created once in initData with no message and reused for every post attempt.
     */
    private Dialog progressDialog;
    /**
     * Null until the first post; onDestroy passes it to cancelApiRequest.
     */
    private OpenCmsClient postRequest;
    private String accountId;
    private String parentId;
    /**
     * Set once from the "type" extra; any other value, or none, means a new question.
     */
    private boolean isContinue;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountid");
        parentId = getIntent().getStringExtra("parentid");
        // Calling equals on the constant means a missing extra gives false instead of failing.
        isContinue = "CONTINUE_ASK".equals(getIntent().getStringExtra("type"));
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(isContinue ? R.string.platfom_continue_question : R.string.platform_ask_question);
        titleView.setRightButton(R.string.commit, this);
        // The title bar's right button, looked up so updateCommit can grey it out.
        commitView = (TextView) findView(R.id.title_right);
        questionEdit = (EditText) findView(R.id.qa_edit_question);
        questionEdit.addTextChangedListener(this);
    }

    @Override
    protected void afterViewInit() {
        updateCommit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            postQuestion();
        }
    }

    private void postQuestion() {
        // Trimmed before both the empty check and the post, so "  " counts as empty and
        // surrounding spaces are not sent.
        String question = questionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            showToast(R.string.platform_question_empty);
            return;
        }
        closeKeyboard();
        // Disabled until a response arrives so repeated taps do not send the same question twice.
        commitView.setEnabled(false);
        progressDialog.show();
        // A new question has no parent; a follow-up carries the thread's root id.
        postRequest = CTMediaCloudRequest.getInstance().postOAFaq(AccountUtils.getMemberId(this), accountId,
                question, null, isContinue ? parentId : null, String.class, new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        progressDialog.dismiss();
                        showToast(R.string.platform_question_sent);
                        setResult(RESULT_OK);
                        finishActi(PlatformQaEditActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        commitView.setEnabled(true);
                        showToast(errStr);
                    }
                });
    }

    private void updateCommit() {
        boolean hasText = !TextUtils.isEmpty(questionEdit.getText().toString().trim());
        commitView.setEnabled(hasText);
        // Example: empty text, or only spaces, gives hasText false, a disabled button and half
        // opacity; one visible character restores the button at full opacity.
        commitView.setAlpha(hasText ? 1f : 0.5f);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-checked after every edit, so the button tracks the text as it is typed or deleted.
        updateCommit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left showing on a destroyed window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        cancelApiRequest(postRequest);
    }
}
