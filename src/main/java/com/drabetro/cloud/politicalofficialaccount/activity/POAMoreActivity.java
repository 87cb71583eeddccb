/*
 * Lists government accounts that can be subscribed to, filtered either by an area chosen in a side
 * list or by a search keyword, and lets a logged-in user open a web entry page. afterViewInit
 * requests the area list; on success showPlatformTypes puts a recommended entry first and starts
 * the first account-list request. requestPoaList sends the shared page, pageSize, areaId,
 * recommendFlag and keyword fields, and appendPoaList grows poaList and advances page, so each
 * handler that changes the filter resets page before requesting. Each request is gated by its own
 * LoadingView being in loading state, which also serves as an in-flight flag.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.news.list.platform.PlatformTypeAdapter;
import app.poa.adapter.PoaAccountAdapter2;
import app.poa.adapter2.AccountListAdapter;

import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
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
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务号更多界面
 */
public class POAMoreActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView>, IOSSearchView.SearchViewListener, PoaAccountAdapter2.OnStateClickListener {
    private OfficialAccountTitleView titleLayout;
    private ListView platformTypeListView;  //切换类型列表
    private List<PlatformTypeListEntity.PlatformTypeEntity> platformTypes;  //切换类型应用集合
    private PlatformTypeAdapter platformTypeAdapter;
    /**
     * Kept so onDestroy can cancel the area-list call.
     */
    private OpenCmsClient typeRequest;
    /**
     * Handle of the latest account-list call; it is replaced on each requestPoaList and cancelled
     * when the type changes, when a search starts and in onDestroy.
     */
    private OpenCmsClient subscribeRequest;
    /**
     * Tracks the account-list request: its loading state blocks overlapping requestPoaList calls,
     * and its retry button re-runs that request.
     */
    private LoadingView platformTypeLoadingView;
    /**
     * Tracks the area-list request; its retry button re-runs requestPlatformTypes.
     */
    private LoadingView loadingView;
    private PullToRefreshListView contentListView;  //内容应用列表
    private ListView platformContentListView;  //内容应用列表
    private PoaAccountAdapter2 poaAdapter;
    private List<POADetailEntity> poaList;
    /**
     * Seconds since the epoch, stored under PLATFORM_SUBSCRIPT_MORE and multiplied by 1000 before
     * formatting.
     */
    private long lastUpdateTime;    //上次刷新时间
    /**
     * Used by checkLogin as the login test and reloaded in afterLogin after a successful login.
     */
    private String memberId;
    /**
     * Next page to fetch. A value of 1 means the list is replaced, and appendPoaList increments it
     * after each non-null batch.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * SearchView Starts
     */
    private IOSSearchView searchView;
    /**
     * "1" asks for recommended accounts (side-list position 0), and "0" asks for the selected
     * area.
     */
    private String recommendFlag = "1";
    /**
     * Search text; it is reset to an empty string when a type is picked and when a pull-down
     * refresh runs outside search.
     */
    private String keyword;
    /**
     * Area id of the selected side-list entry. It is not sent while searching; an empty area id
     * goes out instead.
     */
    private String areaId;
    /**
     * This is the page position of the normal, non-search list. onSearchCancel copies it back into
     * page.
     */
    private int savedPage = 1;  //保存正常列表请求的页数
    /**
     * Set when the server reports no next page; a pull-up then only closes the indicators instead
     * of requesting.
     */
    private boolean noMoreData;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The title's right button opens the web entry page only when a member id exists;
        // otherwise checkLogin shows a login dialog.
        if (id == R.id.tv_right) {
            if (checkLogin())
                enterPlatform();
        }
    }

    private void enterPlatform() {
        // Stays empty when no splash config or domain is available, so the URL then starts with
        // the path.
        String enterUrl = "";
        if (AppData.getInstance().getSplashStartEntity(POAMoreActivity.this) != null) {
            SplashStartEntity.Config config = AppData.getInstance().getSplashStartEntity(POAMoreActivity.this).getConfig();
            if (config.getDomain() != null) {
                enterUrl = config.getDomain().getWapurl();
            }
        }

        // Builds the entry URL from the wap domain, a fixed site id, the device id and memberId.
        StringBuffer sb = new StringBuffer(enterUrl)
                .append("/government/index?")
                .append("siteid=")
                .append("12163")
                .append("&device_id=")
                .append(DeviceUtils.getDeviceId(this))
                .append("&memberid=")
                .append(memberId);


        Intent intent = new Intent(POAMoreActivity.this, LinkActivity.class);
        intent.putExtra("url", sb.toString());
        intent.putExtra("title", getResources().getString(R.string.enter_platform));
        intent.putExtra("isShareVisi", false);
        intent.putExtra("isCountIntegarl", false);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(this, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_more;
    }

    private void requestPlatformTypes() {
        // Returns while an earlier area request is still pending, so repeated retries cannot stack
        // calls.
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.showLoading();
        typeRequest = CTMediaCloudRequest.getInstance().requestPOAAreaList(PlatformTypeListEntity.class,
                new CmsSubscriber<PlatformTypeListEntity>(this) {
                    @Override
                    public void onSuccess(PlatformTypeListEntity amListEntity) {
                        // A missing or empty area list shows the no-data state and never starts
                        // the account request.
                        if (amListEntity == null || amListEntity.getList() == null || amListEntity.getList().size() <= 0) {
                            loadingView.showNoData();
                            return;
                        }
                        showPlatformTypes(amListEntity.getList());
                        loadingView.hideLoading();
                    }

                    @Override
                    public void onFailure(String msg) {
                        loadingView.showLoadFail();
                    }
                });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        platformTypes = new ArrayList<>();
        memberId = AccountUtils.getMemberId(this);
        // Routes LoginAccountEntity events to afterLogin by method name; onDestroy unregisters it.
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        poaList = new ArrayList<>();
    }

    private void showPlatformTypes(ArrayList<PlatformTypeListEntity.PlatformTypeEntity> amTypeLists) {
        PlatformTypeListEntity listEntity = new PlatformTypeListEntity();
        // Extra first entry for recommended accounts; onPlatformTypeSelected maps position 0 to
        // recommendFlag "1".
        PlatformTypeListEntity.PlatformTypeEntity typeEntity = listEntity.new PlatformTypeEntity("1", getString(R.string.platform_recommed));
        // Inserted at the front of the server's list, so side-list position n+1 is server entry n.
        amTypeLists.add(0, typeEntity);
        platformTypeAdapter.addItems(amTypeLists);

        // The first account page is requested only after the areas are shown. No type has been
        // selected yet, so areaId is still null and recommendFlag is "1".
        requestPoaList();
    }

    private void requestPoaList() {
        if (platformTypeLoadingView.isLoadingState()) {
            return;
        }
        platformTypeLoadingView.showLoading();
        // While searching, an empty area id is sent in place of the selected one.
        String area_id = searchView.isSearching() ? "" : areaId;
        subscribeRequest = CTMediaCloudRequest.getInstance().requestPOASubscribeList(memberId, page, pageSize, area_id,
                recommendFlag, keyword, POAListEntity.class, new CmsSubscriber<POAListEntity>(this) {
                    @Override
                    public void onSuccess(POAListEntity poaListEntity) {
                        // The pull indicators are closed before the data check, so they also stop
                        // on an empty result.
                        finishRefresh(true);
                        // An empty result shows no-data and returns before appendPoaList, so page
                        // is not advanced and noMoreData keeps its value.
                        if (poaListEntity == null || poaListEntity.getData() == null || poaListEntity.getData().size() <= 0) {
                            platformTypeLoadingView.showNoData();
                            return;
                        }
                        platformTypeLoadingView.hideLoading();
                        appendPoaList(poaListEntity);
                    }

                    @Override
                    public void onFailure(String msg) {
                        finishRefresh(false);
                        platformTypeLoadingView.showLoadFail();
                        ToastUtils.show(POAMoreActivity.this, getString(R.string.load_fail));
                    }
                });
    }

    /**
     * Both the pull-down and pull-up indicators are closed because either gesture can lead to a
     * request.
     */
    private void finishRefresh(boolean success) {
        contentListView.onPullDownRefreshComplete();
        contentListView.onPullUpRefreshComplete();
        if (success)
            updateRefreshTime();
    }

    private void updateRefreshTime() {
        // The label and the stored value come from two separate clock reads. The stored value is
        // in seconds; for example, 12345678 ms is stored as 12345.
        String tempLastTime = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        // Read back in afterViewInit, so the label survives restarts of the screen.
        XmlUtils.getInstance(this).saveKey("PLATFORM_SUBSCRIPT_MORE", lastUpdateTime);
        contentListView.setLastUpdatedLabel(tempLastTime);
    }

    private void appendPoaList(POAListEntity poaListEntity) {
        if (poaListEntity != null) {
            List<POADetailEntity> poaDetailEntityList = poaListEntity.getData();
            if (poaDetailEntityList != null) {
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    poaList.clear();
                }
                // Advanced before the copy below, so savedPage holds the next page to fetch; for
                // example, after page 1 loads, page and savedPage both become 2.
                page++;
                poaList.addAll(poaDetailEntityList);
                poaAdapter.notifyDataSetChanged();
                noMoreData = false;
                if (!searchView.isSearching()) {
                    // 非搜索情况下，保存正常请求的页数
                    savedPage = page;
                }
            }
            // Checked even when the data list is null; at the end of the data it stops scroll
            // loading and sets the flag that onPullUpToRefresh reads.
            if (!poaListEntity.isNextpage()) {
                contentListView.setHasMoreData(false);
                noMoreData = true;
            }
        }
    }

    @Override
    protected void initView() {
        platformTypeLoadingView = (LoadingView) findView(R.id.platform_type_loading_view);
        loadingView = (LoadingView) findView(R.id.loading_view);
        platformTypeLoadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));
        loadingView.setLoadingViewBackgroundColor(getResources().getColor(R.color.color_ffffff));

        //标题栏
        titleLayout = (OfficialAccountTitleView) findView(R.id.title_layout);
        titleLayout.setHeadTitle(getResources().getString(R.string.subscribe_more_poa));
        titleLayout.setRightButton(getResources().getString(R.string.enter_platform), this);

        //类型列表
        platformTypeListView = (ListView) findView(R.id.lv_platform_type);
        // The activity listens to both list views, and onItemClick tells them apart by view id.
        platformTypeListView.setOnItemClickListener(this);
        platformTypeAdapter = new PlatformTypeAdapter(this, platformTypes);
        platformTypeListView.setAdapter(platformTypeAdapter);

        //纵向列表
        contentListView = (PullToRefreshListView) findView(R.id.lv_platform_content);
        contentListView.setPullRefreshEnabled(true);
        contentListView.setPullLoadEnabled(false);
        contentListView.setScrollLoadEnabled(true);
        contentListView.setOnRefreshListener(this);
        platformContentListView = contentListView.getRefreshableView();
        platformContentListView.setOnItemClickListener(this);
        poaAdapter = new PoaAccountAdapter2(this, poaList);
        poaAdapter.setStateClickListener(this);
        platformContentListView.setAdapter(poaAdapter);

        searchView = (IOSSearchView) findView(R.id.search_view);
        searchView.setSearchViewListener(this);
        searchView.bindListAndAdapter(platformContentListView, poaAdapter);

        findViewById(R.id.pull_to_refresh_header_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        findViewById(R.id.pull_to_load_footer_content).setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }

    @Override
    protected void afterViewInit() {
        // Retrying the account list repeats the request with the current page and filters.
        platformTypeLoadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                requestPoaList();
            }
        });
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                requestPlatformTypes();
            }
        });

        // Defaults to 0 when nothing has been saved yet.
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue("PLATFORM_SUBSCRIPT_MORE", 0L);
        if (contentListView != null) {
            String tempLastTime = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            contentListView.setLastUpdatedLabel(tempLastTime);
        }
        // Starts the chain: areas first, then the first account page from showPlatformTypes.
        requestPlatformTypes();
    }


    private void subscribePoa(final int position) {
        // The entity is read before the call. The callback updates that same object and puts it
        // back at the same position.
        final POADetailEntity poaDetailEntity = poaList.get(position);
        CTMediaCloudRequest.getInstance().subscribePOA(memberId, "" + poaDetailEntity.getAccountId(),
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        // The count is changed only after the server succeeds; for example, 41
                        // subscribers becomes 42 and issubscribed becomes 1.
                        poaDetailEntity.setSubscribeNum(poaDetailEntity.getSubscribeNum() + 1);
                        poaDetailEntity.setIssubscribed(1);
                        replacePoaItem(position, poaDetailEntity);
                        showToast(R.string.attention_success);
                    }

                    @Override
                    public void onFailure(String msg) {
                        showToast(R.string.attention_fail);
                    }
                });
    }

    private void unsubscribePoa(final int position) {
        final POADetailEntity poaDetailEntity = poaList.get(position);
        CTMediaCloudRequest.getInstance().unSubscribePOA(memberId, "" + poaDetailEntity.getAccountId(),
                PlatformCommon.class, new CmsSubscriber<PlatformCommon>(this) {
                    @Override
                    public void onSuccess(PlatformCommon platformCommon) {
                        // The reverse of subscribePoa: issubscribed becomes 0 and, for example, 42
                        // subscribers becomes 41.
                        poaDetailEntity.setIssubscribed(0);
                        poaDetailEntity.setSubscribeNum(poaDetailEntity.getSubscribeNum() - 1);
                        replacePoaItem(position, poaDetailEntity);
                        showToast(R.string.attention_cancel_success);
                    }

                    @Override
                    public void onFailure(String msg) {
                        showToast(R.string.attention_cancel_fail);
                    }
                });
    }

    private void replacePoaItem(int position, POADetailEntity poaDetailEntity) {
        poaList.set(position, poaDetailEntity);
        // Redraws the list so the row shows the new count and state.
        poaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int parentId = parent.getId();
        // A click in the side list changes the filter; a click in any other list comes from the
        // account list.
        if (parentId == R.id.lv_platform_type) {
            onPlatformTypeSelected(position);
        } else {   // 政务号列表
            // Account rows open the detail screen, passing the account id as a string.
            AccountListAdapter.openAccountDetail(activity, poaAdapter.getItem(position).getAccountId() + "");
        }
    }

    private void onPlatformTypeSelected(int position) {
        platformTypeAdapter.setHighlightPosition(position);

        poaList.clear();
        poaAdapter.notifyDataSetChanged();
        // A new type always restarts at page 1 with an empty keyword.
        page = 1;
        keyword = "";

        areaId = platformTypeAdapter.getItem(position).getArea_id();
        // Position 0 is the recommended entry that showPlatformTypes inserts.
        if (position == 0) { // 推荐
            recommendFlag = "1";
        } else { // 区域
            recommendFlag = "0";
        }

        // Closes any pull indicator left open by the previous type's request.
        contentListView.onPullDownRefreshComplete();
        contentListView.onPullUpRefreshComplete();

        // Cancels the earlier type's request so its response cannot append to the new type's list.
        // A cancelled request never answers, so its loading state is cleared here.
        cancelApiRequest(subscribeRequest);
        platformTypeLoadingView.hideLoading();
        requestPoaList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Pull-down always reloads from page 1. Outside search it also clears the keyword and
        // resets savedPage; during search the keyword is kept, so the search results are reloaded.
        page = 1;
        if (!searchView.isSearching()) {
            savedPage = page;
            keyword = "";
        }
        requestPoaList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // With no more data, the indicators are closed and no request is sent.
        if (noMoreData) {
            contentListView.onPullDownRefreshComplete();
            contentListView.onPullUpRefreshComplete();
            contentListView.setHasMoreData(false);
        } else {
            requestPoaList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initData; the two pending calls are then cancelled so their
        // callbacks do not reach this screen.
        EventBus.getDefault().unregister(this);
        cancelApiRequest(typeRequest);
        cancelApiRequest(subscribeRequest);
    }

    @Override
    public void onSearchCancel() {
        // Restores the normal list's paging and shows the side list again; the loading view is
        // cleared only when getPreList returns items.
        if (searchView.getPreList().size() > 0) {
            platformTypeLoadingView.hideLoading();
        }
        page = savedPage;
        platformTypeListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSearch(String text) {
        // Any running list request is cancelled and its loading state cleared; otherwise the gate
        // in requestPoaList would return without searching.
        cancelApiRequest(subscribeRequest);
        platformTypeLoadingView.hideLoading();
        // Each new search replaces the list, starting from page 1.
        page = 1;
        keyword = text;
        poaAdapter.setSearching(true);
        requestPoaList();
    }

    @Override
    public void onSearchBegin() {
        // The side list is hidden during search and shown again in onSearchCancel.
        platformTypeListView.setVisibility(View.GONE);
    }

    @Override
    public void onStateClick(int position, POADetailEntity poaDetailEntity) {
        // An issubscribed value of 0 means not subscribed, so a tap subscribes; any other value
        // unsubscribes.
        if (poaDetailEntity.getIssubscribed() == 0) {
            subscribePoa(position);
        } else {
            unsubscribePoa(position);
        }
    }

    protected boolean checkLogin() {
        // A non-empty member id counts as logged in.
        if (!StringUtils.isEmpty(memberId)) {
            return true;
        }
        DialogUtils.getInstance(this).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                dialog.dismiss();
                // afterLogin matches this login type before it continues into enterPlatform.
                ActivityUtils.startLoginActivity(activity, LoginType.POAENTERPLATFORM);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
            }
        }).show();

        return false;
    }

    /**
     * Invoked through EventBus as registered in initData. Only a successful login of type
     * POAENTERPLATFORM reloads the member id and opens the platform page.
     */
    public void afterLogin(LoginAccountEntity loginEntity) {
        if (loginEntity.isSuccess && loginEntity.loginType == LoginType.POAENTERPLATFORM) {
            memberId = AccountUtils.getMemberId(this);
            enterPlatform();
        }
    }
}
