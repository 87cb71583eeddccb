/*
 * Collects written feedback about one account, passed in by the detail screen, and posts it with
 * the member id. The commit button in the title bar stays disabled and grey while the trimmed text
 * is empty, and turns the theme colour once it is not. The counter shows the trimmed length; a
 * successful post closes the screen.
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
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

public class POAFeedBackActivity extends BaseActivity implements TextWatcher{
    private TitleView titleView;
    private EditText contentEdit;
    private TextView commitView;
    private TextView wordCountView;
    private POADetailEntity accountDetail;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_feedback_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read under the same key that POADetailActivity.openFeedback writes; its account id goes
        // into the request.
        accountDetail = (POADetailEntity) getIntent().getSerializableExtra("POADetailEntity");
        progressDialog=DialogUtils.getInstance(this).createProgressDialog(null);

    }

    @Override
    protected void initView() {
        titleView= (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.feedback);
        commitView= (TextView) findView(R.id.title_right);
        // The title bar's right button is the commit button; its clicks reach onClick, which
        // submits only for title_right.
        titleView.setRightButton(R.string.commit,this);
        contentEdit= (EditText) findView(R.id.et_content);
        contentEdit.addTextChangedListener(this);
        wordCountView= (TextView) findView(R.id.text_num);
        // Starts in the empty state: counter at zero and commit disabled until text is typed.
        wordCountView.setText("0/240");
        commitView.setEnabled(false);
        commitView.setTextColor(getResources().getColor(com.zt.player.R.color.color_999999));
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.title_right){
            submitFeedback();
        }
    }

    private void submitFeedback() {
        progressDialog.show();
        // Trimmed before sending, matching the length that onTextChanged counts.
        String suggestion=contentEdit.getText().toString().trim();
        CTMediaCloudRequest.getInstance().submitPOASuggestion("" + accountDetail.getAccountId(),
                AccountUtils.getMemberId(this), suggestion,
                new CmsBackgroundSubscriber(this) {

                    @Override
                    public void onSuccess(Object o) {
                        progressDialog.dismiss();
                        ToastUtils.show(activity, getString(R.string.broke_comment_commit));
                        // Closes only on success; on failure the dialog is dismissed and the typed
                        // text stays for another try.
                        finishActi(activity, 1);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        progressDialog.dismiss();
                        ToastUtils.show(activity, errStr);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than the changed span and trims it, so whitespace alone
        // keeps commit disabled; typing "  ab " shows 2/240.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            wordCountView.setText("0/240");
            commitView.setEnabled(false);
            commitView.setTextColor(getResources().getColor(com.zt.player.R.color.color_999999));
        } else {
            wordCountView.setText(content.length() + "/240");
            commitView.setEnabled(true);
            commitView.setTextColor(ActivityUtils.getThemeColor(this));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        //输入的内容发生改变后的回调
    }
}
