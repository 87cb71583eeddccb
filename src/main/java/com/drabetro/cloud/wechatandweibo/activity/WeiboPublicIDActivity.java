/*
 * Lists one public account's articles page by page. afterViewInit and retry load page 1, pull-down
 * reloads page 1, and scroll-loading calls onPullUpToRefresh, which asks for the page in
 * pageIndex. Every load goes through loadArticles, which picks the WeChat or Weibo list request by
 * type. Its reply replaces the list on page 1 and appends to it otherwise. pageIndex advances only
 * after a full page arrives, and setHasMoreData tells the list whether scroll-loading continues.
 */
package com.drabetro.cloud.wechatandweibo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.adapters.WeChatAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.TwoWeiCommonEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The articles of one public account ("id"), WeChat for "type" 1 and Weibo otherwise, under the
 * account's name ("title"). Pages load by scrolling; a tap opens the article.
 */
public class WeiboPublicIDActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView>,
        LoadingView.LoadingRetryListener {
    private static final int PAGE_SIZE = 20;
    private static final int TYPE_WECHAT = 1;

    private String accountId;
    /**
     * Defaults to TYPE_WECHAT when the intent has no "type" extra; any other value selects Weibo.
     */
    private int type;
    private PullToRefreshListView refreshView;
    private LoadingView loadingView;
    /**
     * The same list is handed to the adapter and cleared here on page-1 replies.
     */
    private final List<TwoWeiCommonEntity> articles = new ArrayList<>();
    private WeChatAdapter adapter;
    /**
     * Next page to request, counted from 1; pull-down and retry reset it to 1.
     */
    private int pageIndex = 1;
    private OpenCmsClient request;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_weibo_public_id;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            accountId = getIntent().getStringExtra("id");
            type = getIntent().getIntExtra("type", TYPE_WECHAT);
        }
    }

    @Override
    protected void initView() {
        String title = getIntent() != null ? getIntent().getStringExtra("title") : null;
        TitleView titleView = (TitleView) findView(R.id.title_view);
        // A missing or empty "title" extra falls back to the WeChat or Weibo label, chosen by
        // type.
        titleView.setTitle(TextUtils.isEmpty(title) ? getString(type == TYPE_WECHAT ? R.string.twowei_wechat : R.string.twowei_weibo) : title);
        refreshView = (PullToRefreshListView) findView(R.id.twowei_listview);
        refreshView.setPullRefreshEnabled(true);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        adapter = new WeChatAdapter(this, articles);
        refreshView.getRefreshableView().setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        loadArticles();
    }

    private void loadArticles() {
        // Only one list request is kept: the previous one is passed to cancelApiRequest before a
        // new one starts.
        cancelApiRequest(request);
        // The page is captured so the reply is judged by the page it asked for, even if pageIndex
        // is reset before the reply arrives.
        final int page = pageIndex;
        CmsSubscriber<TwoWeiCommonEntity[]> subscriber = new CmsSubscriber<TwoWeiCommonEntity[]>(this) {
            @Override
            public void onSuccess(TwoWeiCommonEntity[] result) {
                finishRefresh();
                boolean empty = result == null || result.length == 0;
                // Page 1 empties the list first; an empty page 1 shows the no-data view and leaves
                // paging as it was.
                if (page == 1) {
                    articles.clear();
                    if (empty) {
                        adapter.notifyDataSetChanged();
                        loadingView.showNoData();
                        return;
                    }
                }
                loadingView.hideLoading();
                if (!empty) {
                    adapter.addItems(Arrays.asList(result));
                }
                // A full page suggests another one.
                boolean hasMore = !empty && result.length >= PAGE_SIZE;
                // For example, 20 items on page 2 set pageIndex to 3; 7 items, or none, leave it
                // at 2 and stop scroll-loading.
                if (hasMore) {
                    pageIndex = page + 1;
                }
                refreshView.setHasMoreData(hasMore);
            }

            @Override
            public void onFailure(String msg) {
                finishRefresh();
                // With nothing listed, the failure view offers a retry; with items on screen they
                // stay and only a toast appears. pageIndex is unchanged, so the next load asks for
                // the same page.
                if (articles.isEmpty()) {
                    loadingView.showLoadFail();
                } else {
                    showToast(msg);
                }
            }
        };
        if (type == TYPE_WECHAT) {
            request = CTMediaCloudRequest.getInstance().requestWeChatContentList(accountId, page, PAGE_SIZE,
                    TwoWeiCommonEntity[].class, subscriber);
        } else {
            request = CTMediaCloudRequest.getInstance().requestWeiBoContentList(accountId, page, PAGE_SIZE,
                    TwoWeiCommonEntity[].class, subscriber);
        }
    }

    /**
     * Both indicators are ended because either gesture may have started the load.
     */
    private void finishRefresh() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        pageIndex = 1;
        loadArticles();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadArticles();
    }

    @Override
    public void onRetryClick() {
        pageIndex = 1;
        loadingView.showLoading();
        loadArticles();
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
