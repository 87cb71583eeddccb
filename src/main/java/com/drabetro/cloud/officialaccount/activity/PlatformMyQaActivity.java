/*
 * Shows two lists of the member's questions side by side in a ViewPager, with a tab indicator
 * above it. Tab clicks move the pager through onTabSelected, and page swipes move the indicator
 * through onPageSelected, so each keeps the other in step. The pager's adapter builds both
 * fragments up front. The activity only wires them to the indicator and leaves loading to the
 * fragments.
 */
package com.drabetro.cloud.officialaccount.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.platform.fragment.PlatformMyAnswerFragment2;
import app.platform.fragment.PlatformNoAnswerFragment;

import com.drabetro.cloud.adapters.BaseFragmentPagerAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号 我的问答: the member's questions to official accounts, answered and not yet answered, as
 * two tabs. Opened only when logged in.
 */
public class PlatformMyQaActivity extends BaseFragmentActivity implements
        ConsultIndicatorView.OnChangeTabListener, ViewPager.OnPageChangeListener {

    /**
     * The header control whose tab indices match the pager's page indices; it is kept in a field
     * so onPageSelected can move it.
     */
    private ConsultIndicatorView indicator;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_platform_my_qa;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.platform_my_qa);

        indicator = (ConsultIndicatorView) findView(R.id.tab_view);
        // Tab order is page order: index 0 "replied", index 1 "no reply".
        indicator.setTabNamesById(R.string.have_reply, R.string.no_reply, 0);
        indicator.setOnChangeTabListener(this);

        viewPager = (ViewPager) findView(R.id.platform_my_qa_content);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Starts on page 0, the first of the two lists.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onTabSelected(int index) {
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        indicator.selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The two pages, built once; getItem returns the same instances.
     */
    private static class TabPagerAdapter extends BaseFragmentPagerAdapter {
        /**
         * The order of this list fixes both page order and tab order, so a new page must be added
         * at the same position as its tab name.
         */
        private final List<BaseFragment> fragments = new ArrayList<>();

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(new PlatformMyAnswerFragment2());
            fragments.add(new PlatformNoAnswerFragment());
        }

        @Override
        public Fragment getItem(int position) {
            // The pager only asks for positions below getCount(), here 0 or 1, so get stays in
            // range.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
