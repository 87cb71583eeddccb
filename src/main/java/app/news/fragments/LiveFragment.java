/*
 * Shows a live-event feed in a pull-to-refresh list and polls the server for newer entries every
 * 10 seconds. Arguments read in initData feed the adapter built in initView; afterViewInit then
 * subscribes to login events, starts cached like and played-audio reads whose results come back
 * through the handler, and does the first load. loadLiveData asks for entries newer than the top
 * item (direction 0) or older than the bottom item (direction 1), and its callback runs finishLoad
 * and then applyContent. applyContent rebuilds the pinned header and prepends or appends entries,
 * keeping a date only on the first entry of each same-day run. Every completion re-posts
 * refreshRunnable; pausing or destroying the tab clears it.
 */
package app.news.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.LiveContentAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.LiveContentEntity;
import com.drabetro.cloud.entities.LiveMetaDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.listener.ResultListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;
import de.greenrobot.event.EventBus;
import app.collection.IndexedMap;
import app.article.web.AsyncCacheHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 文件描述：直播页面
 */
public class LiveFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<ListView> {

    private PullToRefreshListView pullListView;
    private ListView listView;
    private LiveContentAdapter adapter;
    private int liveId;
    private String title;
    private String contentId;
    private LoadingView loadingView;
    private OpenCmsClient liveRequest;
    /**
     * Guards the pull handlers against overlapping requests; it is cleared in finishLoad, or in
     * loadLiveData when a direction-1 load is skipped.
     */
    private boolean isLoading;
    /**
     * While true, loadLiveData returns without requesting, so queued or retried loads do nothing
     * until onTabResumeFragment.
     */
    private boolean isPaused = false;
    /**
     * Seconds since the epoch, persisted under LIVE_REFRESH_TIME so the pull header can show the
     * last refresh across launches.
     */
    private long lastRefreshTime;
    /**
     * The first load shows the full loading view and always decides hasMoreData; later loads only
     * show the light loading flag.
     */
    private boolean isFirstLoad = true;
    /**
     * Only ever set to false in this class, so once a short page arrives, pull-up stops requesting
     * older entries for this fragment's lifetime.
     */
    private boolean hasMoreData = true;
    /**
     * Holds one item view per pinned entry; it is created once and re-attached as the list header
     * on each response.
     */
    private LinearLayout headerLayout;
    private TextView dateLabel;
    private String shareSiteId;
    private ResultListener listener;
    /**
     * Receives the map carried by message 101, which is passed to the adapter as its liked map.
     */
    private HashMap<Integer, Boolean> playedMap;

