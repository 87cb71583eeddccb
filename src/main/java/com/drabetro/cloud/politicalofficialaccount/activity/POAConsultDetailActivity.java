/*
 * Shows one consultation with its replies and an optional service evaluation, and lets the user
 * like it and follow it. afterViewInit starts loadDetail, whose success stores the entity in
 * detail. fillAdapter, updateFollowState and the like count all read that shared field, and digg
 * and follow return early until it is set. The like and follow requests change detail in place on
 * success and redraw their icons from it. When a result with request code 111 comes back,
 * onActivityResult swaps the evaluation in the last list row for the one returned in the
 * "evaluation" extra.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.poa.adapter.PoaConsultDetailAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultEvaluationEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.ConsultReply;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAConsultDetailItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class POAConsultDetailActivity extends BaseActivity implements LoadingView.LoadingRetryListener {
    private TextView attentionIcon;
    private TextView diggIcon, diggNum;
    private RelativeLayout attentionLayout, diggLayout;
    private String contentId, memberId;
    private LoadingView loadingView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PoaConsultDetailAdapter adapter;
    /**
     * The loaded consultation, null until the first successful load; its like count and follow
     * flag are edited locally after each successful request.
     */
    private POAConsultDetailEntity detail;
    private OpenCmsClient consultDetailRequest, diggRequest, followRequest;
    private Dialog progressDialog;
    private int themeColor;
    /**
     * Local like state, false each time the screen opens. Each successful like request flips it,
     * so the screen treats the request as a toggle between like and unlike.
     */
    private boolean digged;
    private LinearLayout bottomLayout;
    /**
     * True when the logged-in member wrote this consultation. fillAdapter sets it only when the
     * detail has replies and both member ids are non-empty, and it gates the evaluation update in
     * onActivityResult.
     */
    private boolean isMyConsult;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_detail_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The consultation id from the launching intent, used by the detail, like and follow
        // requests.
        contentId = getIntent().getStringExtra("contentId");
        memberId = AccountUtils.getMemberId(this);
        // The dialog can be cancelled by back press or an outside touch, and the request callbacks
        // dismiss it only if it is showing.
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        themeColor = ActivityUtils.getThemeColor(this);
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        recyclerView = findView(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PoaConsultDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        bottomLayout = findView(R.id.ll_bottom);
        attentionLayout = findView(R.id.rl_attention);
        attentionLayout.setOnClickListener(this);
        attentionIcon = findView(R.id.attention_icon);
        diggLayout = findView(R.id.rl_digg);
        diggLayout.setOnClickListener(this);
        diggIcon = findView(R.id.digg_icon);
        diggNum = findView(R.id.digg_num);
    }

    @Override
    protected void afterViewInit() {
        BgTool.setTextColorAndIcon(activity, diggIcon, R.string.text_icon_comment_support, R.color.color_666666);
        bottomLayout.setVisibility(isMyConsult ? View.GONE : View.VISIBLE);
        loadDetail();
    }

    private void loadDetail() {
        // Returns while a load is in progress, so a retry tap during loading does not start a
        // second request.
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.showLoading();
        consultDetailRequest = CTMediaCloudRequest.getInstance().requestPOAConsultDetail(contentId, memberId, POAConsultDetailEntity.class, new CmsSubscriber<POAConsultDetailEntity>(this) {
            @Override
            public void onSuccess(POAConsultDetailEntity entity) {
                // A null body is treated as an empty result rather than a failure, so the retry
                // screen is not shown.
                if (entity == null) {
                    loadingView.showNoData();
                    return;
                }
                loadingView.hideLoading();
                detail = entity;
                fillAdapter();
                // Passing false keeps the initial icon setup silent; only a user-triggered follow
                // shows a toast.
                updateFollowState(false);
                diggNum.setText(String.format(getString(R.string.digg_num), detail.getDigg()));
            }

            @Override
            public void onFailure(String errStr) {
                loadingView.showLoadFail();
            }
        });
    }

    /**
     * Builds the rows in a fixed order: the question first, then one row per reply in server
     * order, then one evaluation row when rating is open. For two replies with rated_open 1 the
     * list holds four rows, and the last one is built from the second reply's rates.
     */
    private void fillAdapter() {
        List<POAConsultDetailItemEntity> list = new ArrayList<>();
        POAConsultDetailItemEntity itemEntity = new POAConsultDetailItemEntity();
        itemEntity.setQuestion(detail);
        list.add(itemEntity);

        // With no replies the list holds only the question, and isMyConsult keeps its previous
        // value.
        if (detail.getReply() == null || detail.getReply().size() <= 0) {
            adapter.setList(list);
            return;
        }
        for (ConsultReply consultReply : detail.getReply()) {
            itemEntity = new POAConsultDetailItemEntity();
            itemEntity.setReply(consultReply);
            list.add(itemEntity);
        }
        if (!TextUtils.isEmpty(memberId) && detail.getMember() != null && !TextUtils.isEmpty(detail.getMember().getMemberid())) {
            isMyConsult = memberId.equals(detail.getMember().getMemberid());
        }
        // The evaluation row takes its rates, reply day, reply id and message from the last reply.
        // It must stay last, because onActivityResult updates the final row.
        if (detail.getRated_open() == 1) {
            ConsultReply consultReply = detail.getReply().get(detail.getReply().size() - 1);
            itemEntity = new POAConsultDetailItemEntity();
            itemEntity.setMyConsult(isMyConsult);

            ConsultEvaluationEntity evaluationEntity = new ConsultEvaluationEntity();
            evaluationEntity.setRate1(consultReply.getRate1());
            evaluationEntity.setRate2(consultReply.getRate2());
            evaluationEntity.setRate3(consultReply.getRate3());
            evaluationEntity.setReply_day(consultReply.getReply_day());
            evaluationEntity.setReplyid(consultReply.getReplyid());
            evaluationEntity.setText(consultReply.getRate_message());

            itemEntity.setEvaluation(evaluationEntity);
            list.add(itemEntity);
        }
        adapter.setList(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_digg:
                digg();
                break;
            case R.id.rl_attention:
                // Following needs a logged-in member, while liking is sent without this check.
                if (!checkLogin()) {
                    return;
                }
                follow();
                break;
        }
    }

    @Override
    public void onRetryClick() {
        loadDetail();
    }

    private void digg() {
        if (detail == null) {
            return;
        }
        diggRequest = CTMediaCloudRequest.getInstance().poaConsultDigg(contentId, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String o) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Toggles on each success. The first success fills the icon with the theme color
                // and adds one to the count; the next restores the grey outline and subtracts one,
                // so a count of 10 becomes 11 and then 10 again.
                if (!digged) {
                    digged = true;
                    BgTool.setTextColorAndIcon(activity, diggIcon, R.string.text_icon_comment_supported);
                    diggIcon.setTextColor(themeColor);
                    detail.setDigg(detail.getDigg() + 1);
                } else {
                    digged = false;
                    BgTool.setTextColorAndIcon(activity, diggIcon, R.string.text_icon_comment_support, R.color.color_666666);
                    detail.setDigg(detail.getDigg() - 1);
                }

                diggNum.setText(String.format(getString(R.string.digg_num), detail.getDigg()));
                // Reported on every successful like or unlike, not only the first.
                ActivityUtils.getIntegarl(activity, "SYS_LIKE");
            }

            @Override
            public void onFailure(String errStr) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.show(activity, errStr);
            }
        });
    }

    private void follow() {
        if (detail == null) {
            return;
        }
        followRequest = CTMediaCloudRequest.getInstance().poaConsultFollow(contentId, AccountUtils.getMemberId(this), new CmsSubscriber<Object>(this) {
            @Override
            public void onSuccess(Object o) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Flips the follow flag locally: 0 becomes 1 and any other value becomes 0. The
                // icon is then redrawn and a toast is shown.
                detail.setIs_follow(detail.getIs_follow() == 0 ? 1 : 0);
                updateFollowState(true);
            }

            @Override
            public void onFailure(String errStr) {
                ToastUtils.show(activity, errStr);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

    }

    /**
     * Only a flag of exactly 1 shows the filled theme-colored icon; every other value shows the
     * grey outline. With isShowToast set it also shows the matching followed or unfollowed
     * message.
     */
    private void updateFollowState(boolean isShowToast) {
        if (detail.getIs_follow() == 1) {
            BgTool.setTextColorAndIcon(activity, attentionIcon, R.string.text_icon_five_collected);
            attentionIcon.setTextColor(themeColor);
            if (isShowToast) {
                ToastUtils.show(activity, getResources().getString(R.string.attention_success));
                detail.setIs_follow(1);
            }
        } else {
            BgTool.setTextColorAndIcon(activity, attentionIcon, R.string.text_icon_five_uncollected, R.color.color_666666);
            if (isShowToast) {
                ToastUtils.show(activity, getResources().getString(R.string.attention_cancel));
                detail.setIs_follow(0);
            }
        }
    }

    /**
     * Returns true when a stored account has a non-empty member id. Otherwise it shows a login
     * prompt whose positive button opens login tagged POA_CONSULT_DETAIL, and it returns false at
     * once, so the caller drops this click whatever the user picks.
     */
    private boolean checkLogin() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(this);
        if (accountEntity != null
                && !StringUtils.isEmpty(accountEntity.getMemberid())) {
            return true;
        }
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login),
                getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog alertDialog, View v) {
                        alertDialog.dismiss();
                        ActivityUtils.startLoginActivity(activity, LoginType.POA_CONSULT_DETAIL);
                    }

                    @Override
                    public void onNegativeClick(Dialog alertDialog, View v) {
                        alertDialog.dismiss();
                    }
                }).show();
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests started by loadDetail, digg and follow when the screen is
        // destroyed.
        cancelApiRequest(consultDetailRequest);
        cancelApiRequest(diggRequest);
        cancelApiRequest(followRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a successful result for request code 111, and ignores it unless the viewer
        // wrote the consultation and the list has rows.
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            if (adapter == null || adapter.getList() == null || adapter.getList().size() <= 0 || !isMyConsult) {
                return;
            }
            // Treats the last row as the evaluation row appended by fillAdapter. The extra key
            // matches the one POAConsultEvaluationActivity sets on success, and a missing extra
            // leaves the row unchanged.
            POAConsultDetailItemEntity itemEntity = adapter.getList().get(adapter.getList().size() - 1);
            ConsultEvaluationEntity consultReply = (ConsultEvaluationEntity) data.getSerializableExtra("evaluation");
            if (consultReply != null) {
                itemEntity.setEvaluation(consultReply);
                adapter.notifyItemChanged(adapter.getList().size() - 1);
            }
        }
    }
}
