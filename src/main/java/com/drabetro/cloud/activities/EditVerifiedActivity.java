/*
 * Collects a real name and an identity number for account verification and posts them with the
 * logged-in member id. On success it opens UploadIDCardPhotoActivity for the next step. This
 * screen stays in the stack until an AccountEntity event arrives on the default EventBus, which
 * closes it through afterVerified, and it unregisters from the bus in onDestroy. One watcher on
 * both fields enables the next-step button and recolours its background only when both trimmed
 * values are non-empty. The title's right-hand view opens a common-questions page built from the
 * account's cert HTML.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * 认证
 */
public class EditVerifiedActivity extends BaseActivity {

    private TextView commonProblemView;
    private EditText realNameInput;
    private EditText identityNumberInput;
    private Button nextStepButton;
    /**
     * Loaded from AccountUtils in initData. Only its cert HTML is used here, for the
     * common-problem page.
     */
    private AccountEntity account;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_edit_verified_text;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        account = AccountUtils.getAccountEntity(this);
        // Registers afterVerified by name for AccountEntity events. The method must keep that name
        // and parameter type for the bus to find it, and the unregister in onDestroy must balance
        // this call.
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The event's content is ignored; any AccountEntity posted on the bus closes this screen.
     */
    public void afterVerified(AccountEntity accountEntity) {
        finish();
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.Verified);
        commonProblemView = (TextView) findView(R.id.title_right);
        commonProblemView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, commonProblemView, R.string.text_icon_common_problem,
                R.color.color_ffffff, true);
        realNameInput = (EditText) findView(R.id.input_real_name);
        identityNumberInput = (EditText) findView(R.id.input_identity_number);
        nextStepButton = (Button) findView(R.id.next_step);
    }

    @Override
    protected void afterViewInit() {
        // Watchers are added only here, so the button keeps the layout's own state until the first
        // edit in either field.
        realNameInput.addTextChangedListener(inputWatcher);
        identityNumberInput.addTextChangedListener(inputWatcher);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_step:
                String name = realNameInput.getText().toString().trim();
                String identityNum = identityNumberInput.getText().toString().trim();
                // The name is checked before the identity number, so only the first field that
                // fails gets a toast.
                if (!StringUtils.isName(name)) {
                    ToastUtils.show(activity
                            , getResources().getString(R.string.input_correct_real_name));
                } else if (!StringUtils.isIdentityNumber(identityNum)) {
                    ToastUtils.show(activity
                            , getResources().getString(R.string.input_correct_identity_number));
                } else {
                    CTMediaCloudRequest.getInstance()
                            .addRealNameAndIdentityNum(AccountUtils.getMemberId(activity), name
                                    , identityNum, new CmsSubscriber(activity) {
                                @Override
                                public void onSuccess(Object accountEntity) {
                                    // This screen is not finished here; it stays until
                                    // afterVerified runs.
                                    startActivity(new Intent(activity, UploadIDCardPhotoActivity.class));
                                }

                                @Override
                                public void onFailure(String errStr) {
                                    ToastUtils.show(activity, errStr);
                                }
                            });
                }
                break;
            case R.id.title_right:

                Intent intent = new Intent(this, LinkActivity.class);
                intent.putExtra("isShareVisi", false);
                // Passes the cert HTML and the title for LinkActivity to show, with "isShareVisi"
                // set to false.
                intent.putExtra("html", account.getCert_html());
                intent.putExtra("title", getResources().getString(R.string.verified_common_problem));
                startActivity(intent);

                break;
        }
    }

    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String name = realNameInput.getText().toString().trim();
            String identityNum = identityNumberInput.getText().toString().trim();
            // Both fields are re-read on each change, so an edit in either field updates the
            // button the same way.
            boolean isCanNext = !StringUtils.isEmpty(name) && !StringUtils.isEmpty(identityNum);
            if (isCanNext) {
                nextStepButton.setEnabled(true);
                // The cast requires the button's background to be a GradientDrawable. setColor
                // then changes it in place, to color_c80505 when enabled and color_bdbdbd when
                // not.
                GradientDrawable next_stepBackground =
                        (GradientDrawable) nextStepButton.getBackground();
                next_stepBackground.setColor(getResources().getColor(R.color.color_c80505));
            } else {
                nextStepButton.setEnabled(false);
                GradientDrawable next_stepBackground =
                        (GradientDrawable) nextStepButton.getBackground();

                next_stepBackground.setColor(getResources().getColor(R.color.color_bdbdbd));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
