/*
 * Lists the official accounts the member subscribes to, page by page, in a swipe-menu list with
 * pull-to-refresh and load-more. Each onResume clears the list and reloads from page 1. Refresh,
 * load-more and the retry button all go through loadSubscriptions, which keeps only the newest
 * request in the request field. A successful page is merged into accounts by handleListResult, and
 * only after that does advancePage move the page counter on. Swiping a row reveals an unsubscribe
 * button that calls the server and, if the server confirms, removes the row locally. The time of
 * the last successful load is saved in preferences and shown as the list's refresh label.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.poa.adapter.PoaPlatformAdapter;
import app.poa.adapter2.AccountListAdapter;
import app.upload.StatsCollector;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.swipelistview.PullToRefreshSwipeMenuListView;
import com.drabetro.swipelistview.menu.bean.SwipeMenu;
import com.drabetro.swipelistview.menu.bean.SwipeMenuItem;
import com.drabetro.swipelistview.menu.interfaces.OnMenuItemClickListener;
import com.drabetro.swipelistview.menu.interfaces.SwipeMenuCreator;
import com.drabetro.swipelistview.refresh.interfaces.XListViewListener;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务号 我的订阅
 */
public class POAMySubscriptionActivity extends BaseFragmentActivity implements XListViewListener,
        AdapterView.OnItemClickListener {

    //是否是最后一页
    private boolean isLastPage;
    //当前页码
    private int page = 1;
    //获取列表默认为20条
    private int pageSize = 20;
    //列表顶部标题栏
    private OfficialAccountTitleView titleView;
    //listview和LODING页
    private PullToRefreshSwipeMenuListView listView;
    private LoadingView loadingView;
    /**
     * Handle of the latest list request, which is cancelled before a new one starts and again in
     * onDestroy.
     */
    private OpenCmsClient request;

    private PoaPlatformAdapter adapter;
    private TextView moreIcon;
    //listView 数据源
    private List<POADetailEntity> accounts;
    /**
     * Seconds since the epoch, stored under the key "POA_MY_SUBSCRIPTION" so the refresh label
     * survives restarts.
     */
    private long lastRefreshTime = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.poa_subscription_more:
                startActivity(new Intent(POAMySubscriptionActivity.this, POAMoreActivity.class));
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.poa_my_subscription_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accounts = new ArrayList<>();
    }

    @Override
    protected void initView() {
        titleView = (OfficialAccountTitleView) findView(R.id.title_layout);
        titleView.setHeadTitle(getResources().getString(R.string.my_subscribtion));

        findView(R.id.poa_subscription_more).setOnClickListener(this);
        moreIcon = (TextView) findView(R.id.more_icon);
        BgTool.setTextColorAndIcon(this, moreIcon, R.string.text_icon_public_platform_subscribe_more);
        listView = (PullToRefreshSwipeMenuListView) findView(R.id.listView);
        // The adapter is given the same accounts list that handleListResult and
        // handleUnsubscribeResult change in place, so notifyDataSetChanged is enough to redraw it.
        adapter = new PoaPlatformAdapter(POAMySubscriptionActivity.this, accounts);
        listView.setAdapter(adapter);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setFastScrollEnabled(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // Retry always starts again from the first page.
                page = 1;
                loadSubscriptions();
            }
        });

    }

    @Override
    protected void afterViewInit() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "unsubscribe" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        POAMySubscriptionActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dpToPx(120));
                // set item title
                deleteItem.setTitle(getString(R.string.attention_cancel));
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        listView.setMenuCreator(creator);
        // The swipe-menu position is passed to unsubscribe as a direct index into accounts.
        listView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                unsubscribe(position);
            }
        });
        //刷新时间请求
        lastRefreshTime = XmlUtils.getInstance(POAMySubscriptionActivity.this).getKeyLongValue("POA_MY_SUBSCRIPTION", 0);
        String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
        listView.setRefreshTime(label);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen discards what was loaded and starts over from page 1 with the
        // loading overlay shown.
        page = 1;
        accounts.clear();
        adapter.notifyDataSetChanged();
        loadingView.showLoading();
        loadSubscriptions();
    }

    @Override
    public void onRefresh() {
        // The old rows stay visible until the response arrives; handleListResult clears them then
        // because page is 1.
        page = 1;
        loadingView.showLoading();
        loadSubscriptions();
    }

    @Override
    public void onLoadMore() {
        // Once the last page has been seen, load-more only tells the list that there is no more
        // data and sends no request.
        if (!isLastPage) {
            loadSubscriptions();
        } else {
            listView.setHasMoreData(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of accounts, so row position 1 reads accounts[0].
        if (accounts.get(position - 1).getIsblack() == 1) {
            ToastUtils.show(this, getResources().getString(R.string.poa_isblack));
        } else {
            AccountListAdapter.openAccountDetail(activity, accounts.get(position - 1).getAccountId() + "");
        }
    }

    /***
     * *************************************************************数据请求*******************************************************************
     */
    //获取我的订阅列表
    private void loadSubscriptions() {
        // Cancels any request still running so that a late response can't mix into the new page
        // sequence.
        cancelApiRequest(request);
        request = CTMediaCloudRequest.getInstance().requestPOAMySubscribe(AccountUtils.getMemberId(this), page, pageSize, "", POAListEntity.class, new CmsSubscriber<POAListEntity>(POAMySubscriptionActivity.this) {
            @Override
            public void onSuccess(POAListEntity poaListEntity) {
                // Any success, even an empty one, stops the indicators and stamps a new refresh
                // time.
                finishRefresh(true);
                // A missing or empty list shows the no-data state on page 1; on a later page it
                // ends paging.
                if (poaListEntity != null && poaListEntity.getData() != null && poaListEntity.getData().size() > 0) {
                    loadingView.hideLoading();
                    // A stats action is logged for every non-empty result.
                    StatsCollector.getInstance().logAction(POAMySubscriptionActivity.this, "search", "", "12163", "", "", 700, null);
                    handleListResult(poaListEntity);
                    // The page advances only after handleListResult has run. If it advanced first,
                    // page 1 would no longer match in handleListResult, and a refresh would be
                    // appended to the old rows instead of replacing them.
                    advancePage(poaListEntity);
                } else if (page == 1) {
                    loadingView.showNoData();
                } else {
                    isLastPage = true;
                    listView.setHasMoreData(false);
                }
            }

            @Override
            public void onFailure(String errStr) {
                // On failure the indicators stop but the saved refresh time is left unchanged.
                finishRefresh(false);
                loadingView.showLoadFail();
            }
        });
    }

    //获取我的订阅列表内容处理
    private void handleListResult(POAListEntity entity) {
        List<POADetailEntity> accountList = entity.getData();
        if (accountList != null) {
            // Page 1 replaces the list and later pages append to it. For example, 20 items on page
            // 1 followed by 20 on page 2 gives 40 rows.
            if (page == 1) {
                accounts.clear();
            }
            accounts.addAll(accountList);
            adapter.notifyDataSetChanged();
            isLastPage = false;
        }
        // A false next-page flag ends paging even when this page had rows, so load-more stops
        // asking for more.
        if (entity.isNextpage() == false) {
            isLastPage = true;
            listView.setHasMoreData(false);
        }
    }

    //下一页
    private void advancePage(POAListEntity entity) {
        // Moves to the next page only when the server reports one, so the next load-more asks for
        // page 2 after page 1, and so on.
        if (entity.isNextpage()) {
            page += 1;
        }
    }

    private void saveRefreshTime() {
        // The label is built from milliseconds while the stored value is in seconds, which matches
        // the scaling back up in afterViewInit.
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(POAMySubscriptionActivity.this).saveKey("POA_MY_SUBSCRIPTION", lastRefreshTime);
        listView.setRefreshTime(label);
    }

    private void finishRefresh(boolean isSetTime) {
        listView.stopRefresh();
        listView.stopLoadMore();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    //dp 转换为 px
    private int dpToPx(int dp) {
        // Multiplies dp by the display density, and the cast truncates: 120 dp at density 2.0
        // gives 240 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    //取消关注
    private void unsubscribe(final int position) {
        // The account is taken out at call time, and the same position is removed again when the
        // response arrives.
        POADetailEntity poaDetailEntity = accounts.get(position);
        CTMediaCloudRequest.getInstance().unSubscribePOA(AccountUtils.getMemberId(this), poaDetailEntity.getAccountId() + "", PlatformCommon.class, new CmsSubscriber<PlatformCommon>(POAMySubscriptionActivity.this) {
            @Override
            public void onSuccess(PlatformCommon entity) {
                handleUnsubscribeResult(entity, position);
            }

            @Override
            public void onFailure(String errStr) {
                showToast(R.string.attention_cancel_fail);
            }
        });
    }

    //取消关注请求 结果返回处理
    private void handleUnsubscribeResult(PlatformCommon entity, int position) {
        // Only a data value of 1 counts as success. The row is then removed locally and nothing is
        // reloaded from the server.
        if (entity.getData() == 1) {
            accounts.remove(position);
            adapter.notifyDataSetChanged();
            showToast(R.string.attention_cancel_success);
        } else {
            showToast(R.string.attention_cancel_fail);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the list request is held in a field, so it is the only one cancelled here.
        cancelApiRequest(request);
    }

}
