/*
 * Shows one question-and-answer thread: it loads the thread by the faqid extra and lists the root
 * question first, followed by its child entries, in a pull-to-refresh list with pulling and scroll
 * loading turned off. The title bar's right button opens the question editor in continue-ask mode
 * using the account id and root id saved from the last load. That button is shown only when the
 * current member asked the question and it has an answer. Any return from the editor reloads the
 * thread.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.news.list.platform.QaDetailAdapter;
import app.util.ScreenUtils;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQADetailEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答详情
 */

public class PlatformQaDetailActivity extends BaseActivity {
    private TitleView titleView;
    private LoadingView loadingView;
    private PullToRefreshListView refreshView;
    private ListView listView;

    private List<PlatformQAEntity> qaList;
    private QaDetailAdapter adapter;
    private OpenCmsClient detailRequest;
    private String faqId;
    private String memberId;
    private String parentId;
    /**
     * Screen width in pixels, passed to the list adapter when it is built.
     */
    private int displayWidth;
    private String accountId;
    private TextView rightTitleView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        faqId = getIntent().getStringExtra("faqid");
        qaList = new ArrayList<>();
        // With no account stored, memberId stays null and the continue-ask button can never become
        // visible.
        AccountEntity account = AccountUtils.getAccountEntity(this);
        if (account != null) {
            memberId = account.getMemberid();
        }
        displayWidth = ScreenUtils.getScreenWidth(this);
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.platfom_qa_detail);
        // Hidden until a loaded thread shows the current member may continue asking.
        titleView.setRightTextViewVisibility(View.INVISIBLE);
        rightTitleView = findView(R.id.title_right);
        rightTitleView.setText(R.string.platfom_continue_question);
        rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        rightTitleView.setOnClickListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadDetail();
            }
        });

        refreshView = findView(R.id.lv_platform_qa_detail);
        refreshView.setPullRefreshEnabled(false);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setPullLoadEnabled(false);
        listView = refreshView.getRefreshableView();
        adapter = new QaDetailAdapter(this, qaList, displayWidth);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadDetail();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            // accountId and parentId come from the last successful load; the button is only shown
            // after one.
            Intent intent = new Intent(this, PlatformQaEditActivity.class);
            intent.putExtra("accountid", accountId);
            intent.putExtra("parentid", parentId);
            intent.putExtra("type", "CONTINUE_ASK");
            startActivityForResult(intent, 0);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every result code, including a cancelled editor, so the list always reflects
        // the server.
        loadDetail();
    }

    private void loadDetail() {
        // Returning while loading already shows prevents duplicate requests from retry taps or a
        // quick return from the editor.
        if (loadingView.isLoadingState())
            return;
        loadingView.showLoading();
        detailRequest = CTMediaCloudRequest.getInstance().requestOAFaqDetail(faqId, PlatformQADetailEntity.class, new CmsSubscriber<PlatformQADetailEntity>(this) {
            @Override
            public void onSuccess(PlatformQADetailEntity platformQADetailEntity) {
                if (platformQADetailEntity == null) {
                    loadingView.showNoData();
                    return;
                }
                // The overlay is hidden before the data is checked, so a response with null data
                // leaves the previous list on screen.
                loadingView.hideLoading();
                showQaDetail(platformQADetailEntity.getData());
            }

            @Override
            public void onFailure(String errStr) {
                loadingView.showLoadFail();
            }
        });
    }

    private void showQaDetail(PlatformQAEntity entity) {
        if (entity != null) {
            // The list is rebuilt from scratch on each load: root entry first, then children in
            // server order, all in one flat list the adapter reads.
            qaList.clear();
            accountId = entity.getAccountId();
            parentId = entity.getFaqid();
            qaList.add(entity);
            if (entity.getChildren() != null)
                qaList.addAll(entity.getChildren());
            adapter.notifyDataSetChanged();
            // The comparison starts from the entry's member id, so a null id on either side hides
            // the button instead of failing.
            if (entity.getMemberId() != null && entity.getMemberId().equals(memberId)) {
                if (entity.isHasAnswer()) {
                    titleView.setRightTextViewVisibility(View.VISIBLE);
                } else {
                    titleView.setRightTextViewVisibility(View.INVISIBLE);
                }
            } else {
                titleView.setRightTextViewVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(detailRequest);
    }
}
