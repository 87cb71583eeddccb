/*
 * Provides the shared machinery for a paged news list with pull-to-refresh, an on-disk cache and a
 * slideshow header, leaving data fetching and item storage to subclasses through abstract methods.
 * initData builds a refresh-time key and a cache key from the menu id, and afterViewInit shows a
 * cached entity read on an io thread while the list is empty. Pull-down calls loadFirstPage, and
 * pull-up calls loadNextPage once past page one. Each result passes through finishRefresh, which
 * records the refresh time, and then into replaceEntity or appendEntity and onEntityLoaded.
 * refreshListIfStale starts a pull refresh when the saved time is older than 300 seconds.
 */
package app.news.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.calnolor.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;
import app.article.web.NewsFeedLoader;
import app.db.ReadedNewsHelper;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class NewsListFragment<T extends View, K extends Serializable> extends BaseFragment implements
        LoadingView.LoadingRetryListener, OnSingleTouchListener, PullToRefreshBases.OnRefreshListener {

    /**
     * Typed by the list view T the subclass chooses; finishRefresh closes both of its pull
     * indicators after every request.
     */
    protected PullToRefreshBases<T> refreshView;

    protected LoadingView loadingView;

    /**
     * loadFirstPage resets this to 1, and onPullUpToRefresh reads it to choose between a
     * first-page and a next-page request.
     */
    protected int page = 1;
    protected int pageSize = 20;

    protected String menuId;

    /**
     * 上次刷新的时间
     */
    protected long lastRefreshTime = 0;
    /**
     * Preference key for lastRefreshTime, built in initData; it stays null when no menu entity was
     * passed.
     */
    protected String refreshKey;

    protected int pendingCount = 0;

    protected boolean loadingMore = true;
    /**
     * Key under which cacheEntityAsync stores the first page and loadCachedEntity reads it back.
     */
    protected String cacheKey;
    protected MenuChildEntity childMenu;
    protected int listId;
    protected String pageSource;
    protected BaseSlideNewsView slideNewsView = null;

    @Override
    protected void initData(Bundle savedInstanceState) {
        childMenu = (MenuChildEntity) getArguments().getSerializable("entity");

        // Keys and ids are derived only when the "entity" argument holds a menu; for menu id 12
        // and prefix "lbs_list_refresh_" the refresh key is "lbs_list_refresh_12".
        if (childMenu != null) {
            menuId = String.valueOf(childMenu.getMenuid());
            listId = childMenu.getListid();
            refreshKey = getRefreshKeyPrefix() + menuId;
            cacheKey = getFileKeyPrefix() + menuId;
        }
        pageSource = getArguments().getString("pageSource");

        // The stored value is in seconds, matching saveRefreshTime; it is 0 when nothing was
        // saved, which refreshListIfStale treats as stale.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshKey, 0L);
    }

    @Override
    protected void initView(View view) {
        refreshView = (PullToRefreshBases) findView(R.id.newslistview);
        // More items load when the user scrolls to the end, not when pulling up.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        slideNewsView = createSlideView();
        slideNewsView.setSingleTouchListener(this);
    }

    @Override
    public void onRetryClick() {
        // Zeroing the time marks the data as stale, and the refresh is forced as well.
        lastRefreshTime = 0;
        loadingView.hideLoading();
        refreshListIfStale(true);
    }

    protected abstract void requestFirstPage(NewsFeedLoader.NewsListCallback newsListDataInterface);

    protected abstract void requestNextPage(NewsFeedLoader.NewsListCallback newsListDataInterface);

    protected abstract void showCachedEntity(K data);

    protected abstract NewItem getNewsItem(int position);

    @Override
    protected void afterViewInit() {
        // show the cached entity first while the list is still empty
        Observable.create((Observable.OnSubscribe<K>) subscriber -> {
                    // The check runs on the io thread; if the list already has content, nothing is
                    // emitted and the cache is not read.
                    if (!hasContent()) {
                        subscriber.onNext(loadCachedEntity());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(() -> {
                    if (!hasContent()) {
                        loadingView.showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<K>() {
                    @Override
                    public void onCompleted() {
                        loadingView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.hideLoading();
                        refreshListIfStale(true);
                    }

                    @Override
                    public void onNext(K data) {
                        loadingView.hideLoading();
                        showCachedEntity(data);
                    }
                });

        if (refreshView != null) {
            // Seconds are multiplied by 1000 because the formatter takes milliseconds.
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }

    }

    protected void bindSlideNews(SlideNewsEntity entity) {
        // slideNewsView is created in initView, so bindings before view creation are dropped.
        if (slideNewsView != null)
            slideNewsView.bindEntity(entity);
    }

    protected void loadNextPage() {
        // A load already in progress blocks this one, so pull-up and pull-down never run requests
        // at the same time.
        if (loadingView.isLoadingState())
            return;
        loadingView.setIsLoading(true);

        requestNextPage(new NewsFeedLoader.NewsListCallback<K>() {
            @Override
            public void onSuccess(K entity) {
                // Pull indicators close and the refresh time is saved before the entity is
                // applied; a null entity adds nothing.
                finishRefresh(true, null);
                if (entity != null) {
                    appendEntity(entity);
                    onEntityLoaded(entity);
                }
            }

            @Override
            public void onFailure(String errStr) {
                finishRefresh(false, errStr);
                onLoadError(errStr);
            }
        });
    }

    protected void loadFirstPage() {
        if (loadingView.isLoadingState())
            return;
        page = 1;
        loadingView.setIsLoading(true);
        requestFirstPage(new NewsFeedLoader.NewsListCallback<K>() {
            @Override
            public void onSuccess(K entity) {
                finishRefresh(true, null);
                if (entity != null) {
                    replaceEntity(entity);
                    cacheEntityAsync(entity);
                    onEntityLoaded(entity);
                } else {
                    // A successful response without an entity shows the no-data view, even if
                    // older items are still listed.
                    loadingView.showNoData();
                }
            }

            @Override
            public void onFailure(String errStr) {
                finishRefresh(false, errStr);
                // On failure the fail view appears only when nothing is shown; otherwise the
                // existing list stays visible.
                updateLoadingState(true);
                onLoadError(errStr);
            }
        });
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void onLoadError(String errStr) {

    }

    protected abstract void onEntityLoaded(K entity);

    protected void updateLoadingState(boolean isFailed) {
        // Shown content wins: the loading view hides if there are items or an auto-playing
        // slideshow; otherwise isFailed picks the fail view over the no-data view.
        if (hasContent()) {
            loadingView.hideLoading();
            return;
        }
        if (isFailed) {
            loadingView.showLoadFail();
            return;
        }
        loadingView.showNoData();
    }

    protected void finishRefresh(boolean isSuccess, String s) {
        // Both directions are completed, whichever one started the request.
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        // A failure leaves the saved time unchanged, so the next staleness check still sees the
        // data as old.
        if (isSuccess)
            saveRefreshTime();
    }

    private void saveRefreshTime() {
        // The clock is read twice; the label uses milliseconds and the stored value whole seconds,
        // so 1,234,567 ms is kept as 1234.
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(refreshKey, lastRefreshTime);
        refreshView.setLastUpdatedLabel(label);
    }

    protected abstract void replaceEntity(K entity);

    protected abstract void appendEntity(K entity);


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshView != null) {
            refreshView.onPullDownRefreshComplete();
            refreshView.onPullUpRefreshComplete();
        }
    }


    protected abstract void clearItems();

    protected abstract List<NewItem> getItems();

    protected abstract int getItemCount();


    protected K loadCachedEntity() {
        // Returns whatever object is stored under cacheKey, cast unchecked to K.
        return (K) AppUtil.loadDataFromLocate(currentActivity, cacheKey);
    }

    protected void cacheEntityAsync(final K entity) {
        // Each call starts its own thread that writes once and then quits, so two saves close
        // together run on separate threads with no fixed order.
        HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                AppUtil.saveDataToLocate(currentActivity, cacheKey, entity);
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }


    /**
     * 根据上次刷新到现在的时间，判断是否需要刷新数据
     */
    @Override
    public void reloadData() {
        refreshListIfStale(false);
    }

    /**
     * 根据上次刷新到现在的时间，判断是否需要刷新数据
     */
    protected void refreshListIfStale(boolean refreshImmediately) {
        // Nothing can refresh before initView has found the list view.
        if (refreshView == null) return;
        long now = System.currentTimeMillis() / 1000;
        // data older than 300 seconds counts as stale
        boolean timeIsInvalid = now - lastRefreshTime > 300;
        // For example, a time saved at 1000 s and now at 1301 s gives 301 > 300, so a refresh
        // starts after 50 ms; at 1200 s only refreshImmediately would start one.
        if (timeIsInvalid || lastRefreshTime == 0 || refreshImmediately) {
            refreshView.doPullRefreshing(true, 50);
        }
    }

    protected abstract String getRefreshKeyPrefix();

    protected abstract String getFileKeyPrefix();

    protected boolean hasContent() {
        // A running slideshow counts as content even with no list items, which suppresses the
        // cache load and the fail view.
        return getItemCount() > 0 || slideNewsView.isAutoPlaying();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases refreshView) {
        // A callback that arrives after the fragment lost its activity is ignored.
        if (currentActivity == null) return;
        loadingMore = false;
        // Pull-up before any page beyond the first simply reloads the first page.
        if (page > 1) loadNextPage();
        else loadFirstPage();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases refreshView) {
        if (currentActivity == null) return;
        loadingMore = true;
        loadFirstPage();
    }

    @Override
    public void onSingleTouch(int position) {
        // Slideshow touches pass their position unshifted, because slides come first in the list
        // built by openNewsDetail.
        openNewsDetail(currentActivity, false, position);
    }

    protected void onListItemClicked(View view, int position) {
        NewItem news = getNewsItem(position);

        // The read state is stored before the detail screen opens.
        ReadedNewsHelper.markItemRead(currentActivity, view, news);
        openNewsDetail(currentActivity, true, position);
    }

    protected void openNewsDetail(Context context, boolean isClickedListView, int position) {
        // Without a network connection nothing opens and a toast is shown.
        if (!AppUtil.isNetworkAvailable(context)) {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
            return;
        }
        List<NewItem> list = new ArrayList<>();
        List<NewItem> dataList = getItems();
        SlideNewsEntity slideNewsEntity = getSlideEntity();
        // Slides go before the list items, and list clicks are shifted by the slide count; with 3
        // slides, a click on list row 2 opens index 5.
        if (slideNewsEntity != null && slideNewsEntity.getLists() != null) {
            List<NewItem> slideList = new ArrayList<>();
            slideList.addAll(slideNewsEntity.getLists());
            if (isClickedListView) {
                position += slideList.size();
            }
            list.addAll(slideList);
        }
        list.addAll(dataList);
        NewItem newItem = list.get(position);
        // Only the opened item receives the root menu id and page source; childMenu must be
        // non-null here.
        newItem.setRootMenuId(childMenu.getParentid());
        newItem.setPageSource(pageSource);
        // The whole combined list goes to the detail screen together with the position, not just
        // the tapped item.
        ActivityUtils.startNewsDetailActivity(currentActivity, position, list, listId);

    }

    protected SlideNewsEntity getSlideEntity() {
        return slideNewsView.getSlideEntity();
    }

    protected abstract BaseSlideNewsView createSlideView();

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Fragment resume and tab resume both restart the slideshow; the pause paths below stop
        // it.
        resumeSlide();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        resumeSlide();
    }

    protected void resumeSlide() {
        if (slideNewsView != null)
            slideNewsView.startPlay();
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Leaving the tab also pauses the shared video player, the same as a fragment pause.
        IjkVideoPlayerManager.getInstance().onPause();
        pauseSlide();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        IjkVideoPlayerManager.getInstance().onPause();
        pauseSlide();
    }

    protected void pauseSlide() {
        if (slideNewsView != null)
            slideNewsView.stopPlay();
    }

}
