/*
 * Shows the current user's consults for one account as two pages in a ViewPager, with a two-tab
 * header above them. Both fragments get the "accountId" extra through one shared Bundle. The pager
 * and the tab view stay in sync in both directions. onPageSelected moves the tab highlight after a
 * swipe, and onTabChanged moves the pager after a tap. Both mappings assume the left tab is page 0
 * and the right tab is page 1. The back text view closes the screen through onClick.
 */
package com.drabetro.cloud.politicalofficialaccount.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.poa.consult.MyPoaConsultAllFragment;
import app.poa.consult.MyPoaConsultFragment;
import consult.adapter.ConsultPagerAdapter;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.consult.view.FiveConsultTabView;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;

public class POAAccountMyConsultActivity extends BaseFragmentActivity implements
        ViewPager.OnPageChangeListener, FiveConsultTabView.OnChangeTabListener {

    private TextView backView;
    private FiveConsultTabView tabView;
    private ViewPager viewPager;
    private String accountId;

    @Override
    protected int getLayoutId() {
        return R.layout.poa_account_my_consult_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountId = getIntent().getStringExtra("accountId");
    }

    @Override
    protected void initView() {
        backView = (TextView) findViewById(R.id.back);
        backView.setOnClickListener(this);
        BgTool.setTextColorAndIcon(this, backView, R.string.text_icon_back, R.color.color_333333, true);

        tabView = (FiveConsultTabView) findView(R.id.tab_view);
        // The first title labels the left tab and the second labels the right tab, matching
        // fragment order 0 and 1 below.
        tabView.setTitlesById(R.string.poa_my_ask_the_government, R.string.my_attention, 0);
        tabView.setOnChangeTabListener(this);

        viewPager = (ViewPager) findView(R.id.viewpager);
        ConsultPagerAdapter pagerAdapter = new ConsultPagerAdapter(
                getSupportFragmentManager());

        // The same Bundle object is given to both fragments, so each reads the same accountId from
        // it.
        Bundle args = new Bundle();
        args.putString("accountId", accountId);
        List<BaseFragment> fragments = new ArrayList<>();

        MyPoaConsultAllFragment myConsultAllFragment = new MyPoaConsultAllFragment();
        myConsultAllFragment.setArguments(args);
        MyPoaConsultFragment myConsultFragment = new MyPoaConsultFragment();
        myConsultFragment.setArguments(args);

        // The order here fixes the page indexes: the "all" fragment is page 0 (left tab) and the
        // other is page 1 (right tab).
        fragments.add(myConsultAllFragment);
        fragments.add(myConsultFragment);

        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int tabIndex) {
        // Page 0 selects the left tab; any other index, here only 1, selects the right tab.
        tabView.selectTab(tabIndex == 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabChanged(boolean isLeft) {
        // This is the reverse of onPageSelected: the left tab maps to page 0 and the right tab to
        // page 1.
        viewPager.setCurrentItem(isLeft ? 0 : 1);
    }
}
