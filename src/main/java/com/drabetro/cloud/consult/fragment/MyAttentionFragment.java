/*
 * Lists the current account's attention items in a pull-to-refresh list. afterViewInit wires the
 * adapter, reads the last refresh time from XmlUtils and starts a refresh. requestAttentionList
 * fetches the list for the account's member id and replaces the adapter contents on success.
 * handleAttentionResult closes the refresh indicators and stores a new refresh time after every
 * response, and reloadData uses that time to refresh only when it is more than five minutes old or
 * unset. Pausing the tab or the fragment cancels the pending request.
 */
package com.drabetro.cloud.consult.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.entities.NewBrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeItemEntity;
import consult.adapter.BrokeItemAdapter;
import app.consult.adapter.ConsultNewsItemHelper;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class MyAttentionFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener {
    private PullToRefreshListView refreshListView;
    private BrokeItemAdapter adapter;
    private ListView listView;
    private LoadingView loadingView;
    private OpenCmsClient requestClient;
    /**
     * Time of the last refresh in seconds since the epoch, saved under attentionListKey; 0 means
     * no refresh has been recorded.
     */
    private long lastRefreshTime = 0;
    /**
     * Backing list handed to the adapter in afterViewInit.
     */
    private List<NewBrokeItem> attentionItems = new ArrayList<>();
    private String attentionListKey = "MY_ATTENTION_LIST";
    /**
     * Filled in initData from AccountUtils; while it is null, requestAttentionList shows the empty
     * state instead of asking the server.
     */
    private AccountEntity accountEntity = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_question_consult_two_fragment;
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())) {
            if (getArguments() != null) {
                ConsultStartDataEntity startDataEntity = (ConsultStartDataEntity) getArguments().getSerializable("startData");
                if (startDataEntity != null) {
                    startDataEntity.getPageSource();
                }
            }
        }
    }

    @Override
    protected void initView(View rootView) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                requestAttentionList();
            }
        });

        refreshListView = (PullToRefreshListView) findView(R.id.my_question_ptrlv);
    }

    @Override
    protected void afterViewInit() {
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);
        adapter = new BrokeItemAdapter(currentActivity, attentionItems);
        listView = refreshListView.getRefreshableView();
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The saved value is in seconds, so it is multiplied by 1000 before formatting, which
        // takes milliseconds.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(attentionListKey, 0);
        if (refreshListView != null) {
            String freshTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(freshTime);
        }
        // The first load is started as a pull refresh rather than by calling requestAttentionList
        // directly.
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void reloadData() {
        if (refreshListView != null) {
            // For example, with lastRefreshTime 1000, a current time of 1250 gives 250 seconds and
            // no refresh, while 1301 gives 301 and refreshes.
            long currentTime = System.currentTimeMillis() / 1000;
            // refresh only if never loaded or the last refresh is older than five minutes
            if (currentTime - lastRefreshTime > 5 * 60 || lastRefreshTime == 0) {
                refreshListView.doPullRefreshing(true, 50);
            }
        }
    }

    private void refreshData() {
        requestAttentionList();
    }

    private void requestAttentionList() {
        // Skips a new request while one is loading, so a pull during a load does not send a second
        // request.
        if (loadingView.isLoadingState()) {
            return;
        }
        // Without an account both refresh indicators are closed before the empty state is shown,
        // so the pull spinner stops.
        if (accountEntity == null) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            loadingView.showNoData();
            return;
        }
        loadingView.showLoading();
        requestClient = CTMediaCloudRequest.getInstance()
                .requestConsultMyAttentionList(accountEntity.getMemberid(), NewsBrokeItemEntity.class,
                        new CmsSubscriber<NewsBrokeItemEntity>(currentActivity) {
                            @Override
                            public void onSuccess(NewsBrokeItemEntity entity) {
                                // handleAttentionResult runs first, so the indicators stop and the
                                // refresh time is saved even when the list comes back empty.
                                handleAttentionResult(entity);
                                if (entity.getItems() != null && entity.getItems().size() > 0) {
                                    loadingView.hideLoading();
                                    // The adapter is cleared before adding, so each successful
                                    // load replaces the list rather than appending to it.
                                    adapter.clear();
                                    List<NewBrokeItem> mNewItemList = entity.getItems();
                                    adapter.addItems(mNewItemList);
                                } else {
                                    loadingView.showNoData();
                                }
                            }

                            @Override
                            public void onFailure(String errStr) {
                                // A failure also goes through handleAttentionResult, so the saved
                                // refresh time moves forward and reloadData waits another five
                                // minutes before refreshing on its own.
                                handleAttentionResult((NewsBrokeItemEntity) null);
                                loadingView.showLoadFail();
                            }
                        });
    }

    private void handleAttentionResult(NewsBrokeItemEntity mBrokeItemEntity) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        // setHasMoreData(false) is applied only when the server reports no next page; a null
        // entity from a failure leaves it unchanged.
        if (mBrokeItemEntity != null && !mBrokeItemEntity.isNextpage()) {
            refreshListView.setHasMoreData(false);
        }
        saveRefreshTime();
    }

    private void saveRefreshTime() {
        // The label is formatted from milliseconds while the stored value is in seconds, matching
        // how afterViewInit and reloadData read it.
        String lastTimeTitle = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(attentionListKey, lastRefreshTime);
        refreshListView.setLastUpdatedLabel(lastTimeTitle);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        refreshData();
    }

    /**
     * Pull-up does not page: it closes both indicators, turns off further loading and shows the
     * end-of-data toast.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        refreshListView.setHasMoreData(false);
        ToastUtils.show(currentActivity, getString(R.string.dataisover));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewBrokeItem mNewBrokeItem = adapter.getItem(position);
        mNewBrokeItem.setPolitics_type(1);
        ConsultNewsItemHelper.openDetail(currentActivity, mNewBrokeItem, view);
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Cancelling here stops a pending attention request when the tab is paused;
        // onFragmentPause does the same when the fragment itself pauses.
        cancelApiRequest(requestClient);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        cancelApiRequest(requestClient);
    }
}
