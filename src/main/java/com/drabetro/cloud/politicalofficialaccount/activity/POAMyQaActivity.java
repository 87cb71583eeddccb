/*
 * Hosts two tabs of the user's questions, replied and not yet replied, in a ViewPager under a tab
 * indicator. Choosing a tab moves the pager, and settling on a page selects the matching tab, so
 * both controls stay on the same index. The pager adapter builds its two fragments once, when it
 * is constructed, and serves them by position. The order of the fragments must therefore match the
 * order of the tab names given to the indicator. afterViewInit opens the first tab.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.poa.consult.PlatformMyAnswerFragment2;
import app.poa.consult.PlatformNoAnswerFragment;

import com.drabetro.cloud.adapters.BaseFragmentPagerAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务号 我的问政列表
 */
public class POAMyQaActivity extends BaseFragmentActivity implements
        ConsultIndicatorView.OnChangeTabListener, ViewPager.OnPageChangeListener {

    private TitleView titleView;
    private ConsultIndicatorView indicator;
    private ViewPager viewPager;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_poa_my_qa;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void initView() {
        titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.poa_my_ask_the_government);

        indicator = (ConsultIndicatorView) findView(R.id.tab_view);
        // Tab 0 is the replied list and tab 1 the unreplied list, which matches the fragment order
        // in TabPagerAdapter.
        indicator.setTabNamesById(R.string.have_reply, R.string.no_reply, 0);
        indicator.setOnChangeTabListener(this);

        viewPager = (ViewPager) findView(R.id.poa_my_qa_content);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onTabSelected(int index) {
        // Tapping a tab moves the pager to the same index.
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step when the user swipes pages instead of tapping a tab.
        indicator.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Fixed two-page adapter: index 0 is PlatformMyAnswerFragment2 and index 1 is
     * PlatformNoAnswerFragment.
     */
    public class TabPagerAdapter extends BaseFragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            populateFragments();
        }

        private void populateFragments() {
            // Clearing first keeps the list at exactly two entries if this is ever called again.
            fragments.clear();
            fragments.add(new PlatformMyAnswerFragment2());
            fragments.add(new PlatformNoAnswerFragment());
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same prebuilt instance for a position on every call rather than creating
            // a new fragment.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }
}
