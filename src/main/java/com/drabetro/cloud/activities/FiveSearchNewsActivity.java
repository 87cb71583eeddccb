/*
 * Searches news by keyword and shows the results as a list that loads page by page. onSearch
 * stores the keyword, resets paging to the first page and calls loadResults. When the list is
 * scrolled to its end, onPullUpToRefresh calls loadResults again for the next page. The success
 * callback moves pageIndex forward only when the server reports another page. keyword, pageIndex
 * and the request handle are shared across these calls. Cancel either closes the screen or brings
 * the keyword panel back.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import app.db.ReadedNewsHelper;
import app.upload.StatsCollector;

import com.drabetro.cloud.adapters.NewsListAdapter2;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SearchHistoryHotView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

/**
 * Search screen of template 5. The search bar with recent and hot keywords stays on top; a search
 * swaps the keyword list for the results, loaded page by page as the list is scrolled. Clearing
 * the input brings the keywords back, cancel closes the screen.
 */
public class FiveSearchNewsActivity extends BaseActivity implements SearchHistoryHotView.SearchViewListener,
        PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, ListLayout.ItemClickListener,
        LoadingView.LoadingRetryListener {
    /**
     * Number of results asked for per page; the server's nextpage flag, not a count against this
     * size, decides whether more pages load.
     */
    private static final int PAGE_SIZE = 15;

    private SearchHistoryHotView searchView;
    private View resultLayout;
    private PullToRefreshRecyclerView refreshView;
    private NewsListAdapter2 adapter;
    private LoadingView loadingView;
    private String keyword;
    /**
     * The next page to request.
     */
    private int pageIndex = 1;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_five_search_news;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        searchView = (SearchHistoryHotView) findView(R.id.search_history_hot_view);
        searchView.setSearchViewListener(this);
        resultLayout = findView(R.id.search_result_layout);
        refreshView = (PullToRefreshRecyclerView) findView(R.id.search_result_recyclerview);
        // Pull-down and pull-up gestures are off and only scrolling to the end loads more, so
        // onPullDownToRefresh is never needed.
        refreshView.setPullRefreshEnabled(false);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        RecyclerViewWithHeaderFooter recyclerView = refreshView.getRefreshableView();
        adapter = new NewsListAdapter2(this, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        searchView.focusSearchInput();
    }

    @Override
    public void onSearch(String keyword) {
        // Kept in a field so every later page is requested with the same keyword.
        this.keyword = keyword;
        searchView.hideSearchView();
        resultLayout.setVisibility(View.VISIBLE);
        // Restarting at page 1 makes the first response clear the previous results.
        pageIndex = 1;
        loadingView.showLoading();
        loadResults();
    }

    @Override
    public void onCancel(boolean isFinish) {
        // The pending search is cancelled in both branches, before the screen closes or the
        // keyword panel returns.
        cancelApiRequest(request);
        if (isFinish) {
            closeKeyboard();
            finishActi(this, 1);
            return;
        }
        resultLayout.setVisibility(View.GONE);
        searchView.showSearchView();
    }

    @Override
    public void onClearHistory() {
    }

    private void loadResults() {
        // Only one search call is in flight at a time; a new keyword or page replaces the earlier
        // request.
        cancelApiRequest(request);
        // The callback works from the page it asked for rather than the field, so onSearch
        // resetting pageIndex meanwhile does not shift the count. Example: page 2 returns with
        // nextpage true, and pageIndex becomes 3.
        final int page = pageIndex;
        request = CTMediaCloudRequest.getInstance().searchNewsListData(page, PAGE_SIZE, keyword, NewsItemEntity.class,
                new CmsSubscriber<NewsItemEntity>(this) {
                    @Override
                    public void onSuccess(NewsItemEntity entity) {
                        // Both callbacks re-enable the search input and end the loading footer,
                        // whatever the outcome.
                        searchView.enableSearch();
                        finishRefresh();
                        boolean empty = entity == null || entity.getLists() == null || entity.getLists().isEmpty();
                        // Only the first page logs the search, clears the old results and can show
                        // the no-data view; an empty later page just stops paging.
                        if (page == 1) {
                            StatsCollector.getInstance().logAction(FiveSearchNewsActivity.this, "search", keyword, "12163", "", "", 0, null);
                            adapter.clear();
                            if (empty) {
                                loadingView.showNoData();
                                return;
                            }
                        }
                        loadingView.hideLoading();
                        if (!empty) {
                            adapter.appendList(entity.getLists());
                        }
                        // A null entity or nextpage false turns off further scroll loading.
                        // Example: page 1 with nextpage true sets pageIndex to 2 and keeps it on.
                        if (entity != null && entity.isNextpage()) {
                            pageIndex = page + 1;
                            refreshView.setHasMoreData(true);
                        } else {
                            refreshView.setHasMoreData(false);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        searchView.enableSearch();
                        finishRefresh();
                        // A first-page failure shows the retry view; a later-page failure keeps
                        // the shown results and only shows the message as a toast.
                        if (page == 1) {
                            loadingView.showLoadFail();
                        } else {
                            showToast(msg);
                        }
                    }
                });
    }

    /**
     * Ends both refresh directions so the footer stops its loading indicator.
     */
    private void finishRefresh() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Requests pageIndex, which the last successful page already advanced.
        loadResults();
    }

    @Override
    public void onItemClick(int position, View view) {
        // The item is marked read and tagged with the search page as its source. The detail screen
        // then gets the whole result list along with the tapped position.
        NewItem item = adapter.getItem(position);
        ReadedNewsHelper.markItemRead(this, view, item);
        item.setPageSource(getResources().getString(R.string.search));
        ActivityUtils.startNewsDetailActivity(this, position, adapter.getList());
    }

    @Override
    public void onRetryClick() {
        // Retry starts again from the first page with the stored keyword.
        pageIndex = 1;
        loadingView.showLoading();
        loadResults();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(request);
    }
}
