/*
 * Shows a menu's readme list under a slide header chosen by the app template, loading first from a
 * per-menu cache file and then from CTMediaCloudRequest.requestReadmeList. The first pull-down,
 * started in afterViewInit, reads the cached entity and read ids on a short-lived HandlerThread.
 * It then posts 100 or 101 to the main-thread handler, which either loads from the network or
 * shows the cache through onLoadResult. The loaded ReadmeEntity is kept in the shared entity field
 * and bound by bindData. After a successful result with a non-null entity it is written back to
 * the cache on a background thread. Slide auto-play follows the tab and fragment pause and resume
 * callbacks.
 */
package app.news.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.adapters.ReadmeNewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.ReadmeEntity;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.CardSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class ReadmeFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>,
        OnSingleTouchListener {
    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private ReadmeNewsAdapter adapter;
    private LoadingView loadingView;
    private BaseSlideNewsView slideView;

    private ReadmeEntity entity;
    /**
     * Ids read from the per-menu cache file, handed to the adapter together with the menu id.
     */
    private ArrayList<String> readIds;

    /**
     * Seconds since the epoch, kept under one fixed key for every menu, while the cached entity
     * file is per menu.
     */
    private long lastRefreshTime;
    /**
     * True until the first pull-down, which reads the cache instead of the network.
     */
    private boolean isFirstLoad = true;
    /**
     * Latest network request, cancelled in onDestroy.
     */
    private OpenCmsClient request;

    /**
     * 0 when no arguments are passed; also part of both cache file names.
     */
    private int menuId;
    private String pageSource;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_readme;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            menuId = getArguments().getInt("menu_id");
            pageSource = getArguments().getString("pageSource");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadingView.setVisibility(View.GONE);
                // Retry goes through the pull-down path, so after the first load it runs a network
                // request from onPullDownToRefresh.
                refreshView.doPullRefreshing(true, 100);
            }
        });
        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        // Scroll loading and pull-up loading are both off, because the whole list comes in one
        // unpaged response.
        refreshView.setScrollLoadEnabled(false);
        refreshView.setPullLoadEnabled(false);
        refreshView.setOnRefreshListener(this);

        recyclerView = refreshView.getRefreshableView();
        slideView = createSlideView();
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideView);
        recyclerView.addHeaderView(slideParentView);
        slideView.setSingleTouchListener(this);

        adapter = new ReadmeNewsAdapter(currentActivity, pageSource);
        recyclerView.setAdapter(adapter);
    }

    private BaseSlideNewsView createSlideView() {
        // Template 5 and template 4 each get their own slide view; every other value falls back to
        // SlideNewsView.
        int template = TemplateManager.getTemplates(currentActivity);
        if (template == 5) {
            return new FiveSlideNewsView(currentActivity);
        } else if (template == 4) {
            return new CardSlideNewsView(currentActivity);
        } else {
            return new SlideNewsView(currentActivity);
        }
    }

    @Override
    protected void afterViewInit() {
        // The first pull-down compares the current time with this value to decide whether the
        // cache is stale; 0 means never refreshed.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("readme_refresh_time", 0);
        String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        refreshView.setLastUpdatedLabel(label);
        // Starts the first pull-down, which reads the cache because isFirstLoad is still true.
        refreshView.doPullRefreshing(true, 100);
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("readme_refresh_time", lastRefreshTime);
        if (refreshView != null) {
            refreshView.setLastUpdatedLabel(label);
        }
    }

    /**
     * loadType 1 means no data may be on screen, so a failure shows the cached entity or the
     * failure view; loadType 2 means data is already bound, so a failure only hides the loading
     * view.
     */
    private void loadData(final int loadType) {
        if (loadingView.isLoadingState()) {
            return;
        }
        // Sets the loading state that the guard above checks.
        loadingView.setIsLoading(true);
        request = CTMediaCloudRequest.getInstance().requestReadmeList(menuId,
                ReadmeEntity.class, new CmsSubscriber<ReadmeEntity>(currentActivity) {
                    @Override
                    public void onSuccess(ReadmeEntity readmeEntity) {
                        // Even a null response replaces the held entity, and onLoadResult then
                        // shows the no-data view.
                        entity = readmeEntity;
                        onLoadResult(true, loadType);
                        // The refresh time is saved after every success, including an empty one.
                        saveRefreshTime();
                    }

                    @Override
                    public void onFailure(String errStr) {
                        onLoadResult(false, loadType);
                    }
                });
    }

    /**
     * Also used for the cache path with isSuccess true, so cached data is saved again.
     */
    private void onLoadResult(boolean isSuccess, int loadType) {
        // With no slide items and no list items, the no-data view is shown, but the entity is
        // still written to the cache.
        if (isSuccess) {
            if (entity == null) {
                loadingView.showNoData();
            } else {
                boolean isEmptySlide = entity.getSlides() == null || entity.getSlides().getLists() == null
                        || entity.getSlides().getLists().size() == 0;
                boolean isEmptyList = entity.getLists() == null || entity.getLists().size() == 0;
                if (isEmptyList && isEmptySlide) {
                    loadingView.showNoData();
                } else {
                    loadingView.hideLoading();
                    bindData();
                }
                saveLocalEntity();
            }
        } else {
            // A stale cache that was read before a failed loadType 1 request is still shown here.
            if (loadType == 1) {
                if (entity != null) {
                    loadingView.hideLoading();
                    bindData();
                } else {
                    loadingView.showLoadFail();
                }
            } else {
                loadingView.hideLoading();
            }
        }
        // The pull-down indicator is finished on every path, success or failure.
        if (refreshView != null) {
            refreshView.onPullDownRefreshComplete();
        }
    }

    /**
     * The adapter is always cleared first, so binding the same entity twice does not duplicate
     * rows.
     */
    private void bindData() {
        slideView.bindEntity(entity.getSlides());
        if (entity.getLists() == null) {
            adapter.clear();
        } else {
            adapter.clear();
            adapter.appendData(entity.getLists());
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // The first pull-down reads the cache; later ones request type 1 when nothing is loaded
        // yet, otherwise type 2.
        if (isFirstLoad) {
            isFirstLoad = false;
            loadLocalData();
        } else {
            if (entity == null) {
                loadData(1);
            } else {
                loadData(2);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
    }

    @Override
    public void onSingleTouch(int position) {
        if (entity == null || entity.getSlides() == null) {
            return;
        }
        // Only the list is copied; the touched item itself is shared with the entity, so
        // setPageSource changes it there too.
        List<NewItem> newItems = new ArrayList<>();
        newItems.addAll(entity.getSlides().getLists());
        newItems.get(position).setPageSource(pageSource);
        ActivityUtils.startNewsDetailActivity(currentActivity, position, newItems);
    }

    private void saveLocalEntity() {
        // The entity is written to readme_entity_ plus the menu id on a new thread that quits
        // after its one message, so the write stays off the main thread.
        HandlerThread handlerThread = new HandlerThread("save_local");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String entityFile = "readme_entity_" + menuId;
                AppUtil.saveDataToLocate(currentActivity, entityFile, entity);
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    private void loadLocalData() {
        // The HandlerThread handles one message and then quits; the result is passed on to the
        // main-thread handler as message 100 or 101.
        HandlerThread handlerThread = new HandlerThread("query_local");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String entityFile = "readme_entity_" + menuId;
                String readedIdListFile = "readme_readid_list_" + menuId;
                entity = (ReadmeEntity) AppUtil.loadDataFromLocate(currentActivity, entityFile);
                readIds = (ArrayList<String>) AppUtil.loadDataFromLocate(currentActivity, readedIdListFile);
                if (readIds == null) {
                    readIds = new ArrayList<>();
                }
                adapter.setReadData(readIds, menuId);
                // Age of the last refresh in seconds. With a network, a refresh 400 s ago gives
                // 400 > 300 and reloads; 120 s ago with a cached entity shows the cache.
                long distanceTime = System.currentTimeMillis() / 1000 - lastRefreshTime;
                Message message = Message.obtain();
                // Reload from the network when online and the cache is missing or older than five minutes
                if (AppUtil.isNetworkAvailable(currentActivity) && (entity == null
                        || distanceTime > 5 * 60 || lastRefreshTime == 0)) {
                    message.what = 100;
                    ReadmeFragment.this.handler.sendMessage(message);
                } else {
                    // Offline or with a fresh cache, 101 shows whatever was read;
                    // onLoadResult(true, 1) shows no data when the entity is null.
                    message.what = 101;
                    ReadmeFragment.this.handler.sendMessage(message);
                }
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    // 100: load from the network, 101: show the cached entity
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the main looper, so loadData and onLoadResult update views from the UI
            // thread.
            switch (msg.what) {
                case 100:
                    loadData(1);
                    break;
                case 101:
                    onLoadResult(true, 1);
                    break;
                default:
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent network request is cancelled.
        cancelApiRequest(request);
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        // The slide plays while the tab or fragment is shown and stops on either pause callback;
        // the null checks cover callbacks that arrive before initView.
        if (slideView != null) {
            slideView.startPlay();
        }
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        if (slideView != null) {
            slideView.stopPlay();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (slideView != null) {
            slideView.stopPlay();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (slideView != null) {
            slideView.startPlay();
        }
    }
}
