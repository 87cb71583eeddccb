/*
 * Shows a pull-to-refresh list of notification news items, with a loading and failure overlay on
 * top. initView builds the title, the overlay and the recycler with its adapter. afterViewInit
 * then shows the loading state and calls loadData, unless a load is already under way. Pull-down
 * and pull-up both call loadData again. Retry instead goes through refreshIfStale, which asks the
 * refresh view to start refreshing. lastRefreshTime is shared by the last-updated label and the
 * staleness check, and tapping a row opens the detail for the adapter item at that position.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;

import app.consult.adapter.ConsultNewsItemHelper;
import app.poa.adapter.PoaNewsAdapter;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

/**
 * 消息通知
 */
public class POAMyNotificationActivity extends BaseActivity implements
        LoadingView.LoadingRetryListener, PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        ListLayout.ItemClickListener {

    private TitleView titleView;

    private LoadingView loadingView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PoaNewsAdapter adapter;

    /**
     * Seconds since the epoch of the last refresh; 0 means none has happened yet, and
     * refreshIfStale treats that as stale.
     */
    protected long lastRefreshTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_my_notification_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String accountId = getIntent().getStringExtra("accountId");
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle(R.string.poa_consult_my_notification);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setFailedClickListener(this);

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.newslistview);
        refreshView.setPullLoadEnabled(false);
        // Pull-up loading is turned off and scroll loading is turned on for this list.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        adapter = new PoaNewsAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        if (refreshView != null) {
            // lastRefreshTime is kept in seconds, so it is scaled to milliseconds before being
            // formatted into the label.
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }

        // If the overlay already shows loading, return here so a second call doesn't start another
        // load.
        if (loadingView.isLoadingState()) {
            return;
        }

        loadingView.showLoading();
        loadData();
    }

    private void loadData() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRetryClick() {
        // Zeroing the timestamp makes the next check stale in any case, and the overlay is hidden
        // before the refresh view takes over.
        lastRefreshTime = 0;
        loadingView.hideLoading();
        refreshIfStale(true);
    }

    protected void refreshIfStale(boolean reload) {
        if (refreshView == null) {
            return;
        }

        long now = System.currentTimeMillis() / 1000;
        // Refreshes after more than 300 s, when no refresh has been recorded, or when forced. For
        // example, last 1000 and now 1250 gives 250, which is not stale, so only reload=true would
        // refresh.
        if ((now - lastRefreshTime) > 5 * 60 || lastRefreshTime == 0 || reload) {
            refreshView.startRefresh(true, 50);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadData();
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // The click position is used directly as the adapter index, with no header offset.
        ConsultNewsItemHelper.openDetail(this, adapter.getItem(position), contentView);
    }
}
