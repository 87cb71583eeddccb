/*
 * Shows one property: a header with its summary above a paged list of news filed under it.
 * loadContent calls requestSummary(true), which binds both headers and then calls requestList.
 * requestList appends pages of 20 and advances pageIndex while the server reports a next page.
 * Scrolling to the end triggers onPullUpToRefresh, which fetches the next page. An EventBus event
 * routed to updateState re-requests only the summary. A scroll listener fades in the small header
 * as the large header's subscribe row moves up.
 */
package com.drabetro.cloud.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drabetro.cloud.adapters.NewsListAdapter2;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PropertyEntity;
import com.drabetro.cloud.entities.PropertySummaryEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.PropertyTinyViewHeader;
import com.drabetro.cloud.views.PropertyViewHeader;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import app.db.ReadedNewsHelper;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;
import com.zt.player.RecyclerViewVideoOnScrollListener;

import de.greenrobot.event.EventBus;

public class DetailPropertyActivity extends BaseFragmentActivity
        implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, ListLayout.ItemClickListener {

    private PropertyEntity propertyEntity;

    private PullToRefreshRecyclerView refreshView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private NewsListAdapter2 adapter;
    private LoadingView loadingView;
    private PropertyViewHeader headerView;
    private PropertyTinyViewHeader tinyHeader;
    /**
     * Next page to request. It starts at 1 and is incremented only after a page arrives with a
     * next page reported.
     */
    private int pageIndex = 1;
    /**
     * Copied onto every listed item in clearPropertyNames; 0 when the intent has no value.
     */
    private int rootMenuId;

    /**
     * Overwritten by each request, so onDestroy cancels only the most recent one.
     */
    private OpenCmsClient requestClient;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detail_property;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // A missing property is handled in loadContent by showing the no-data state.
            propertyEntity = (PropertyEntity) getIntent().getSerializableExtra("property");
            rootMenuId = getIntent().getIntExtra("rootMenuId", 0);
        }
        ActivityUtils.setStatusBarTransparent(this);
    }

    @Override
    protected void initView() {
        tinyHeader = (PropertyTinyViewHeader) findView(R.id.category_tiny_header);
        refreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        // Both pull gestures are off; further pages load only by scrolling to the end.
        refreshView.setPullRefreshEnabled(false);
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);
        refreshView.setOnRefreshListener(this);
        recyclerView = refreshView.getRefreshableView();
        recyclerView.setBackgroundColor(Color.WHITE);
        // Passes true for both pause flags and adds header fading through the onScrolled override
        // below.
        refreshView.addOnScrollListener(new PropertyScrollListener(recyclerView, ImageLoader.getInstance(), true, true));

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                loadContent();
            }
        });

        headerView = new PropertyViewHeader(this);
        recyclerView.addHeaderView(headerView);

        adapter = new NewsListAdapter2(this, recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        // Routes PropertyEntity events to the method named updateState; onDestroy unregisters it.
        EventBus.getDefault().register(this, "updateState", PropertyEntity.class);
        loadContent();
    }

    @Override
    public void onClick(View v) {

    }

    private void loadContent() {
        if (propertyEntity == null) {
            loadingView.showNoData();
            return;
        }
        // Ignores retries while a load is already running.
        if (loadingView.isLoadingState()) return;
        loadingView.showLoading();
        requestSummary(true);
    }

    /**
     * flag true is the first load: the header binds with it and the list request follows. flag
     * false refreshes the summary only.
     */
    private void requestSummary(final boolean flag) {
        requestClient = CTMediaCloudRequest.getInstance().requestPropertyInfo(AccountUtils.getMemberId(this),
                propertyEntity.propertyid, PropertySummaryEntity.class,
                new CmsSubscriber<PropertySummaryEntity>(this) {
                    @Override
                    public void onSuccess(PropertySummaryEntity data) {
                        headerView.bindData(data, flag);
                        tinyHeader.bindData(data);
                        // The list is requested only after the summary has bound, so handleList
                        // can ask the header whether it is empty.
                        if (flag) requestList();
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // Any summary failure, including a refresh from updateState, shows the
                        // failure state.
                        loadingView.showLoadFail();
                    }
                });

    }

    private void requestList() {
        // Pages are requested 20 items at a time, starting from pageIndex.
        requestClient = CTMediaCloudRequest.getInstance().requestPropertyList(propertyEntity.propertyid, pageIndex, 20, NewsItemEntity.class,
                new CmsSubscriber<NewsItemEntity>(this) {
                    @Override
                    public void onSuccess(NewsItemEntity data) {
                        // Both refresh indicators are completed whichever way the load started.
                        finishRefresh();
                        handleList(data);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        finishRefresh();
                        loadingView.showLoadFail();
                    }
                });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        requestList();
    }

    private void finishRefresh() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
    }

    private void handleList(NewsItemEntity data) {
        boolean isEmpty = data == null || data.getLists() == null || data.getLists().size() == 0;
        // The no-data state is shown only when this page and the header are both empty; otherwise
        // the header alone stays visible.
        if (isEmpty && headerView.isEmpty()) {
            loadingView.showNoData();
            return;
        }

        loadingView.hideLoading();
        // An empty page with a filled header hides the loader, appends nothing and leaves
        // pageIndex unchanged.
        if (isEmpty) return;
        clearPropertyNames(data);
        adapter.appendData(data.getLists());
        if (data.isNextpage()) {
            pageIndex++;
        } else {
            // With no further pages, scroll loading stops showing more data and pulling up stays
            // disabled.
            refreshView.setHasMoreData(false);
            refreshView.setPullLoadEnabled(false);
        }
    }

    // Items listed under a property hide their own property label
    private void clearPropertyNames(NewsItemEntity data) {
        for (NewItem item : data.getLists()) {
            PropertyEntity property = item.getProperty();
            if (property != null) {
                property.propertyName = null;
            }

            // Each item also takes the root menu id received in the intent.
            item.setRootMenuId(rootMenuId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        cancelApiRequest(requestClient);
    }

    @Override
    public void onItemClick(int position, View view) {
        NewItem news = adapter.getItem(position);
        // The item is marked read before the detail screen opens with the whole list and the
        // tapped position.
        ReadedNewsHelper.markItemRead(DetailPropertyActivity.this, view, news);
        ActivityUtils.startNewsDetailActivity(this, position, adapter.getList());
    }

    /**
     * The event payload is not used; only the summary is re-requested, and the loaded list is
     * kept.
     */
    public void updateState(PropertyEntity object) {
        requestSummary(false);
    }

    class PropertyScrollListener extends RecyclerViewVideoOnScrollListener {
        public PropertyScrollListener(RecyclerView recyclerView, ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
            super(recyclerView, imageLoader, pauseOnScroll, pauseOnFling);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int categoryY = headerView.getCategorySubscribeY();
            int originY = headerView.getOriginSubscribeLocation();
            if (originY >= categoryY) {
                // Alpha grows as the category row rises above its original spot. For example,
                // originY 400 and categoryY 100 give 300/400 × 255 = 191. Below the original spot
                // the alpha is left unchanged.
                float alphaValue = (float) (originY - categoryY) / originY * 255;
                tinyHeader.setAlphaStatus((int) alphaValue);
            }

            // Lets the header react to the scroll after the fade is applied.
            headerView.onListScrolled();
        }
    }
}
