/*
 * Shows the signed-in member's collected news in a pull-to-refresh list that loads more as it
 * scrolls. Every onResume and every pull-down sets pageIndex to 1 and calls loadData, while
 * scrolling to the end calls it with the page that updatePagination advanced to. loadData asks
 * CollectManager for that page. bindData replaces the list for page 1 and appends later pages.
 * finishRefresh stops both refresh animations and, on success, stores the refresh time in seconds
 * under a preferences key. firstLoad decides whether the full-screen loader and retry view are
 * used.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.adapters.NewsListAdapter2;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;
import app.article.web.CollectManager;
import app.db.ReadedNewsHelper;

/**
 * 收藏新闻页面
 */
public class FiveCollectsNewsActivity extends BaseActivity implements ListLayout.ItemClickListener {
    protected NewsListAdapter2 adapter;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected PullToRefreshRecyclerView refreshView;
    protected LoadingView loadingView;
    /**
     * Seconds since the epoch, multiplied by 1000 before the label is formatted.
     */
    protected long lastRefreshTime = 0;
    /**
     * Page the next request asks for; advanced after each successful page that reports a next
     * page.
     */
    protected int pageIndex = 1;
    protected int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.five_aty_collect;
    }

    @Override
    protected void initData(Bundle paramBundle) {

    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.my_collect);

        refreshView = (PullToRefreshRecyclerView) findView(R.id.newslistview);
        refreshView.setOnTouchListener(this);
        // Pull-up is off; more pages load when the list scrolls to its end instead.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(new RefreshListener());
        recyclerView = refreshView.getRefreshableView();

        adapter = new NewsListAdapter2(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadData();
            }
        });
    }

    @Override
    protected void afterViewInit() {
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue(
                "COLLECT_NEWS_LIST_REFRESH_KEY", 0);
        // Restores the label from the stored seconds, which read as 0 when nothing was saved yet.
        String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        refreshView.setLastUpdatedLabel(label);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen reloads from page 1, so bindData replaces the whole list with
        // the first page.
        pageIndex = 1;
        loadData();
    }

    private boolean firstLoad = true;

    private void loadData() {
        // A call made while the loading view reports it is loading is dropped.
        if (loadingView.isLoadingState()) {
            return;
        }
        // Only the first load resets to page 1 and shows the full-screen loader. Later calls
        // request pageIndex as updatePagination or a refresh left it.
        if (firstLoad) {
            pageIndex = 1;
            loadingView.showLoading();
        } else {
            loadingView.setVisibility(View.GONE);
        }
        String memberId = AccountUtils.getMemberId(this);
        // Requests pageIndex, 20 items per page, for the current member id.
        CollectManager.loadMyCollections(memberId, pageIndex, pageSize, new CmsSubscriber<NewsItemEntity>(this) {

            @Override
            public void onSuccess(NewsItemEntity newsItemEntity) {
                finishRefresh(true);
                // An empty or missing list clears the adapter, shows no-data and sets firstLoad
                // back to true, so the next call starts over from page 1.
                if (newsItemEntity == null || newsItemEntity.getLists() == null || newsItemEntity.getLists().size() == 0) {
                    adapter.clear();
                    firstLoad = true;
                    loadingView.showNoData();
                    return;
                }
                firstLoad = false;
                loadingView.hideLoading();
                // bindData runs before updatePagination, so it still sees the page number just
                // loaded. Example: the first page loads with pageIndex 1, so the list is replaced,
                // and nextpage true moves pageIndex to 2. Scrolling then requests page 2, appends
                // it and moves pageIndex to 3.
                bindData(newsItemEntity);
                updatePagination(newsItemEntity);
            }

            @Override
            public void onFailure(String message) {
                // Failure stops the refresh animation and keeps the old refresh time. Before any
                // data arrives it also shows the retry view.
                finishRefresh(false);
                if (firstLoad) {
                    loadingView.showLoadFail();
                }
            }
        });
    }

    protected void bindData(NewsItemEntity newsItemEntity) {
        // Page 1 replaces the list; any other page appends. A null list on a later page leaves the
        // adapter as it is.
        if (pageIndex == 1) {
            if (newsItemEntity.getLists() != null) {
                adapter.clear();
                adapter.appendList(newsItemEntity.getLists());
            } else {
                adapter.clear();
            }
        } else {
            if (newsItemEntity.getLists() != null) {
                adapter.appendList(newsItemEntity.getLists());
            }
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(int position, View convertview) {
        NewItem newsItem = adapter.getItem(position);
        ReadedNewsHelper.markItemRead(this, convertview, newsItem);
        // Tags the item with the collect page title as its source, then opens detail with the
        // whole list and the clicked position.
        newsItem.setPageSource(getResources().getString(R.string.my_collect));
        ActivityUtils.startNewsDetailActivity(this, position, adapter.getList());

    }

    private class RefreshListener implements
            PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
            // Pull-down starts over from page 1. Pull-up keeps pageIndex as updatePagination left
            // it.
            pageIndex = 1;
            loadData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
            loadData();
        }

    }

    /**
     * Both completion calls run whichever gesture started the load. shouldSave is true only on
     * success.
     */
    private void finishRefresh(boolean shouldSave) {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        if (shouldSave) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds, while the label is formatted straight from milliseconds.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey(
                "COLLECT_NEWS_LIST_REFRESH_KEY", lastRefreshTime);
        refreshView.setLastUpdatedLabel(label);
    }


    protected void updatePagination(NewsItemEntity data) {
        // When no next page is reported, pageIndex stays put and setHasMoreData(false) stops
        // further scroll loading.
        if (data.isNextpage()) {
            pageIndex++;
            refreshView.setHasMoreData(true);
        } else {
            refreshView.setHasMoreData(false);
        }
    }
}
