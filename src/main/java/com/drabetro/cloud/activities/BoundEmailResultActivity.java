/*
 * Confirms an email bind by showing a message with the bound address highlighted, then closes when
 * the button is tapped. Every exit through finish reports RESULT_OK, which BoundEmailActivity
 * waits for under request code 700.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.article.web.ViewStyleHelper;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

public class BoundEmailResultActivity extends BaseActivity {
    private String account;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_boundemail_result;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = getIntent().getStringExtra("account");
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.boundemail);
        TextView boundEmailText = (TextView) findViewById(R.id.bound_email_text);
        String str = getString(R.string.already_success) + "  " + account + "  " + getString(R.string.send_email);
        // The first occurrence of the account gets the colour. With a 4-character success text,
        // the two spaces put start at 6, and a 10-character account makes end 16.
        int start = str.indexOf(account);
        int end = start + account.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(str);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_efbdba));
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the colour does not spread to text inserted
        // at either edge.
        spannable.setSpan(span, start, end, 33);
        boundEmailText.setText(spannable);
        TextView boundEmail = (TextView) findViewById(R.id.bound_email);
        ViewStyleHelper.setButtonEnabledStyle(this, boundEmail, true);
        boundEmail.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bound_email) {
            finishActi(this, 1);
        }
    }

    @Override
    public void finish() {
        // Setting the result here, rather than in onClick, makes any exit that goes through finish
        // report success to the caller.
        setResult(RESULT_OK);
        super.finish();
    }
}
