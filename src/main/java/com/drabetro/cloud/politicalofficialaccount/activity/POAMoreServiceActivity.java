/*
 * Shows the services of one type as cards in a pull-to-refresh list, titled from the launching
 * intent. initData reads the title and typeId extras and the last refresh time stored under a
 * per-class key; afterViewInit shows that time and starts loadServices. Each load takes the first
 * group of the response and puts all of its items into the adapter at once, so scroll loading is
 * switched off and pull-up does nothing. Pull-down and the retry button both re-run loadServices,
 * and each successful load saves the refresh time.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;

import app.poa.adapter.PoaServiceCardAdapter;
import app.poa.adapter2.PoaServiceAdapterUtils;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

public class POAMoreServiceActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, LoadingView.LoadingRetryListener, ListLayout.ItemClickListener {

    private TitleView titleView;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PullToRefreshRecyclerView pullToRefreshView;
    private PoaServiceCardAdapter serviceAdapter;
    private LoadingView loadingView;
    /**
     * Sent to requestPOAService; it is 0 when the intent has no typeId extra.
     */
    private int typeId;
    private String serviceTitle;
    /**
     * Preferences key built from the class, so this screen keeps one saved refresh time shared by
     * all types.
     */
    private String cacheKey;
    /**
     * Seconds since the epoch, multiplied by 1000 before formatting.
     */
    private long lastUpdateTime;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_more_service_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // String.valueOf on a Class gives its toString, which is "class " followed by the fully
        // qualified class name.
        cacheKey = "" + String.valueOf(getClass());
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue(cacheKey, 0L);
        serviceTitle = getIntent().getStringExtra("title");
        typeId = getIntent().getIntExtra("typeId", 0);
        // The raw title is replaced by the more_s string formatted with it.
        serviceTitle = String.format(getString(R.string.more_s), serviceTitle);
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(serviceTitle);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        pullToRefreshView = (PullToRefreshRecyclerView) findView(R.id.pull_to_refresh_recycler_view);
        pullToRefreshView.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = pullToRefreshView.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        pullToRefreshView.setPullLoadEnabled(false);
        pullToRefreshView.setScrollLoadEnabled(true);
        pullToRefreshView.setOnRefreshListener(this);
        serviceAdapter = new PoaServiceCardAdapter(this);
        serviceAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(serviceAdapter);
    }

    @Override
    protected void afterViewInit() {
        if (pullToRefreshView != null) {
            String tempLastTime = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            pullToRefreshView.setLastUpdatedLabel(tempLastTime);
        }
        // Skips the first load if one is already shown as loading.
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.showLoading();
        loadServices();
    }

    private void loadServices() {
        loadingView.setIsLoading(true);
        CTMediaCloudRequest.getInstance().requestPOAService(typeId,
                POAServiceListEntity.class, new CmsBackgroundSubscriber<POAServiceListEntity>(this) {
                    @Override
                    public void onSuccess(POAServiceListEntity poaServiceListEntity) {
                        stopRefresh(true);
                        // Only the first group's items are shown. A null response, an empty group
                        // list, a null first group or an empty item list all lead to the no-data
                        // state.
                        if (poaServiceListEntity != null && poaServiceListEntity.getLists() != null && poaServiceListEntity.getLists().size() > 0 && poaServiceListEntity.getLists().get(0) != null && poaServiceListEntity.getLists().get(0).getLists() != null && poaServiceListEntity.getLists().get(0).getLists().size() > 0) {
                            serviceAdapter.setItems(poaServiceListEntity.getLists().get(0).getLists());
                            loadingView.hideLoading();
                            // The whole list arrives in one response, so scroll loading is turned
                            // off.
                            pullToRefreshView.setHasMoreData(false);
                        } else {
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        stopRefresh(false);
                        loadingView.showLoadFail();
                    }
                });
    }

    private void stopRefresh(boolean success) {
        // Only the pull-down indicator is closed because pull-up never starts a request here.
        pullToRefreshView.onPullDownRefreshComplete();
        if (success) {
            // Saved in seconds and turned back into milliseconds for the label; for example,
            // 12345678 ms is stored as 12345 and shown as 12345000.
            lastUpdateTime = System.currentTimeMillis() / 1000;
            XmlUtils.getInstance(this).saveKey(cacheKey, lastUpdateTime);
            pullToRefreshView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(lastUpdateTime * 1000));
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadServices();
    }

    /**
     * Left empty because each successful load turns off more data.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {

    }

    @Override
    public void onRetryClick() {
        // Ignored while a load is still shown as loading.
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.showLoading();
        loadServices();
    }

    @Override
    public void onItemClick(int position, View contentView) {
        PoaServiceAdapterUtils.openService(this, serviceAdapter.getItem(position));
    }
}
