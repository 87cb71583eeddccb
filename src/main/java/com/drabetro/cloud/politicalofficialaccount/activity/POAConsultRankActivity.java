/*
 * Shows a ranking list for consult services, filtered by three spinners for level, time period and
 * ranking type. afterViewInit loads start data first; when it arrives, setupSpinners fills the
 * spinners and calls reloadRankList, which shows the loading view and calls requestRankList with
 * the three current indexes. Each spinner click stores its index and reloads the list. A
 * successful load refills the adapter, saves the load time under cacheKey and keeps the share info
 * that the title-bar button turns into a share dialog. onDestroy cancels the requests and
 * unsubscribes from the start data.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.article.web.ShareDialogs;
import app.poa.adapter.PoaRankAdapter;
import consult.data.ConsultStartDataLoader;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.consult.entity.ConsultDepartmentEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POARankEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.ShareEntity;
import com.drabetro.cloud.politicalofficialaccount.view.POAConsultRankSpinner;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;

/**
 * 政务咨询-业务排行
 */
public class POAConsultRankActivity extends BaseActivity implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, LoadingView.LoadingRetryListener {
    protected TitleView titleView;
    protected POAConsultRankSpinner levelSpinner;
    protected POAConsultRankSpinner timeSpinner;
    protected POAConsultRankSpinner typeSpinner;
    protected TextView refreshTimeView;
    protected LoadingView loadingView;
    protected PullToRefreshRecyclerView refreshView;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected PoaRankAdapter rankAdapter;
    protected ShareEntity shareInfo;

    protected String cacheKey;
    /**
     * Seconds since the epoch of the last successful load, read in initData and rewritten in
     * onRankLoaded; 0 means nothing has been saved yet.
     */
    protected long lastUpdateTime = 0l;

    /**
     * Starts as the intent extra, which may be null, and is replaced by any non-null result from
     * loadStartData.
     */
    protected ConsultStartDataEntity startData;

    /**
     * Spinner positions sent with each rank request; the defaults match the setSelection calls,
     * and timeIndex 2 is the third time entry, the one built with true.
     */
    protected int levelIndex = 0;
    protected int timeIndex = 2;
    protected int typeIndex = 0;

