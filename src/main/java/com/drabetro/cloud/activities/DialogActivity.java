/*
 * Shows only a blocking dialog with a remote-login message from the "RemoteLogin" extra. The left
 * button closes every activity; the right one starts the home screen on a fresh task with the
 * login screen on top. Dismissing the dialog in either way finishes this activity.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.FixedWidthDialog;
import com.cmstopcloud.librarys.utils.AppManager;
import com.calnolor.cj_yun.R;

public class DialogActivity extends BaseActivity {

    private FixedWidthDialog dialog;
    private String remoteLoginMsg = "";

    @Override
    protected int getLayoutId() {
        return R.layout.aty_dialog;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        remoteLoginMsg = getIntent().getStringExtra("RemoteLogin");
        // A missing message becomes an empty string so the dialog text is never null.
        if (remoteLoginMsg == null) {
            remoteLoginMsg = "";
        }
        // The dialog opens during initData, before initView and afterViewInit run.
        showLogoutDialog(this, remoteLoginMsg);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {

    }

    public void showLogoutDialog(final Context context, String info) {
        View view = View.inflate(context, R.layout.ensure_cancel_dialog, null);
        TextView txt_left = (TextView) view.findViewById(R.id.txt_left);
        TextView txt_right = (TextView) view.findViewById(R.id.txt_right);
        TextView txt_content_ensure_cancel = (TextView) view
                .findViewById(R.id.txt_content_ensure_cancel);

        txt_left.setText("退出");
        txt_right.setText("重新登录");
        txt_content_ensure_cancel.setText(info);
        txt_left.setOnClickListener(v -> {
            // Dismissing first finishes this activity through the dismiss listener, then all
            // tracked activities are finished.
            dialog.dismiss();
            AppManager.getAppManager().finishAllActivity();
        });
        txt_right.setOnClickListener(v -> {
            dialog.dismiss();
            Intent homeAppFiveAct = new Intent(context,HomeAppFiveActivity.class);
            Intent loginAct = new Intent(context, LoginCloudActivity.class);
            // The flags on the first intent clear the existing task; startActivities places the
            // login screen above the home screen.
            homeAppFiveAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Intent[] NewTask = {homeAppFiveAct,loginAct};
            context.startActivities(NewTask);
        });
        dialog = new FixedWidthDialog(context, view);
        // Because back presses and outside touches are disabled, only the two buttons can close
        // the dialog and finish this activity.
        dialog.setOnDismissListener(dialog1 -> finish());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }
}
