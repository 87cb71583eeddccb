/*
 * Shows two pages of the user's consultations, a MyConsultHistoryFragment page and a
 * MyConsultListFragment page, in a pager under a two-title tab view. The tab view passes a boolean
 * instead of an index, so the two handlers convert between them. A tab change moves the pager, and
 * a swipe moves the tab view.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import consult.adapter.ConsultPagerAdapter;
import app.poa.consult.MyConsultHistoryFragment;
import app.poa.consult.MyConsultListFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的咨询
 */
public class POAMyConsultActivity extends BaseFragmentActivity implements FiveConsultTabView.OnChangeTabListener, ViewPager.OnPageChangeListener {
    private TitleView titleView;
    private ViewPager viewPager;
    private FiveConsultTabView tabView;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_my_consult_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.poa_my_ask_the_government);
        tabView = (FiveConsultTabView) findView(R.id.tab_view);
        tabView.setTitlesById(R.string.poa_my_ask_the_government, R.string.my_attention, 0);
        tabView.setOnChangeTabListener(this);

        viewPager = (ViewPager) findView(R.id.viewpager);
        ConsultPagerAdapter pagerAdapter = new ConsultPagerAdapter(this.getSupportFragmentManager());

        List<BaseFragment> fragments = new ArrayList<>();
        // Index 0 is the page for the first tab title and index 1 is the page for the second.
        fragments.add(new MyConsultHistoryFragment());
        fragments.add(new MyConsultListFragment());
        pagerAdapter.setFragments(fragments);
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
    public void onTabChanged(boolean isMyDemand) {
        // A true isMyDemand maps to page 0 and false maps to page 1.
        viewPager.setCurrentItem(isMyDemand ? 0 : 1);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Converts back the other way: page 0 selects the first tab by passing true, and any other
        // page passes false.
        tabView.selectTab(position == 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
