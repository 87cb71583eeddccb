/*
 * Lists the current member's feedback in pages of 15, with pull-down refresh, loading more on
 * scroll, and a detail screen on tap. All loads go through requestFeedbackList, which fetches page
 * pageIndex: page 1 replaces the adapter's items, later pages are appended, and each non-empty
 * response advances pageIndex and stores hasNextPage. Every response ends with finishRefresh,
 * which stops the pull indicators and saves the refresh time under MYFEEDBACK_REFRESH_TIME in
 * seconds.
 */
package com.drabetro.cloud.feedback;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MyFeedbackEntity;
import com.drabetro.cloud.entities.MyFeedbackItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.calnolor.cj_yun.R;

public class MyFeedbackActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private LoadingView loadingView;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private FeedbackListAdapter adapter;
    /**
     * Next page to request; it starts at 0 but the first load comes from the pull-down path, which
     * sets it to 1.
     */
    private int pageIndex;
    private int pageSize = 15;
    private boolean hasNextPage;
    /**
     * Seconds, not milliseconds: it is multiplied by 1000 before formatting and stored as
     * currentTimeMillis / 1000.
     */
    private long lastRefreshTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_my_suggestion;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.my_feedback);
        findView(R.id.title_left).setOnClickListener(this);

        loadingView = findView(R.id.loading_view);

        refreshListView = (PullToRefreshListView) findView(R.id.pull_to_refresh_listView);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(new FeedbackRefreshListener());
        // Pauses image loading while the list is scrolled or flung, using the inherited
        // imageLoader.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));

        listView = refreshListView.getRefreshableView();
        // An empty BitmapDrawable as selector leaves pressed rows without a highlight.
        listView.setSelector(new BitmapDrawable());
        adapter = new FeedbackListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {

            @Override
            public void onRetryClick() {
                // Retry starts over from page 1 so a success replaces the list.
                pageIndex = 1;
                lastRefreshTime = 0;
                retryLoad();
            }
        });
        // Restores the last refresh time for the pull header label; 0 when nothing was saved yet.
        lastRefreshTime = XmlUtils.getInstance(this).getKeyLongValue(
                "MYFEEDBACK_REFRESH_TIME", 0);
        if (refreshListView != null) {
            String time = TimerUtils
                    .formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(time);
        }
        // Starts the first load through the pull-down listener rather than calling
        // requestFeedbackList directly.
        refreshListView.doPullRefreshing(true, 50);
    }

    private void retryLoad() {
        // Ignores retry taps while a load is already shown as in progress.
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.showLoading();
        requestFeedbackList();
    }

    private void requestFeedbackList() {
        CTMediaCloudRequest.getInstance().requestMyFeedback(AccountUtils.getMemberId(this), pageIndex, pageSize, MyFeedbackEntity.class, new CmsSubscriber<MyFeedbackEntity>(this) {
            @Override
            public void onSuccess(MyFeedbackEntity data) {
                // A null response or a total of 0 shows the no-data layout and leaves pageIndex
                // and the list unchanged; otherwise, e.g. after a pull-down, page 1 replaces the
                // list and pageIndex becomes 2, and the next scroll load appends page 2 and makes
                // it 3.
                if (data != null && data.getTotal() > 0) {
                    loadingView.hideLoading();
                    hasNextPage = data.isNextpage();
                    if (pageIndex == 1) {
                        adapter.setData(activity, data.getInfos());
                    } else {
                        adapter.addItems(data.getInfos());
                    }
                    pageIndex++;
                } else {
                    loadingView.setNoDataLayout(R.string.no_feedback_data);
                }
                finishRefresh();
            }

            @Override
            public void onFailure(String error) {
                loadingView.showLoadFail();
                finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left) {
            finishActi(activity, 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The entry is passed as a Serializable extra under the key FeedbackDetailActivity reads.
        MyFeedbackItemEntity feedbackItem = adapter.getItem(position);
        Intent intent = new Intent(activity, FeedbackDetailActivity.class);
        intent.putExtra("MyFeedbackItemEntity",feedbackItem);
        startActivity(intent);
    }

    private class FeedbackRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBases<ListView> refreshView) {
            pageIndex = 1;
            requestFeedbackList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // With no next page no request is sent; the indicators are closed and the list is told
            // there is no more data.
            if (hasNextPage) {
                requestFeedbackList();
            } else {
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setHasMoreData(false);
            }
        }
    }

    private void finishRefresh() {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        saveRefreshTime();
    }

    private void saveRefreshTime() {
        String time = TimerUtils.formatFreshDateTime(System
                .currentTimeMillis());
        // Stored as seconds, to match the conversion by 1000 when the label is restored.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey("MYFEEDBACK_REFRESH_TIME",
                lastRefreshTime);
        refreshListView.setLastUpdatedLabel(time);
    }
}
