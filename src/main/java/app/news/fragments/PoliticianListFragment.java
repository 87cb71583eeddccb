/*
 * Loads a paged news list for a chosen location through CTMediaCloudRequest.requestPoliticianList
 * and shows it in a pull-to-refresh ListView headed by a PoliticianSlideNewsView. All loads go
 * through requestList: first load, retry, pull down, scroll loading and location change. The page
 * counters pageNo, firstPage and totalPages are shared between the request callback and the
 * refresh listener. A location change arrives by EventBus in afterLocationChanged, which resets to
 * page one and reloads. The last refresh time is kept in XmlUtils under the menu id, in seconds.
 */
package app.news.fragments;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drabetro.cloud.activities.PoliticianLocationListActivity;
import com.drabetro.cloud.adapters.IndividuationNewsAdapter;
import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PoliticianLocationListEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.PoliticianSlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class PoliticianListFragment extends BaseFragment implements PoliticianSlideNewsView.OnPoliticianLocationClickListener, OnSingleTouchListener, AdapterView.OnItemClickListener {
    protected MenuChildEntity menuEntity;
    protected PullToRefreshListView refreshListView;
    protected ListView listView;
    protected NewsAdapter adapter;
    protected PoliticianSlideNewsView slideNewsView;
    protected LoadingView loadingView;

    /**
     * Key for the stored refresh time, set to the menu id in initData; stays null when no menu
     * entity was passed.
     */
    protected String listCacheKey;
    /**
     * Seconds since the epoch; multiplied by 1000 before it is formatted.
     */
    protected long lastRefreshTime = 0;
    /**
     * Page count derived from the total item count; only set when the server reports a next page.
     */
    protected int totalPages;

    /**
     * Next page to request; advanced after each response that has a next page.
     */
    protected int pageNo = 1;
    protected int pageSize = 20;
    /**
     * Page that pageNo returns to after a failed load; kept equal to pageNo after each successful
     * page advance.
     */
    protected int firstPage = 1;

    /**
     * Location sent with every request; 0 until afterLocationChanged delivers one.
     */
    private int locationId;
    /**
     * True until the first successful response; decides between the full-screen failure view and a
     * toast.
     */
    private boolean isFirstLoad = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_politician;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Unregisters first, so the register call below starts from an unregistered state; events
        // of type PoliticianLocationListEntity are delivered to afterLocationChanged.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this, "afterLocationChanged", PoliticianLocationListEntity.class);

        // Needs arguments with an "entity" key; without one, menuEntity and listCacheKey stay
        // null.
        menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        if (menuEntity != null) {
            listCacheKey = String.valueOf(menuEntity.getMenuid());
        }
        if (menuEntity != null) {
            menuEntity.getListid();
        }
    }

    @Override
    protected void initView(View view) {
        refreshListView = (PullToRefreshListView) findView(R.id.newslistview);
        // More pages load on scrolling to the end, not on pulling up.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new PullRefreshListener());
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        slideNewsView = new PoliticianSlideNewsView(currentActivity);
        slideNewsView.setSingleTouchListener(this);
        slideNewsView.setOnPoliticianLocationClickListener(this);
        // ListView positions count this header, which is why onItemClick subtracts
        // getHeaderViewsCount.
        listView.addHeaderView(slideNewsView);
        adapter = new IndividuationNewsAdapter(currentActivity, new ArrayList<NewItem>(), -1, listView);
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setVerticalScrollBarEnabled(false);
        loadingView = (LoadingView) findView(R.id.loading_view);
    }

    @Override
    protected void afterViewInit() {
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                requestList();
            }
        });

        // Reads the stored time in seconds, 0 if none, and shows it on the refresh header.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(listCacheKey, 0);
        if (refreshListView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(label);
        }
        requestList();
    }

    /**
     * Resetting pageNo and firstPage to 1 makes the next response replace the slide and the list
     * instead of appending.
     */
    public void afterLocationChanged(PoliticianLocationListEntity entity) {
        if (entity == null) {
            return;
        }
        locationId = entity.getId();
        pageNo = 1;
        firstPage = 1;
        requestList();
    }

    private void requestList() {
        // Drops the call while the loading view is in its loading state, so a second request does
        // not start on top of the first.
        if (loadingView.isLoadingState()) {
            return;
        }
        // Only the first load shows the full-screen loading view; later loads hide it and show
        // only the pull-to-refresh indicator.
        if (isFirstLoad) {
            pageNo = 1;
            loadingView.showLoading();
        } else {
            loadingView.setVisibility(View.GONE);
        }
        CTMediaCloudRequest.getInstance().requestPoliticianList(locationId, pageNo, pageSize, MenuListEntity.class, new CmsSubscriber<MenuListEntity>(currentActivity) {
            @Override
            public void onSuccess(MenuListEntity entity) {
                // Both refresh indicators finish and the refresh time is saved before the body is
                // handled, even when the body is null.
                finishRefresh(true);
                if (entity == null) {
                    loadingView.showNoData();
                } else {
                    isFirstLoad = false;
                    loadingView.hideLoading();
                    showData(entity);
                    // showData runs before updatePaging, so it still sees the page that was
                    // requested and knows whether to replace or append.
                    updatePaging(entity);
                }
            }

            @Override
            public void onFailure(String errStr) {
                finishRefresh(false);
                // After pages 1 and 2 have loaded, pageNo and firstPage are both 3; a pull-down
                // sets pageNo to 1, and if that fails pageNo goes back to 3 so scroll loading
                // carries on.
                if (isFirstLoad) {
                    loadingView.showLoadFail();
                } else {
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.load_fail));
                    pageNo = firstPage;
                }
            }
        });
    }

    /**
     * On page 1 the slide is rebound and the list replaced; on later pages rows are only appended
     * and the slide is left as it is.
     */
    protected void showData(MenuListEntity entity) {
        SlideNewsEntity slide = entity.getSlide();
        if (pageNo == 1) {
            if (slide != null && slide.getLists() != null) {
                List<NewItem> slideList = slide.getLists();
                // Walks backwards so removing a null entry does not shift the indexes still to be
                // checked.
                for (int i = slideList.size() - 1; i >= 0; i--) {
                    if (slideList.get(i) == null) {
                        slideList.remove(i);
                    }
                }
                slideNewsView.bindEntity(slide);
            } else {
                // Passes null when the response carries no slide list.
                slideNewsView.bindEntity(null);
            }
            if (entity.getList() != null) {
                if (entity.getList().getLists() != null) {
                    // Each missing level of the list also clears the adapter, so page 1 never
                    // keeps rows from an earlier location or refresh.
                    adapter.clearData();
                    adapter.addData(setAppIds(entity.getList().getLists()));
                } else {
                    adapter.clearData();
                }
            } else {
                adapter.clearData();
            }
        } else {
            if (entity.getList() != null && entity.getList().getLists() != null) {
                adapter.addData(setAppIds(entity.getList().getLists()));
            }
        }
    }

    // Marks every item with the fixed app id -11
    private List<NewItem> setAppIds(List<NewItem> items) {
        // A null list is returned as is; otherwise the same list is changed in place and returned.
        if (items == null) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setAppid(-11);
        }
        return items;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSingleTouch(int position) {
        openSlideDetail(position);

    }

    protected void openSlideDetail(int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            // Returns silently when no slide data is bound yet.
            if (slideNewsView == null || slideNewsView.getSlideEntity() == null || slideNewsView.getSlideEntity().getLists() == null) {
                return;
            }
            // Only the list is copied; the items are shared, so setRootMenuId also changes the
            // item held by the slide view.
            List<NewItem> slideList = new ArrayList<>();
            slideList.addAll(slideNewsView.getSlideEntity().getLists());
            slideList.get(position).setRootMenuId(menuEntity.getParentid());
            ActivityUtils.startNewsDetailActivity(currentActivity, position, slideList);
        } else {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.nonet));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // ListView positions include the slide header; with one header view, a tap on position 3
        // opens data index 2.
        NewItem newItem = adapter.getData().get(position - listView.getHeaderViewsCount());
        // Gives the tapped item the same app id as setAppIds and the parent menu id, as
        // openSlideDetail does for slide items.
        newItem.setAppid(-11);
        newItem.setRootMenuId(menuEntity.getParentid());
        // Passes the adapter's own list, not a copy, together with the header-adjusted index.
        ActivityUtils.startNewsDetailActivity(currentActivity, position - listView.getHeaderViewsCount(), adapter.getData());
    }

    private class PullRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            // The getActivity check skips the load while the fragment is detached.
            if (getActivity() != null) {
                pageNo = 1;
                requestList();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // pageNo is the next page, so pageNo - 1 pages are loaded. With totalPages 3, pageNo 3
            // gives 2 < 3 and loads page 3; pageNo 4 gives 3 < 3, false, so no more data is shown.
            if (pageNo > 1 && (pageNo - 1) < totalPages) {
                requestList();
            } else if (pageNo > 1) {
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setHasMoreData(false);
            } else {
                if (getActivity() != null) {
                    requestList();
                }
            }
        }
    }

    /**
     * Only successful responses pass true, so a failure never updates the stored refresh time.
     */
    private void finishRefresh(boolean isSetTime) {
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stored in seconds; afterViewInit multiplies it by 1000 when reading it back.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(listCacheKey, lastRefreshTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    protected void updatePaging(MenuListEntity entity) {
        // Ceiling division for totalPages: a total of 45 with pageSize 20 gives 45 / 20 = 2 with
        // remainder 5, so 3 pages; a total of 40 gives exactly 2.
        if (entity.getList() != null && entity.getList().isNextpage()) {
            pageNo++;
            firstPage = pageNo;
            totalPages = entity.getList().getTotal() % pageSize == 0 ? entity.getList().getTotal() / pageSize : entity.getList().getTotal() / pageSize + 1;
        } else {
            // Without a next page, pageNo stays where it is and scroll loading reports that no
            // more data is available.
            refreshListView.setHasMoreData(false);
        }
    }

    @Override
    public void onLocationClick(View view, int position) {
        // Every position and view opens the same location list.
        startActivity(new Intent(currentActivity, PoliticianLocationListActivity.class).putExtra("isFirst", true));
    }
}
