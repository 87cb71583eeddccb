/*
 * Shows a two-column grid of readme video items, fetched page by page for the module menu id and
 * content id passed in the intent. Every load goes through loadData, which takes one of three
 * types. Type 1 is the first load with a full loading view, type 2 is a pull-down refresh that
 * fetches page 1 and replaces the items, and type 3 is a scroll load that fetches pageNo and
 * appends. onLoadResult then updates pageNo, the adapter, the loading view, the refresh footer and
 * the stored refresh time. pageNo always holds the next page a scroll load will request.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.drabetro.cloud.adapters.ReadmeVideoNewsAdapter;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.ReadmeNewsItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.GridViewWithHeaderAndFooter;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshGridView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;

/**
 * 视频新闻网格列表
 */
public class ReadmeVideoNewsActvity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<GridViewWithHeaderAndFooter>, AdapterView.OnItemClickListener {

    private LoadingView loadingView;
    /**
     * Starts at 1. It becomes 2 after a non-empty first load or refresh, then rises by 1 after
     * each non-empty scroll load.
     */
    private int pageNo=1;
    private PullToRefreshGridView pullToRefreshGridView;
    private GridViewWithHeaderAndFooter gridView;
    private ReadmeVideoNewsAdapter adapter;
    private String moduleMenuId;
    private String pageSource;
    private String contentId;
    /**
     * Defaults to -2 when the extra is missing; it is passed with readIdList to the adapter's read
     * marking.
     */
    private int menuId;
    private String title;
    private ArrayList<String> readIdList;
    /**
     * Held in seconds since the epoch and multiplied by 1000 before formatting.
     */
    private long lastFreshTime;
    /**
     * Holds the most recent request only; each loadData overwrites it, so onDestroy cancels just
     * the latest one.
     */
    private OpenCmsClient cmsClient;

