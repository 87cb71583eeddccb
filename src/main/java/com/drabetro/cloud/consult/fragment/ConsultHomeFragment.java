/*
 * Runs the consult home screen: once the view is built it loads a start-data entity, and that
 * entity decides whether a second, column tab exists and which of the two title tabs comes first.
 * Selecting the consult side fetches the area list, builds menuList from fixed entries plus the
 * areas, and hands them to a ConsultDataReceiver child. Selecting the other side shows a
 * LinkFragment for the column URL. Both paths swap child fragments through one FragmentManager and
 * track the visible one in currentFragment. EventBus callbacks reopen the list after a submission
 * and finish a login-gated navigation, and onDestroy releases what initData registers.
 */
package com.drabetro.cloud.consult.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import consult.data.ConsultStartDataLoader;
import consult.data.ConsultTitleUtils;
import app.news.fragments.LinkFragment;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.consult.activity.MyConsultTwoActivity;
import com.drabetro.cloud.consult.activity.SearchConsultActivity;
import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.consult.entity.ConsultAreaListEntity;
import com.drabetro.cloud.consult.entity.SubmitConsultResult;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.FillingTitleView;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 问政主Fragment
 */
public class ConsultHomeFragment extends BaseFragment {

    /**
     * Child fragment manager set in initData; every tab swap goes through it, so initData must run
     * before switchFragment or showListFragment.
     */
    protected FragmentManager fragmentManager;
    /**
     * The child shown last; the next swap hides it before showing the new one. It is null until
     * the first swap.
     */
    protected BaseFragment currentFragment;
    protected TextView consultTitleView, departmentTitleView, myConsultView, searchConsultView;
    protected TextView closeView;
    /**
     * Menu entries passed to the list child. initMenuList rebuilds this same list object in place,
     * so a child created earlier sees the rebuilt list.
     */
    protected List<ConsultAreaItemEntity> menuList;
    /**
     * Carries pageSource and the fetched areas to the search screen; it is created once in
     * initData and updated by each area-list response.
     */
    protected ConsultAreaListEntity areaListEntity;
    /**
     * Set only by a non-null load result. While it is null, isConsultFirst returns true and
     * updateTitleStyle hides the second tab.
     */
    protected ConsultStartDataEntity startData;
    protected RelativeLayout titleBgLayout;
    protected LinearLayout centerTitleLayout;

    protected OpenCmsClient areaListClient, cmsClient;
    protected String pageSource;

