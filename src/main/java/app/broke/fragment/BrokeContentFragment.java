/*
 * Shows a paged, pull-to-refresh list of reports for one category, or the signed-in member's own
 * reports when isMyBroke is set, with a banner header above the list. initData reads the category,
 * settings and mode from the arguments before initView builds the list and starts the first
 * refresh. Pull-down and the retry button load page 1 and replace the list, while scrolling to the
 * bottom loads nextPage and appends it. The isRequesting flag keeps one request in flight.
 * onDataLoaded clears that flag on success and failure and stores the refresh time, which
 * reloadData uses to refresh after five minutes.
 */
package app.broke.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.BrokeItemEntity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.broken.views.BrokeBannerView;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.ListLayout;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshRecyclerView;
import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.calnolor.cj_yun.R;

import app.broken.menu.BrokeItemAdapter;
import app.db.ReadedNewsHelper;

import java.util.List;

/**
 * 爆料栏目、我的爆料 三级菜单
 */
public class BrokeContentFragment extends BaseFragment implements PullToRefreshBases.OnRefreshListener<RecyclerViewWithHeaderFooter> , ListLayout.ItemClickListener {

    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerViewWithHeaderFooter recyclerView;
    private BrokeItemAdapter listAdapter;
    /**
     * True while a request is running, so loadPage returns early. It is cleared by onDataLoaded or
     * by the no-more-pages branch of onPullUpToRefresh.
     */
    private boolean isRequesting = false;
    /**
     * Set by reloadData when it starts an automatic refresh, so repeat calls do nothing until
     * onDataLoaded clears it.
     */
    private boolean isLoadPending;
    /**
     * Computed only when page 1 succeeds, as total items divided by pageSize, rounded up.
     */
    private int totalPages;
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    private NewsBrokeSettingItem settingsItem;
    private LoadingView loadingView;
    private BrokeBannerView headerView;
    /**
     * Seconds since the epoch of the last finished load. 0 means none yet, which makes reloadData
     * refresh.
     */
    private long lastRefreshTime = 0;
    /**
     * Page the next scroll load asks for. It starts at 1 and advances only after a page returns at
     * least one item.
     */
    private int nextPage = 1;
    private int pageSize = 15;
    private boolean isMyBroke = false;
    private String memberId = null;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_broke_content;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle arg = getArguments();
        if (arg != null) {
            menuItem = (BrokeMenuEntity.BrokeMenuItem) arg.getSerializable("menuItem");
            settingsItem = (NewsBrokeSettingItem) arg.getSerializable("settingsEntity");
            isMyBroke = arg.getBoolean("isMyBroke");
        }
    }

    @Override
    protected void initView(View view) {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Zeroing the time means a later reloadData will refresh even if this retry is
                // skipped because a request is running.
                lastRefreshTime = 0;
                if (!isRequesting) {
                    loadingView.showLoading();
                    loadPage(true, 1);
                }
            }
        });
        refreshLayout = (PullToRefreshRecyclerView) findView(R.id.pull_to_recyclerview);
        refreshLayout.setPullLoadEnabled(false);
        refreshLayout.setScrollLoadEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = refreshLayout.getRefreshableView();
        LinearLayout slideParentView = new LinearLayout(currentActivity);
        headerView = new BrokeBannerView(currentActivity);
        slideParentView.addView(headerView);
        recyclerView.addHeaderView(slideParentView);
        listAdapter = new BrokeItemAdapter(currentActivity,settingsItem,isMyBroke);
        listAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(listAdapter);
        // 设置下拉时间
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue("broke_refresh_time", 0L);
        if (refreshLayout != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshLayout.setLastUpdatedLabel(label);
        }
        loadingView.showLoading();
        // The first load goes through the refresh layout, whose refresh listener is this fragment.
        refreshLayout.doPullRefreshing(true, 50);
    }

    /**
     * 显示页面重新加载数据
     */
    @Override
    public void reloadData() {
        // 防止重复加载
        if (refreshLayout != null && !isLoadPending) {
            // 当距离上次刷新超过五分钟时自动刷新
            long now = System.currentTimeMillis() / 1000;
            // Example: with lastRefreshTime 1000, a now of 1301 is 301 seconds later and triggers
            // a refresh, while 1300 does not.
            if (now - lastRefreshTime > 300 || lastRefreshTime == 0) {
                isLoadPending = true;
                refreshLayout.doPullRefreshing(true, 50);
            }
        }
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<RecyclerViewWithHeaderFooter> refreshView) {
        // nextPage above 1 means a page has already delivered items; otherwise a scroll load falls
        // back to page 1.
        if (nextPage > 1) {
            // nextPage - 1 is the number of pages loaded. Example: total 40 with pageSize 15 gives
            // totalPages 3. After two pages, 2 < 3 loads page 3. After that, 3 < 3 fails and the
            // else branch runs.
            if (nextPage - 1 < totalPages) {
                loadPage(false, nextPage);
            } else {
                // No request is made here, so onDataLoaded will not run and the indicators are
                // reset directly.
                isRequesting = false;
                refreshLayout.onRefreshComplete();
                refreshLayout.onLoadComplete();
                refreshLayout.setHasMoreData(false);
                ToastUtils.show(currentActivity,
                        currentActivity.getString(R.string.dataisover));
            }
        } else {
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        loadPage(true, 1);
    }

    private void loadPage(final boolean isFirst, final int page) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // Own-reports mode sends the stored account's member id, while brandId stays "-1" when no
        // category was passed.
        if (isMyBroke) {
            memberId = getMemberId();
        }
        String brandId = "-1";
        if (menuItem != null) {
            brandId = menuItem.getId();
        }
        CTMediaCloudRequest.getInstance().requestBrokeData(page, pageSize,
                brandId, memberId, isMyBroke, BrokeItemEntity.class, new CmsSubscriber<BrokeItemEntity>(currentActivity) {
                            @Override
                            public void onSuccess(BrokeItemEntity entity) {
                                // This runs first, so the request flag and indicators are reset
                                // however the list update turns out.
                                onDataLoaded(entity);
                                if (!isMyBroke)
                                    headerView.bindMenuItem(menuItem);
                                else
                                    headerView.setVisibility(View.GONE);
                                if (isFirst) {
                                    // Example: total 30 gives 2 pages and total 31 gives 3.
                                    totalPages = (entity.getTotal() % pageSize) == 0 ? entity.getTotal() / pageSize : entity
                                            .getTotal() / pageSize + 1;
                                    if (entity.getList() != null
                                            && entity.getList().size() > 0) {
                                        nextPage = page + 1;
                                        listAdapter.clear();
                                        List<BrokeItem> brokeItems = entity
                                                .getList();
                                        listAdapter.addItems(brokeItems);
                                        loadingView.hideLoading();
                                    } else if (headerView.getVisibility() == View.VISIBLE) {
                                        loadingView.hideLoading();
                                    } else {
                                        loadingView.showNoData();
                                    }
                                } else if (entity.getList() != null
                                        && entity.getList().size() > 0) {
                                    // A later page with no items leaves nextPage as it was, so the
                                    // next scroll requests the same page again.
                                    nextPage = page + 1;
                                    List<BrokeItem> brokeItems = entity.getList();
                                    listAdapter.addItems(brokeItems);
                                }
                            }

                            @Override
                            public void onFailure(String errStr) {
                                // A null entity resets the flags but leaves hasMoreData unchanged,
                                // and the refresh time is still saved.
                                onDataLoaded(null);
                                ToastUtils.show(currentActivity, errStr);
                                // Only a failed first page switches to the failure view with its
                                // retry button; a failed later page keeps the current list.
                                if (isFirst) {
                                    loadingView.showLoadFail();
                                }
                            }
                        }
                );
    }

    private void onDataLoaded(BrokeItemEntity entity) {
        isRequesting = false;
        isLoadPending = false;
        refreshLayout.onRefreshComplete();
        refreshLayout.onLoadComplete();
        if (entity != null) {
            // The server's next-page flag alone decides whether scroll loading stays enabled here,
            // separately from the totalPages check.
            if (!entity.isNextpage()) {
                refreshLayout.setHasMoreData(false);
            } else {
                refreshLayout.setHasMoreData(true);
            }
        }
        saveRefreshTime();
    }

    private void saveRefreshTime() {
        // The label is formatted from milliseconds, but the stored time is in seconds to match
        // reloadData's comparison.
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey("broke_refresh_time", lastRefreshTime);
        refreshLayout.setLastUpdatedLabel(label);
    }

    /**
     * 获取用户ID
     */
    private String getMemberId() {
        // Once found, the id is cached. With no account it stays null, so the lookup repeats on
        // the next call.
        if (memberId != null)
            return memberId;
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (accountEntity != null) {
            memberId = accountEntity.getMemberid();
        }
        return memberId;
    }

    @Override
    public void onItemClick(int position, View contentView) {
        // Offline, the tap only shows a toast. Online, the item is marked read and stamped with
        // the current category's id. The item, settings and mode then go to the detail screen,
        // with a page source of the category's source, a slash and the title, or just the title
        // when there is no category.
        BrokeItem brokeItem = listAdapter.getItem(position);
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            ReadedNewsHelper.markIdRead(currentActivity, contentView, brokeItem.getReportid());
            Intent intent = new Intent(currentActivity, BrokeDetailActivity.class);
            if (menuItem != null) {
                brokeItem.setBrand_id(menuItem.getId());
            }
            intent.putExtra("entity", brokeItem);
            intent.putExtra("settingsEntity", settingsItem);
            intent.putExtra("isMyBroke", isMyBroke);
            intent.putExtra("pageSource", (menuItem != null ? menuItem.getPageSource() + "/" : "") + brokeItem.getTitle());
            currentActivity.startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity,
                    currentActivity.getString(R.string.nonet));
        }
    }
}
