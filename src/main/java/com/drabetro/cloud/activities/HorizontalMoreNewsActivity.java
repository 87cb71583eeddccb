/*
 * Shows a paged list of news for the list id from the intent's "list_id" extra, with the "title"
 * extra as the title. loadNews asks CTMediaCloudRequest for page pageIndex, 20 items at a time,
 * and the callback either shows an empty or failed state or appends the items. Pull-down and retry
 * restart from page 1, while scrolling to the end loads the next page. loadingView's loading flag
 * blocks overlapping requests, and firstLoad keeps the full-screen loader to the first load only.
 * Tapping an item opens its detail screen.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.adapters.NewsListAdapter2;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.BaseRecyclerAdapter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;

public class HorizontalMoreNewsActivity extends BaseActivity implements PullToRefreshBases
        .OnRefreshListener<RecyclerViewWithHeaderFooter>,
        BaseRecyclerAdapter.ItemClickListener {

    private LoadingView loadingView;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private NewsListAdapter2 newsAdapter;
    private String listId;
    /**
     * The 1-based page to request next. It is incremented only after a non-empty page is appended.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * True until the first successful response. While true, each load shows the full-screen
     * loading view.
     */
    private boolean firstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.act_horizontal_more_news;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getIntent().getStringExtra("title");
        listId = getIntent().getStringExtra("list_id");

    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitle(getIntent().getStringExtra("title"));
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retry always restarts from the first page.
                pageIndex = 1;
                loadNews();
            }
        });


        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);

        recyclerView = refreshView.getRefreshableView();
        refreshView.setOnRefreshListener(this);
        // Pull-up is disabled and scroll loading is enabled, so reaching the list's end triggers
        // onPullUpToRefresh, which loads the next page.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);

        newsAdapter = new NewsListAdapter2(activity, recyclerView);
        recyclerView.setAdapter(newsAdapter);
        newsAdapter.setItemClickListener(this);

    }

    @Override
    protected void afterViewInit() {

        loadNews();
    }

    private void stopRefresh() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    private void loadNews() {
        // While a request is in flight, a new call only closes the refresh indicators, so pages
        // are never requested twice at once.
        if (loadingView.isLoadingState()) {
            stopRefresh();
            return;
        }
        if (firstLoad) {
            loadingView.showLoading();
        }
        loadingView.setIsLoading(true);

        CTMediaCloudRequest.getInstance().requestMoreNewsList(AccountUtils.getMemberId(activity), listId, pageIndex,
                pageSize,
                NewsItemEntity.class, new CmsSubscriber<NewsItemEntity>(activity) {
                    @Override
                    public void onSuccess(NewsItemEntity newsItemEntity) {
                        firstLoad = false;
                        stopRefresh();
                        if (newsItemEntity == null || newsItemEntity.getLists() == null || newsItemEntity.getLists()
                                .size() == 0) {
                            // An empty first page shows the no-data view. An empty later page
                            // leaves the current list as it is.
                            if (pageIndex == 1) {
                                loadingView.showNoData();
                                return;

                            }
                            return;
                        }
                        loadingView.hideLoading();

                        appendNews(newsItemEntity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        stopRefresh();
                        // A failed first page shows the retry view. A failure on a later page
                        // hides the loader and keeps the items already shown.
                        if (pageIndex == 1) {
                            loadingView.showLoadFail();
                        } else {
                            firstLoad = false;
                            loadingView.hideLoading();
                        }


                    }
                });
    }

    private void appendNews(NewsItemEntity result) {
        // A first-page result replaces the list, which covers both pull-down and retry.
        if (pageIndex == 1) {
            newsAdapter.clear();
        }
        newsAdapter.appendToList(result.getLists());
        pageIndex++;
        // More pages remain while fewer items are shown than the total. With a total of 45, the
        // list holds 20 after page 1 and 40 after page 2, so more remain. After page 3 it holds
        // 45, which stops further loading.
        refreshView.setHasMoreData(newsAdapter.getDataSize() < result.getTotal());
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // A pull-down during a load is dismissed without restarting the request.
        if (loadingView.isLoadingState()) {
            stopRefresh();
            return;
        }
        pageIndex = 1;
        loadNews();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Loads the page pageIndex points at. The guard in loadNews drops it if a load is already
        // running.
        loadNews();
    }

    @Override
    public void onItemClick(int position, View contentView) {
        Bundle bundle = new Bundle();
        Intent newIntent = new Intent();
        // Opens the detail screen for the adapter item at the tapped position, with an empty
        // bundle and a fresh intent.
        ActivityUtils.startNewsDetailActivity(activity, newIntent, bundle, newsAdapter.getItem(position), true);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        IjkVideoPlayerManager.getInstance().destory();
    }
}
