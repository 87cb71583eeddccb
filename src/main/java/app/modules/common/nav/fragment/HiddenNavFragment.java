/*
 * initView binds the pull list and the loading view, and points both pull-down and the failure
 * view's retry at loadData. afterViewInit starts a pull refresh that begins the first load. Each
 * successful load builds a new WeiboPublicAdapter from the returned accounts and replaces the
 * list's adapter, while empty or failed answers switch the loading view to its no-data or failure
 * state. One request is kept in client and cancelled before the next one and on destroy.
 */
package app.modules.common.nav.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calnolor.cj_yun.R;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.adapters.WeiboPublicAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.TwoWeiEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The "two-wei" page (app 10018): the recommended public accounts (app/twowei wx, data.wx is an
 * array of accounts), each with its latest articles. Pull down reloads the whole list.
 */
public class HiddenNavFragment extends BaseFragment {

    private PullToRefreshListView refreshList;
    private LoadingView loadingView;
    protected ListView listView;
    private OpenCmsClient client;

    @Override
    protected int getLayoutId() {
        return R.layout.service_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View view) {
        refreshList = (PullToRefreshListView) findView(R.id.pull_list);
        // Only pull-down is enabled; the whole list comes in one request, so there is no paging.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(false);
        refreshList.setOnRefreshListener(new PullToRefreshBases.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            }
        });
        listView = refreshList.getRefreshableView();
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
        // Called after listView is set, so an override styles the real list.
        styleList(listView);
    }

    /**
     * Look of the account list; the template-5 page changes it.
     */
    protected void styleList(ListView listView) {
    }

    @Override
    protected void afterViewInit() {
        refreshList.doPullRefreshing(true, 50L);
    }

    private void loadData() {
        // A load already in the loading state is ignored, so a retry or a pull during a request
        // does not start a second one.
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.showLoading();
        // Cancels a previous request still held in client before replacing it.
        cancelApiRequest(client);
        client = CTMediaCloudRequest.getInstance().requestWeChatRecommendList(TwoWeiEntity.MetaData[].class,
                new CmsSubscriber<TwoWeiEntity.MetaData[]>(currentActivity) {
                    @Override
                    public void onSuccess(TwoWeiEntity.MetaData[] accounts) {
                        // The pull ends on every answer, but the last-updated label changes only
                        // on success, even for an empty list.
                        finishRefresh(true);
                        if (accounts == null || accounts.length == 0) {
                            loadingView.showNoData();
                            return;
                        }
                        List<TwoWeiEntity.MetaData> list = new ArrayList<>(Arrays.asList(accounts));
                        // A new adapter each time replaces the previous rows wholesale.
                        listView.setAdapter(new WeiboPublicAdapter(currentActivity, list));
                        loadingView.hideLoading();
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        loadingView.showLoadFail();
                    }
                });
    }

    private void finishRefresh(boolean updateTime) {
        refreshList.onPullDownRefreshComplete();
        if (updateTime) {
            refreshList.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(System.currentTimeMillis()));
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request once the fragment is destroyed.
        cancelApiRequest(client);
    }
}
