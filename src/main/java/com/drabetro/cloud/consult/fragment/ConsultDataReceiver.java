package com.drabetro.cloud.consult.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import consult.adapter.ConsultMenuPagerAdapter;

import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.viewpagerindicator.TabPageIndicator;
import com.calnolor.cj_yun.R;

import java.util.List;

/**
 * 问政容器Fragment: one page per consult column (newest, forced content, rank, then the areas),
 * with a tab indicator above the pager. The menu and start data must be set before the view is
 * created; subclasses may use another layout and indicator through getLayoutId and
 * initIndicatorViews, and their layout must hold consult_view_pager and consult_tip too.
 */
public class ConsultDataReceiver extends ConsultDataFragment implements ViewPager.OnPageChangeListener {
    /**
     * A result of -1 (sent by the completion page's "rank" button) opens the rank column.
     */
    public static final int RESULT_SHOW_RANK = -1;

    protected List<ConsultAreaItemEntity> menuList;
    protected ConsultStartDataEntity startData;
    protected ViewPager viewPager;
    protected ConsultMenuPagerAdapter pagerAdapter;
    /**
     * Hint that more columns are a swipe away; hidden once the user changes page.
     */
    protected View tipView;
    /**
     * Pending result, 0 when there is none. It is applied, then cleared, when the list is next
     * shown.
     */
    protected int result;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_data_receiver;
    }

    public void setListData(List<ConsultAreaItemEntity> menuList, ConsultStartDataEntity startData) {
        this.menuList = menuList;
        this.startData = startData;
    }

    @Override
    public void receiveData(List<ConsultAreaItemEntity> menuList, ConsultStartDataEntity startData) {
        setListData(menuList, startData);
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Same as setResult: the index is the pending result applied when the list is next shown.
     */
    public void setSelectedIndex(int index) {
        setResult(index);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getArguments() != null && result == 0) {
            result = getArguments().getInt("result", 0);
        }
    }

    @Override
    protected void initView(View view) {
        viewPager = (ViewPager) findView(R.id.consult_view_pager);
        tipView = findView(R.id.consult_tip);
        pagerAdapter = new ConsultMenuPagerAdapter(currentActivity, getChildFragmentManager(), startData);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter.setMenuEntities(menuList);
        if (menuList != null && menuList.size() > 0) {
            initIndicatorViews(view, menuList);
        }
        // The hint only makes sense when there is another column to swipe to.
        tipView.setVisibility(menuList != null && menuList.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds the tabs to the pager. The list is the non-empty column menu.
     */
    protected void initIndicatorViews(View view, List<ConsultAreaItemEntity> list) {
        TabPageIndicator indicator = (TabPageIndicator) view.findViewById(R.id.consult_indicator);
        indicator.setViewPager(viewPager);
    }

    @Override
    protected void afterViewInit() {
        applyResult();
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        applyResult();
    }

    @Override
    public void reloadData() {
        applyResult();
    }

    /**
     * Moves to the rank column when the pending result asks for it. Before the view exists the
     * result stays pending for afterViewInit.
     */
    protected void applyResult() {
        if (viewPager == null || result == 0) {
            return;
        }
        if (result == RESULT_SHOW_RANK && menuList != null) {
            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i) != null && menuList.get(i).getList_type() == 3) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
        result = 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        tipView.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
    }
}
