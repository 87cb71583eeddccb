/*
 * Shows the outcome of real-name verification as one of three layouts: submitted, rejected with
 * the reason and a re-certify button, or verified with avatar, name and masked ID number. Arriving
 * from the handheld-photo step always shows the submitted layout. Otherwise the account's
 * cert_state decides. The buttons post the account entity on EventBus. The afterVerified
 * subscribers, this screen and UploadIDCardPhotoActivity, then finish.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.TagViewHelper;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

/**
 * 实名认证结果页面
 */

public class VerifiedEndingActivity extends BaseActivity {
    private TextView titleRightText;                            //常见问题
    private LinearLayout notPassLayout;                         //认证未通过布局
    private TextView notPassNoticeText;                         //认证未通过提醒文字
    private Button reCertifyButton;                             //重新认证
    private LinearLayout submittedLayout;                       //已提交审核布局
    private Button submittedButton;                             //确定
    private RelativeLayout verifiedLayout;                      //已认证成功布局
    private ImageView avatarImage;                              //头像
    private TextView realNameText;                              //真实名字
    private TextView identityNumText;                           //身份证号码
    /**
     * Snapshot taken in initData. The cert state, reject reason, avatar, name and ID number all
     * come from it.
     */
    private AccountEntity accountEntity;
    /**
     * True when launched with "isFromUploadHandheldIDCardActivity". It forces the submitted layout
     * whatever the cert state is.
     */
    private boolean fromUploadHandheld;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_verified_ending;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = AccountUtils.getAccountEntity(this);
        // Registering here means a post from this screen's own buttons also finishes it through
        // afterVerified.
        EventBus.getDefault().register(this, "afterVerified", AccountEntity.class);
        if (getIntent() != null) {
            fromUploadHandheld = getIntent().getBooleanExtra("isFromUploadHandheldIDCardActivity", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void afterVerified(AccountEntity entity) {
        finish();
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.Verified);
        titleRightText = (TextView) findView(R.id.title_right);
        titleRightText.setOnClickListener(this);
        titleRightText.setVisibility(View.VISIBLE);
        BgTool.setTextBgIcon(this, titleRightText, R.string.txicon_top_back_48);
        notPassLayout = (LinearLayout) findView(R.id.ll_not_pass);
        notPassNoticeText = (TextView) findView(R.id.not_pass_verified_notice);
        reCertifyButton = (Button) findView(R.id.re_certification);
        // Both action buttons are filled with the theme color. The cast requires their backgrounds
        // to be GradientDrawables.
        GradientDrawable drawable = (GradientDrawable) reCertifyButton.getBackground();
        TagViewHelper.setFillColor(drawable, ActivityUtils.getThemeColor(VerifiedEndingActivity.this));
        submittedLayout = (LinearLayout) findView(R.id.ll_submitted);
        submittedButton = (Button) findView(R.id.submitted);
        drawable = (GradientDrawable) submittedButton.getBackground();
        TagViewHelper.setFillColor(drawable, ActivityUtils.getThemeColor(VerifiedEndingActivity.this));
        verifiedLayout = (RelativeLayout) findView(R.id.rl_verified);
        avatarImage = (ImageView) findView(R.id.avatar);
        realNameText = (TextView) findView(R.id.real_name);
        identityNumText = (TextView) findView(R.id.identity_num);
    }

    @Override
    protected void afterViewInit() {
        // Returning early skips the cert_state check entirely.
        if (fromUploadHandheld) {
            submittedLayout.setVisibility(View.VISIBLE);
            submittedButton.setOnClickListener(this);
            return;
        }
        // With no account entity, no layout is switched on by this method.
        if (accountEntity != null) {
            // The default branch covers every state other than -1 and 1, for example 0, and shows
            // it as submitted.
            switch (accountEntity.getCert_state()) {
                default: //已提交审核
                    submittedLayout.setVisibility(View.VISIBLE);
                    submittedButton.setOnClickListener(this);
                    break;
                case -1: //未通过审核
                    notPassLayout.setVisibility(View.VISIBLE);
                    notPassNoticeText.setText(String.format(getResources().getString(R.string.not_pass_verified_notice), accountEntity.getMember_reject_reason()));
                    reCertifyButton.setOnClickListener(this);
                    break;
                case 1: //审核通过
                    verifiedLayout.setVisibility(View.VISIBLE);
                    submittedButton.setOnClickListener(this);

                    imageLoader.displayImage(accountEntity.getThumb(), avatarImage);
                    realNameText.setText(accountEntity.getTruename());
                    String idCardNum = accountEntity.getId_card_number();
                    // Keeps the first character and everything from index 15 on, with 13 asterisks
                    // between. An 18-character number shows its first character, the asterisks and
                    // its last three characters, 17 characters in all.
                    String numStart = idCardNum.substring(0, 1);
                    String numEnd = idCardNum.substring(15);
                    String idCardNumHide = numStart + "*************" + numEnd;
                    identityNumText.setText(idCardNumHide);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_certification:
                // Posting first makes this screen finish through afterVerified, and the edit
                // screen is started on top for a new attempt.
                EventBus.getDefault().post(accountEntity);
                Intent intent = new Intent(VerifiedEndingActivity.this, EditVerifiedActivity.class);
                startActivity(intent);
                break;
            case R.id.submitted:
                // Only posts the entity, which closes this screen and the photo-upload screen if
                // it is still open.
                EventBus.getDefault().post(accountEntity);
                break;
            case R.id.title_right:
                Intent linkIntent = new Intent(VerifiedEndingActivity.this, LinkActivity.class);
                linkIntent.putExtra("isShareVisi", false);//不显示分享按钮
                // Opens the same common-problem page as the upload screen, built from the
                // account's cert_html.
                linkIntent.putExtra("html", accountEntity.getCert_html());
                linkIntent.putExtra("title", getResources().getString(R.string.verified_common_problem));
                startActivity(linkIntent);
                break;
        }
    }
}
