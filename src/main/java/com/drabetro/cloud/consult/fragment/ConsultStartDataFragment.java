/*
 * Loads the department ranking with fixed statistic settings and shows it in a pull-to-refresh
 * list. initData reads the area id and level from the start data argument. afterViewInit shows the
 * stored refresh time and calls doPullRefreshing, while the request itself is sent only from
 * onPullDownToRefresh. Each response either replaces the adapter contents or shows the empty
 * state. finishRefresh ends both refresh states and, on success, stores the time in seconds under
 * the cache key. onDestroy cancels the pending request.
 */
package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.ConsultRankAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;

/**
 * The rank column of the consult home: departments ranked by their reply rate, for the area and
 * level of the start data ("startData"). The whole ranking comes in one response.
 */
public class ConsultStartDataFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    /**
     * Rank by department (stattype 0), over all questions (statcase 0), for the month (stattime
     * 2), as the POA rank screen opens.
     */
    private static final int STAT_TYPE = 0;
    private static final int STAT_CASE = 0;
    private static final int STAT_TIME = 2;

    private ConsultStartDataEntity startData;
    private PullToRefreshListView refreshListView;
    private ConsultRankAdapter adapter;
    private LoadingView loadingView;
    /**
     * Latest rank call, kept so that onDestroy can cancel it.
     */
    private OpenCmsClient rankRequest;
    /**
     * Preference key of the last successful refresh time.
     */
    private final String cacheKey = "CONSULT_RANK_LIST";
    /**
     * Stored in seconds; multiplied by 1000 for the label.
     */
    private long lastRefreshTime;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_rank_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Stays null when there are no arguments; requestRankList then sends area 0 and level
            // 0.
            startData = (ConsultStartDataEntity) getArguments().getSerializable("startData");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // A retry uses the same doPullRefreshing call as the first load.
                refreshListView.doPullRefreshing(true, 50);
            }
        });
        refreshListView = (PullToRefreshListView) findView(R.id.consult_rank_list);
        refreshListView.setPullRefreshEnabled(true);
        // Only pull-down is enabled, because the ranking has no further page to load.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        refreshListView.setOnRefreshListener(this);
        // Mode 1 also shows each department's question and reply counts.
        adapter = new ConsultRankAdapter(1);
        // Starts with an empty list, so getCount is 0 until the first success; that lets a failed
        // first load show the failure view.
        adapter.setData(currentActivity, new ArrayList<NewBrokeItem>());
        refreshListView.getRefreshableView().setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // Defaults to 0 when no refresh has been stored yet.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(cacheKey, 0L);
        refreshListView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(lastRefreshTime * 1000));
        // No request is sent directly here; the rank call is made only in onPullDownToRefresh.
        refreshListView.doPullRefreshing(true, 50);
    }

    private void requestRankList() {
        int areaId = startData != null ? startData.getCurrent_id() : 0;
        int level = startData != null ? startData.getLevel() : 0;
        // Each call overwrites this field, so only the latest request is held for cancelling.
        rankRequest = CTMediaCloudRequest.getInstance().requestConsultRankList(STAT_TYPE, STAT_CASE, STAT_TIME,
                areaId, level, ConsultListDataEntity.class, new CmsSubscriber<ConsultListDataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(ConsultListDataEntity entity) {
                        finishRefresh(true);
                        // A null body, null items or zero items all clear the old ranking and show
                        // the no-data view.
                        if (entity == null || entity.getItems() == null || entity.getItems().size() == 0) {
                            adapter.clear();
                            loadingView.showNoData();
                            return;
                        }
                        loadingView.hideLoading();
                        // Each load replaces the whole ranking.
                        adapter.clear();
                        adapter.addItems(entity.getItems());
                    }

                    @Override
                    public void onFailure(String errStr) {
                        finishRefresh(false);
                        // Rows from an earlier load stay on failure; the failure view appears only
                        // when the list is empty.
                        if (adapter.getCount() == 0) {
                            loadingView.showLoadFail();
                        }
                    }
                });
    }

    private void finishRefresh(boolean success) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        // The ranking has no next page, so the footer never offers more.
        refreshListView.setHasMoreData(false);
        if (success) {
            // Stored in whole seconds: for example, 5,000,999 ms becomes 5,000 s, and
            // afterViewInit multiplies it back by 1000 for the label.
            lastRefreshTime = System.currentTimeMillis() / 1000;
            XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastRefreshTime);
            refreshListView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(System.currentTimeMillis()));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        requestRankList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Pull-up loading is disabled, so this only ends any refresh state and stores no time.
        finishRefresh(false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(rankRequest);
    }
}
