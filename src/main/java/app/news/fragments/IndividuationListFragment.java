/*
 * Shows a personalised channel for one menu: a slide header plus grouped lists, with the binding
 * of those lists left to subclasses. After the views are set up, a saved copy of the channel is
 * read from disk on an io thread and shown on the main thread. Then `reloadData` pulls a fresh
 * copy when the last refresh is more than five minutes old or never happened. A successful fetch
 * rebinds the screen, saves the copy on a short-lived background thread and stores the refresh
 * time under the menu id. Taps on child items are routed by type to a service, a news detail or an
 * official-account action.
 */
package app.news.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.IndividuationEntity;
import com.drabetro.cloud.entities.IndividuationListEntity;
import com.drabetro.cloud.entities.IndividuationService;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.calnolor.cj_yun.R;
import app.article.web.ServiceNavigator;
import app.db.ReadedNewsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性化频道
 */
public abstract class IndividuationListFragment<T extends View> extends BaseFragment implements OnSingleTouchListener {
    protected MenuChildEntity menuEntity;
    protected PullToRefreshBases<T> refreshView;
    protected BaseSlideNewsView slideView;
    /**
     * String form of the menu's id; it keys both the disk cache and the saved refresh time.
     */
    private String menuId;
    /**
     * Last entity shown, from disk or network; a failed fetch only shows the no-data view while
     * this is null.
     */
    private IndividuationEntity cachedEntity;
    /**
     * Built as "individuation_entity_" plus menuId; if no menu entity was passed, Java string
     * concatenation yields "individuation_entity_null".
     */
    private String cacheKey;
    private LoadingView loadingView;
    /**
     * Seconds since the epoch of the last successful fetch; 0 means none has been recorded.
     */
    private long lastRefreshTime = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        }
        if (menuEntity != null) {
            menuId = String.valueOf(menuEntity.getMenuid());
            menuEntity.getListid();
        }
        // Built after menuId so each menu has its own cached entity.
        cacheKey = "individuation_entity_" + menuId;
    }

    @Override
    protected void initView(View view) {
        loadingView = findView(R.id.loading_view);
        refreshView = findView(R.id.individuation_pull_refreshview);
        // Both pull-up and scroll loading are off, so only a pull-down refresh fetches new data.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(false);
        refreshView.setOnRefreshListener(new RefreshListener());

        slideView = createSlideView();
        // Taps on slide items come back through onSingleTouch.
        slideView.setSingleTouchListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // A retry uses type 1, so the full-screen loading indicator is shown while
                // fetching.
                loadData(1);
            }
        });

        // Load the cached entity off the main thread, then show it on the main thread
        rx.Observable.create(new rx.Observable.OnSubscribe<IndividuationEntity>() {
            @Override
            public void call(rx.Subscriber<? super IndividuationEntity> subscriber) {
                // Runs on the io scheduler, so the disk read stays off the main thread; only
                // onNext is emitted, so onCompleted is never reached.
                IndividuationEntity entity = loadCachedEntity();
                subscriber.onNext(entity);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnSubscribe(new rx.functions.Action0() {
            @Override
            public void call() {
                // Because of the later subscribeOn(mainThread), this indicator is shown on the
                // main thread when the cache read starts.
                loadingView.showLoading();
            }
        }).subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<IndividuationEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed cache read is handled like an empty cache, which makes showEntity start
                // a network load.
                showEntity(null);
            }

            @Override
            public void onNext(IndividuationEntity localDealEntity) {
                showEntity(localDealEntity);
            }
        });

        // Stored in seconds, so it is multiplied by 1000 for the label; for example, 1,700,000,000
        // becomes 1,700,000,000,000 milliseconds.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(menuId, 0);
        if (refreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }
    }

    /**
     * Type 1 shows the full-screen loading indicator (first load or retry); any other type, such
     * as 2 from pull-down, hides the loading view so the current list stays visible.
     */
    private void loadData(int type) {
        // Returns early while the loading view reports a loading state, so overlapping full-screen
        // loads are not started.
        if (loadingView.isLoadingState()) return;
        if (type == 1) {
            loadingView.showLoading();
        } else {
            loadingView.setVisibility(View.GONE);
        }

        CTMediaCloudRequest.getInstance().requestIndividuationData(menuId, AccountUtils.getMemberId(currentActivity), LocationUtils.getInstance().getAreas(), IndividuationEntity.class, new CmsSubscriber<IndividuationEntity>(currentActivity) {
            @Override
            public void onSuccess(IndividuationEntity individuationEntity) {
                // Ends the refresh animation and stores a new refresh time even when the body is
                // null.
                onLoadFinished(true);

                if (individuationEntity == null) {
                    loadingView.showNoData();
                    return;
                }

                // Remembered so that a later failed fetch does not replace visible content with
                // the no-data view.
                cachedEntity = individuationEntity;
                loadingView.hideLoading();
                bindLists(individuationEntity.getLists());
                slideView.bindEntity(individuationEntity.getSlide());
                // Written to disk so the next launch can show this copy before the network
                // answers.
                saveEntityAsync(individuationEntity);
            }

            @Override
            public void onFailure(String errStr) {
                onLoadFinished(false);

                if (cachedEntity == null) {
                    loadingView.showNoData();
                }
            }
        });
    }

    /**
     * Only success passes true, so after a failure the old timestamp stays and the staleness check
     * in reloadData still fires next time.
     */
    private void onLoadFinished(boolean isSetTime) {
        refreshView.finishPullDownRefresh();
        refreshView.finishPullUpRefresh();
        if (isSetTime) saveRefreshTime();
    }

    /**
     * The label is formatted from milliseconds but the stored value is in seconds, matching the
     * division by 1000 in reloadData.
     */
    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(menuId, lastRefreshTime);
        refreshView.setLastUpdatedLabel(label);
    }

    protected abstract void bindLists(List<IndividuationListEntity> lists);

    /**
     * Each save starts its own HandlerThread, sends it one message and quits it after writing, so
     * the disk write never runs on the main thread.
     */
    private void saveEntityAsync(final IndividuationEntity entity) {
        final HandlerThread handlerThread = new HandlerThread("save_individuation");
        handlerThread.start();
        new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                AppUtil.saveDataToLocate(currentActivity, cacheKey, entity);
                // Quitting after the single write ends the thread's looper; a new thread is made
                // for the next save.
                handlerThread.quit();
            }
        }.sendEmptyMessage(0);
    }

    /**
     * Returns whatever was stored under cacheKey, cast to the entity type; it is called on the io
     * thread.
     */
    private IndividuationEntity loadCachedEntity() {
        return (IndividuationEntity) AppUtil.loadDataFromLocate(currentActivity, cacheKey);
    }

    private void showEntity(final IndividuationEntity localDealEntity) {
        // Clears the indicator shown when the cache read began, whether or not a cached copy was
        // found.
        loadingView.hideLoading();
        if (localDealEntity == null) {
            // With no cached copy, a full-screen network load follows.
            loadData(1);
            return;
        }
        cachedEntity = localDealEntity;
        bindLists(localDealEntity.getLists());
        slideView.bindEntity(localDealEntity.getSlide());
        // Cached content is shown first; reloadData then decides whether it is stale enough to
        // fetch.
        reloadData();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Type 1 opens a service, 2 opens a news item and 3 follows or opens an official account.
     * Position selects the group from the subclass and secondPosition selects the item inside it.
     * isFollow is read only for type 3, and other types do nothing.
     */
    public void onChildClick(int type, View view, int position, int secondPosition, boolean isFollow) {
        if (getDataList() == null || getListEntity(position) == null) return;
        switch (type) {
            case 1:
                List<IndividuationService> iServices = getListEntity(position).getService();
                if (iServices == null) return;
                openService(iServices.get(secondPosition));
                break;
            case 2:
                List<NewItem> iNewItems = getListEntity(position).getLists();
                if (iNewItems == null) return;
                // The item is marked read before the detail screen opens.
                ReadedNewsHelper.markItemRead(currentActivity, view, iNewItems.get(secondPosition));
                openNewsDetail(true, iNewItems, secondPosition);
                break;
            case 3:
                List<POADetailEntity> iPlatforms = getListEntity(position).getCtmedia();
                if (iPlatforms == null) return;
                if (isFollow) {
                    subscribeAccount(iPlatforms.get(secondPosition), view);
                } else {
                    openPlatformDetail(iPlatforms.get(secondPosition));
                }
                break;
        }
    }

    private void openPlatformDetail(final POADetailEntity entity) {
        Intent intent = new Intent(currentActivity, PublicPlatformDetailActivity.class);
        // The account id is sent as a string extra.
        intent.putExtra("accountid", "" + entity.getAccountId());
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    private void subscribeAccount(final POADetailEntity entity, final View view) {
        String memberId = AccountUtils.getMemberId(currentActivity);
        CTMediaCloudRequest.getInstance().subscribeOA(memberId, "" + entity.getAccountId(), PlatformCommon.class, new CmsSubscriber<PlatformCommon>(currentActivity) {
            @Override
            public void onSuccess(PlatformCommon requestResultCommonEntity) {
                // A data value of 1 shows the success toast; any other value shows the
                // already-followed toast. Either way the entity is marked subscribed and the
                // follow view is hidden.
                if (requestResultCommonEntity.getData() == 1) {
                    showToast(R.string.attention_success);
                } else {
                    showToast(R.string.attentioned_label);
                }
                entity.setIssubscribed(1);
                view.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String errStr) {
                // On failure the follow view stays visible so the user can try again.
                showToast(R.string.attention_fail);
            }
        });
    }

    protected abstract IndividuationListEntity getListEntity(int position);

    protected abstract List<IndividuationListEntity> getDataList();

    /**
     * isClickedListView chooses between the given list and a copy of the slide items, and position
     * indexes into that chosen list. A null list becomes an empty one, which is the slide case
     * from onSingleTouch.
     */
    protected void openNewsDetail(boolean isClickedListView, List<NewItem> lists, int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            if (lists == null) lists = new ArrayList<>();
            List<NewItem> slideList = new ArrayList<>();
            if (slideView != null && slideView.getSlideEntity() != null && slideView.getSlideEntity().getLists() != null) {
                slideList.addAll(slideView.getSlideEntity().getLists());
            }
            NewItem newItem = isClickedListView ? lists.get(position) : slideList.get(position);
            // The clicked item is tagged with the parent id of this channel's menu before the
            // detail screen opens.
            newItem.setRootMenuId(menuEntity.getParentid());
            ActivityUtils.startNewsDetailActivity(currentActivity, position, isClickedListView ? lists : slideList);
        } else {
            ToastUtils.show(currentActivity, getString(R.string.nonet));
        }
    }

    private void openService(final IndividuationService entity) {
        // A null service entry is ignored.
        if (entity == null) return;
        ServiceNavigator.startServiceActivity(currentActivity, entity.getName(), entity.getFrom(), entity.getLocal(), "Service");
    }

    @Override
    public void onSingleTouch(int position) {
        openNewsDetail(false, null, position);
    }

    @Override
    public void reloadData() {
        super.reloadData();
        if (refreshView != null) {
            long currentTime = System.currentTimeMillis() / 1000;
            // Refreshes when more than 300 seconds have passed or no refresh was ever saved; with
            // a last time of 1000, a current time of 1301 refreshes but 1300 does not.
            if (currentTime - lastRefreshTime > 5 * 60 || lastRefreshTime == 0) {
                refreshView.startRefresh(true, 50);
            }
        }
    }

    protected abstract BaseSlideNewsView createSlideView();

    /**
     * Only pull-down is handled; the pull-up callback is empty because pull-up loading is disabled
     * in initView.
     */
    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<T> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<T> refreshView) {
            // Type 2 keeps the list visible while the pull-down indicator shows progress.
            loadData(2);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<T> refreshView) {
        }
    }
}
