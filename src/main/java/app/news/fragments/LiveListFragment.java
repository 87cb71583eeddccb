/*
 * Paged list of content related to one live stream, chosen by liveId and shareSiteId from the
 * arguments. Opening the screen starts a refresh. A pull-down calls requestFirstPage, which resets
 * to page 1; a pull-up calls requestNextPage with the page counter that handlePaging advances
 * after each response with a next page. A shared loading flag blocks overlapping requests until
 * onLoadFinished clears it, and subclasses own the item storage through the abstract accessors.
 * The refresh time is kept under one key shared by all live lists.
 */
package app.news.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.calnolor.cj_yun.R;
import app.article.web.NewsCache;
import app.db.ReadedNewsHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveListFragment<T extends View> extends BaseFragment implements AdapterView.OnItemClickListener, LoadingView.LoadingRetryListener {
    private Context context;
    protected PullToRefreshBases<T> refreshView;
    /**
     * Starts at 2 but is reset to 1 by each first-page request, then moved up by handlePaging.
     */
    private int page = 2;
    /**
     * Used only in the page-count arithmetic inside handlePaging.
     */
    private int pageSize = 15;
    protected NewsItemEntity newsEntity;
    private LoadingView loadingView;
    private long lastRefreshTime = 0;
    /**
     * True while a request is in flight; set by both request methods and cleared by onLoadFinished
     * and onDestroy.
     */
    private boolean loading;
    private OpenCmsClient contentRequest;
    private OpenCmsClient moreRequest;
    private int liveId;
    private String shareSiteId;

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = currentActivity;
        if (getArguments() != null) {
            newsEntity = (NewsItemEntity) getArguments().getSerializable("entity");
            liveId = getArguments().getInt("liveId");
            // Without arguments, liveId stays 0 and shareSiteId stays null.
            shareSiteId = getArguments().getString("shareSiteId");
        }
    }

    @Override
    protected void afterViewInit() {
        // One fixed key is used, so every live list shares the same last-refresh time, stored in
        // seconds.
        lastRefreshTime = XmlUtils.getInstance(context).getKeyLongValue("LIVE_NEWS_ITEM_REFRESH_TIME", 0);
        if (refreshView != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshView.setLastUpdatedLabel(label);
        }

        // Starts a refresh as soon as the screen opens.
        refreshView.startRefresh(true, 500);
    }

    @Override
    protected void initView(View view) {
        refreshView = findView(R.id.newslistview);
        refreshView.setPullLoadEnabled(false);
        // Scroll loading is on and pull-up loading is off, so further pages load while scrolling.
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(new ItemRefreshListener());

        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
    }

    @Override
    public void onRetryClick() {
        loadingView.showLoading();
        // A retry shows the loading view and starts the same refresh as opening the screen.
        refreshView.startRefresh(true, 500);
    }

    private void requestFirstPage() {
        if (loading) return;
        loading = true;
        // Resetting to 1 means a successful first page with more data moves page to 2.
        page = 1;

        contentRequest = CTMediaCloudRequest.getInstance().requestLiveRelatedContent(liveId, shareSiteId, 1,
                LiveCommonEntity.class,
                new CmsSubscriber<LiveCommonEntity>(currentActivity) {
                    @Override
                    public void onSuccess(LiveCommonEntity liveCommonEntity) {
                        // Called first so the loading flag clears and the time is saved, even when
                        // the body is null.
                        onLoadFinished(true);

                        if (liveCommonEntity != null) {
                            loadingView.hideLoading();
                            showItems(liveCommonEntity);
                            handlePaging(liveCommonEntity);
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        onLoadFinished(false);

                        // The failure view is shown only when nothing is listed yet; otherwise the
                        // existing items stay.
                        if (getItemCount() == 0) {
                            loadingView.showLoadFail();
                        } else {
                            loadingView.hideLoading();
                        }
                    }
                });
    }

    /**
     * Asks for the current page without touching the loading view; on success the items are
     * appended.
     */
    private void requestNextPage() {
        if (loading) return;
        loading = true;

        moreRequest = CTMediaCloudRequest.getInstance().requestLiveRelatedContent(liveId, shareSiteId, page,
                LiveCommonEntity.class,
                new CmsSubscriber<LiveCommonEntity>(currentActivity) {
                    @Override
                    public void onSuccess(LiveCommonEntity liveCommonEntity) {
                        onLoadFinished(true);
                        // A null body appends nothing and leaves page unchanged, so the next
                        // scroll asks for the same page again.
                        if (liveCommonEntity != null) {
                            appendItems(liveCommonEntity);
                            handlePaging(liveCommonEntity);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        onLoadFinished(false);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openItem(view, position);
    }

    /**
     * The item is marked read before its detail screen opens; position indexes the subclass's
     * items.
     */
    protected void openItem(View view, int position) {
        NewItem item = getItem(position);
        ReadedNewsHelper.markItemRead(currentActivity, view, item);
        openNewsDetail(position);
    }

    //News Detail
    private void openNewsDetail(int position) {
        if (!AppUtil.isNetworkAvailable(currentActivity)) {
            ToastUtils.show(context, context.getString(R.string.nonet));
            return;
        }

        // The current items are copied into a new list and stored, with the position, in the
        // NewsCache singleton before the detail screen starts.
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        List<NewItem> list = new ArrayList<>();
        List<NewItem> dataList = getItems();
        list.addAll(dataList);
        newsItemEntity.setPosition(position);
        newsItemEntity.setLists(list);
        NewItem newItem = list.get(position);
        NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
        ActivityUtils.startNewsDetailActivity(context, new Intent(), new Bundle(), newItem, true);
    }

    private void onLoadFinished(boolean isSetTime) {
        // Cleared here so the next pull or scroll can start a request.
        loading = false;
        refreshView.finishPullDownRefresh();
        refreshView.finishPullUpRefresh();
        if (isSetTime) saveRefreshTime();
    }

    /**
     * When the response reports a next page, more data is enabled and page goes up by one (after
     * the first page, 1 becomes 2; after page 2, it becomes 3). Otherwise more data is disabled. A
     * null list leaves both page and the more-data state unchanged.
     */
    private void handlePaging(LiveCommonEntity entity) {
        if (entity.getList() == null) return;
        if (entity.getList().isNextpage()) {
            refreshView.setHasMoreData(true);
            page++;
            int pageCount;
            if (entity.getList().getTotal() % pageSize == 0) {
                pageCount = entity.getList().getTotal() / pageSize;
            } else {
                pageCount = entity.getList().getTotal() / pageSize;
            }
        } else {
            refreshView.setHasMoreData(false);
        }
    }

    private void appendItems(LiveCommonEntity entity) {
        // A missing list or item list adds nothing.
        if (entity.getList() == null || entity.getList().getLists() == null) return;
        List<NewItem> mNewItemList = entity.getList().getLists();
        addItems(mNewItemList);
    }

    protected abstract void addItems(List<NewItem> mNewItemList);

    private void showItems(LiveCommonEntity entity) {
        // A missing list replaces the screen with the no-data view.
        if (entity.getList() == null || entity.getList().getLists() == null) {
            loadingView.showNoData();
            return;
        }
        List<NewItem> mNewItemList = entity.getList().getLists();

        // The first page replaces all existing items rather than adding to them.
        clearItems();
        addItems(mNewItemList);
    }

    protected abstract NewItem getItem(int position);

    protected abstract void clearItems();

    protected abstract List<NewItem> getItems();

    protected abstract int getItemCount();

    private void saveRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        // Saved under the same shared key that afterViewInit reads.
        XmlUtils.getInstance(context).saveKey("LIVE_NEWS_ITEM_REFRESH_TIME", lastRefreshTime);

        refreshView.setLastUpdatedLabel(label);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the first-page and next-page requests are cancelled, and the flag and refresh
        // indicators are reset.
        cancelApiRequest(contentRequest);
        cancelApiRequest(moreRequest);
        loading = false;
        if (refreshView != null) {
            refreshView.finishPullDownRefresh();
            refreshView.finishPullUpRefresh();
        }
    }

    private class ItemRefreshListener implements PullToRefreshBases.OnRefreshListener<T> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<T> refreshView) {
            // A request is only made while the fragment is attached to an activity.
            if (getActivity() != null) {
                requestFirstPage();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<T> refreshView) {
            // page stays at 1 when the first page reported no next page, so a pull-up then reloads
            // the first page instead of asking for page 2.
            if (page > 1) {
                requestNextPage();
            } else {
                requestFirstPage();
            }
        }
    }
}
