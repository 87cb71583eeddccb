/*
 * Shows the first level of public services as one full list fetched in a single request, inside a
 * pull-to-refresh recycler with a last-updated label. The time of the last successful load is kept
 * in seconds in XmlUtils under a key built from the class, read in initData to label the view
 * before the first load and written back by onRefreshComplete. Loads start from afterViewInit, the
 * retry view and pull-down, each going through loadServiceList; the title bar leads back or to the
 * service search screen.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.article.web.StatusBarUtils2;
import app.poa.adapter.PoaServiceItemAdapter;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAServiceListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;
import com.zt.player.RecyclerViewVideoOnScrollListener;

/**
 * 政务服务一级目录
 */
public class POAServiceActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, LoadingView.LoadingRetryListener {

    private TextView leftTitleView;
    private TextView rightTitleView;
    private LoadingView loadingView;
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerViewWithHeaderFooter recyclerView;
    private PoaServiceItemAdapter serviceAdapter;
    /**
     * Preference key for the last refresh time; String.valueOf on a Class gives "class " followed
     * by the full name, so the key is "class
     * com.drabetro.cloud.politicalofficialaccount.activity.POAServiceActivity".
     */
    private String refreshKey;
    /**
     * Seconds since the epoch; 0 when nothing was saved yet.
     */
    private long lastUpdateTime;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_service_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtils2.setStatusBarColor(this, -1, true);
        refreshKey = "" + String.valueOf(getClass());
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue(refreshKey, 0L);
    }

    @Override
    protected void initView() {
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(this);
        initTitleBar();
        refreshLayout = findView(R.id.pull_to_refresh_recycler_view);
        refreshLayout.setFooterBackgroundColor(getResources().getColor(R.color.color_ffffff));
        recyclerView = refreshLayout.getRefreshableView();
        recyclerView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        refreshLayout.setPullLoadEnabled(false);
        // Scroll loading stays on, but every non-empty success turns off has-more, so reaching the
        // end never fetches a second page.
        refreshLayout.setScrollLoadEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnScrollListener(new RecyclerViewVideoOnScrollListener(recyclerView, imageLoader, true, true));
        serviceAdapter = new PoaServiceItemAdapter(this);
        recyclerView.setAdapter(serviceAdapter);
    }

    private void initTitleBar() {
        leftTitleView = findView(R.id.title_left);
        leftTitleView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, leftTitleView, R.string.text_icon_back, R.color.color_333333, true);
        rightTitleView = findView(R.id.title_right);
        rightTitleView.setVisibility(View.VISIBLE);
        BgTool.setTextColorAndIcon(this, rightTitleView, R.string.text_icon_search, R.color.color_333333, true);
        rightTitleView.setOnClickListener(this);
    }


    @Override
    protected void afterViewInit() {
        if (refreshLayout != null) {
            // The saved value is in seconds and the formatter takes milliseconds, so a stored
            // 1,000 is passed as 1,000,000.
            String freshText = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshLayout.setLastUpdatedLabel(freshText);
        }
        // Skips a second request while one is already running; onRetryClick uses the same guard.
        if (loadingView.isLoadingState()) return;
        loadingView.showLoading();
        loadServiceList();
    }

    private void loadServiceList() {
        // Marks the loading view busy so the isLoadingState checks see this request.
        loadingView.setIsLoading(true);
        CTMediaCloudRequest.getInstance().requestPOAService(0, POAServiceListEntity.class,
                new CmsBackgroundSubscriber<POAServiceListEntity>(this) {
                    @Override
                    public void onSuccess(POAServiceListEntity poaServiceListEntity) {
                        // Runs before the result is inspected, so even an empty response closes
                        // the indicators and stamps a new refresh time.
                        onRefreshComplete();
                        if (poaServiceListEntity != null && poaServiceListEntity.getLists() != null && poaServiceListEntity.getLists().size() > 0) {
                            serviceAdapter.setList(poaServiceListEntity.getLists());
                            // The whole list arrives in one response, so paging ends at once.
                            refreshLayout.setHasMoreData(false);
                        } else {
                            // An empty or missing list shows the no-data view and leaves any
                            // earlier items in the adapter.
                            loadingView.showNoData();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // On failure the pull indicator is closed and the failure view shown, and
                        // the saved refresh time stays as it was.
                        refreshLayout.onPullDownRefreshComplete();
                        loadingView.showLoadFail();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishActi(this,1);
                break;
            case R.id.title_right:
                startActivity(new Intent(this, POAServiceSearchActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Pull-down reloads the full list without the loading-view guard used by afterViewInit and
        // onRetryClick.
        loadServiceList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // There is nothing more to load, so both indicators are simply closed.
        refreshLayout.onPullUpRefreshComplete();
        refreshLayout.onPullDownRefreshComplete();
    }

    @Override
    public void onRetryClick() {
        if (loadingView.isLoadingState()) return;
        loadingView.showLoading();
        loadServiceList();
    }

    protected void onRefreshComplete() {
        loadingView.hideLoading();
        refreshLayout.onPullDownRefreshComplete();
        refreshLayout.onPullUpRefreshComplete();
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Label and saved value both come from the current time; the saved copy is divided down to
        // seconds to match how afterViewInit reads it back.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey(refreshKey, lastUpdateTime);
        refreshLayout.setLastUpdatedLabel(label);
    }
}
