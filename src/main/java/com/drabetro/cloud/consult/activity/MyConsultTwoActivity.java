/*
 * Builds a two-tab screen: initView creates the tab view and a ViewPager whose adapter holds the
 * question fragment at index 0 and the attention fragment at index 1, both given the same Bundle
 * carrying startData. Tabs and pages stay in step through two listeners: a tab change sets the
 * page, and a page selection sets the tab. The nested question fragment reuses the consult list
 * fragment and replaces only its key and its data request; it is public and static so the system
 * can recreate it without the activity.
 */
package com.drabetro.cloud.consult.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import consult.adapter.ConsultPagerAdapter;

import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.entity.ConsultListDataEntity;
import com.drabetro.cloud.consult.fragment.ConsultMenuItemFragment;
import com.drabetro.cloud.consult.fragment.MyAttentionFragment;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问政: the member's own consult questions and the departments they follow, as two tabs.
 * Opened only when logged in; "startData" is passed on to the pages.
 */
public class MyConsultTwoActivity extends BaseFragmentActivity implements FiveConsultTabView.OnChangeTabListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private FiveConsultTabView tabView;
    private ConsultStartDataEntity startData;

    @Override
    protected int getLayoutId() {
        return R.layout.my_consult_two_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Null when the caller sends no "startData"; the pages then receive a Bundle holding null.
        startData = (ConsultStartDataEntity) getIntent().getSerializableExtra("startData");
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.my_consult);
        tabView = (FiveConsultTabView) findView(R.id.tab_view);
        // Tab order is page order: my questions, then my attention.
        tabView.setTitlesById(R.string.my_question, R.string.my_attention, 0);
        tabView.setOnChangeTabListener(this);

        viewPager = (ViewPager) findView(R.id.viewpager);
        ConsultPagerAdapter pagerAdapter = new ConsultPagerAdapter(getSupportFragmentManager());
        // One Bundle object is set as the arguments of both fragments, so both read the same
        // startData.
        Bundle bundle = new Bundle();
        bundle.putSerializable("startData", startData);
        List<BaseFragment> fragments = new ArrayList<>();
        MyQuestionFragment questionFragment = new MyQuestionFragment();
        questionFragment.setArguments(bundle);
        fragments.add(questionFragment);
        MyAttentionFragment attentionFragment = new MyAttentionFragment();
        attentionFragment.setArguments(bundle);
        fragments.add(attentionFragment);
        // List order fixes the page indexes that onTabChanged and onPageSelected assume: 0 for
        // questions, 1 for attention.
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onTabChanged(boolean isLeft) {
        // Left tab maps to page 0 and right tab to page 1.
        viewPager.setCurrentItem(isLeft ? 0 : 1);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 selects the left tab; any other index selects the right one.
        tabView.selectTab(position == 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The member's own questions, 15 to a page, with the consult list's rows and ask button.
     */
    public static class MyQuestionFragment extends ConsultMenuItemFragment {

        @Override
        protected void initData(Bundle savedInstanceState) {
            super.initData(savedInstanceState);
            // Set after super.initData, so it replaces any key the base fragment set there.
            consultKey = "MY_CONSULT_LIST";
        }

        @Override
        protected void requestData(int page, CmsSubscriber<ConsultListDataEntity> subscriber) {
            // The member id is read on each request from the current login; the page number comes
            // from the base fragment's paging and is passed through unchanged.
            CTMediaCloudRequest.getInstance().requestConsultMyQuestion(AccountUtils.getMemberId(currentActivity),
                    15, page, ConsultListDataEntity.class, subscriber);
        }
    }
}
