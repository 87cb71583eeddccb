/*
 * Shows four news-list pages in a swipeable pager under a tab indicator and keeps the two in step.
 * initView builds four SlideNewsListFragment instances, each with its own Bundle whose
 * content_type is 0 to 3, hands them to a ConsultPagerAdapter in that order, and registers the
 * activity as listener on both the indicator and the pager. A tab tap moves the pager through
 * onTabSelected, and a swipe moves the indicator through onPageSelected. Because of this, tab
 * index and page position must refer to the same fragment order.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import consult.adapter.ConsultPagerAdapter;
import app.poa.consult.SlideNewsListFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.cloud.politicalofficialaccount.view.POAInfoIndicatorView;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务号资讯界面
 *
 */
public class POAInfoTabActivity extends BaseFragmentActivity implements ConsultIndicatorView.OnChangeTabListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private SlideNewsListFragment firstTabFragment;
    private SlideNewsListFragment secondTabFragment;
    private SlideNewsListFragment thirdTabFragment;
    private SlideNewsListFragment fourthTabFragment;

    /**
     * Created empty in initData and filled in initView, so initData has to run before initView.
     */
    private List<BaseFragment> fragmentList;
    private TitleView titleView;
    private POAInfoIndicatorView indicatorView;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_info_tab_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fragmentList = new ArrayList<>();
    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.information);
        indicatorView = (POAInfoIndicatorView) findView(R.id.indicator_view);
        indicatorView.setOnChangeTabListener(this);
        viewPager = (ViewPager) findView(R.id.view_pager);
        ConsultPagerAdapter pagerAdapter = new ConsultPagerAdapter(this.getSupportFragmentManager());

        // A new Bundle is made for each fragment so that each one carries its own content_type
        // value.
        Bundle bundle = new Bundle();
        firstTabFragment = new SlideNewsListFragment();
        bundle.putInt("content_type", 0);
        firstTabFragment.setArguments(bundle);

        bundle = new Bundle();
        secondTabFragment = new SlideNewsListFragment();
        bundle.putInt("content_type", 1);
        secondTabFragment.setArguments(bundle);

        bundle = new Bundle();
        thirdTabFragment = new SlideNewsListFragment();
        bundle.putInt("content_type", 2);
        thirdTabFragment.setArguments(bundle);


        bundle = new Bundle();
        fourthTabFragment = new SlideNewsListFragment();
        bundle.putInt("content_type", 3);
        fourthTabFragment.setArguments(bundle);

        // List order fixes page positions: index 0 holds the content_type 0 list, index 1 the
        // content_type 1 list, and so on up to index 3.
        fragmentList.add(firstTabFragment);
        fragmentList.add(secondTabFragment);
        fragmentList.add(thirdTabFragment);
        fragmentList.add(fourthTabFragment);
        pagerAdapter.setFragments(fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTabSelected(int tabIndex) {
        // The tab index is used directly as the page position, so the indicator's tab order must
        // match fragmentList; for example, tab 2 shows the content_type 2 list.
        viewPager.setCurrentItem(tabIndex);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Mirrors a swipe onto the indicator. When setCurrentItem in onTabSelected changes the
        // page, the pager also calls this, so the tapped tab is selected again.
        indicatorView.selectTab(position);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