    @Override
    protected int getLayoutId() {
        return R.layout.readme_video_aty_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent=getIntent();
        // With no intent, the strings and readIdList stay null and menuId stays 0.
        if(intent!=null){
            moduleMenuId=intent.getStringExtra("module_menu_id");
            contentId=intent.getStringExtra("content_id");
            title=intent.getStringExtra("title");
            readIdList=intent.getStringArrayListExtra("readIdList");
            menuId=intent.getIntExtra("menu_id",-2);
            pageSource=intent.getStringExtra("pageSource");
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(title);
        pullToRefreshGridView = (PullToRefreshGridView) findView(R.id.pull_grid_view);
        pullToRefreshGridView.setOnRefreshListener(this);
        // More items load by scrolling rather than by a pull-up gesture; both reach
        // onPullUpToRefresh as type 3.
        pullToRefreshGridView.setScrollLoadEnabled(true);
        pullToRefreshGridView.setPullLoadEnabled(false);
        adapter = new ReadmeVideoNewsAdapter(this,pageSource);
        gridView = pullToRefreshGridView.getRefreshableView();
        gridView.setOnItemClickListener(this);
        gridView.setNumColumns(2);
        gridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        gridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        gridView.setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retry repeats the first load, with the full loading view.
                loadData(1);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // updateFreshTime stores this value in seconds; with the default of 0 the label formats
        // the epoch itself.
        lastFreshTime = XmlUtils.getInstance(this).getKeyLongValue("readme_content_fresh_time", 0L);
        String lastTime = TimerUtils.formatFreshDateTime(lastFreshTime * 1000);
        pullToRefreshGridView.setLastUpdatedLabel(lastTime);
        loadData(1);
    }

    @Override
    public void onClick(View v) {

    }
    /**
     * 获取列表
     *
     * @param loadType 加载类型   1-第一次加载，2-下拉刷新加载，3-滚动加载，
     */
    private void loadData(final int loadType) {
        // While the loading view reports a load in progress, any new request is dropped, for
        // example a pull-down during a scroll load.
        if(loadingView.isLoadingState()) {
            return;
        }
        // Only the first load covers the screen; refreshes and scroll loads just set the loading
        // flag and keep the grid visible.
        if (loadType != 1) {
            loadingView.setIsLoading(true);
        } else {
            loadingView.showLoading();
        }
        // Example: types 1 and 2 always request page 1, while type 3 with pageNo 3 requests page
        // 3.
        int request_page=0;
        if (loadType == 1 || loadType == 2) {
            request_page = 1;
        } else {
            request_page = pageNo;
        }
        cmsClient = CTMediaCloudRequest.getInstance().requestReadmeContentList(moduleMenuId,contentId,request_page
                , ReadmeNewsItemEntity.class, new CmsSubscriber<ReadmeNewsItemEntity>(this) {
                    @Override
                    public void onSuccess(ReadmeNewsItemEntity readmeNewsEntity) {
                        onLoadResult(true,loadType,readmeNewsEntity,null);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        onLoadResult(false,loadType,null,errStr);
                    }
                });
    }
    private void onLoadResult(boolean success,int loadType,ReadmeNewsItemEntity readmeNewsEntity,String errorSr) {
        // Cleared on every outcome, so the next loadData gets past the busy check.
        loadingView.setIsLoading(false);
        switch (loadType) {
            case 1:
                if (success) {
                    // An empty first load shows the no-data view, and pageNo stays at 1.
                    if (isEmptyResult(readmeNewsEntity)) {
                        loadingView.showNoData();
                    } else {
                        pageNo++;
                        loadingView.hideLoading();
                        adapter.setData(this, readmeNewsEntity.getLists());
                        // Read marks are applied only on the first load, after the data is set.
                        adapter.setReadData(readIdList,menuId);
                    }
                } else {
                    // The failure view's retry listener calls loadData(1) again.
                    loadingView.showLoadFail();
                }
                break;
            case 2:
                if (success) {
                    // A failed or empty refresh keeps the current items and pageNo.
                    if (!isEmptyResult(readmeNewsEntity)) {
                        // page 1 was just loaded, the next scroll load fetches page 2
                        pageNo = 2;
                        adapter.clear();
                        adapter.setData(this, readmeNewsEntity.getLists());
                    }
                }
                break;
            case 3:
                if (success) {
                    if (!isEmptyResult(readmeNewsEntity)) {
                        // Example: after the first load pageNo is 2, so this scroll load fetched
                        // page 2 and pageNo moves to 3.
                        pageNo++;
                        adapter.addItems(readmeNewsEntity.getLists());
                    }
                }
                break;
        }
        // Runs after every outcome, failures included, so the label and the stored time advance
        // even when a request fails.
        updateFreshTime();
        // Both directions are completed whatever the load type. On failure the entity is null, so
        // the has-more state below keeps its previous value.
        pullToRefreshGridView.onPullDownRefreshComplete();
        pullToRefreshGridView.onPullUpRefreshComplete();
        // Set to No More Data
        if (readmeNewsEntity != null)
            pullToRefreshGridView.setHasMoreData(readmeNewsEntity.isNextpage());
    }
    private boolean isEmptyResult(ReadmeNewsItemEntity entity) {
        // A null entity, a null list and an empty list all count as empty.
        return entity == null || entity.getLists() == null
                || entity.getLists().size() == 0;
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBases<GridViewWithHeaderAndFooter> refreshView) {
        loadData(2);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<GridViewWithHeaderAndFooter> refreshView) {
        loadData(3);
    }
    private void updateFreshTime() {
        // The label and the stored seconds come from two separate clock reads.
        String lable = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastFreshTime = System.currentTimeMillis() / 1000;
        // Saved so that the next visit shows this time in afterViewInit.
        XmlUtils.getInstance(this).saveKey("readme_content_fresh_time", lastFreshTime);
        if (pullToRefreshGridView != null)
            pullToRefreshGridView.setLastUpdatedLabel(lable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(cmsClient);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Greys the tapped cell's title at once, before the adapter marks the item read and opens
        // it.
        TextView titleView = (TextView) view.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setTextColor(getResources().getColor(R.color.color_999999));
        }
        adapter.markReadAndOpen(position);
    }
}
