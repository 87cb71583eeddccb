/*
 * Lets the user change the account nickname and return it to the caller. The text field updates
 * the submit button's style on each edit and its underline colour on focus. submitNickName checks
 * that the trimmed name is not empty, has a weighted length of at most 16 and differs from the
 * current one before sending it. Leaving through the title's left button or the back key asks for
 * confirmation whenever the field holds text. On success the name goes back as the "nickName"
 * extra with RESULT_OK, after a warning toast if the server reports sensitive words.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.article.web.ReplyUtils;
import app.article.web.ViewStyleHelper;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ReplySensitive;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.ErrorInfoSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.calnolor.cj_yun.R;

public class EditNickNameActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher {

    private AccountEntity account;
    private Dialog progressDialog;
    private Button editButton;
    private EditText nicknameInput;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // Any text in the field, even spaces, brings up the quit confirmation. Only an
                // empty field closes the screen at once.
                if (TextUtils.isEmpty(nicknameInput.getText()))
                    finishActi(this, 1);
                else
                    confirmExit();
                break;
            case R.id.editnickname_edit:
                submitNickName();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_editnickname;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.edit_nickname);
        // Routes the title's left button to onClick, where a non-empty field leads to confirmExit.
        titleView.findViewById(R.id.title_left).setOnClickListener(this);
        nicknameInput = (EditText) findView(R.id.editnickname_nickname);
        nicknameInput.addTextChangedListener(this);
        nicknameInput.setOnFocusChangeListener(this);
        // updateFocusLine casts this tag to an int view id, so it must be set on every field that
        // reports focus to this activity.
        nicknameInput.setTag(R.id.editnickname_nickname_line);
        editButton = (Button) findView(R.id.editnickname_edit);
        editButton.setOnClickListener(this);
        refreshSubmitState();
    }

    @Override
    protected void afterViewInit() {

    }

    private void refreshSubmitState() {
        ViewStyleHelper.setButtonEnabledStyle(this, editButton, !TextUtils.isEmpty(nicknameInput.getText()));
    }

    // The input's tag holds the id of its underline view
    private void updateFocusLine(View view, boolean hasFocus) {
        int lineId = (int) view.getTag();
        View lineView = findViewById(lineId);
        ViewStyleHelper.setLineFocusColor(this, lineView, hasFocus);
    }

    /**
     * The positive button closes both the dialog and the screen. The negative button only closes
     * the dialog and leaves the input as it was.
     */
    private void confirmExit() {
        DialogUtils.getInstance(this).showFiveAlertDialog(R.string.confirm_quit, R.string.confirm,
                R.string.cancel, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View view) {
                        dialog.dismiss();
                        finishActi(EditNickNameActivity.this, 1);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View view) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Weighs each char: those in the range U+0391 to U+FFE5 count 2 and all others count 1, and
     * the total must be at most 16. For example, "abc" plus 6 in-range characters gives 3 + 12 =
     * 15 and passes. Nine in-range characters give 18 and fail.
     */
    private boolean isNickNameLengthValid(String nickName) {
        int valueLength = 0;
        String chinese = "[\u0391-\uFFE5]";
        //获取字符串的长度
        for (int i = 0; i < nickName.length(); i++) {
            //获取一个字符
            String temp = nickName.substring(i, i + 1);
            //判断是否为中文字符
            if (temp.matches(chinese)) {
                //中文字符长度为2
                valueLength += 2;
            } else {
                //其他字符长度为1
                valueLength += 1;
            }
        }
        return valueLength<=16;
    }

    private void submitNickName() {
        final String nickName = nicknameInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            showToast(R.string.input_nickname);
        } else if (!isNickNameLengthValid(nickName)){
            showToast(R.string.nickname_gt_sixteen_char);
        } else if (nickName.equals(account.getNickname())) {
            finishActi(this, 1);
        } else {
            progressDialog.show();
            CTMediaCloudRequest.getInstance().editAccount(account.getMemberid(), "nickname",
                    nickName, ReplySensitive.class, new ErrorInfoSubscriber<ReplySensitive>(this) {
                        @Override
                        public void onSuccess(ReplySensitive baseMemberEntity) {
                            progressDialog.dismiss();
                            // A flag of 1 only adds the warning toast. The submitted name is still
                            // returned and the screen still closes.
                            if (baseMemberEntity.getHasSensitive() == 1) {
                                showToast(R.string.commit_reply_success_but_sensitive_words);
                            }
                            Intent data = new Intent();
                            data.putExtra("nickName", nickName);
                            setResult(RESULT_OK, data);
                            finishActi(EditNickNameActivity.this, 1);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            progressDialog.dismiss();
                            // Error display is handed to ReplyUtils with the raw Throwable, and
                            // the screen stays open for another try.
                            ReplyUtils.showReplyError(activity, e);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With text present, the back key is consumed and the dialog decides what happens.
            // With an empty field, finishActi runs and the key still goes on to the default
            // handling.
            if (!TextUtils.isEmpty(nicknameInput.getText())) {
                confirmExit();
                return true;
            }
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }
}
