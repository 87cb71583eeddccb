/*
 * Lists the member's comments by calling CommentUtils.loadUserComments with a page number and
 * PAGE_SIZE. The isLoading flag drops any load requested while another is running. currentPage
 * moves forward only when a response shows more comments remain, and pull-down or retry reset it
 * to 1. The changYanLogin callback is passed along with each load: when its sign-in succeeds it
 * loads again, and when it fails the screen shows the load-failed state.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import app.article.web.CommentUtils;

import com.drabetro.cloud.adapters.CommentListAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CommentRespEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.calnolor.cj_yun.R;

/**
 * The logged-in member's comments, newest first, each with the article it was written on. Pages
 * of 20 load by scrolling; the total from the first page decides when the list ends.
 */
public class MyCommentListActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<ListView>,
        LoadingView.LoadingRetryListener {
    private static final int PAGE_SIZE = 20;

    private PullToRefreshListView commentListView;
    private CommentListAdapter commentAdapter;
    private LoadingView loadingView;
    /**
     * The next page to request.
     */
    private int currentPage = 1;
    /**
     * Set before each request and cleared in stopRefreshing or after Changyan sign-in; while it is
     * true, loadComments returns without requesting.
     */
    private boolean isLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_comment_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.my_comment);
        commentListView = (PullToRefreshListView) findView(R.id.my_comment_listview);
        commentListView.setPullRefreshEnabled(true);
        commentListView.setPullLoadEnabled(false);
        commentListView.setScrollLoadEnabled(true);
        commentListView.setOnRefreshListener(this);
        commentAdapter = new CommentListAdapter(this);
        commentListView.getRefreshableView().setAdapter(commentAdapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadingView.showLoading();
        loadComments();
    }

    private void loadComments() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        // Captured so the response is judged against the page it asked for, even if currentPage
        // changes before the reply arrives.
        final int page = currentPage;
        CommentUtils.loadUserComments(this, AccountUtils.getMemberId(this), page, PAGE_SIZE,
                new CommentUtils.UserCommentsListener() {
                    @Override
                    public void onUserCommentsLoaded(CommentRespEntity entity) {
                        stopRefreshing();
                        boolean empty = entity == null || entity.comments == null || entity.comments.isEmpty();
                        // Page 1 replaces the list and shows no-data when empty. A later empty
                        // page adds nothing and ends paging through hasMore.
                        if (page == 1) {
                            if (empty) {
                                commentAdapter.setComments(new ArrayList<>());
                                commentListView.setHasMoreData(false);
                                loadingView.showNoData();
                                return;
                            }
                            commentAdapter.setComments(entity.comments);
                        } else if (!empty) {
                            commentAdapter.addComments(entity.comments);
                        }
                        loadingView.hideLoading();
                        // Another page exists while fewer comments are shown than the total.
                        boolean hasMore = !empty && entity.total_number > commentAdapter.getCount();
                        if (hasMore) {
                            currentPage = page + 1;
                        }
                        commentListView.setHasMoreData(hasMore);
                    }

                    @Override
                    public void onUserCommentsFailed(String msg) {
                        stopRefreshing();
                        // A failure with rows already shown only toasts, keeping the list and the
                        // current page.
                        if (commentAdapter.getCount() == 0) {
                            loadingView.showLoadFail();
                        } else {
                            showToast(msg);
                        }
                    }
                }, changYanLogin);
    }

    /**
     * With Changyan comments the list needs a Changyan sign-in first; once signed in it loads.
     */
    private final CallBack changYanLogin = new CallBack() {
        @Override
        public void success() {
            // Clears the guard set by the earlier call, so the load that follows sign-in is not
            // dropped.
            isLoading = false;
            loadComments();
        }

        @Override
        public void error(CyanException e) {
            stopRefreshing();
            loadingView.showLoadFail();
        }
    };

    private void stopRefreshing() {
        isLoading = false;
        commentListView.onPullDownRefreshComplete();
        commentListView.onPullUpRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // If a load is already running, this reset takes effect only on the next request, because
        // loadComments returns early.
        currentPage = 1;
        loadComments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadComments();
    }

    @Override
    public void onRetryClick() {
        currentPage = 1;
        loadingView.showLoading();
        loadComments();
    }

    @Override
    public void onClick(View v) {
    }
}
