/*
 * Edits one contribution's title and content and sends them with a status string. initData takes
 * the passed content and its id. afterViewInit themes the header, fills the fields and asks for
 * login if needed. The header action and the draft button both call send with their own status.
 * send checks login and the texts, blocks repeat taps through the sending flag, and then either
 * finishes the screen on success or shows the server message on failure. onDestroy cancels the
 * last request.
 */
package com.drabetro.cloud.contribute;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.article.web.StatusBarUtils2;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.ContributeDetailEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

/**
 * Writes a new contribution or edits a draft or returned one. The detail screen passes the loaded
 * content under "entity"; without it the editor starts empty. The header action submits the
 * contribution for review (status 1), the button below keeps it as a draft (status 0).
 */
public class ContributeEditActivity extends BaseActivity {
    /**
     * Compared with equals in send, so the same constants decide the content check and the toast.
     */
    private static final String STATUS_DRAFT = "0";
    private static final String STATUS_SUBMIT = "1";

    private RelativeLayout headerLayout;
    private TextView backView;
    private TextView titleView;
    private TextView rightView;
    private EditText titleEdit;
    private EditText contentEdit;
    private TextView draftView;

    /**
     * Null for a new contribution; it decides the screen title and whether the fields are filled.
     */
    private ContributeDetailEntity.ContributeContent contributeContent;
    /**
     * Empty for a new contribution. The server then creates one.
     */
    private String contributeId = "";
    /**
     * True from the moment a request is sent until its success or failure callback runs.
     */
    private boolean sending;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_contribute_edit;
    }

    @Override
    protected void initData(Bundle bundle) {
        if (getIntent().getExtras() != null) {
            contributeContent = (ContributeDetailEntity.ContributeContent) getIntent().getExtras().getSerializable("entity");
        }
        // A passed content without an id keeps the empty id.
        if (contributeContent != null && contributeContent.getContribution_id() != null) {
            contributeId = contributeContent.getContribution_id();
        }
    }

    @Override
    protected void initView() {
        headerLayout = findView(R.id.contribute_header);
        backView = findView(R.id.tv_back);
        titleView = findView(R.id.tv_title);
        rightView = findView(R.id.tv_right);
        titleEdit = findView(R.id.contribute_edit_title);
        contentEdit = findView(R.id.contribute_edit_content);
        draftView = findView(R.id.contribute_save_draft);
    }

    @Override
    protected void afterViewInit() {
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        draftView.setOnClickListener(this);
        // Only the presence of passed content picks the title, not whether that content has an id.
        titleView.setText(getString(contributeContent == null ? R.string.create_contribution : R.string.contribution_edit));
        rightView.setText(getString(R.string.contribution_submit));
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_contribution_back, R.color.color_ffffff, true);
        // Template 5 replaces the theme-colored header with color int -1 and sets 333333 text on
        // the back, title and action views.
        if (TemplateManager.getTemplates(this) == 5) {
            StatusBarUtils2.setStatusBarColor(this, -1, true);
            headerLayout.setBackgroundColor(-1);
            int textColor = getResources().getColor(R.color.color_333333);
            backView.setTextColor(textColor);
            titleView.setTextColor(textColor);
            rightView.setTextColor(textColor);
        }
        if (contributeContent != null) {
            titleEdit.setText(contributeContent.getTitle());
            contentEdit.setText(contributeContent.getContent());
        }
        // Opens login without finishing this screen; send checks login again before any request.
        if (!AccountUtils.isLogin(this)) {
            ActivityUtils.startLoginActivity(this, LoginType.LOGIN);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finishActi(this, 1);
        } else if (id == R.id.tv_right) {
            send(STATUS_SUBMIT);
        } else if (id == R.id.contribute_save_draft) {
            send(STATUS_DRAFT);
        }
    }

    private void send(final String status) {
        // Ignores taps while a request is pending, so a double tap sends only once.
        if (sending) {
            return;
        }
        if (!AccountUtils.isLogin(this)) {
            ActivityUtils.startLoginActivity(this, LoginType.LOGIN);
            return;
        }
        // Both texts are trimmed, so a title made only of spaces counts as empty.
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast(R.string.contribution_title_empty);
            return;
        }
        // A draft may be kept without text; a contribution for review needs its content.
        if (STATUS_SUBMIT.equals(status) && TextUtils.isEmpty(content)) {
            showToast(R.string.contribution_content_empty);
            return;
        }
        // Set before the request and cleared in both callbacks, so a failure allows another try.
        sending = true;
        closeKeyboard();
        // A non-empty id targets the existing contribution; the two empty strings are sent as they
        // are.
        request = CTMediaCloudRequest.getInstance().sendContribution(contributeId, status, title, content,
                "", "", AccountUtils.getMemberId(this), String.class, new CmsSubscriber<String>(this) {
                    @Override
                    public void onSuccess(String result) {
                        sending = false;
                        // The toast follows the status that was sent: draft saved for 0, submitted
                        // for 1.
                        showToast(STATUS_DRAFT.equals(status) ? R.string.contribution_draft_saved : R.string.contribution_submitted);
                        // The editor closes only on success; on failure the texts stay in place
                        // for another attempt.
                        finishActi(ContributeEditActivity.this, 1);
                    }

                    @Override
                    public void onFailure(String msg) {
                        sending = false;
                        showToast(msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }
}
