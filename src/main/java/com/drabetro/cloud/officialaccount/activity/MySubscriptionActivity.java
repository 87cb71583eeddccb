/*
 * Lists the signed-in member's subscribed accounts page by page, with pull refresh, load-more,
 * keyword search and swipe-to-unsubscribe. Every fetch goes through loadData, whose success
 * callback appends the page and then advances currentPage. The callbacks share currentPage,
 * searchKeyword, isLastPage and savedPage. onResume resets to page 1 and reloads, so the list is
 * rebuilt whenever the screen returns, for example after coming back from an account detail page.
 * savedPage records the browsing page so that cancelling a search resumes paging where browsing
 * stopped.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import app.upload.StatsCollector;

import com.drabetro.cloud.adapters.PlatformSubscribeAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAListEntity;
import com.drabetro.cloud.officialaccount.views.IOSSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.menu.callback.OnSwipeMenuItemClickListener;
import com.drabetro.swipelistview.menu.callback.SwipeMenuCreator;
import com.drabetro.swipelistview.menu.model.SwipeMenu;
import com.drabetro.swipelistview.menu.model.SwipeMenuItem;
import com.drabetro.swipelistview.refresh.listener.IXListViewListener;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅
 */
public class MySubscriptionActivity extends BaseFragmentActivity implements IXListViewListener,
        AdapterView.OnItemClickListener, IOSSearchView.SearchViewListener {

    private OfficialAccountTitleView titleView;
    private List<POADetailEntity> platformList;
    private PlatformSubscribeAdapter adapter;
    private PullToRefreshSwipeMenuListView listView;
    private OpenCmsClient request;
    /**
     * Stored in seconds, so it is multiplied by 1000 before formatting; saving at 5,000 ms stores
     * 5.
     */
    private long lastRefreshTime;
    private IOSSearchView searchView;
    private LoadingView loadingView;
    /**
     * One-based number of the next page to request; page 1 also means the response replaces the
     * list.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Null or empty means plain browsing; updatePage only moves savedPage while this is empty.
     */
    private String searchKeyword;
    /**
     * Set from the last response's next-page flag; onLoadMore checks it before fetching.
     */
    private boolean isLastPage;
    private int savedPage = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_subscription;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        platformList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        titleView = (OfficialAccountTitleView) findView(R.id.title_layout);
        titleView.setHeadTitle(getResources().getString(R.string.my_subscribtion));

        listView = (PullToRefreshSwipeMenuListView) findView(R.id.listView);
        adapter = new PlatformSubscribeAdapter(this, platformList);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setFastScrollEnabled(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        // IOSSearchView
        searchView = (IOSSearchView) findView(R.id.search_view);
        // The search view is handed the same list and adapter that the paged data fills.
        searchView.bindListView(listView, adapter);
        searchView.setSearchViewListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retry restarts from page 1, so a successful response replaces whatever was
                // shown.
                currentPage = 1;
                loadData();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(MySubscriptionActivity.this);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                openItem.setWidth(dpToPx(120));
                openItem.setTitle(getString(R.string.attention_cancel));
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu position is used directly as the platformList index.
                unsubscribe(position);
            }
        });

        // The saved time defaults to 0 when nothing was stored, which the label formats as the
        // epoch.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_MY_SUBSCRIPTION", 0L);
        String refreshTime = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        listView.setRefreshTime(refreshTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both page counters go back to 1 and the list is emptied before loading, so stale rows
        // never mix with the reload.
        currentPage = 1;
        savedPage = 1;
        platformList.clear();
        adapter.notifyDataSetChanged();
        loadingView.showLoading();
        loadData();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // A pull refresh drops any active search, and this reload also counts as browsing for
        // savedPage.
        searchKeyword = "";
        loadingView.showLoading();
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The server's next-page flag decides whether another fetch happens; otherwise the footer
        // is told there is nothing more.
        if (!isLastPage) {
            loadData();
        } else {
            listView.setHasMoreData(false);
        }
    }

    @Override
    public void onSearchCancel() {
        // The loading view is only hidden when the search view still has a saved previous list to
        // show. currentPage then returns to the browsing page, for example 3 if two browse pages
        // had loaded.
        if (searchView.getPreList().size() > 0) {
            loadingView.hideLoading();
        }
        currentPage = savedPage;
    }

    @Override
    public void onSearch(String keyWord) {
        searchKeyword = keyWord;
        // The previous request handle goes to cancelApiRequest before request is replaced by the
        // search request.
        cancelApiRequest(request);
        currentPage = 1;
        loadData();
    }

    @Override
    public void onSearchBegin() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one ahead of platformList indexes, so position 1 opens element 0. An
        // account flagged with isblack 1 shows a notice instead of opening.
        if (platformList.get(position - 1).getIsblack() == 1) {
            ToastUtils.show(this, getResources().getString(R.string.platform_isblack));
            return;
        }

        Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
        intent.putExtra("accountid", "" + platformList.get(position - 1).getAccountId());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    /**
     * 获取数据
     */
    private void loadData() {
        // The result is kept in request so onSearch and onDestroy can pass it to cancelApiRequest.
        request = CTMediaCloudRequest.getInstance().requestOAMySubscribe(
                AccountUtils.getMemberId(this),
                currentPage,
                pageSize,
                searchKeyword,
                POAListEntity.class,
                new CmsSubscriber<POAListEntity>(this) {
                    @Override
                    public void onSuccess(POAListEntity platformList) {
                        // Both pull indicators stop on any response, and only success records a
                        // new refresh time.
                        stopRefresh(true);
                        // An empty or missing data list shows the no-data view and neither appends
                        // nor moves the page.
                        if (platformList != null && platformList.getData() != null && platformList.getData().size() > 0) {
                            loadingView.hideLoading();
                            StatsCollector.getInstance().logAction(MySubscriptionActivity.this, "search", searchKeyword, "12163", "", "", 308, null);
                            // appendList runs before updatePage because it tests currentPage == 1
                            // to decide whether to clear. If the page were advanced first, a
                            // page-1 response would be appended to the old rows.
                            appendList(platformList);
                            updatePage(platformList);
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        stopRefresh(false);
                        loadingView.showLoadFail();
                    }
                });
    }

    private void appendList(POAListEntity entity) {
        ArrayList<POADetailEntity> item = entity.getData();
        // Data that is present clears isLastPage, and the next-page flag below can set it again.
        // For example, a full page with nextpage false appends and then disables load-more.
        if (item != null) {
            if (currentPage == 1) {
                platformList.clear();
            }
            platformList.addAll(item);
            adapter.notifyDataSetChanged();
            isLastPage = false;
        }

        if (!entity.isNextpage()) {
            isLastPage = true;
            listView.setHasMoreData(false);
        }
    }

    private void updatePage(POAListEntity entity) {
        // The page advances only when the server reports a next page. savedPage follows it only
        // while browsing, so a search cancel resumes here.
        if (entity.isNextpage()) {
            // Example: browsing page 1 with a next page moves both counters to 2. A search
            // response instead moves only currentPage, so savedPage stays 2 for onSearchCancel.
            currentPage++;
            if (TextUtils.isEmpty(searchKeyword)) {
                savedPage = currentPage;
            }
        }
    }

    private void saveRefreshTime() {
        String refreshTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Milliseconds are divided down to seconds to match how afterViewInit reads the stored
        // value back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("PLATFORM_MY_SUBSCRIPTION", lastRefreshTime);
        listView.setRefreshTime(refreshTime);
    }

    private void stopRefresh(boolean isSetTime) {
        // Both the header and the footer are stopped because either a pull refresh or a load-more
        // may have started the request.
        listView.stopRefresh();
        listView.stopLoadMore();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private int dpToPx(int dp) {
        // Example: 120 dp on a display with density 2.0 gives 240 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 取消订阅
     */
    private void unsubscribe(final int position) {
        // The entity is read when the swipe happens; the same position is removed later once the
        // server confirms.
        POADetailEntity platformEntity = platformList.get(position);
        CTMediaCloudRequest.getInstance().unsubscribeOA(
                AccountUtils.getMemberId(this),
                "" + platformEntity.getAccountId(),
                PlatformCommon.class,
                new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon entity) {
                        onUnsubscribed(entity, position);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        showToast(R.string.attention_cancel_fail);
                    }
                });
    }

    private void onUnsubscribed(PlatformCommon entity, int position) {
        // The server signals success with data equal to 1; any other value keeps the row and shows
        // the failure notice.
        if (entity.getData() == 1) {
            platformList.remove(position);
            adapter.notifyDataSetChanged();
            showToast(R.string.attention_cancel_success);
        } else {
            showToast(R.string.attention_cancel_fail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the latest loadData request is held in request.
        cancelApiRequest(request);
    }
}
