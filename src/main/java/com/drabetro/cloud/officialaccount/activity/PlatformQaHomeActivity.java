/*
 * Lists one official account's questions and answers in a pull-to-refresh list and opens the
 * editor for a new question. Every load goes through loadFaqList, which requests page pageIndex of
 * pageSize rows. Pull-down resets pageIndex to 1 first, and scrolling to the end asks for the next
 * page while hasNextPage holds. A successful non-empty page is appended, or replaces the list when
 * it is page 1, and advances pageIndex. The time of the last successful load is kept in
 * preferences for the refresh label, and a posted question triggers a reload.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.news.list.platform.QaListAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答首页 of one official account ("accountid"): its questions and answers, 20 to a page, with
 * an "ask" button that writes a new question to the account (login required).
 */
public class PlatformQaHomeActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView> {
    /**
     * Request code for the ask editor; onActivityResult reloads only for this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_ASK = 0;

    private PullToRefreshListView listContainer;
    private QaListAdapter adapter;
    private LoadingView loadingView;
    private OpenCmsClient request;
    private String accountId;
    /**
     * Copied from the server's next-page flag on each non-empty page and set false on any empty
     * reply; pull-up checks it before loading.
     */
    private boolean hasNextPage;
    /**
     * 1-based number of the next page to request. It advances only after a non-empty success, so a
     * page that failed is requested again on the next pull-up.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_qa_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountid");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.platform_ask_bar_label);
        titleView.setRightButton(R.string.platform_ask_question, this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        // Retry starts a pull-down refresh, which reloads from page 1 through onPullDownToRefresh.
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                listContainer.doPullRefreshing(true, 50);
            }
        });

        listContainer = (PullToRefreshListView) findView(R.id.lv_platform_qa_home);
        listContainer.setPullRefreshEnabled(true);
        // The pull-up gesture is off; more rows come from scrolling to the end, which calls
        // onPullUpToRefresh.
        listContainer.setPullLoadEnabled(false);
        listContainer.setScrollLoadEnabled(true);
        listContainer.setOnRefreshListener(this);
        List<PlatformQAEntity> qaList = new ArrayList<>();
        adapter = new QaListAdapter(this, qaList);
        listContainer.getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // Seconds, like the other Q&A lists; 0 before the first load.
        long lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_QA_HOME", 0L);
        // The stored value is in seconds, so it is multiplied by 1000 into milliseconds: a stored
        // 90 becomes 90000. With nothing stored, 0 is formatted.
        listContainer.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(lastRefreshTime * 1000));
        // The first load runs as a pull-down refresh instead of a direct call, so it takes the
        // same path as a manual pull-down, including the reset of pageIndex.
        listContainer.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            // Guests, whose member id is empty, get the login prompt instead of the editor.
            if (StringUtils.isEmpty(AccountUtils.getMemberId(this))) {
                showLoginDialog();
            } else {
                openAsk();
            }
        }
    }

    private void openAsk() {
        Intent intent = new Intent(this, PlatformQaEditActivity.class);
        intent.putExtra("accountid", accountId);
        // "ASK" makes the editor post a new question with no parent thread.
        intent.putExtra("type", "ASK");
        startActivityForResult(intent, REQUEST_ASK);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A posted question shows up at the top after a reload.
        if (requestCode == REQUEST_ASK && resultCode == RESULT_OK) {
            listContainer.doPullRefreshing(true, 50);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Resetting before the load makes the success path replace the rows instead of appending
        // to them.
        pageIndex = 1;
        loadFaqList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (hasNextPage) {
            loadFaqList();
        } else {
            // Nothing is left to fetch, so the footer is stopped and marked as having no more data
            // without a request.
            stopRefresh(false);
            listContainer.setHasMoreData(false);
        }
    }

    private void loadFaqList() {
        // Clears any full-screen state left by an earlier load before the new request starts.
        loadingView.hideLoading();
        // flag 0 lists the account's questions, as the political accounts' Q&A home does.
        request = CTMediaCloudRequest.getInstance().requestOAFaqList(accountId, null,
                AccountUtils.getMemberId(this), 0, pageIndex, pageSize, PlatformAskBarEntity.class,
                new CmsSubscriber<PlatformAskBarEntity>(this) {
                    @Override
                    public void onSuccess(PlatformAskBarEntity entity) {
                        // Completes the indicators and records the refresh time even when the
                        // reply is empty.
                        stopRefresh(true);
                        // An empty first page clears old rows and shows the no-data view. An empty
                        // later page keeps the rows and only ends paging.
                        if (entity == null || entity.getData() == null || entity.getData().isEmpty()) {
                            if (pageIndex == 1) {
                                adapter.clear();
                                loadingView.showNoData();
                            }
                            hasNextPage = false;
                            listContainer.setHasMoreData(false);
                            return;
                        }
                        if (pageIndex == 1) {
                            adapter.clear();
                        }
                        adapter.addItems(entity.getData());
                        // Example: page 1 returns 20 rows with the next-page flag set, so the rows
                        // replace the list, pageIndex becomes 2, and the next scroll to the end
                        // requests page 2.
                        hasNextPage = entity.isNextpage();
                        pageIndex++;
                        listContainer.setHasMoreData(hasNextPage);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        stopRefresh(false);
                        // A later page's failure keeps the rows already shown.
                        if (pageIndex == 1) {
                            loadingView.showLoadFail();
                        }
                    }
                });
    }

    private void stopRefresh(boolean isSetTime) {
        // Both indicators are completed because pull-down, pull-up and the no-more-data path all
        // use this method.
        listContainer.onPullDownRefreshComplete();
        listContainer.onPullUpRefreshComplete();
        if (isSetTime) {
            // Saved in seconds; afterViewInit multiplies by 1000 when it reads the value back.
            XmlUtils.getInstance(this).saveKey("PLATFORM_QA_HOME", System.currentTimeMillis() / 1000);
            listContainer.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(System.currentTimeMillis()));
        }
    }

    private void showLoginDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login),
                getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        ActivityUtils.startLoginActivity(PlatformQaHomeActivity.this, LoginType.LOGIN);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }
}
