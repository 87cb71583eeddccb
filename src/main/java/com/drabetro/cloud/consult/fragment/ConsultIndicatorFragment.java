/*
 * Adds a tab indicator to the pager that ConsultDataReceiver provides and labels it from the first
 * entries of the menu list. Page swipes and indicator taps are forwarded to each other so both
 * stay on the same position.
 */
package com.drabetro.cloud.consult.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.consult.entity.ConsultAreaItemEntity;
import com.drabetro.cloud.politicalofficialaccount.view.ConsultIndicatorView;
import com.calnolor.cj_yun.R;

import java.util.List;

/**
 * 带指示器的问政容器Fragment
 */
public class ConsultIndicatorFragment extends ConsultDataReceiver implements ViewPager.OnPageChangeListener, ConsultIndicatorView.OnChangeTabListener {

    protected ConsultIndicatorView indicator;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consult_container_five;
    }
    /**
     * Needs startData set and at least three entries when is_force is true, or two otherwise;
     * fewer entries throw. Without is_force the third tab name is null.
     */
    @Override
    protected void initIndicatorViews(View view, List<ConsultAreaItemEntity> list) {
        RelativeLayout rlLeft = (RelativeLayout) view.findViewById(R.id.rl_left);
        RelativeLayout rlRight = (RelativeLayout) view.findViewById(R.id.rl_right);
        RelativeLayout rlCenter = (RelativeLayout) view.findViewById(R.id.rl_center);
        indicator = (ConsultIndicatorView) view.findViewById(R.id.indicator);
        indicator.setOnChangeTabListener(this);
        if (startData.isIs_force()) {
            indicator.setTabNames(list.get(0).getName(), list.get(1).getName(), list.get(2).getName());
        } else {
            indicator.setTabNames(list.get(0).getName(), list.get(1).getName(), null);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page also hides tipView.
        tipView.setVisibility(View.GONE);
        indicator.selectTab(position);

    }

    @Override
    public void onTabSelected(int position) {
        viewPager.setCurrentItem(position);
    }
}
