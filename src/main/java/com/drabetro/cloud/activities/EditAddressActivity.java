/*
 * Lets the user change the account's address. The account arrives as the "accountEntity" intent
 * extra, and the text field updates the submit button's enabled style on every edit. A click on
 * the button sends the trimmed address to the server. On success the new address goes back to the
 * caller as the "address" extra with RESULT_OK, and the screen closes. An unchanged address closes
 * the screen without sending a request. Focus changes recolour the field's underline, whose view
 * id is kept in the field's tag.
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
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

public class EditAddressActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {

    /**
     * Read once in initData. Its member id keys the edit request, and its stored address is
     * compared with the input so that needless requests are skipped.
     */
    private AccountEntity account;
    private Dialog progressDialog;
    private Button editButton;
    private EditText addressInput;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editaddress;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.edit_address);

        addressInput = (EditText) findView(R.id.editaddress_address);
        addressInput.setOnFocusChangeListener(this);
        addressInput.addTextChangedListener(this);
        // updateFocusLine reads this tag back as an int view id, so the tag must be set before the
        // field can report a focus change.
        addressInput.setTag(R.id.editaccount_address_line);
        editButton = (Button) findView(R.id.editaddress_edit);
        editButton.setOnClickListener(this);
        refreshSubmitState();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editaddress_edit:
                submitAddress();
                break;
        }
    }

    private void submitAddress() {
        final String address = addressInput.getText().toString().trim();
        if (StringUtils.isEmpty(address)) {
            showToast(R.string.input_address);
        } else if (address.equals(account.getAddress())) {
            finishActi(this, 1);
        } else {
            progressDialog.show();
            // The dialog shown just before is dismissed on both success and failure. On failure
            // the screen stays open and shows the server's message as a toast.
            CTMediaCloudRequest.getInstance().editAccount(account.getMemberid(), "address", address, BaseMemberEntity.class, new CmsSubscriber<BaseMemberEntity>(this) {
                @Override
                public void onSuccess(BaseMemberEntity baseMemberEntity) {
                    progressDialog.dismiss();
                    Intent data = new Intent();
                    data.putExtra("address", address);
                    setResult(RESULT_OK, data);
                    finishActi(EditAddressActivity.this, 1);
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
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusLine(v, hasFocus);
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

    private void refreshSubmitState() {
        // This checks the raw, untrimmed text, so spaces alone enable the button. submitAddress
        // then trims them and shows the input_address toast instead of sending.
        ViewStyleHelper.setButtonEnabledStyle(this,editButton,!TextUtils.isEmpty(addressInput.getText()));
    }

    // The input's tag holds the id of its underline view
    private void updateFocusLine(View view,boolean hasFocus) {
        int lineId = (int) view.getTag();
        View lineView = findViewById(lineId);
        ViewStyleHelper.setLineFocusColor(this,lineView,hasFocus);
    }
}
