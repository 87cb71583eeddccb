/*
 * Lets a member bind an email address to the account passed in the launching intent. The bind
 * button's style follows whether the input is empty, and the input's underline is recoloured on
 * focus through a view id stored in the input's tag. attemptBind validates the address and skips
 * the request when it matches the current email; otherwise it calls bindEmail. On success,
 * BoundEmailResultActivity opens with request code 700, and an OK result from it makes this screen
 * return RESULT_OK with the email and close.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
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
import com.drabetro.cloud.entities.FindPasswordEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

public class BoundEmailActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {
    private Dialog progressDialog;
    /**
     * Comes from the accountEntity extra. attemptBind dereferences it, so the launching intent
     * must supply it.
     */
    private AccountEntity accountEntity;
    private EditText emailInput;
    private Button bindButton;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.boundemail_bound) {
            attemptBind();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundemail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        // Created once and reused for every bind attempt, and both request callbacks dismiss it.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.boundemail);
        emailInput = findView(R.id.boundemail_email);
        emailInput.setOnFocusChangeListener(this);
        emailInput.addTextChangedListener(this);
        // The tag holds the id of the underline view that updateFocusLine looks up. Only this
        // input carries such a tag, and an untagged view would fail the int cast there.
        emailInput.setTag(R.id.boundemail_email_line);
        bindButton = findView(R.id.boundemail_bound);
        bindButton.setOnClickListener(this);
        updateBindButton();
    }

    @Override
    protected void afterViewInit() {

    }

    private void updateBindButton() {
        // Only emptiness is checked here, so whitespace-only text enables the button; attemptBind
        // trims the text and rejects it.
        boolean enabled = !TextUtils.isEmpty(emailInput.getText());
        ViewStyleHelper.setButtonEnabledStyle(this, bindButton, enabled);
    }

    private void updateFocusLine(View view, boolean focus) {
        int tag = (int) view.getTag();
        View lineView = findViewById(tag);
        ViewStyleHelper.setLineFocusColor(this, lineView, focus);
    }

    private void attemptBind() {
        // The checks run in order: empty after trimming, then not an email according to
        // StringUtils, then equal to the current email.
        final String account = emailInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.input_email);
            return;
        }
        if (!StringUtils.isEmail(account)) {
            showToast(R.string.input_valid_email);
            return;
        }
        // An unchanged address closes the screen without a request and without calling setResult.
        if (account.equals(accountEntity.getEmail())) {
            finishActi(this, 1);
            return;
        }
        progressDialog.show();
        String userid = accountEntity.getMemberid();
        CTMediaCloudRequest.getInstance().bindEmail(userid, account, FindPasswordEntity.class,
                new CmsSubscriber<FindPasswordEntity>(this) {
                    @Override
                    public void onSuccess(FindPasswordEntity findPasswordEntity) {
                        progressDialog.dismiss();
                        Intent intent = new Intent(BoundEmailActivity.this, BoundEmailResultActivity.class);
                        intent.putExtra("account", account);
                        intent.putExtra("title", getString(R.string.boundemail));
                        // The result screen's OK answer under 700 is what makes onActivityResult
                        // close this screen.
                        startActivityForResult(intent, 700);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        showToast(errStr);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 700) {
                Intent intent = new Intent();
                // The caller receives the trimmed input text under the email extra.
                intent.putExtra("email", emailInput.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finishActi(this, 1);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusLine(v, hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change re-evaluates the button, so its style tracks the input as the user
        // types.
        updateBindButton();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
