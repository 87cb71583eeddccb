/*
 * Shows the service tab as a pull-to-refresh list: one request returns both the recommendations,
 * shown in a header view, and the service categories, shown through ServiceListAdapter. The first
 * load and every pull-down go through RefreshListener into loadData, and the LoadingView's retry
 * button calls loadData directly. LoadingView's loading state doubles as a guard against
 * overlapping requests. finishRefresh closes the pull indicator after every response and updates
 * the "last updated" label only on success.
 */
package app.news.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.ServiceListAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.ServiceNameEntity;
import com.drabetro.cloud.entities.ServiceRecommendEntity;
import com.drabetro.cloud.entities.ServiceTjEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.ServiceRecommendView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import java.util.List;

public class ServiceFragment extends BaseFragment {
    private PullToRefreshListView refreshList;
    private ListView listView;
    private LoadingView loadingView;
    private List<ServiceNameEntity> serviceNames;
    private List<ServiceTjEntity> recommends;
    private ServiceRecommendView recommendView;
    /**
     * Optional "pageSource" argument, null when the fragment has no arguments; it is handed to the
     * recommendation header with each result.
     */
    private String pageSource;

    @Override
    protected int getLayoutId() {
        return R.layout.service_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageSource = bundle.getString("pageSource");
        }
    }

    @Override
    protected void initView(View view) {
        refreshList = (PullToRefreshListView) findView(R.id.pull_list);
        // Pull-down is the only refresh gesture that does any work.
        refreshList.setOnRefreshListener(new RefreshListener());

        // Pull-up and scroll loading are off because everything arrives in one request, and
        // onPullUpToRefresh does nothing.
        refreshList.setPullLoadEnabled(false); // 上啦
        refreshList.setScrollLoadEnabled(false); // 滚动

        loadingView = (LoadingView) findView(R.id.loading_view);
        listView = refreshList.getRefreshableView();
        recommendView = new ServiceRecommendView(currentActivity);
        // The header is added here, before loadData calls setAdapter; older ListView versions
        // reject addHeaderView after an adapter is set.
        listView.addHeaderView(recommendView);
        // Retry reloads without the pull animation, so the refresh label is still updated by
        // finishRefresh on success.
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // The first load goes through a programmatic pull refresh after 50 ms, so it reaches
        // loadData through RefreshListener.onPullDownToRefresh.
        refreshList.doPullRefreshing(true, 50L);
    }

    private void loadData() {
        // Drops the call while a request is in flight, so a pull during a retry does not send a
        // second request.
        if (loadingView.isLoadingState()) return;

        loadingView.showLoading();
        CTMediaCloudRequest.getInstance().requestServiceData(ServiceRecommendEntity.class,
                new CmsSubscriber<ServiceRecommendEntity>(currentActivity) {
                    @Override
                    public void onSuccess(ServiceRecommendEntity serviceNameEntity) {
                        // Any successful response, even an empty one, closes the pull indicator
                        // and stamps the refresh time.
                        finishRefresh(true);
                        if (serviceNameEntity == null) {
                            loadingView.showNoData();
                            return;
                        }
                        serviceNames = serviceNameEntity.getService_type();
                        recommends = serviceNameEntity.getRecommends();
                        // No-data shows only when both lists are null or empty; for example no
                        // categories but one recommendation still shows the page.
                        if ((serviceNames == null || serviceNames.size() <= 0) && (recommends == null || recommends.size() <= 0)) {
                            loadingView.showNoData(); // 无数据
                        } else {
                            recommendView.setRecommendList(recommends, pageSource);
                            // A new adapter is built on every load, replacing the previous list
                            // and not merging with it.
                            ServiceListAdapter serviceListViewAdapter = new ServiceListAdapter(serviceNames, currentActivity);
                            listView.setAdapter(serviceListViewAdapter);
                            serviceListViewAdapter.notifyDataSetChanged();
                            loadingView.hideLoading();
                        }

                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failure closes the indicator without touching the time, so the label
                        // keeps the last successful refresh.
                        finishRefresh(false);
                        loadingView.showLoadFail();
                    }
                });
    }

    @Override
    public void onClick(View view) {

    }

    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        }
    }

    /**
     * Completes both the pull-down and pull-up states, so the list leaves the refreshing state
     * whichever gesture started it.
     */
    private void finishRefresh(boolean isSetTime) {
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        if (isSetTime) updateRefreshTime();
    }

    private void updateRefreshTime() {
        // TimerUtils formats the current time in milliseconds as the label text.
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        refreshList.setLastUpdatedLabel(label);
    }

}
