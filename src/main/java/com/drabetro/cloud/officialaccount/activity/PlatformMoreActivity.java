/*
 * Two-pane screen of official accounts: the left list holds areas, and the right pull-to-refresh
 * list holds accounts in pages of twenty. afterViewInit loads the areas; on success it puts the
 * recommended entry first and requests the first account page. Tapping an area, pulling down,
 * scrolling to the end and searching all go through requestAccounts, steered by page, areaId,
 * recommendFlag and keyword. While a search runs, the normal list's paging is kept in savedPage
 * and savedNoMoreData and restored on cancel. Row buttons subscribe or unsubscribe through the
 * server and then change the row's entity in place. A member who is not logged in is asked to log
 * in first.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.news.list.platform.PlatformTypeAdapter;
import app.poa.adapter.PoaAccountAdapter2;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.entity.PlatformCommon;
import com.drabetro.cloud.officialaccount.entity.PlatformTypeListEntity;
import com.drabetro.cloud.officialaccount.views.IOSSearchView;
import com.drabetro.cloud.officialaccount.views.OfficialAccountTitleView;
import com.drabetro.cloud.politicalofficialaccount.entity.POADetailEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAListEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号 发现更多: official accounts to subscribe to, by area (a "recommended" entry first), with
 * search and subscribe/unsubscribe in the rows. The official-account twin of POAMoreActivity.
 */
