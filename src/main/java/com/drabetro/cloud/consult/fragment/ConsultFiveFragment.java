/*
 * Runs a consult screen with two tab sides over a shared content area. afterViewInit shows the
 * loading view, and loadStartData requests the start data. A successful response is kept in
 * startData, the tab titles get a starting position from getTabPosition, and the left side is
 * selected. Tab changes go through selectConsultTab or selectDepartmentTab into showTabContent,
 * which either requests the area list in place or cancels that request and calls switchFragment.
 * Child fragments in brokentab_content are found by tag and reused, and currentFragment tracks the
 * visible one so each switch hides it and shows the next.
 */
package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import consult.data.ConsultStartDataLoader;
import consult.data.ConsultTitleUtils;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.FillingTitleView;
import com.drabetro.cloud.views.LoadingView;
import app.news.fragments.LinkFragment;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

/**
 * Relies on state inherited from ConsultHomeFragment, such as startData, currentFragment,
 * rankResult and the loading and title views, and receives tab switches from FiveConsultTabView
 * through onTabChanged.
 */
public class ConsultFiveFragment extends ConsultHomeFragment implements FiveConsultTabView.OnChangeTabListener {
    protected FiveConsultTabView consultTabView;
    protected TextView myConsultView2;
    protected TextView consultNotesView2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_five;
    }

    @Override
    protected void initView(View rootView) {
        //头部
        FillingTitleView titleView = (FillingTitleView) findView(R.id.filling_title_view);
        consultTabView = (FiveConsultTabView) findView(R.id.consult_tab_five);
        consultTabView.setOnChangeTabListener(this);

        titleBgLayout = (RelativeLayout) findView(R.id.rl_government_title_bg);
        myConsultView2 = (TextView) findView(R.id.government_my_consult);
        consultNotesView2 = (TextView) findView(R.id.government_consult_notes);
        // BgTool applies the icon and a dark grey colour first; the two setTextColor calls that
        // follow set the theme colour on the same views, so this order decides which colour stays.
        BgTool.setTextColorAndIcon(currentActivity, consultNotesView2, R.string.text_icon_search, R.color.color_333333, true);
        BgTool.setTextColorAndIcon(currentActivity, myConsultView2, R.string.text_icon_five_mine, R.color.color_333333, true);
        myConsultView2.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        consultNotesView2.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        myConsultView2.setOnClickListener(this);
        consultNotesView2.setOnClickListener(this);

        firstView = findView(R.id.first_view);
        firstView.setOnClickListener(this);

        loadingView = (LoadingView) findView(R.id.loading_view);
        // A retry re-enters afterViewInit, which repeats the whole start-data load.
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                afterViewInit();
            }
        });

        closeView = (TextView) findView(R.id.close_text);
        closeView.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        closeView.setOnClickListener(this);

        // The close text is hidden when the fragment sits inside the home activity and stays
        // visible elsewhere.
        if (ActivityUtils.isHomeActivity(currentActivity)) {
            closeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterViewInit() {
        // Returning while a load is in progress keeps repeated calls, such as quick retry taps,
        // from sending a second start-data request.
        if (loadingView.isLoadingState()) {
            return;
        }
        loadingView.showLoading();
        titleBgLayout.setVisibility(View.VISIBLE);
        loadStartData();
    }

    @Override
    protected void loadStartData() {

        ConsultStartDataLoader.loadStartData(new rx.Subscriber<ConsultStartDataEntity>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // An error after an earlier successful load keeps the content already on screen
                // and only drops the loading view; the failure view appears only when there is no
                // start data yet.
                if (startData == null) {
                    loadingView.showLoadFail();
                } else {
                    loadingView.hideLoading();
                }
            }

            @Override
            public void onNext(ConsultStartDataEntity entity) {
                // A null entity shows the empty state and leaves startData and the tabs untouched.
                if (entity == null) {
                    loadingView.showNoData();
                } else {
                    //保存
                    startData = entity;
                    startData.setPageSource(pageSource);
                    loadingView.hideLoading();
                    consultTabView.setVisibility(View.VISIBLE);
                    // The titles start at the position from getTabPosition, and onTabChanged(true)
                    // then fills the content area as if the left tab were picked.
                    consultTabView.setTitles(ConsultTitleUtils.getConsultTitle(ConsultFiveFragment.this), getTabPosition(entity));
                    onTabChanged(true);
                }
            }
        });
    }

    /**
     * Checks is_column before column_first. For example, is_column 0 gives 2 whatever column_first
     * holds, is_column 1 with column_first 1 gives 1, and is_column 1 with column_first 0 gives 0.
     */
    protected int getTabPosition(final ConsultStartDataEntity entity) {
        if (entity.getIs_column() == 0) {
            return 2;
        }
        if (entity.getColumn_first() == 1) {
            return 1;
        }
        return 0;
    }

    @Override
    protected void showListFragment() {
        // The indicator fragment is looked up by its class name, so one instance is reused across
        // calls. A new one gets its title argument, the menu list and the start data before it is
        // added.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(ConsultIndicatorFragment.class.getName());
        if (fragment == null) {
            Bundle mBundle = new Bundle();
            mBundle.putString("title", ConsultTitleUtils.getConsultTitle(this));
            fragment = new ConsultIndicatorFragment();
            fragment.setArguments(mBundle);
            ((ConsultDataFragment) fragment).receiveData(menuList, startData);
        }
        // A nonzero rankResult is consumed once and reset to 0. The method then returns early,
        // so currentFragment is not updated on this path.
        if (rankResult != 0) {
            ((ConsultIndicatorFragment) fragment).setSelectedIndex(rankResult);
            fragment.onTabResumeFragment();
            rankResult = 0;
            return;
        }
        // Adds the fragment to brokentab_content only once, hides whatever was showing and shows
        // this one; commitAllowingStateLoss lets the commit go through even after the activity
        // state was saved.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            ft.add(R.id.brokentab_content, fragment, ConsultIndicatorFragment.class.getName());
        }
        if (currentFragment == null) {
            ft.show(fragment);
        } else {
            ft.hide(currentFragment);
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
        // Unlike switchFragment, which calls reloadData, this path only tells the fragment that
        // its tab resumed.
        currentFragment.onTabResumeFragment();
    }

    @Override
    protected void switchFragment(final int position, int result) {
        // Children are tagged by position as a string, "0" or "1", so each position keeps one
        // instance. The result argument only reaches a newly created indicator fragment; a reused
        // one keeps the bundle it was built with.
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag("" + position);
        if (fragment == null) {
            Bundle mBundle = new Bundle();
            if (position == 0) {
                fragment = new ConsultIndicatorFragment();
                ((ConsultDataFragment) fragment).receiveData(menuList, startData);
                mBundle.putString("title", ConsultTitleUtils.getConsultTitle(this));
                mBundle.putInt("result", result);
                fragment.setArguments(mBundle);
            } else {
                fragment = new LinkFragment();
                // Without start data the link fragment is given an empty url.
                mBundle.putString("url", startData != null ? startData.getColumn_url() : "");
                fragment.setArguments(mBundle);
            }
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) {
            ft.add(R.id.brokentab_content, fragment, "" + position);
        }
        if (currentFragment == null) {
            ft.show(fragment);
        } else {
            ft.hide(currentFragment);
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
        // currentFragment is set after the commit so the next switch hides this fragment.
        currentFragment = fragment;
        currentFragment.reloadData();
    }

    @Override
    protected void selectConsultTab() {
        // Both title buttons start hidden; showTabContent shows them again only on the area-list side.
        myConsultView2.setVisibility(View.INVISIBLE);
        consultNotesView2.setVisibility(View.INVISIBLE);
        showTabContent(true);
    }

    @Override
    protected void selectDepartmentTab() {
        myConsultView2.setVisibility(View.INVISIBLE);
        consultNotesView2.setVisibility(View.INVISIBLE);
        showTabContent(false);
    }

    @Override
    protected void showTabContent(boolean isLeft) {
        // True for the right tab when consult is not first, or the left tab when it is. That
        // side loads the area list inside this fragment.
        if (isConsultFirst() && isLeft || !isConsultFirst() && !isLeft) {
            // showLoading is called only when not already loading, and the view is made visible
            // again because the other branch sets it to GONE.
            if (!loadingView.isLoadingState()) {
                loadingView.showLoading();
            }
            loadingView.setVisibility(View.VISIBLE);
            myConsultView2.setVisibility(View.VISIBLE);
            consultNotesView2.setVisibility(View.VISIBLE);
            requestAreaList();
        } else {
            // Leaving the area-list side cancels its pending request and hides the loading view
            // before another child fragment is shown.
            cancelApiRequest(areaListClient);
            loadingView.setVisibility(View.GONE);
            titleBgLayout.setVisibility(View.VISIBLE);
            int position = 0;
            if (!isLeft) {
                // In this branch the result is always 1. For example, isLeft false means
                // consult is first, which gives 1; isLeft true means it is not first, which
                // also gives 1.
                position = isConsultFirst() ? 1 : 0;
            } else {
                position = !isConsultFirst() ? 1 : 0;
            }
            switchFragment(position, 0);
        }
    }

    @Override
    public void onTabChanged(boolean isLeft) {
        if (isLeft) {
            selectConsultTab();
        } else {
            selectDepartmentTab();
        }
    }
}
