/*
 * Shows one department's questions: groupId comes from the intent, initView wires a loading view
 * with retry, a pull-down-only list and its adapter, and afterViewInit shows the spinner and calls
 * loadDepartment. loadDepartment is the single request path for the first load, retry and
 * pull-down; it stores the request handle so onDestroy can cancel it. A successful answer replaces
 * all rows or, when empty, clears them and shows the no-data state; a failure shows the failure
 * screen only when no rows are on screen.
 */
package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.view.View;

import app.consult.adapter.ConsultNewsItemHelper;
import consult.adapter.ConsultNewsAdapter;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

/**
 * 部门详情: the questions handled by one department (group), opened from a reply by its "groupid".
 * The department's questions come in one response; pulling down reloads them.
 */
public class ConsultTwoDepartmentActivity extends BaseActivity implements
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, ListLayout.ItemClickListener {
    /**
     * Null when the caller sends no "groupid"; it is passed to the request unchanged.
     */
    private String groupId;
    private PullToRefreshRecyclerView refreshView;
    private ConsultNewsAdapter adapter;
    private LoadingView loadingView;
    /**
     * Each load overwrites this handle, so only the most recent request is cancelled on destroy.
     */
    private OpenCmsClient detailRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_two_department_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("groupid");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.department);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadingView.showLoading();
                loadDepartment();
            }
        });
        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_refresh_recycler_view);
        // Only pull-down is on; pull-up and scroll loading stay off because the whole list arrives
        // in one response.
        refreshView.setPullRefreshEnabled(true);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setOnRefreshListener(this);
        adapter = new ConsultNewsAdapter(this);
        adapter.setItemClickListener(this);
        refreshView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        loadDepartment();
    }

    private void loadDepartment() {
        detailRequest = CTMediaCloudRequest.getInstance().requestConsultGovernmentDetail(groupId,
                ConsultListDataEntity.class, new CmsSubscriber<ConsultListDataEntity>(this) {
                    @Override
                    public void onSuccess(ConsultListDataEntity entity) {
                        // The refresh state is ended on every answer, including the first load
                        // when no pull is active.
                        refreshView.onPullDownRefreshComplete();
                        // A null entity, null data or an empty list all clear the rows, so a
                        // refresh that now returns nothing leaves no stale questions behind.
                        if (entity == null || entity.getData() == null || entity.getData().isEmpty()) {
                            adapter.clear();
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        // setItems replaces the current rows rather than appending to them.
                        adapter.setItems(entity.getData());
                    }

                    @Override
                    public void onFailure(String errStr) {
                        refreshView.onPullDownRefreshComplete();
                        // When rows are already shown, a failed refresh keeps them and shows
                        // nothing extra.
                        if (adapter.getDataSize() == 0) {
                            loadingView.showLoadFail();
                        }
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadDepartment();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Pull-up is disabled above; if it fires anyway it is completed at once without a request.
        this.refreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // The tapped row's question and its view go to the shared helper that opens question
        // details.
        ConsultNewsItemHelper.openDetail(this, adapter.getItem(position), contentView);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last load so its callback does not touch views of a destroyed screen.
        cancelApiRequest(detailRequest);
    }
}
