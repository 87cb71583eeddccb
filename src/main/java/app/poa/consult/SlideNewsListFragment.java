/*
 * Shows a pull-to-refresh RecyclerView of info items for the content type from the fragment
 * arguments, with a slide header view above the rows. afterViewInit shows the loading view and
 * calls loadData, and later pull-downs and scroll loads call it too. loadData builds the reply
 * callback and hands it to requestData; subclasses may override requestData, and also
 * onDataLoaded, which sees each non-empty page before the adapter does. page and lastRefreshTime
 * are shared across these steps, the time being kept in seconds under cacheKey.
 */
package app.poa.consult;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.politicalofficialaccount.entity.POAInfoItemEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POASearchInfoListEntity;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.FiveSlideNewsView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerBaseAdapter;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import app.poa.adapter.PoaInfoRecyclerAdapter;
import app.poa.adapter2.PoaNewsItems;

import java.util.List;

public class SlideNewsListFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter>, LoadingView.LoadingRetryListener, RecyclerBaseAdapter.ItemClickListener {

    /**
     * Preference key for the last refresh time; initData sets it before reading that time.
     */
    protected String cacheKey;
    /**
     * sliding news header
     **/
    protected BaseSlideNewsView slideView;
    /**
     * news list
     **/
    protected PullToRefreshRecyclerView listView;
    protected RecyclerViewWithHeaderFooter recyclerView;
    protected PoaInfoRecyclerAdapter adapter;
    protected LoadingView loadingView;

    /**
     * Next page to request; reset by a pull-down and advanced only while the server reports a next
     * page.
     */
    protected int page = 1;
    protected int pageSize = 20;
    protected long lastRefreshTime = 0;

    protected int contentType;

    @Override
    protected int getLayoutId() {
        return R.layout.five_fragment_newsitem;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cacheKey = "poa_info_list";
        // Must follow the cacheKey assignment; the stored value is in seconds, and 0 when absent.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(cacheKey, 0);
        if (getArguments() != null) {
            contentType = getArguments().getInt("content_type");
        }
    }

    @Override
    protected void initView(View view) {
        listView = (PullToRefreshRecyclerView) findView(R.id.newslistview);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        loadingView = findView(R.id.loading_view);
        loadingView.setFailedClickListener(SlideNewsListFragment.this);

        recyclerView = listView.getRefreshableView();

        slideView = new FiveSlideNewsView(currentActivity);
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        slideParentView.addView(slideView);

        recyclerView.addHeaderView(slideParentView);
        adapter = new PoaInfoRecyclerAdapter(currentActivity, recyclerView);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void afterViewInit() {
        if (listView != null) {
            String lastText = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000L);
            listView.setLastUpdatedLabel(lastText);
        }
        // Skips a second start while the loading view is already in its loading state.
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.showLoading();
        loadData();
    }

    protected void loadData() {
        CmsBackgroundSubscriber<POASearchInfoListEntity> callback = new CmsBackgroundSubscriber<POASearchInfoListEntity>(currentActivity) {
            @Override
            public void onSuccess(POASearchInfoListEntity response) {
                // finishLoad saves the refresh time even when the reply turns out empty.
                finishLoad();
                if (response == null || response.getData() == null || response.getData().size() <= 0) {
                    // An empty later page leaves both the list and page unchanged.
                    if (page == 1) {
                        loadingView.showNoData();
                    }
                    return;
                }
                // remember the first page before the page counter moves on
                boolean firstPage = page == 1;
                // page advances only when the server reports a next page; on the last page it
                // stays, and the list is told there is no more data.
                if (response.isNextpage()) {
                    ++page;
                } else {
                    listView.setHasMoreData(false);
                }
                onDataLoaded(response.getData());
                // The first page replaces the rows, and later pages append after them.
                if (firstPage) {
                    adapter.clear();
                }
                adapter.addItems(response.getData());
            }

            @Override
            public void onFailure(String msg) {
                // Failure skips finishLoad, so the saved refresh time and the label keep their
                // earlier values.
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                if (page == 1) {
                    loadingView.showLoadFail();
                }
            }
        };
        requestData(callback);
    }

    protected void onDataLoaded(List<POAInfoItemEntity> items) {

    }

    protected void requestData(CmsBackgroundSubscriber<POASearchInfoListEntity> callback) {
        CTMediaCloudRequest.getInstance().requestPOAInfoList(AccountUtils.getMemberId(currentActivity), contentType, "", page, pageSize, POASearchInfoListEntity.class, callback);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        page = 1;
        // Re-enables scroll loading that the last page may have turned off.
        listView.setHasMoreData(true);
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadData();
    }

    @Override
    public void onRetryClick() {
        // Zero makes refreshIfStale treat the list as never refreshed.
        lastRefreshTime = 0;
        loadingView.hideLoading();
        refreshIfStale(true);
    }

    protected void refreshIfStale(boolean refreshAnyway) {
        if (listView == null) {
            return;
        }
        // Refreshes when more than 300 seconds have passed since lastRefreshTime, when no time is
        // known, or when forced; e.g. last 1000 and now 1301 gives 301 and refreshes, while now
        // 1200 gives 200 and does not unless forced.
        if (System.currentTimeMillis() / 1000 - lastRefreshTime > 300 || lastRefreshTime == 0 || refreshAnyway) {
            listView.doPullRefreshing(true, 50);
        }
    }

    @Override
    public void onItemClick(int pos, View itemView) {
        // Opens the detail of the adapter item at the tapped position, passing the tapped view.
        PoaNewsItems.openNewsDetail(currentActivity, adapter.getItem(pos), itemView);
    }

    protected void finishLoad() {
        loadingView.hideLoading();
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        String lastText = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // The label is formatted from milliseconds while the stored value is cut to seconds, the
        // unit that the staleness check and afterViewInit expect.
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastRefreshTime);
        listView.setLastUpdatedLabel(lastText);
    }

}
