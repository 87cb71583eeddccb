/*
 * Runs the account cancellation flow. It shows the current nickname in a warning; the confirm
 * button opens a non-cancelable dialog, and agreeing there sends the cancel request for the
 * current member id. On success the local account is cleared and a second non-cancelable dialog
 * reports it. Its button posts a CancelAccountEntity event and returns to the home screen.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.CancelAccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.cloud.widget.SureCancelDialog;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * 确认注销界面
 */
public class ConfirmCancellationActivity extends BaseActivity {

    private TitleView titleView;
    private TextView nameView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_confirm_cancellation;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.confirm_cancellation);
        findView(R.id.txt_confirm).setOnClickListener(this);
        // Builds the warning from the stored nickname at view creation; a later change to the
        // nickname is not reflected here.
        nameView= (TextView) findViewById(R.id.txt_name);
        nameView.setText("• “" + AccountUtils.getNickName(this) + "”账户所有数据将会被抹除");
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.txt_confirm:
                showConfirmDialog();
                break;
        }
    }

    private void cancelAccount() {
        // The account id is read when the request is sent, so it must be taken before clearAccount
        // runs in the success handler.
        CTMediaCloudRequest.getInstance().requestCancelAccount(AccountUtils.getMemberId(this), AccountEntity.class,
                new CmsSubscriber<AccountEntity>(ConfirmCancellationActivity.this) {

                    @Override
                    public void onSuccess(AccountEntity accountEntity) {
                        // The account no longer exists on the server, so it is signed out here too.
                        AccountUtils.clearAccount(ConfirmCancellationActivity.this);
                        // Only reached on success; a failure shows no dialog and leaves the screen
                        // as it is.
                        showCancelledDialog();
                    }

                    @Override
                    public void onFailure(String errStr) {

                    }
                });

    }

    private void showConfirmDialog() {
        final SureCancelDialog dialogSureCancel = new SureCancelDialog(this);
        dialogSureCancel.getContentText().setText("注销操作不可撤销，是否继续");
        // The same dialog class serves both steps: here its two-button layout (known and cancel)
        // is shown and the single confirm button is hidden.
        dialogSureCancel.getConfirmText().setVisibility(View.GONE);
        dialogSureCancel.getKnownLayout().setVisibility(View.VISIBLE);
        // Not cancelable, so the user has to choose one of the two buttons rather than dismiss the
        // dialog by other means.
        dialogSureCancel.setCancelable(false);
        dialogSureCancel.getKnownText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the request is sent, so a second tap cannot start
                // another cancellation.
                dialogSureCancel.cancel();
                cancelAccount();
            }
        });
        dialogSureCancel.getCancelText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSureCancel.cancel();
            }
        });
        dialogSureCancel.show();
    }


    private void showCancelledDialog() {
        final SureCancelDialog dialogSureCancel = new SureCancelDialog(this);
        dialogSureCancel.getContentText().setText("您的账号已被注销");
        // The reverse of showConfirmDialog: only the single confirm button is visible, and as a
        // non-cancelable dialog it requires that button.
        dialogSureCancel.getKnownLayout().setVisibility(View.GONE);
        dialogSureCancel.getConfirmText().setVisibility(View.VISIBLE);
        dialogSureCancel.setCancelable(false);
        dialogSureCancel.getConfirmText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSureCancel.dismiss();
                // Posted before navigating, so screens registered on the default EventBus can
                // react to the cancelled account.
                EventBus.getDefault().post(new CancelAccountEntity(true));
                Intent intent = new Intent(ConfirmCancellationActivity.this, HomeAppFiveActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing home screen in
                // the task, including this one, rather than stacking a new home screen on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });
        dialogSureCancel.show();
    }

}
