/*
 * Shows the logged-in member's invite records in a pull-to-refresh list, asking for twenty rows
 * per request. afterViewInit chooses between the list and the login prompt. loadRecords fetches
 * page pageIndex. Its callback replaces the rows on page 1, appends them on later pages, and
 * advances pageIndex only when the server says a next page exists. Pull-down and the retry view
 * reset pageIndex to 1, while scroll-to-end reuses the current value, so a failed later page is
 * asked for again on the next scroll.
 */
package com.drabetro.cloud.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.InviteRecordListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

/**
 * The member's invite records as a table: date, invites sent and invites accepted. Pages load by
 * scrolling to the end. Logged-out users see a login prompt.
 */
public class InviteRecordFragment extends BaseFragment implements LoadingView.LoadingRetryListener,
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter> {
    private static final int PAGE_SIZE = 20;

    private View notLoginLayout;
    private PullToRefreshRecyclerView refreshView;
    private InviteRecordAdapter adapter;
    private LoadingView loadingView;
    private InviteCallback callback;
    /**
     * One-based. It advances only when the server reports a next page.
     */
    private int pageIndex = 1;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_invite_record;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        notLoginLayout = findView(R.id.invite_record_notlogin_layout);
        findView(R.id.invite_record_login).setOnClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setPullLoadEnabled(false);
        // Pull-up by gesture is off. The next page loads when the list is scrolled to its end,
        // which calls onPullUpToRefresh.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        RecyclerViewWithHeaderFooter recyclerView = refreshView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(currentActivity));
        adapter = new InviteRecordAdapter(currentActivity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        if (AccountUtils.isLogin(currentActivity)) {
            notLoginLayout.setVisibility(View.GONE);
            // The full loading view covers the list until the first page answers.
            loadingView.showLoading();
            loadRecords();
        } else {
            loadingView.hideLoading();
            refreshView.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadRecords() {
        request = CTMediaCloudRequest.getInstance().requestMyInviteList(AccountUtils.getMemberId(currentActivity),
                pageIndex, PAGE_SIZE, InviteRecordListEntity.class, new CmsSubscriber<InviteRecordListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(InviteRecordListEntity entity) {
                        // Both the header and the footer indicators are stopped, whichever gesture
                        // started the request.
                        finishRefresh();
                        boolean empty = entity == null || entity.getLists() == null || entity.getLists().isEmpty();
                        // Page 1 replaces the table, so a pull-down refresh drops the old rows
                        // before adding new ones. An empty first page shows the no-data view and
                        // returns before hasMoreData is touched.
                        if (pageIndex == 1) {
                            adapter.clear();
                            if (empty) {
                                loadingView.showNoData();
                                return;
                            }
                        }
                        loadingView.hideLoading();
                        if (!empty) {
                            adapter.appendList(entity.getLists());
                        }
                        // A null entity counts as the last page. Example: page 2 arrives with
                        // nextpage true, so pageIndex becomes 3 and the next scroll-load asks for
                        // page 3.
                        if (entity != null && entity.isNextpage()) {
                            pageIndex++;
                            refreshView.setHasMoreData(true);
                        } else {
                            refreshView.setHasMoreData(false);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh();
                        // Only an empty table turns into the retry view; a failed next page keeps
                        // the rows already shown.
                        if (adapter.getDataSize() == 0) {
                            loadingView.showLoadFail();
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    private void finishRefresh() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Refresh restarts at page 1, whose answer clears the adapter.
        pageIndex = 1;
        loadRecords();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // pageIndex already points at the next page, because the previous success advanced it.
        loadRecords();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invite_record_login) {
            startActivity(new Intent(currentActivity, LoginCloudActivity.class));
            // The host screen closes, so after login the user opens the invite screen again.
            currentActivity.finish();
        }
    }

    public void setCallback(InviteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRetryClick() {
        // Same reset as a pull-down, but with the full loading view shown over the list.
        pageIndex = 1;
        loadingView.showLoading();
        loadRecords();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent request is held in request, so that is the one cancelled.
        cancelApiRequest(request);
    }
}
