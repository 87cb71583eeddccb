/*
 * Pages through the member's contributions for one tab and lets the user open or delete them.
 * initData turns the tab argument into an index into TAB_STATUS, whose string is sent as the
 * status filter. loadList asks for pageIndex. Its success callback clears the adapter on page 1,
 * reports the server total to the listener, appends the rows and advances pageIndex when there is
 * a next page. Pull-down, retry and refresh reset to page 1, while pull-up loads the page already
 * held in pageIndex. Deleting removes the row locally.
 */
package com.drabetro.cloud.contribute;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.ContributeItemEntity;
import com.drabetro.cloud.entities.ContributeListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

/**
 * The member's contributions of one tab. The tab id comes in the "contributionID" argument:
 * 0 all, 1 sent (status 2), 2 returned (status 3), 3 under review (status 1), 4 drafts (status 0).
 * A tap opens the detail, a long press offers deletion. Count changes go to the host.
 */
public class ContributionListFragment extends BaseFragment implements LoadingView.LoadingRetryListener,
        PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public interface OnContributionChangedListener {
        /**
         * isDelete true: one contribution of that tab was removed. Otherwise count is the tab's
         * current total as the server reported it.
         */
        void onTabCountChanged(boolean isDelete, String tabId, int count);
    }

    /**
     * Rows asked for per page; whether more pages are offered depends on the server's nextpage
     * flag, not on this size.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * The status sent for each tab id, and back. The empty status lists every contribution.
     */
    private static final String[] TAB_STATUS = {"", "2", "3", "1", "0"};

    private PullToRefreshListView refreshView;
    private ContributionAdapter adapter;
    private LoadingView loadingView;
    private OnContributionChangedListener listener;
    /**
     * Index into TAB_STATUS, kept between 0 and 4 by initData.
     */
    private int tabId;
    /**
     * Next page to ask for: for example, a first page with nextpage true leaves it at 2, so the
     * next pull-up loads page 2.
     */
    private int pageIndex = 1;
    private OpenCmsClient request;

    public void setOnContributionChangedListener(OnContributionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contribution_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            tabId = getArguments().getInt("contributionID", 0);
        }
        // Out-of-range ids such as -1 or 5 fall back to 0, the all tab, so TAB_STATUS[tabId] stays
        // in bounds.
        if (tabId < 0 || tabId >= TAB_STATUS.length) {
            tabId = 0;
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        refreshView = (PullToRefreshListView) findView(R.id.contribution_listview);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setPullLoadEnabled(false);
        // Scroll loading is on and pull loading is off; further pages arrive through
        // onPullUpToRefresh.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        ListView listView = refreshView.getRefreshableView();
        adapter = new ContributionAdapter();
        adapter.setData(currentActivity, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Only the first load shows the full-screen loading view; later loads keep the list
        // visible.
        loadingView.showLoading();
        loadList();
    }

    /**
     * Reloads the first page, for example when the tab is selected again.
     */
    public void refresh() {
        // Before initView has run there is no view to fill, so the call is ignored; afterViewInit
        // loads page 1 in any case.
        if (loadingView == null) {
            return;
        }
        pageIndex = 1;
        loadList();
    }

    private void loadList() {
        // Only one list request is held, and a new load cancels the previous one first.
        cancelApiRequest(request);
        request = CTMediaCloudRequest.getInstance().requestContributionList(AccountUtils.getMemberId(currentActivity),
                TAB_STATUS[tabId], pageIndex, PAGE_SIZE, ContributeListEntity.class,
                new CmsSubscriber<ContributeListEntity>(currentActivity) {
                    @Override
                    public void onSuccess(ContributeListEntity entity) {
                        finishRefresh();
                        boolean empty = entity == null || entity.getLists() == null || entity.getLists().isEmpty();
                        // Page 1 replaces the list, and it is the only response whose total is
                        // reported to the host.
                        if (pageIndex == 1) {
                            adapter.clear();
                            if (listener != null) {
                                // A null body reports 0 for the tab.
                                listener.onTabCountChanged(false, String.valueOf(tabId), entity == null ? 0 : entity.getTotal());
                            }
                            // An empty first page shows the no-data view and leaves pageIndex at
                            // 1.
                            if (empty) {
                                loadingView.showNoData();
                                return;
                            }
                        }
                        loadingView.hideLoading();
                        // An empty later page adds nothing but still updates the has-more state
                        // below.
                        if (!empty) {
                            adapter.addItems(entity.getLists());
                        }
                        // pageIndex moves on only when nextpage is true; otherwise it stays where
                        // it is and the footer stops offering more.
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
                        // When rows are already shown the failure appears as a toast, and
                        // pageIndex is unchanged, so the same page can be tried again.
                        if (adapter.getCount() == 0) {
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

    private void deleteContribution(final ContributeItemEntity item) {
        // This call runs separately from list loads and is not stored in the request field.
        CTMediaCloudRequest.getInstance().requestContributionDelete(item.getContribution_id(),
                AccountUtils.getMemberId(currentActivity), String.class, new CmsSubscriber<String>(currentActivity) {
                    @Override
                    public void onSuccess(String result) {
                        // The response may arrive after the fragment was removed; in that case
                        // nothing is touched.
                        if (!isAdded()) {
                            return;
                        }
                        // Removes the row by object from the adapter's own list, then redraws the
                        // list.
                        adapter.getItems().remove(item);
                        adapter.notifyDataSetChanged();
                        showToast(R.string.delete_success);
                        if (listener != null) {
                            // The tab of the item's own status loses one, and the total with it.
                            listener.onTabCountChanged(true, String.valueOf(tabOfStatus(item.getStatus())), 0);
                        }
                        // Deleting the last row switches to the no-data view without reloading.
                        if (adapter.getCount() == 0) {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * Maps a status string back to its tab. For example, "3" gives 2 (returned), while an unknown
     * or null status gives 0, because the loop skips index 0 and its empty string.
     */
    private static int tabOfStatus(String status) {
        for (int i = 1; i < TAB_STATUS.length; i++) {
            if (TAB_STATUS[i].equals(status)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A pull-down restarts from page 1, which also replaces the rows and reports the count
        // again.
        pageIndex = 1;
        loadList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Loads the page stored by the previous success; pageIndex does not change until that
        // response arrives.
        loadList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContributeItemEntity item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        Intent intent = new Intent(currentActivity, ContributionDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", item);
        // The tab id travels with the item under the same contributionID key that this fragment
        // reads.
        bundle.putInt("contributionID", tabId);
        intent.putExtras(bundle);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final ContributeItemEntity item = adapter.getItem(position);
        if (item == null) {
            // Returning false leaves the press unconsumed when there is no item.
            return false;
        }
        DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.contribution_delete_confirm),
                null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View viewId) {
                        dialog.dismiss();
                        deleteContribution(item);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View viewId) {
                        dialog.dismiss();
                    }
                }).show();
        // Consumes the long press so that it does not also count as a tap.
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRetryClick() {
        // A retry starts over from page 1 behind the loading view.
        pageIndex = 1;
        loadingView.showLoading();
        loadList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    /**
     * Title, time and status of each contribution.
     */
    private class ContributionAdapter extends BaseListAdapter<ContributeItemEntity> {
        @Override
        protected View getItemView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates a new one only otherwise.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.contribution_list_item, parent, false);
            }
            ContributeItemEntity item = getItem(position);
            ((TextView) view.findViewById(R.id.contribution_title)).setText(item.getTitle());
            ((TextView) view.findViewById(R.id.contribution_time)).setText(item.getCreated());
            ((TextView) view.findViewById(R.id.contribution_status)).setText(statusLabel(item.getStatus()));
            return view;
        }

        /**
         * Tabs 0 and 4 and any unknown status all read as draft. For example, status "2" maps to
         * tab 1 and shows as sent.
         */
        private int statusLabel(String status) {
            switch (tabOfStatus(status)) {
                case 1:
                    return R.string.contribution_sended;
                case 2:
                    return R.string.contribution_return;
                case 3:
                    return R.string.contribution_audit;
                default:
                    return R.string.contribution_draft;
            }
        }
    }
}