    protected OpenCmsClient rankRequest;
    protected OpenCmsClient pendingRequest;
    /**
     * Held so onDestroy can unsubscribe from a start-data load that is still running.
     */
    private Subscriber<ConsultStartDataEntity> startDataSubscriber;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_consult_rank_activity;
    }

    @Override
    protected void initData(Bundle bundle) {
        // Preference key under which the last-load time in seconds is saved and read.
        cacheKey = "poa_consult_rank_list";
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue(cacheKey, 0);
        // Whatever arrives here is overwritten once loadStartData delivers a non-null entity.
        startData = (ConsultStartDataEntity) getIntent().getSerializableExtra("startData");
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        titleView.setTitle(R.string.poa_consult_rank);
        findView(R.id.title_right).setVisibility(View.VISIBLE);
        // onClick handles this button by opening the share dialog.
        findView(R.id.title_right).setOnClickListener(this);

        levelSpinner = findView(R.id.level_spinner);
        timeSpinner = findView(R.id.time_spinner);
        typeSpinner = findView(R.id.type_spinner);

        refreshTimeView = findView(R.id.refresh_time);
        // This label shows today's date, is set once here and is not touched by onRankLoaded,
        // which updates the pull-to-refresh label instead.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new Date());
        refreshTimeView.setText(getString(R.string.xlistview_header_last_time) + date);

        loadingView = findView(R.id.loading_view);
        // A tap on the failed view calls onRetryClick, which reloads only the rank list.
        loadingView.setFailedClickListener(this);

        refreshView = findView(R.id.pull_to_refresh_recycler_view);
        // Pull-down loading is off, but scroll loading is on. onPullUpToRefresh refetches the whole list,
        // and a successful load turns further loading off.
        refreshView.setPullLoadEnabled(false);
        refreshView.setScrollLoadEnabled(true);

        refreshView.setOnRefreshListener(this);

        recyclerView = refreshView.getRefreshableView();

        rankAdapter = new PoaRankAdapter(this);
        recyclerView.setAdapter(rankAdapter);
    }

    @Override
    protected void afterViewInit() {
        if (refreshView != null) {
            // The stored value is in seconds and the formatter takes milliseconds, so a saved
            // 1700000000 is passed as 1700000000000.
            String text = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshView.setLastUpdatedLabel(text);
        }

        // No rank request is made here; the first one waits until the start data has built the
        // spinners.
        loadStartData();
    }

    protected void reloadRankList() {
        // Cancels a rank request still in flight before reloading. onPullUpToRefresh calls requestRankList directly
        // and does not pass through this check.
        if (loadingView.isLoadingState()) {
            cancelApiRequest(rankRequest);
        }
        loadingView.showLoading();
        requestRankList();
    }

    protected void requestRankList() {
        // Arguments go in type, level, time order, unlike the order of the fields.
        rankRequest = CTMediaCloudRequest.getInstance().requestPOAConsultRankList(typeIndex, levelIndex, timeIndex,
                POARankEntity.class, new CmsSubscriber<POARankEntity>(this) {
                    @Override
                    public void onSuccess(POARankEntity result) {
                        // Runs before the empty check, so even an empty result stops the refresh
                        // indicators and saves a new load time.
                        onRankLoaded();
                        // Returns before clear, so the previous rows and shareInfo stay in place
                        // behind the no-data view.
                        if (result == null || result.getLists() == null || result.getLists().size() <= 0) {
                            loadingView.showNoData();
                            return;
                        }
                        // Cleared first, so a pull-up refetch replaces the list instead of
                        // appending to it.
                        rankAdapter.clear();
                        shareInfo = result.getShare();
                        rankAdapter.addRankItems(result.getLists());
                        loadingView.hideLoading();
                        refreshView.setHasMoreData(false);
                    }

                    @Override
                    public void onFailure(String errStr) {
                        // Unlike a success, failure does not save a load time; it only stops both
                        // indicators and offers retry.
                        refreshView.onPullDownRefreshComplete();
                        refreshView.onPullUpRefreshComplete();
                        loadingView.showLoadFail();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            // Before any successful load, shareInfo is null and the entity passed to the dialog is
            // null.
            ShareDialogs.showShareDialog(this, buildShareEntity());
        }
    }

    /**
     * Copies the description, link, image and title from the last loaded ShareEntity into a
     * NewsDetailEntity with a fixed appId of 700.
     */
    protected NewsDetailEntity buildShareEntity() {
        if (shareInfo == null) {
            return null;
        }
        NewsDetailEntity shareEntity = new NewsDetailEntity();
        shareEntity.appId = 700;
        shareEntity.setSummary(shareInfo.getDesc());
        shareEntity.setShare_url(shareInfo.getUrl());
        shareEntity.setShare_image(shareInfo.getAvater());
        shareEntity.setTitle(shareInfo.getTitle());
        return shareEntity;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // The loading view is left as it is, so the current rows stay visible while the same
        // filters are fetched again.
        requestRankList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // Pull-down is disabled, but if it fires, both indicators are stopped at once and no
        // request is made.
        this.refreshView.onPullDownRefreshComplete();
        this.refreshView.onPullUpRefreshComplete();
    }

    @Override
    public void onRetryClick() {
        reloadRankList();
    }

    protected void onRankLoaded() {
        refreshView.onPullDownRefreshComplete();
        refreshView.onPullUpRefreshComplete();
        // The label gets milliseconds, while the saved value is seconds by integer division, so
        // 1700000000123 ms is stored as 1700000000.
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(this).saveKey(cacheKey, lastUpdateTime);
        refreshView.setLastUpdatedLabel(text);
    }

    protected void loadStartData() {
        // Assigned inline so onDestroy can reach the subscriber.
        ConsultStartDataLoader.loadStartData(startDataSubscriber = new Subscriber<ConsultStartDataEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Retry from here goes through onRetryClick, which requests the rank list with the
                // current indexes, not the start data again.
                loadingView.showLoadFail();
            }

            @Override
            public void onNext(ConsultStartDataEntity consultStartDataEntity) {
                if (consultStartDataEntity == null) {
                    // With null start data the spinners are never built and no rank request is
                    // made.
                    loadingView.showNoData();
                } else {
                    startData = consultStartDataEntity;
                    loadingView.hideLoading();
                    setupSpinners();
                }

            }
        });
    }

    protected void setupSpinners() {
        setupLevelSpinner();
        setupTimeSpinner();
        setupTypeSpinner();

        // Runs after all three spinners are set, so the request uses the index fields they start
        // from.
        reloadRankList();
    }

    protected void setupLevelSpinner() {
        // Without start data the level filter is hidden and levelIndex keeps its value.
        if (startData == null) {
            levelSpinner.setVisibility(View.GONE);
            return;
        }
        levelSpinner.setVisibility(View.VISIBLE);
        List<ConsultDepartmentEntity> list = new ArrayList<>();
        // Level 1 and level 2 each get two entries; any other level hides the spinner but still
        // gets the empty list and the click listener below.
        if (startData.getLevel() == 1) {
            list.add(new ConsultDepartmentEntity(getResources().getString(R.string.bureau), true));
            list.add(new ConsultDepartmentEntity(getResources().getString(R.string.city_and_state), false));
        } else if (startData.getLevel() == 2) {
            list.add(new ConsultDepartmentEntity(getResources().getString(R.string.unit), true));
            list.add(new ConsultDepartmentEntity(getResources().getString(R.string.county_and_district), false));
        } else {
            levelSpinner.setVisibility(View.GONE);
        }

        levelSpinner.setList(list);
        levelSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position in the two-entry list, 0 or 1, is sent as the level filter.
                levelIndex = i;
                reloadRankList();
            }
        });
        levelSpinner.setSelection(0);
    }

    protected void setupTimeSpinner() {
        List<ConsultDepartmentEntity> list = new ArrayList<>();
        list.add(new ConsultDepartmentEntity(getResources().getString(R.string.day_rank), false));
        list.add(new ConsultDepartmentEntity(getResources().getString(R.string.week_rank), false));
        // Only this third entry is built with true, matching timeIndex 2 and setSelection(2)
        // below.
        list.add(new ConsultDepartmentEntity(getResources().getString(R.string.month_rank), true));
        list.add(new ConsultDepartmentEntity(getResources().getString(R.string.year_rank), false));
        timeSpinner.setList(list);
        timeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                timeIndex = i;
                reloadRankList();
            }
        });
        timeSpinner.setSelection(2);
    }

    protected void setupTypeSpinner() {
        List<ConsultDepartmentEntity> list = new ArrayList<>();
        list.add(new ConsultDepartmentEntity(getResources().getString(R.string.satisfaction), true));
        list.add(new ConsultDepartmentEntity(getResources().getString(R.string.response_rates), false));
        list.add(new ConsultDepartmentEntity(getResources().getString(R.string.comprehensive_rank), false));
        typeSpinner.setList(list);
        typeSpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                typeIndex = i;
                // The adapter gets the name of the chosen type only on a click; the initial
                // selection does not set it.
                rankAdapter.setRankTypeName(list.get(i).getName());
                reloadRankList();
            }
        });
        typeSpinner.setSelection(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both requests and unsubscribes from the start data, so no later results reach
        // this destroyed activity.
        cancelApiRequest(rankRequest);
        cancelApiRequest(pendingRequest);
        if (startDataSubscriber != null) {
            startDataSubscriber.unsubscribe();
        }
    }
}
