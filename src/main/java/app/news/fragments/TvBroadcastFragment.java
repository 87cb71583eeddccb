/*
 * Shows a live list with two tabs: tab 1 lists the entity's stream items and tab 2 its radio
 * items, both loaded in one request through CTMediaCloudRequest. loadData drives the flow. The
 * first load runs from afterViewInit with the full loading view, and pull-down refresh and the
 * retry button call it again. Its callback routes to showData, which picks the starting tab by
 * entity type and hands off to switchTab to recolor the buttons and fill the adapter. The loaded
 * entity and currentTab stay in fields that onItemClick later reads to open the detail screen, and
 * each successful load stores the refresh time under a per-menu cache key.
 */
package app.news.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.activities.TvBroadcastDetailActivity;
import com.drabetro.cloud.adapters.TvBroadcastItemAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.TvBroadcastEntity;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import java.util.List;

public class TvBroadcastFragment extends BaseFragment
        implements PullToRefreshBases.OnRefreshListener<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView refreshList;
    private TvBroadcastItemAdapter listAdapter;
    private LoadingView loadingView;

    private View tabLayout;//type为3时才显示tab栏
    private TextView radioButton;
    private TextView streamButton;
    /**
     * Stays 0 until the first data arrives; after that, 1 selects the stream list and 2 the radio
     * list.
     */
    private int currentTab;

    private OpenCmsClient apiRequest;
    private MenuChildEntity menuEntity;
    private TextView titleMiddleView;
    private TextView titleLeftView;
    private TvBroadcastEntity tvBroadcastEntity;
    /**
     * Becomes "TvBroadcast" followed by the menu id, e.g. "TvBroadcast7" for menu id 7, or stays
     * "TvBroadcast" when there is no menu entity.
     */
    private String cacheKey;
    private long lastUpdateTime;

    public TvBroadcastFragment() {
        cacheKey = "TvBroadcast";
        currentTab = 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tv_broadcast;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            menuEntity = (MenuChildEntity) getArguments().getSerializable("entity");
            cacheKey += menuEntity != null ? menuEntity.getMenuid() : "";
        }
    }

    @Override
    protected void initView(View view) {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.live);
        // Hidden inside the home activity, shown everywhere else.
        if(ActivityUtils.isHomeActivity(currentActivity)){
            titleView.setVisibility(View.GONE);
        }else{
            titleView.setVisibility(View.VISIBLE);
        }

        titleMiddleView = (TextView) findView(R.id.title_middle);
        titleMiddleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_18DP));
        titleLeftView = (TextView) findView(R.id.title_left);
        titleLeftView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.DIMEN_21DP));
        // titleLeftView, radioButton and streamButton all share this fragment as click listener,
        // and onClick tells them apart by view id.
        titleLeftView.setOnClickListener(this);

        BgTool.setTextColorAndIcon(currentActivity, titleLeftView, R.string.text_icon_back);

        tabLayout = findView(R.id.tv_broadcast_tab);
        radioButton = (TextView) findView(R.id.tv_btn);
        radioButton.setOnClickListener(this);
        streamButton = (TextView) findView(R.id.broadcast_btn);
        streamButton.setOnClickListener(this);
        // 加载loading
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // A retry uses the full loading view, like the first load.
                loadData(true);
            }
        });

        refreshList = (PullToRefreshListView) findView(R.id.tv_refresh_list);
        // Pull-up and scroll loading are both off, so only a pull-down refresh triggers loading
        // from the list.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(false);
        listAdapter = new TvBroadcastItemAdapter();
        refreshList.getRefreshableView().setAdapter(listAdapter);
        refreshList.setOnRefreshListener(this);
        refreshList.getRefreshableView().setOnItemClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadData(true);
    }

    // 加载数据
    private void loadData(boolean isShowLoading) {
        // 正在加载时不重复加载
        if (loadingView.isLoadingState()) {
            return;
        }
        // A first load or a retry shows the loading overlay; a pull-down refresh only sets the
        // loading flag, so the list stays visible while the pulled header shows progress.
        if (isShowLoading) {
            loadingView.showLoading();
        } else {
            loadingView.setIsLoading(true);
        }
        // The returned client is kept so onDestroy can cancel this request.
        apiRequest = CTMediaCloudRequest.getInstance().requestTvBroadcast(TvBroadcastEntity.class,
                new CmsSubscriber<TvBroadcastEntity>(currentActivity) {
                    @Override
                    public void onSuccess(TvBroadcastEntity tvBroadcastEntity) {
                        // The pull header is closed and the time saved before the content is
                        // checked, so an empty but successful reply still counts as a refresh.
                        finishRefresh(true);
                        if (isEmpty(tvBroadcastEntity)) {
                            loadingView.showNoData();
                        } else {
                            loadingView.hideLoading();
                            showData(tvBroadcastEntity);
                        }
                    }

                    @Override
                    public void onFailure(String e) {
                        finishRefresh(false);
                        // A failure closes the pull header without saving a new time.
                        loadingView.showLoadFail();
                    }
                });
    }

    private void showData(TvBroadcastEntity tvBroadcastEntity) {
        this.tvBroadcastEntity = tvBroadcastEntity;
        // The type picks the tab only while currentTab is still 0, so a refresh keeps the tab the
        // user chose. Type 1 starts on tab 1, type 2 on tab 2, and type 3 shows the tab bar and
        // starts on tab 1. Any other type hides the bar and leaves currentTab unchanged.
        switch (tvBroadcastEntity.getType()) {
            case 1:
                tabLayout.setVisibility(View.GONE);
                currentTab = currentTab == 0 ? 1 : currentTab;
                break;
            case 2:
                tabLayout.setVisibility(View.GONE);
                currentTab = currentTab == 0 ? 2 : currentTab;
                break;
            case 3:
                tabLayout.setVisibility(View.VISIBLE);
                currentTab = currentTab == 0 ? 1 : currentTab;
                break;
            default:
                tabLayout.setVisibility(View.GONE);
                break;
        }
        // With currentTab still 0, switchTab only sets the outlines and the adapter gets no data.
        switchTab(currentTab);
    }

    private void switchTab(int tab) {
        // Both buttons get the theme-colored outline first; the case then fills the selected
        // button with the theme color and white text, and the other with white and themed text.
        // Both backgrounds must be GradientDrawable for the casts to hold.
        currentTab = tab;
        ((GradientDrawable) streamButton.getBackground()).setStroke(
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_D5P),
                ActivityUtils.getThemeColor(currentActivity));
        ((GradientDrawable) radioButton.getBackground()).setStroke(
                getResources().getDimensionPixelOffset(R.dimen.DIMEN_D5P),
                ActivityUtils.getThemeColor(currentActivity));

        switch (tab) {
            case 1:
                ((GradientDrawable) radioButton.getBackground()).setColor(
                        ActivityUtils.getThemeColor(currentActivity));
                radioButton.setTextColor(Color.WHITE);
                ((GradientDrawable) streamButton.getBackground()).setColor(Color.WHITE);
                streamButton.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                // Tab 1 lists getStream() and tab 2 lists getRadio(); a null entity passes null to
                // the adapter.
                listAdapter.setData(currentActivity, tvBroadcastEntity == null ? null
                        : tvBroadcastEntity.getStream());
                break;
            case 2:
                ((GradientDrawable) streamButton.getBackground()).setColor(
                        ActivityUtils.getThemeColor(currentActivity));
                streamButton.setTextColor(Color.WHITE);
                ((GradientDrawable) radioButton.getBackground()).setColor(Color.WHITE);
                radioButton.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                listAdapter.setData(currentActivity, tvBroadcastEntity == null ? null
                        : tvBroadcastEntity.getRadio());
                break;
        }
    }

    private boolean isEmpty(TvBroadcastEntity tvBroadcastEntity) {
        // The entity counts as empty when both lists are null or empty in any mix. For example,
        // radio of size 0 with stream null is empty, while radio null with stream of size 2 is
        // not.
        if (tvBroadcastEntity == null) {
            return true;
        }
        if (tvBroadcastEntity.getRadio() == null && tvBroadcastEntity.getStream() == null) {
            return true;
        }
        if (tvBroadcastEntity.getRadio() != null && tvBroadcastEntity.getRadio().size() == 0
                && tvBroadcastEntity.getStream() == null) {
            return true;
        }
        if (tvBroadcastEntity.getRadio() == null && tvBroadcastEntity.getStream() != null
                && tvBroadcastEntity.getStream().size() == 0) {
            return true;
        }
        if (tvBroadcastEntity.getRadio() != null && tvBroadcastEntity.getStream() != null
                && (tvBroadcastEntity.getStream().size() == 0
                && tvBroadcastEntity.getRadio().size() == 0)) {
            return true;
        }
        return false;
    }

    private void finishRefresh(boolean isUpdateRefreshTime) {
        // Returns when refreshList has not been set yet.
        if (refreshList == null) {
            return;
        }
        // Both completion calls are made no matter which gesture started the load.
        refreshList.onPullDownRefreshComplete();
        refreshList.onPullUpRefreshComplete();
        if (isUpdateRefreshTime) {
            updateRefreshTime();
        }
    }

    private void updateRefreshTime() {
        String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Saved in seconds under cacheKey, while the label shows the formatted millisecond time
        // read just before.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(cacheKey, lastUpdateTime);
        // 显示刷新列表的时间
        refreshList.setLastUpdatedLabel(time);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_left:
                currentActivity.finish();
                break;
            case R.id.tv_btn:
                switchTab(1);
                break;
            case R.id.broadcast_btn:
                switchTab(2);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads from the list that matches the current tab, indexing it by the ListView position;
        // the type extra tells the detail screen which tab the item came from.
        TvBroadcastItemEntity itemEntity = currentTab == 1 ? tvBroadcastEntity.getStream().get(position)
                : tvBroadcastEntity.getRadio().get(position);
        Intent intent = new Intent(currentActivity, TvBroadcastDetailActivity.class);
        intent.putExtra("itemEntity", itemEntity);
        intent.putExtra("type", currentTab);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the request that loadData stored.
        cancelApiRequest(apiRequest);
    }
}
