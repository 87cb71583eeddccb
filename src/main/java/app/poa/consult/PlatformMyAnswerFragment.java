/*
 * Shows a pull-to-refresh list of FAQ entries for the account id from the fragment arguments,
 * topped by a header with that account's details. afterViewInit starts a pull refresh, a pull-down
 * resets page to 1, and scrolling to the end loads the next page while hasNextPage is true; both
 * go through loadFaqList. A successful reply is drawn by showPageData and then counted by
 * updatePaging. The last successful load time is kept in seconds under the PLATFORM_QA_HOME key
 * and shown as the updated label.
 */
package app.poa.consult;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import app.poa.adapter.PoaQaAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlatformMyAnswerFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,
        PullToRefreshBases.OnRefreshListener<ListView> {


    private PullToRefreshListView refreshListView;
    private ListView listView;
    private List items;
    private PoaQaAdapter adapter;
    private POAView headerView;

    /**
     * Seconds since the epoch, not milliseconds; multiplied by 1000 before formatting.
     */
    private long lastRefreshTime;
    private OpenCmsClient request;
    private LoadingView loadingView;

    private boolean hasNextPage;
    /**
     * Next page to request; set to 1 by a pull-down and incremented by updatePaging after each
     * successful reply.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set by loadAccount in initData, then overwritten for each item by markAnswered.
     */
    private boolean isMyItem;
    /**
     * Stays null unless loadAccount finds an account with a non-empty member id.
     */
    private String memberId;
    private int accountId;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_platform_my_answer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isMyItem = loadAccount();
        accountId = getArguments().getInt("accountid");
        items = new ArrayList();
    }

    @Override
    protected void initView(View view) {

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retrying goes through the normal pull-down path, so page is reset to 1.
                refreshListView.doPullRefreshing(true, 50);
            }
        });

        refreshListView = findView(R.id.lv_platform_my_answer);
        refreshListView.setPullRefreshEnabled(true);
        refreshListView.setOnRefreshListener(this);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        headerView = new POAView(currentActivity);
        headerView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);
        adapter = new PoaQaAdapter(currentActivity, items);
        listView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(currentActivity)
                .getKeyLongValue("PLATFORM_QA_HOME", 0);
        if (refreshListView != null) {
            String lastText = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000L);
            refreshListView.setLastUpdatedLabel(lastText);
        }
        refreshListView.doPullRefreshing(true, 50);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        page = 1;
        loadFaqList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // With no further page, only the refresh indicators are closed and the footer is told
        // there is no more data.
        if (hasNextPage) {
            loadFaqList();
        } else {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
            refreshListView.setHasMoreData(false);
        }
    }


    private void loadFaqList() {
        loadingView.setVisibility(View.GONE);
        request = CTMediaCloudRequest.getInstance()
                .requestPOAFaqList(accountId, null, AccountUtils.getMemberId(currentActivity),
                        0, page, pageSize, POADataEntity.class, new CmsSubscriber<POADataEntity>(currentActivity) {
                    @Override
                    public void onSuccess(POADataEntity response) {
                        // The refresh time is saved on any success, even a null reply.
                        finishRefresh(true);
                        if (response == null) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            // showPageData must run before updatePaging, because it tests page ==
                            // 1 and updatePaging then increments page.
                            showPageData(response);
                            updatePaging(response);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        // A failed later page keeps the rows already shown.
                        if (page == 1) {
                            loadingView.showLoadFail();
                        }
                    }
                });

    }

    private void showPageData(POADataEntity response) {

        if (response != null) {

            List<POAItemEntity> list = response.getData();
            headerView.setVisibility(View.VISIBLE);

            // On the first page the header is rebound and the rows are replaced; if that page
            // carries no list, the earlier rows stay. Later pages are appended.
            if (page == 1) {

                POADetailEntity account = response.getAccount();
                headerView.bindData(account, true, "" + accountId);

                if (list != null) {
                    adapter.clear();
                    adapter.addItemsToFront(markAnswered(list));
                }
            } else if (list != null) {
                adapter.addItems(markAnswered(list));
            }
        }
    }

    /**
     * Keeps an item's has-answer flag only when the item's member id, turned into a string, equals
     * memberId; e.g. with memberId "42" an answered item from member 42 stays answered, while one
     * from member 7 becomes unanswered. With memberId null every flag is cleared. The items are
     * changed in place and the same list is returned.
     */
    private List<POAItemEntity> markAnswered(List<POAItemEntity> list) {
        for (int i = 0; i < list.size(); i++) {
            POAItemEntity temp = list.get(i);
            isMyItem = false;
            if ((temp.getMemberId() + "").equals(memberId)) {
                isMyItem = true;
            }
            boolean isMyAnswered = temp.isHasAnswer() && isMyItem;
            temp.setHasAnswer(isMyAnswered);
            list.set(i, temp);
        }
        return list;
    }

    private void updatePaging(POADataEntity response) {
        // page advances on every success, so after the first refresh the next scroll load asks for
        // page 2.
        hasNextPage = response.isNextpage();
        page++;
        if (!hasNextPage) {
            refreshListView.setHasMoreData(false);
        }
    }

    /**
     * Closes both indicators because either a pull-down or a scroll load may have started the
     * request.
     */
    private void finishRefresh(boolean saveTime) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (saveTime) {
            saveRefreshTime();
        }
    }


    private void saveRefreshTime() {
        // The label uses milliseconds while the stored value is cut to seconds, matching the
        // multiply in afterViewInit.
        String lastText = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("PLATFORM_QA_HOME", lastRefreshTime);
        refreshListView.setLastUpdatedLabel(lastText);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }

    private boolean loadAccount() {
        // Returns true only for an account with a non-empty member id; otherwise memberId is left
        // unchanged.
        AccountEntity account = AccountUtils.getAccountEntity(currentActivity);
        if (account != null && !StringUtils.isEmpty(account.getMemberid())) {
            this.memberId = account.getMemberid();
            return true;
        }
        return false;
    }
}