    /**
     * Result from a submission event, held until showListFragment passes it on; zero means nothing
     * is pending, and it is reset to zero once used.
     */
    protected int rankResult = 0;
    protected LoadingView loadingView;
    protected View firstView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult2_new;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null) {
            getArguments().getBoolean("isInSecondMenu", false);
        }
        // Handlers are registered by method name, so renaming toRankList or afterLogin stops
        // delivery without a compile error; both are removed in onDestroy.
        EventBus.getDefault().register(this, "toRankList", SubmitConsultResult.class);
        //注册登录成功回调
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        areaListEntity = new ConsultAreaListEntity();
        fragmentManager = getChildFragmentManager();
        // Registered here and unregistered in onDestroy, so the guide overlay can be shown at any
        // time in between.
        registerFirstConsultReceiver();
        if (getArguments() != null) {
            pageSource = getArguments().getString("pageSource");
        }
        areaListEntity.setPageSource(pageSource);
    }

    private Drawable titleBackground;

    @Override
    protected void initView(View view) {
        FillingTitleView fillingTitleView = findView(R.id.filling_title_view);
        centerTitleLayout = findView(R.id.center_title_ll);
        // Builds the bordered background for the two-tab title once; updateTitleStyle removes it
        // when there is no column tab and puts this same drawable back when there is.
        int borderWithRadius = getResources().getDimensionPixelOffset(R.dimen.DIMEN_2DP);
        int bg = getResources().getColor(R.color.color_ffffff);
        int solidColor = ActivityUtils.getThemeColor(currentActivity);
        int radius = getResources().getDimensionPixelOffset(R.dimen.DIMEN_1DP);
        titleBackground = ShapeUtils.createRectangleGradientDrawableWithBorder(borderWithRadius, bg, solidColor, radius);
        centerTitleLayout.setBackground(titleBackground);

        titleBgLayout = findView(R.id.rl_government_title_bg);
        titleBgLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        consultTitleView = findView(R.id.consult_tv_title);
        departmentTitleView = findView(R.id.department_tv_title);
        myConsultView = findView(R.id.government_my_consult);
        searchConsultView = findView(R.id.government_consult_notes);

        BgTool.setTextColorAndIcon(currentActivity, searchConsultView, R.string.text_icon_search, R.color
                .color_ffffff, true);
        BgTool.setTextColorAndIcon(currentActivity, myConsultView, R.string.text_icon_five_mine, R.color
                .color_ffffff, true);
        consultTitleView.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        consultTitleView.setOnClickListener(this);
        departmentTitleView.setOnClickListener(this);
        myConsultView.setOnClickListener(this);
        searchConsultView.setOnClickListener(this);
        firstView = findView(R.id.first_view);
        firstView.setOnClickListener(this);
        loadingView = findView(R.id.loading_view);
        // Retry restarts the whole load through afterViewInit, not just the request that failed.
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                afterViewInit();
            }
        });
        closeView = findView(R.id.close_text);
        closeView.setOnClickListener(this);
        // The close button finishes the host activity, so it is offered only when the host is not
        // the home activity.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            closeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterViewInit() {
        // Stops a second load from starting, through retry or a repeated call, while one is
        // already showing progress.
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.showLoading();
        titleBgLayout.setVisibility(View.VISIBLE);

        loadStartData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // selectConsultTab already requests the list or opens the link page; switchFragment
            // then shows position 0 or 1, depending on which kind of tab sits on the left.
            case R.id.consult_tv_title:
                selectConsultTab();
                switchFragment(isConsultFirst() ? 0 : 1, 0);
                break;
            case R.id.department_tv_title:
                selectDepartmentTab();
                switchFragment(isConsultFirst() ? 1 : 0, 0);
                break;
            case R.id.government_my_consult:
                // When not logged in, the dialog starts login with LoginType.MYCONSULT, and
                // afterLogin opens the same screen once that login succeeds.
                if (checkLogin()) {
                    Intent intent = new Intent(currentActivity, MyConsultTwoActivity.class);
                    intent.putExtra("startData", startData);
                    startActivity(intent);
                    AnimationUtil.setActivityAnimation(currentActivity, 0);
                }
                break;
            case R.id.close_text:
                currentActivity.finish();
                break;
            case R.id.government_consult_notes:
                Intent intent1 = new Intent(currentActivity, SearchConsultActivity.class);
                intent1.putExtra("areaList", areaListEntity);
                startActivity(intent1);
                AnimationUtil.setActivityAnimation(currentActivity, 1);
                break;
            // Tapping the guide overlay dismisses it; firstConsultReceiver shows it again on the
            // next broadcast.
            case R.id.first_view:
                firstView.setVisibility(View.GONE);
                break;
        }
    }

    protected void loadStartData() {
        // 获取起始点信息
        ConsultStartDataLoader.loadStartData(new rx.Subscriber<ConsultStartDataEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failure after a successful load keeps the existing screen; only a failure
                // before any start data arrives shows the retry view.
                if (startData == null) {
                    loadingView.showLoadFail();
                } else {
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onNext(ConsultStartDataEntity consultStartDataEntity) {
                // A null entity shows the empty state and leaves startData untouched, so the tabs
                // are not built.
                if (consultStartDataEntity == null) {
                    loadingView.showNoData();
                } else {
                    startData = consultStartDataEntity;
                    startData.setPageSource(ConsultHomeFragment.this.pageSource);
                    loadingView.hideLoading();
                    centerTitleLayout.setVisibility(View.VISIBLE);
                    // Each successful load selects the consult-styled tab, which triggers either
                    // the area-list request or the link page according to isConsultFirst.
                    selectConsultTab();
                }
            }
        });
    }

    protected void requestAreaList() {
        areaListClient = CTMediaCloudRequest.getInstance().requestConsultMainAreaList(String.class, new CmsSubscriber<String>(currentActivity) {
            @Override
            public void onSuccess(String result) {
                // The menu reads is_force and style from startData, so a response that arrives
                // without it shows the empty state instead.
                if (startData == null) {
                    loadingView.showNoData();
                    return;
                }
                List<ConsultAreaItemEntity> listAreas = null;
                try {
                    BaseResultEntity entity = FastJsonTools.createJsonBean(result, BaseResultEntity.class);
                    // Areas are parsed only when state is true and the area payload exists;
                    // otherwise listAreas stays null and only the fixed entries are used.
                    if (entity.isState() && entity.getData() != null && entity.getData().getArea() != null) {
                        listAreas = FastJsonTools.createJsonToListBean(entity.getData().getArea(), ConsultAreaItemEntity.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(e.getMessage());
                    return;
                }
                areaListEntity.setAreas(listAreas);
                // Areas become menu tabs only when style is 1. With any other style the fetched
                // areas still reach the search screen through areaListEntity, but not the menu.
                if (listAreas != null && listAreas.size() > 0 && startData.getStyle() == 1) {
                    initMenuList(listAreas);
                } else {
                    initMenuList(null);
                }
                loadingView.hideLoading();
                showListFragment();
            }

            @Override
            public void onFailure(String msg) {
                loadingView.hideLoading();
                initMenuList(null);
                showListFragment();
            }
        });
    }

    /**
     * Fills menuList with fixed entries and then the areas. With is_force false and three areas
     * the result is newest, rank, area1, area2, area3; with is_force true it is newest, forced,
     * rank, followed by the areas.
     */
    protected void initMenuList(List<ConsultAreaItemEntity> listAreas) {
        if (menuList == null) {
            menuList = new ArrayList<>();
        }
        // Clearing first keeps repeated responses from stacking duplicate fixed entries.
        menuList.clear();
        ConsultAreaItemEntity entity = new ConsultAreaItemEntity();
        entity.setName(currentActivity.getString(R.string.newest));
        entity.setSiteid(Integer.parseInt("12163"));
        entity.setList_type(1);
        menuList.add(0, entity);

        // The forced entry, list type 2, is added only when startData enables it, which moves the
        // rank entry from index 1 to index 2.
        if (startData.isIs_force()) {
            entity = new ConsultAreaItemEntity();
            entity.setName(currentActivity.getString(R.string.isforced));
            entity.setSiteid(Integer.parseInt("12163"));
            entity.setList_type(2);
            menuList.add(1, entity);
        }

        entity = new ConsultAreaItemEntity();
        entity.setName(currentActivity.getString(R.string.rank));
        entity.setSiteid(Integer.parseInt("12163"));
        entity.setList_type(3);
        menuList.add(startData.isIs_force() ? 2 : 1, entity);

        // Null here means the menu has no area tabs.
        if (listAreas != null) {
            menuList.addAll(listAreas);
        }
    }

    /**
     * Shows the single list child tagged with its class name, creating it with the current menu
     * and start data on first use.
     */
    protected void showListFragment() {
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(ConsultDataReceiver.class.getName());
        if (fragment == null) {
            fragment = new ConsultDataReceiver();
            ((ConsultDataReceiver) fragment).setListData(menuList, startData);
        }
        // With a pending submission result, a child that is already added is only told to resume
        // with that result, and no transaction runs.
        if (rankResult != 0) {
            ((ConsultDataReceiver) fragment).setResult(rankResult);
            rankResult = 0;
            if (fragment.isAdded()) {
                fragment.onTabResumeFragment();
                return;
            }
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.brokentab_content, fragment, ConsultDataReceiver.class.getName());
        }
        // On the first swap there is nothing to hide.
        if (currentFragment == null) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.hide(currentFragment);
            fragmentTransaction.show(fragment);
        }
        // commitAllowingStateLoss lets this run from network and event callbacks even after the
        // activity state is saved; the transaction is lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
        currentFragment.onTabResumeFragment();
    }

    /**
     * Treats the user as logged in when a stored account has a non-empty member id. Otherwise it
     * shows a login prompt and returns false, so the caller stops.
     */
    protected boolean checkLogin() {
        AccountEntity entity = AccountUtils.getAccountEntity(currentActivity);
        if (entity != null && !StringUtils.isEmpty(entity.getMemberid())) {
            return true;
        } else {
            DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {

                @Override
                public void onPositiveClick(Dialog dialog, View v) {
                    dialog.dismiss();
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCONSULT);
                }

                @Override
                public void onNegativeClick(Dialog dialog, View v) {
                    dialog.dismiss();
                }
            }).show();
        }
        return false;
    }

    // 登录成功后会回调此方法
    public void afterLogin(LoginAccountEntity entity) {
        // Only a successful login started from the my-consult prompt continues to
        // MyConsultTwoActivity; other login types are ignored here.
        if (entity.isSuccess && entity.loginType == LoginType.MYCONSULT) {
            Intent intent = new Intent(currentActivity, MyConsultTwoActivity.class);
            intent.putExtra("startData", startData);
            startActivity(intent);
            AnimationUtil.setActivityAnimation(currentActivity, 0);
        }
    }

    // 收到首次问政广播时显示引导层
    protected BroadcastReceiver firstConsultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the first-time guide overlay, which a click on first_view hides.
            if (intent.getAction().equals("first_consult")) {
                firstView.setVisibility(View.VISIBLE);
            }
        }
    };

    protected void registerFirstConsultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("first_consult");
        LocalBroadcastManager.getInstance(currentActivity).registerReceiver(firstConsultReceiver, intentFilter);
    }

    /**
     * Shows the child for pos, tagged with the position string: 0 gets a ConsultDataReceiver and
     * any other value a LinkFragment. Arguments are set only when a child is created, so a later
     * call with a different result reuses the old arguments.
     */
    protected void switchFragment(int pos, int result) {
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag("" + pos);
        if (fragment == null) {
            if (pos == 0) {
                fragment = new ConsultDataReceiver();
                Bundle bundle = new Bundle();
                bundle.putInt("result", result);
                fragment.setArguments(bundle);
            } else {
                fragment = new LinkFragment();
                Bundle bundle = new Bundle();
                // Without start data, the link page gets an empty URL.
                bundle.putString("url", startData != null ? startData.getColumn_url() : "");
                fragment.setArguments(bundle);
            }
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.brokentab_content, fragment, "" + pos);
        }
        if (currentFragment == null) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.hide(currentFragment);
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = fragment;
        // Unlike showListFragment, which only resumes the child, this asks the child to reload its
        // data on every switch.
        currentFragment.reloadData();
    }

    protected void selectConsultTab() {
        departmentTitleView.setBackgroundDrawable(null);
        departmentTitleView.setTextColor(currentActivity.getResources().getColor(R.color.color_ffffff));
        consultTitleView.setBackgroundResource(R.drawable.white_consult_header);
        consultTitleView.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        // When the consult tab comes second, the left view shows the department label and the
        // right view the consult title, so the labels swap rather than the views.
        consultTitleView.setText(isConsultFirst() ? ConsultTitleUtils.getConsultTitle(this) : currentActivity.getString(R.string.department));
        departmentTitleView.setText(isConsultFirst() ? currentActivity.getString(R.string.department) : ConsultTitleUtils.getConsultTitle(this));

        myConsultView.setVisibility(View.INVISIBLE);
        searchConsultView.setVisibility(View.INVISIBLE);
        showTabContent(true);
    }

    protected void selectDepartmentTab() {
        consultTitleView.setBackgroundDrawable(null);
        consultTitleView.setTextColor(currentActivity.getResources().getColor(R.color.color_ffffff));
        departmentTitleView.setBackgroundResource(R.drawable.white_consult_header);
        departmentTitleView.setTextColor(ActivityUtils.getThemeColor(currentActivity));

        myConsultView.setVisibility(View.INVISIBLE);
        searchConsultView.setVisibility(View.INVISIBLE);

        showTabContent(false);
    }

    /**
     * first tells which title view was tapped: true for the left one. The branch compares it with
     * isConsultFirst to decide whether that view now holds the consult list.
     */
    protected void showTabContent(boolean first) {
        updateTitleStyle();
        // Example: with is_column 1 and column_first 1, isConsultFirst is false, so tapping the
        // left view (first true) takes the else branch and opens the column link page.
        if ((this.isConsultFirst() && first) || (!this.isConsultFirst() && !first)) {
            if (!loadingView.isLoadingState()) {
                loadingView.showLoading();
            }
            loadingView.setVisibility(View.VISIBLE);
            myConsultView.setVisibility(View.VISIBLE);
            searchConsultView.setVisibility(View.VISIBLE);
            this.requestAreaList();
        } else {
            // Cancels any pending area-list request so its response cannot replace the link page
            // with the list.
            this.cancelApiRequest(areaListClient);
            loadingView.setVisibility(View.GONE);
            titleBgLayout.setVisibility(View.VISIBLE);
            this.switchFragment(1, 0);

        }
    }

    /**
     * Hides the second tab and flattens the title when there is no start data, is_column is 0 or
     * the column URL is empty; otherwise both tabs are shown on the bordered background.
     */
    protected void updateTitleStyle() {
        if (startData == null || startData.getIs_column() == 0 || StringUtils.isEmpty(startData.getColumn_url())) {
            centerTitleLayout.setBackgroundDrawable(null);
            departmentTitleView.setVisibility(View.GONE);
            consultTitleView.setTextColor(Color.WHITE);
            consultTitleView.setBackgroundDrawable(null);
        } else {
            centerTitleLayout.setBackground(titleBackground);
            departmentTitleView.setVisibility(View.VISIBLE);
            consultTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * EventBus handler for a submitted consult. A null event leaves rankResult unchanged and only
     * shows the list child again.
     */
    public void toRankList(SubmitConsultResult result) {
        if (result != null) {
            rankResult = result.getResult();
        }
        showListFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(currentActivity).unregisterReceiver(firstConsultReceiver);
        cancelApiRequest(areaListClient);
        cancelApiRequest(cmsClient);
        ConsultStartDataLoader.clearCache();
    }

    /**
     * True unless start data has both is_column and column_first equal to 1; with no start data,
     * the consult tab is on the left.
     */
    protected boolean isConsultFirst() {
        return startData == null || startData.getIs_column() != 1 || startData.getColumn_first() != 1;
    }

    @Override
    public void onTabPauseFragment() {
        super.onTabPauseFragment();
        // Pending requests are cancelled when the tab or fragment pauses, so their callbacks do
        // not update views that are no longer shown.
        cancelApiRequest(cmsClient);
        cancelApiRequest(areaListClient);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        cancelApiRequest(cmsClient);
        cancelApiRequest(areaListClient);
    }
}