public class PlatformMoreActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBases.OnRefreshListener<ListView>, IOSSearchView.SearchViewListener, PoaAccountAdapter2.OnStateClickListener {
    private ListView typeListView;
    private PlatformTypeAdapter typeAdapter;
    /**
     * Position 0 is the recommended entry added in requestTypes; the server's areas follow it.
     */
    private List<PlatformTypeListEntity.PlatformTypeEntity> types;
    /**
     * Covers the whole screen while the area list loads.
     */
    private LoadingView loadingView;
    /**
     * Covers only the account list. Its loading state also blocks a second concurrent account
     * request.
     */
    private LoadingView listLoadingView;
    private PullToRefreshListView contentListView;
    private PoaAccountAdapter2 accountAdapter;
    private List<POADetailEntity> accounts;
    private IOSSearchView searchView;
    /**
     * Each of these holds the latest request of its kind, so it can be cancelled on a new area, a
     * new search or destroy.
     */
    private OpenCmsClient typeRequest;
    private OpenCmsClient listRequest;
    /**
     * Next page to request; 1 replaces the list.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Page of the normal list, restored when a search is cancelled.
     */
    private int savedPage = 1;
    /**
     * Whether the normal list has reached its last page, restored when a search is cancelled.
     */
    private boolean savedNoMoreData;
    /**
     * "1" asks for the recommended accounts (the first type entry), "0" for an area.
     */
    private String recommendFlag = "1";
    /**
     * Null until an area is tapped, so the first account request after the area list loads sends
     * no area id.
     */
    private String areaId;
    /**
     * Null outside a search. onSearch sets it; choosing an area, cancelling a search or pulling
     * down the normal list clears it.
     */
    private String keyword;
    /**
     * Whether the list on screen has reached its last page; onPullUpToRefresh checks it before
     * requesting.
     */
    private boolean noMoreData;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_public_platform_more;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        types = new ArrayList<>();
        accounts = new ArrayList<>();
    }

    @Override
    protected void initView() {
        OfficialAccountTitleView titleView = (OfficialAccountTitleView) findView(R.id.title_layout);
        titleView.setHeadTitle(getString(R.string.platform_subscribe_more));

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                requestTypes();
            }
        });
        listLoadingView = (LoadingView) findView(R.id.platform_list_loading_view);
        listLoadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                requestAccounts();
            }
        });

        typeListView = (ListView) findView(R.id.lv_platform_type);
        typeAdapter = new PlatformTypeAdapter(this, types);
        typeListView.setAdapter(typeAdapter);
        typeListView.setOnItemClickListener(this);

        contentListView = (PullToRefreshListView) findView(R.id.lv_platform_content);
        contentListView.setPullRefreshEnabled(true);
        contentListView.setPullLoadEnabled(false);
        contentListView.setScrollLoadEnabled(true);
        contentListView.setOnRefreshListener(this);
        ListView accountListView = contentListView.getRefreshableView();
        accountListView.setOnItemClickListener(this);
        accountAdapter = new PoaAccountAdapter2(this, accounts);
        accountAdapter.setStateClickListener(this);
        accountListView.setAdapter(accountAdapter);

        searchView = (IOSSearchView) findView(R.id.search_view);
        searchView.setSearchViewListener(this);
        searchView.bindListAndAdapter(accountListView, accountAdapter);
    }

    @Override
    protected void afterViewInit() {
        // The stored time is in seconds, so it is multiplied by 1000 for the label. The value is 0
        // when nothing has been saved yet.
        long lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue("PUBLIC_PLATFORM_MORE", 0L);
        contentListView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(lastUpdateTime * 1000));
        requestTypes();
    }

    /**
     * Loads the area list; the accounts are requested once it is shown.
     */
    private void requestTypes() {
        // A retry tap while a load runs is ignored, so two area lists are not appended.
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.showLoading();
        typeRequest = CTMediaCloudRequest.getInstance().requestOAAreaList(PlatformTypeListEntity.class,
                new CmsSubscriber<PlatformTypeListEntity>(this) {
                    @Override
                    public void onSuccess(PlatformTypeListEntity entity) {
                        loadingView.hideLoading();
                        // Used only as the outer instance that the inner PlatformTypeEntity
                        // constructor needs.
                        PlatformTypeListEntity listEntity = new PlatformTypeListEntity();
                        // The recommended entry is always first, so position 0 means "recommended".
                        types.add(listEntity.new PlatformTypeEntity("1", getString(R.string.platform_recommed)));
                        if (entity != null && entity.getList() != null) {
                            types.addAll(entity.getList());
                        }
                        typeAdapter.notifyDataSetChanged();
                        typeAdapter.setHighlightPosition(0);
                        // The first account page is requested only after the areas are shown, with
                        // recommendFlag still at its initial "1".
                        requestAccounts();
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showLoadFail();
                    }
                });
    }

    private void requestAccounts() {
        // Any account request made while one is in flight is dropped. Callers that must replace it
        // hide the loading view first, as selectType and onSearch do.
        if (listLoadingView.isLoadingState()) {
            return;
        }
        listLoadingView.showLoading();
        // A search looks through every area.
        String area = searchView.isSearching() ? "" : areaId;
        listRequest = CTMediaCloudRequest.getInstance().requestOASubscribeList(AccountUtils.getMemberId(this), page, pageSize,
                area, recommendFlag, keyword, POAListEntity.class, new CmsSubscriber<POAListEntity>(this) {
                    @Override
                    public void onSuccess(POAListEntity entity) {
                        finishRefresh(true);
                        // An empty answer on page 1 empties the list and shows the no-data view.
                        // On a later page the rows stay and only the paging ends.
                        if (entity == null || entity.getData() == null || entity.getData().isEmpty()) {
                            if (page == 1) {
                                accounts.clear();
                                accountAdapter.notifyDataSetChanged();
                                listLoadingView.showNoData();
                            } else {
                                listLoadingView.hideLoading();
                            }
                            noMoreData = true;
                            if (!searchView.isSearching()) {
                                savedNoMoreData = true;
                            }
                            contentListView.setHasMoreData(false);
                            return;
                        }
                        listLoadingView.hideLoading();
                        if (page == 1) {
                            accounts.clear();
                        }
                        accounts.addAll(entity.getData());
                        accountAdapter.notifyDataSetChanged();
                        // page moves past the page just loaded. Example: page 1 returns twenty
                        // rows with nextpage true, so page becomes 2 and the footer keeps offering
                        // more.
                        page++;
                        // Search results never overwrite the saved paging, so cancelling a search
                        // resumes the normal list where it stopped.
                        if (!searchView.isSearching()) {
                            savedPage = page;
                        }
                        noMoreData = !entity.isNextpage();
                        if (!searchView.isSearching()) {
                            savedNoMoreData = noMoreData;
                        }
                        contentListView.setHasMoreData(!noMoreData);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // page is not advanced on failure, so the retry view asks for the same
                        // page again.
                        finishRefresh(false);
                        listLoadingView.showLoadFail();
                    }
                });
    }

    private void finishRefresh(boolean success) {
        contentListView.onPullDownRefreshComplete();
        contentListView.onPullUpRefreshComplete();
        if (success) {
            // Saved in seconds, matching the read in afterViewInit, while the label gets
            // milliseconds directly.
            XmlUtils.getInstance(this).saveKey("PUBLIC_PLATFORM_MORE", System.currentTimeMillis() / 1000);
            contentListView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(System.currentTimeMillis()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, and the view id tells an area tap from an account tap.
        if (parent.getId() == R.id.lv_platform_type) {
            selectType(position);
        } else {
            POADetailEntity account = accountAdapter.getItem(position);
            if (account == null) {
                return;
            }
            Intent intent = new Intent(this, PublicPlatformDetailActivity.class);
            // The id goes out as a string extra named accountid.
            intent.putExtra("accountid", "" + account.getAccountId());
            startActivity(intent);
            AnimationUtil.setActivityAnimation(this, 0);
        }
    }

    /**
     * A new area starts from an empty list at page 1, without a keyword.
     */
    private void selectType(int position) {
        typeAdapter.setHighlightPosition(position);
        // The previous area's request is cancelled and the list's loading state is cleared;
        // otherwise the guard in requestAccounts would drop the new request.
        cancelApiRequest(listRequest);
        listLoadingView.hideLoading();
        accounts.clear();
        accountAdapter.notifyDataSetChanged();
        page = 1;
        keyword = null;
        areaId = typeAdapter.getItem(position).getArea_id();
        // Example: tapping position 0 sends recommendFlag "1" with the recommended entry's area
        // id, while tapping position 3 sends "0" with that area's id.
        recommendFlag = position == 0 ? "1" : "0";
        // The footer is reset so the new area's list can load further pages.
        contentListView.setHasMoreData(true);
        requestAccounts();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A pull-down during a search refreshes the results with the same keyword. Otherwise it
        // reloads the chosen area from page 1.
        page = 1;
        if (!searchView.isSearching()) {
            keyword = null;
        }
        requestAccounts();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // No request is made once the last page was reached; the footer is stopped and marked
        // finished.
        if (noMoreData) {
            finishRefresh(false);
            contentListView.setHasMoreData(false);
        } else {
            requestAccounts();
        }
    }

    @Override
    public void onSearchBegin() {
        // The area list is hidden while searching, since a search covers every area.
        typeListView.setVisibility(View.GONE);
    }

    @Override
    public void onSearch(String text) {
        // Same reset as selectType: the running request is cancelled and the loading state
        // cleared, so the new search is not dropped by the guard.
        cancelApiRequest(listRequest);
        listLoadingView.hideLoading();
        page = 1;
        keyword = text;
        accountAdapter.setSearching(true);
        requestAccounts();
    }

    @Override
    public void onSearchCancel() {
        // The list shown before the search is back; its paging and area filter resume.
        cancelApiRequest(listRequest);
        keyword = null;
        page = savedPage;
        noMoreData = savedNoMoreData;
        contentListView.setHasMoreData(!noMoreData);
        // getPreList holds the rows from before the search. When there were some, any no-data or
        // fail view left by the search is hidden.
        if (searchView.getPreList().size() > 0) {
            listLoadingView.hideLoading();
        }
        typeListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateClick(int position, POADetailEntity entity) {
        // An empty member id counts as logged out, and no request is sent.
        if (StringUtils.isEmpty(AccountUtils.getMemberId(this))) {
            showLoginDialog();
            return;
        }
        // 0 means not subscribed; any other value is subscribed, and a tap unsubscribes.
        if (entity.getIssubscribed() == 0) {
            subscribe(entity);
        } else {
            unsubscribe(entity);
        }
    }

    private void subscribe(final POADetailEntity entity) {
        CTMediaCloudRequest.getInstance().subscribeOA(AccountUtils.getMemberId(this), "" + entity.getAccountId(),
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon result) {
                        // The counts change locally after the server confirms, without reloading
                        // the list.
                        entity.setSubscribeNum(entity.getSubscribeNum() + 1);
                        entity.setIssubscribed(1);
                        accountAdapter.notifyDataSetChanged();
                        showToast(R.string.attention_success);
                    }

                    @Override
                    public void onFailure(String msg) {
                        showToast(R.string.attention_fail);
                    }
                });
    }

    private void unsubscribe(final POADetailEntity entity) {
        CTMediaCloudRequest.getInstance().unsubscribeOA(AccountUtils.getMemberId(this), "" + entity.getAccountId(),
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon result) {
                        entity.setIssubscribed(0);
                        entity.setSubscribeNum(entity.getSubscribeNum() - 1);
                        accountAdapter.notifyDataSetChanged();
                        showToast(R.string.attention_cancel_success);
                    }

                    @Override
                    public void onFailure(String msg) {
                        showToast(R.string.attention_cancel_fail);
                    }
                });
    }

    private void showLoginDialog() {
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login),
                getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        // The plain LOGIN reason is passed, not one of the feature-specific login
                        // types.
                        ActivityUtils.startLoginActivity(PlatformMoreActivity.this, LoginType.LOGIN);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Row and item taps arrive through onItemClick and onStateClick instead.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Subscribe and unsubscribe requests are not held in fields, so only the area and account
        // requests are cancelled.
        cancelApiRequest(typeRequest);
        cancelApiRequest(listRequest);
    }
}
