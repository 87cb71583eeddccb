/*
 * Loads the logged-in member's invite code once the views exist, shows it with a copy button, and
 * passes it to the host's InviteCallback when one is set. afterViewInit chooses between loading
 * the code and showing the login prompt. loadCode's callback fills inviteCode, which the copy
 * action reads. A failed load shows the retry view, and tapping it runs loadCode again.
 */
package com.drabetro.cloud.invite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MyInviteCodeEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.calnolor.cj_yun.R;

/**
 * The member's own invite code with a copy action. Logged-out users see a login prompt. The code
 * is handed to the host, so the input page can refuse the member's own code.
 */
public class MyInviteFragment extends BaseFragment implements LoadingView.LoadingRetryListener {
    private View notLoginLayout;
    private View codeLayout;
    private TextView codeText;
    private LoadingView loadingView;
    private InviteCallback callback;
    /**
     * Null until a non-empty code arrives, so the copy button does nothing before that.
     */
    private String inviteCode;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_invite;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        notLoginLayout = findView(R.id.my_invite_notlogin_layout);
        codeLayout = findView(R.id.my_invite_code_layout);
        codeText = (TextView) findView(R.id.my_invite_code);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        findView(R.id.my_invite_copy).setOnClickListener(this);
        findView(R.id.my_invite_login).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        if (AccountUtils.isLogin(currentActivity)) {
            notLoginLayout.setVisibility(View.GONE);
            // loadCode shows the loading view itself, so the first load and a retry both get the
            // same spinner.
            loadCode();
        } else {
            loadingView.hideLoading();
            codeLayout.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadCode() {
        loadingView.showLoading();
        request = CTMediaCloudRequest.getInstance().myInvitedCode(AccountUtils.getMemberId(currentActivity),
                MyInviteCodeEntity.class, new CmsSubscriber<MyInviteCodeEntity>(currentActivity) {
                    @Override
                    public void onSuccess(MyInviteCodeEntity entity) {
                        // A missing or empty code ends in the no-data view. The code layout stays
                        // hidden and the callback is not told.
                        if (entity == null || TextUtils.isEmpty(entity.getCode())) {
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        inviteCode = entity.getCode();
                        codeLayout.setVisibility(View.VISIBLE);
                        codeText.setText(inviteCode);
                        // callback is read only here, so a host must set it before the answer
                        // arrives in order to receive the code.
                        if (callback != null) {
                            callback.setInviteCode(inviteCode);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showLoadFail();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.my_invite_copy) {
            if (!TextUtils.isEmpty(inviteCode)) {
                ClipboardManager clipboard = (ClipboardManager) currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has no label; only the code text goes to the clipboard.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, inviteCode));
                showToast(R.string.invite_code_copied);
            }
        } else if (id == R.id.my_invite_login) {
            startActivity(new Intent(currentActivity, LoginCloudActivity.class));
            // Like the input page: the user comes back here by opening the invite screen again.
            currentActivity.finish();
        }
    }

    public void setCallback(InviteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRetryClick() {
        loadCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The code request is cancelled when the fragment is destroyed.
        cancelApiRequest(request);
    }
}
