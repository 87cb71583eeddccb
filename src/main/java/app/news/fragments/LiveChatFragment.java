/*
 * Shows a live event's chat messages in a reverse pull-to-refresh list. Newer messages are fetched
 * with direction 0 and older ones with direction 1, each time anchored on the id of the item at
 * the matching end of the adapter. loadingView's loading state lets only one request run at a
 * time. Every response, successful or not, schedules a new direction-0 fetch ten seconds later, so
 * the chat keeps polling until onDestroy clears the handler. Each new batch's texts are passed to
 * the ResultListener set by the owner.
 */
package app.news.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.LiveChatAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.listener.ResultListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.ReversePullToRefreshListView;
import com.calnolor.cj_yun.R;

import java.util.Collections;

public class LiveChatFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {
    private OpenCmsClient request;
    private ReversePullToRefreshListView refreshList;
    private ListView listView;
    private LiveChatAdapter adapter;
    private LoadingView loadingView;
    private int liveId;
    private ResultListener callback;
    private String shareSiteId;
    /**
     * Created with the fragment, so it posts to the thread that constructed it; refreshRunnable
     * polls for newer messages through it.
     */
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadData(0);
        }
    };

    /**
     * Returns false to opt out of BaseFragment's lazy loading.
     */
    @Override
    public boolean isEnableLazyLoad() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_chat_fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        liveId = getArguments().getInt("liveId");
        getArguments().getString("contentid");
        shareSiteId = getArguments().getString("shareSiteId");

    }

    @Override
    protected void initView(View view) {
        // 上下拉加载视图
        refreshList = (ReversePullToRefreshListView) findView(R.id.live_pull_listview);
        refreshList.setOnRefreshListener(this);
        refreshList.setLastUpdatedLabel("");
        // Older messages load by scrolling to the end of the list instead of by a pull-up gesture.
        refreshList.setScrollLoadEnabled(true);
        refreshList.setPullLoadEnabled(false);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadingView.hideLoading();
                loadData(0);
            }
        });
        // tell the callback when the first item is in view
        refreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll callback while the first row is visible and the fragment
                // is visible to the user, not just once.
                if (firstVisibleItem == 0 && getUserVisibleHint()) {
                    if (callback != null) {
                        callback.onStateChanged(2, false);
                    }
                }
            }
        });
        listView = refreshList.getRefreshableView();
        listView.setBackgroundResource(R.color.color_f0f0f0);
        adapter = new LiveChatAdapter(currentActivity, liveId);
        listView.setAdapter(adapter);
        findView(R.id.pull_to_load_footer_content).setBackgroundResource(R.color.color_f0f0f0);
    }

    @Override
    protected void afterViewInit() {
        // Starts the first load through the list's own pull-refresh after 50 ms, which ends in
        // onPullDownToRefresh and loadData(0).
        refreshList.doPullRefreshing(true, 50L);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // With an empty adapter there is no oldest item to anchor on, so the request falls back to
        // a newest-messages load.
        if (adapter.getCount() == 0) {
            onPullDownToRefresh(refreshView);
        } else {
            loadData(1);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadData(0);
    }

    /**
     * New batches are appended at the end and older batches are prepended, so direction 0 anchors
     * on the last item and direction 1 on the first. With an empty adapter the anchor id is 0.
     */
    private void loadData(final int backward) {
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.setIsLoading(true);
        int lastId = 0;
        if (adapter.getCount() > 0) {
            LiveMetaDataEntity lastChatMsg;
            if (backward == 0) {
                lastChatMsg = adapter.getItem(adapter.getCount() - 1);
            } else {
                lastChatMsg = adapter.getItem(0);
            }
            lastId = lastChatMsg.getId(false);
        }
        request = CTMediaCloudRequest.getInstance().requestLiveContent(liveId, lastId, backward, shareSiteId, true, LiveContentEntity.class, new CmsBackgroundSubscriber<LiveContentEntity>(currentActivity) {
            @Override
            public void onSuccess(LiveContentEntity entity) {
                onLoadFinished(entity, backward);
                // The empty-state layout appears only when nothing has been shown yet; an empty
                // poll over an existing list just hides the loading view.
                if (isEmptyData(entity) && adapter.getCount() == 0) {
                    loadingView.showStateLayout(R.drawable.no_data_chat, R.string.no_chat_data);
                } else {
                    loadingView.hideLoading();
                    showData(entity, backward);
                }
                // Rescheduling after both success and failure keeps polling alive;
                // scheduleAutoRefresh removes any pending run first, so only one poll is ever
                // queued.
                scheduleAutoRefresh();
            }

            @Override
            public void onFailure(String errStr) {
                onLoadFinished(null, backward);
                if (adapter.getCount() == 0) {
                    loadingView.showLoadFail();
                } else {
                    loadingView.hideLoading();
                }
                scheduleAutoRefresh();
            }
        });
    }

    private void showData(LiveContentEntity entity, int direction) {
        if (isEmptyData(entity)) {
            return;
        }

        // The batch is reversed in place before it is added, and getTextArray later reads that
        // same reversed order.
        Collections.reverse(entity.getData());
        boolean directionBottom = direction == 0;
        if (directionBottom) {
            if (callback != null) {
                // onStateChanged(2, true) is reported only for new messages, not for older ones
                // loaded at the top.
                callback.onStateChanged(2, true);
            }
            adapter.addItems(entity.getData());
        } else {
            adapter.addItemsToFront(entity.getData());
        }

        if (callback != null) {
            callback.onResult(getTextArray(entity));
        }
    }

    private String[] getTextArray(LiveContentEntity entity) {
        if (entity == null || entity.getData() == null || entity.getData().size() == 0) {
            return new String[0];
        }

        String[] result = new String[entity.getData().size()];
        for (int i = 0; i < entity.getData().size(); i++) {
            result[i] = entity.getData().get(i).getText();
        }
        return result;
    }

    /**
     * Both pull states are completed whatever the direction, but hasMoreData changes only for
     * direction 1. Fewer than 5 items, for example a batch of 3, marks the older history as
     * exhausted.
     */
    private void onLoadFinished(LiveContentEntity entity, int state) {
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        if (state == 1) {
            if (isEmptyData(entity) || entity.getData().size() < 5) {
                refreshList.setHasMoreData(false);
            } else {
                refreshList.setHasMoreData(true);
            }
        }
    }

    private boolean isEmptyData(LiveContentEntity entity) {
        return entity == null || entity.getData() == null || entity.getData().size() == 0;
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    public void scrollToTop() {
        if (callback != null) {
            callback.onStateChanged(2, false);
        }
        listView.setSelection(0);
    }

    private void scheduleAutoRefresh() {
        handler.removeCallbacks(refreshRunnable);
        // 10 * 1000 ms means a poll ten seconds after the latest response.
        handler.postDelayed(refreshRunnable, 10 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the request and removing all handler messages stops both the pending response
        // and further polling after destroy.
        cancelApiRequest(request);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