    @Override
    public boolean isEnableLazyLoad() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_fragment_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without arguments the fields keep their defaults: liveId 0 and null strings.
        if (getArguments() != null) {
            liveId = getArguments().getInt("liveId");
            title = getArguments().getString("title");
            contentId = getArguments().getString("contentid");
            shareSiteId = getArguments().getString("shareSiteId");
        }
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // A retry after a failed load asks for the newest entries, as a refresh does.
                loadLiveData(0);
            }
        });
        pullListView = (PullToRefreshListView) findView(R.id.live_listview);
        // Pull-down refreshes, while loading older entries is triggered by scrolling to the bottom
        // instead of pulling up.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setOnRefreshListener(this);
        listView = pullListView.getRefreshableView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setBackgroundColor(getResources().getColor(R.color.color_f0f0f0));
        pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change shows the floating date again, including after a
                // pull-down that hid it.
                dateLabel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem=0 的item是可见的，说明滚动到列表顶部了
                if (firstVisibleItem == 0 && getUserVisibleHint() && listener != null) {
                    listener.onStateChanged(1, false);
                }
                // Runs on every scroll callback so the floating date tracks the first visible row.
                updateFixedDay();
            }
        });

        pullListView.setOnViewPullDownListener(new PullToRefreshBases.OnViewPullDownListener() {

            @Override
            public void onPullDownStart() {
                // The floating date is hidden during a pull-down and shown again when the pull
                // ends.
                dateLabel.setVisibility(View.GONE);
            }

            @Override
            public void onPullDownEnd() {
                dateLabel.setVisibility(View.VISIBLE);
            }
        });

        // A missing title is passed as an empty string, never null.
        adapter = new LiveContentAdapter(currentActivity, liveId, TextUtils.isEmpty(title) ? "" : title, contentId, shareSiteId);
        listView.setAdapter(adapter);
        headerLayout = new LinearLayout(currentActivity);
        headerLayout.setLayoutParams(new ListView.LayoutParams(
                ListView.LayoutParams.MATCH_PARENT,
                ListView.LayoutParams.WRAP_CONTENT));
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        // The stored value is in seconds and defaults to 0 when never saved, so it is multiplied
        // by 1000 for the millisecond formatter.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("LIVE_REFRESH_TIME", 0);
        if (pullListView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullListView.setLastUpdatedLabel(label);
        }

        dateLabel = (TextView) findView(R.id.live_fixed_day);
    }

    /**
     * 快速定位查看数据
     */
    private void updateFixedDay() {
        // Maps the first visible list row to an entity: rows inside the header come from the
        // pinned data, and other rows are shifted by the header count into adapter positions.
        if (listView == null || adapter == null || adapter.getCount() == 0) {
            return;
        }
        int position = listView.getFirstVisiblePosition();
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        LiveMetaDataEntity entity;
        // 滑到顶部了，要选择头部元素
        if (position < listView.getHeaderViewsCount()) {
            entity = adapter.getStaticedData().get(position);
        } else {
            // With one header, first visible row 3 becomes adapter item 2.
            position = position - listView.getHeaderViewsCount();
            entity = adapter.getItem(position);
        }

        // 显示日期
        if (entity != null && !TextUtils.isEmpty(entity.date)) {
            dateLabel.setText(entity.date);
        }
    }

    @Override
    protected void afterViewInit() {
        // Unregistering first means a repeated afterViewInit cannot subscribe twice; the
        // named-method form makes EventBus call afterLogin with each LoginAccountEntity posted.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        loadMemberData();
        loadGuestData();
        loadLiveData(0);
    }

    public void afterLogin(LoginAccountEntity entity) {
        // Only a successful login reloads likes; other login-type events are ignored.
        if (entity.loginType == LoginType.LOGIN && entity.isSuccess) {
            loadMemberData();
        }
    }

    private void loadMemberData() {
        if (AccountUtils.isLogin(currentActivity)) {
            // The read is asynchronous and reports through handler, whose switch applies the liked
            // map (101) and the played-audio list (103).
            AsyncCacheHelper.readLikesAsync(currentActivity, shareSiteId, AccountUtils.getMemberId(currentActivity), contentId, liveId, handler);
        }
    }

    private void loadGuestData() {
        AsyncCacheHelper.readAudioPlayedAsync(currentActivity, shareSiteId, contentId, handler);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Removing every callback and message drops the pending poll and any undelivered cache
        // results, so nothing touches the list while the tab is hidden.
        isPaused = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        isPaused = false;
        // Resuming restarts polling, because the completion of this load schedules the next one.
        loadLiveData(0);
    }

    /**
     * 更新UI
     */
    private void applyContent(LiveContentEntity liveContent, int direction) {
        // The pinned header is rebuilt on every response, even when there are no new list entries.
        showStaticedHeader(liveContent.getStaticed());
        if (liveContent.getData() != null && liveContent.getData().size() > 0) {
            // Direction 0 brings newer entries, which go on top and notify the listener; any other
            // direction brings older entries, which are appended.
            if (direction == 0) {
                if (listener != null) {
                    listener.onStateChanged(1, true);
                }
                addNewItems(liveContent.getData());
            } else {
                replaceItems(liveContent.getData());
            }
        }
    }

    /**
     * Appends older entries below the list, giving a date only to the first entry of each day run
     * and dropping it when that day already continues from the list's bottom.
     */
    private void replaceItems(List<LiveMetaDataEntity> data) {
        if (data == null) {
            return;
        }
        LiveMetaDataEntity preEntity, entity;
        preEntity = entity = null;
        // 设置每条数据的日期显示
        for (int i = data.size() - 1; i >= 0; i--) {
            entity = data.get(i);
            entity.date = formatPublishDate(entity.getPublished_ts());
            if (preEntity != null && preEntity.date.equals(entity.date)) {
                preEntity.date = null;
            }
            preEntity = entity;
        }

        LiveMetaDataEntity lastEntity = null;
        // Finds the bottom-most existing entry that still carries a date, which is the day the
        // appended block follows.
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            lastEntity = adapter.getItem(i);
            if (lastEntity != null && lastEntity.date != null) {
                break;
            }
        }

        if (lastEntity != null) {
            // 删除相同的日期
            if (lastEntity.date != null && lastEntity.date.equals(preEntity.date)) {
                preEntity.date = null;
            }
        }
        adapter.appendData(data);
    }

    /**
     * Prepends newer entries and moves the date label so a day spanning the old top and the new
     * block is labeled only once, at the new block.
     */
    private void addNewItems(List<LiveMetaDataEntity> data) {
        if (data == null) {
            return;
        }
        LiveMetaDataEntity preEntity, entity, tmpEntity;
        tmpEntity = preEntity = entity = null;
        boolean flag = true;
        // 设置每条数据的日期显示
        for (int i = data.size() - 1; i >= 0; i--) {
            entity = data.get(i);
            entity.date = formatPublishDate(entity.getPublished_ts());
            // Same backward dedupe as replaceItems; in addition the first date change seen (the
            // start of the last day run) is kept in tmpEntity. Example [A, A, B, B] gives [A,
            // null, B, null] and tmpEntity = data[2].
            if (preEntity != null && preEntity.date.equals(entity.date)) {
                preEntity.date = null;
            } else if (flag && preEntity != null) {
                tmpEntity = preEntity;
                flag = false;
            }
            preEntity = entity;
        }

        // When every new entry shares one day there was no change, so data[0] stands for that run.
        if (tmpEntity == null) {
            tmpEntity = preEntity;
        }

        LiveMetaDataEntity lastEntity = null;
        // Finds the top-most existing entry with a date, which sits directly below the inserted
        // block.
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            lastEntity = adapter.getItem(i);
            if (lastEntity != null && lastEntity.date != null) {
                break;
            }
        }

        if (lastEntity != null) {
            // 删除相同的日期
            if (lastEntity.date != null && lastEntity.date.equals(tmpEntity.date)) {
                // The old top label is cleared rather than the new one, since the new block now
                // starts that day higher in the list.
                lastEntity.date = null;
            }
        }
        adapter.insertData(data);
    }

    /**
     * 根据时间戳返回日期
     */
    private String formatPublishDate(String publishDateStr) {
        // Expects seconds since the epoch and formats them as yyyy-MM-dd in the device's default
        // time zone, e.g. "86400" gives 1970-01-02 in UTC; a value that does not parse is returned
        // unchanged.
        long longSeconds;
        try {
            longSeconds = Long.parseLong(publishDateStr);
        } catch (Exception e) {
            return publishDateStr;
        }
        longSeconds = longSeconds * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date dateString = new Date(longSeconds);
        return sdf.format(dateString);
    }

	/* Methods for updating UIs */

    private void showStaticedHeader(List<LiveMetaDataEntity> staticList) {
        // The previous header must be detached and emptied before rebuilding, or the pinned items
        // would stack up on each poll.
        if (listView.getHeaderViewsCount() > 0) { // remove current header view
            listView.removeHeaderView(headerLayout);
            headerLayout.removeAllViews();
        }

        // A fresh id-keyed map replaces the adapter's map; an empty or null pinned list clears it
        // and leaves no header.
        IndexedMap<Integer, LiveMetaDataEntity> likesLibrary = new IndexedMap<>();
        if (staticList == null || staticList.size() == 0) {
            adapter.setStaticedMap(likesLibrary);
            return;
        }

        // Iterating from the end adds the item views in reverse order of the pinned list.
        for (int i = staticList.size() - 1; i >= 0; i--) {
            LiveMetaDataEntity entity = staticList.get(i);
            entity.date = formatPublishDate(entity.getPublished_ts());
            likesLibrary.put(entity.getId(true), staticList.get(i));
            LiveMetaDataEntity temp = null;
            LiveContentAdapter.LiveItemView header = adapter.new LiveItemView(currentActivity);

            // The old map is read inside this loop and only replaced at the end, so each pinned
            // entry keeps its liked state across polls by id.
            if (adapter.getStaticedMap() != null) {
                temp = adapter.getStaticedMap().get(entity.getId(true));
            }

            if (temp != null) {
                entity.setLiked(temp.isLiked());
            }

            header.setData(entity, true);
            headerLayout.addView(header);
        }

        adapter.setStaticedData(staticList);
        listView.addHeaderView(headerLayout);
        adapter.setStaticedMap(likesLibrary);
    }

    /**
     * 获取直播数据
     */
    private void loadLiveData(final int direction) {
        // Skips while a request is in flight or the tab is paused; for direction 1 the pull-up
        // footer is completed and isLoading cleared so it stops spinning and can be retried.
        if (loadingView.isLoadingState() || isPaused) {
            if (direction == 1) {
                isLoading = false;
                pullListView.onPullUpRefreshComplete();
            }
            return;
        }

        // The request is anchored on the top item's id for newer entries and the bottom item's id
        // for older ones; an empty list sends 0.
        int startId = 0;
        if (adapter.getCount() > 0) {
            if (direction == 0) {
                LiveMetaDataEntity firstEntity = adapter.getItem(0);
                startId = firstEntity.getId(true);
            } else {
                LiveMetaDataEntity lastEntity = adapter.getItem(adapter.getCount() - 1);
                startId = lastEntity.getId(true);
            }
        }

        if (isFirstLoad) {
            loadingView.showLoading();
        } else {
            // Later loads only set the loading flag, which the check above still uses to block
            // overlapping requests.
            loadingView.setIsLoading(true);
        }

        liveRequest = CTMediaCloudRequest.getInstance().requestLiveContent(liveId, startId,
                direction, shareSiteId, false, LiveContentEntity.class, new CmsBackgroundSubscriber<LiveContentEntity>(currentActivity) {

                    @Override
                    public void onSuccess(LiveContentEntity liveContent) {
                        // Because of operator precedence the branch is also taken when the list
                        // already has entries and the response is null, which is why applyContent
                        // is guarded below.
                        if (liveContent != null && ((liveContent.getData() != null && liveContent.getData().size() != 0) ||
                                (liveContent.getStaticed() != null && liveContent.getStaticed().size() != 0)) || adapter.getCount() != 0) {
                            loadingView.hideLoading();
                            finishLoad(liveContent, direction);
                            if (liveContent != null) {
                                applyContent(liveContent, direction);
                            }
                            //添加定时10秒执行一次
                            scheduleNextLoad();
                        } else {
                            // An empty response with an empty list shows the no-data state, yet
                            // polling continues.
                            loadingView.showStateLayout(R.drawable.no_data_live, R.string.no_live_data);
                            finishLoad(null, direction);
                            //添加定时10秒执行一次
                            scheduleNextLoad();
                        }
                    }

                    @Override
                    public void onFailure(String code) {
                        finishLoad(null, direction);
                        // The full failure view with retry appears only when there is nothing to
                        // show; otherwise the existing entries stay visible.
                        if (adapter.getCount() == 0) {
                            loadingView.showLoadFail();
                        } else {
                            loadingView.hideLoading();
                        }
                        //添加定时10秒执行一次
                        scheduleNextLoad();
                    }
                });
    }

    /**
     * 定时任务，10秒后开始去后台刷一次列表
     */
    private void scheduleNextLoad() {
        // Removing first keeps at most one pending poll, so overlapping completions cannot
        // multiply the 10000 ms timer.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 10000);
    }

    /**
     * 数据加载完成
     */
    private void finishLoad(LiveContentEntity liveContent, int direction) {
        isLoading = false;
        // Only the refresh indicator matching the direction is completed.
        if (direction == 0) {
            pullListView.onPullDownRefreshComplete();
        }
        if (direction == 1) {
            pullListView.onPullUpRefreshComplete();
        }
        // The first completion always decides whether more data exists; after that only
        // direction-1 responses do. A page of 5 or more keeps pull-up enabled, while e.g. 3
        // entries stop it. A null response leaves the state unchanged.
        if (isFirstLoad) {
            isFirstLoad = false;
            if (liveContent != null) {
                if (liveContent.getData() != null && liveContent
                        .getData().size() >= 5) {
                    pullListView.setHasMoreData(true);
                } else {
                    pullListView.setHasMoreData(false);
                    hasMoreData = false;
                }
            }
        } else if (liveContent != null && direction == 1) {
            if (liveContent.getData() != null && liveContent.getData().size() >= 5) {
                pullListView.setHasMoreData(true);
            } else {
                pullListView.setHasMoreData(false);
                hasMoreData = false;
            }
        }
        // Runs on failure too, so the label records the last attempt, not the last success.
        updateRefreshTime();
    }

    /**
     * 更新刷新时间
     */
    private void updateRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds, matching the multiplication by 1000 when it is read in initView.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("LIVE_REFRESH_TIME", lastRefreshTime);
        pullListView.setLastUpdatedLabel(label);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        loadLiveData(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (isLoading) {
            return;
        }
        if (!hasMoreData) {
            // With no more data, both indicators are completed and the no-more footer restored
            // without a request.
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            pullListView.setHasMoreData(false);
            return;
        }
        isLoading = true;
        loadLiveData(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The in-flight request is cancelled and queued polls removed so no callback runs after
        // destruction.
        cancelApiRequest(liveRequest);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    public void scrollToTop() {
        if (listener != null) {
            // Tells the listener the same state reported when scrolling reaches the top, then
            // jumps to row 0, which is the pinned header when one is attached.
            listener.onStateChanged(1, false);
        }
        listView.setSelection(0);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * messages and the poll run there.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    // The unchecked casts depend on the senders putting a HashMap<Integer,
                    // Boolean> in 101 and an ArrayList<String> in 103; other what codes are
                    // ignored.
                    playedMap = (HashMap<Integer, Boolean>) msg.obj;
                    if (adapter != null) {
                        adapter.setLikedMap(playedMap);
                    }
                    break;
                case 103:
                    ArrayList<String> datas = (ArrayList<String>) msg.obj;
                    if (adapter != null) {
                        adapter.setPlayedAudioList(datas);
                    }
                    break;
            }
        }
    };

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Each poll asks for entries newer than the top item, and loadLiveData's guards skip
            // it while paused or loading.
            loadLiveData(0);
        }
    };
}
