/*
 * Shows one text box, with a commit button in the title bar that is enabled only while the trimmed
 * text is non-empty. A text watcher re-checks this on every edit, and afterViewInit runs the check
 * once so the button starts in the right state. Committing trims the text, hides the keyboard,
 * disables the button, shows a progress dialog and posts the question with the member id and the
 * account id from the intent. Success sets the result and closes the screen. Failure re-enables
 * the button and shows the error. onDestroy dismisses the dialog and passes the pending request to
 * cancelApiRequest.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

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
 * 政务号 提问: writes a new question ("type" ASK) to the political account "accountid". Posting
 * returns RESULT_OK; the Q&A home reloads its "about me" page either way.
 */
public class POAQaEditActivity extends BaseActivity implements TextWatcher {
    private EditText questionEdit;
    private TextView commitView;
    private Dialog progressDialog;
    private OpenCmsClient postRequest;
    /**
     * Read with a default of 0 when the intent lacks the extra; nothing here stops a post with 0.
     */
    private int accountId;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_qa_edit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getIntExtra("accountid", 0);
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.platform_ask_question);
        titleView.setRightButton(R.string.commit, this);
        // Looked up by the same right-button id that onClick matches, so the enable state and the
        // click handling act on one view.
        commitView = (TextView) findView(R.id.title_right);
        questionEdit = (EditText) findView(R.id.qa_edit_question);
        questionEdit.addTextChangedListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Runs after initView has bound the views; without it the button would keep its layout
        // state until the first edit.
        updateCommit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            postQuestion();
        }
    }

    private void postQuestion() {
        // Trimmed again before posting: for example "  " trims to empty, shows a toast and sends
        // nothing.
        String question = questionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            showToast(R.string.platform_question_empty);
            return;
        }
        closeKeyboard();
        // Disabled before the request so a second tap cannot send the question twice; only
        // onFailure turns it back on, because onSuccess closes the screen.
        commitView.setEnabled(false);
        progressDialog.show();
        postRequest = CTMediaCloudRequest.getInstance().postPOAFaq(AccountUtils.getMemberId(this), accountId,
                question, null, String.class, new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        progressDialog.dismiss();
                        showToast(R.string.platform_question_sent);
                        // The result is set before finishing so that the screen which started this
                        // one receives RESULT_OK.
                        setResult(RESULT_OK);
                        finishActi(POAQaEditActivity.this, 1);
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
        // Example: " hi " gives true and full opacity; "   " gives false and alpha 0.5.
        boolean hasText = !TextUtils.isEmpty(questionEdit.getText().toString().trim());
        commitView.setEnabled(hasText);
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
        updateCommit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed only if still showing, so a screen closed mid-request leaves no dialog behind.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // postRequest is still null here if nothing was posted.
        cancelApiRequest(postRequest);
    }
}
