/*
 * Shows the invite screen: a three-page ViewPager (enter a code, my invite, invite records) under
 * a row of tab headers. Tab taps and page swipes both end in selectTab, which keeps the indicator
 * bars and bold text in step with the current page. The pages are built in afterViewInit and
 * report back through InviteCallback. Through it one page can hand the user's own code to the
 * input page, or switch the pager to the my-invite page.
 */
package com.drabetro.cloud.invite;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;

/**
 * 邀请
 **/
public class InviteActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, InviteCallback {
    private ViewPager viewPager;
    private TextView inputText;
    private View inputIndicator;
    private TextView myInviteText;
    private View myInviteIndicator;
    private TextView inviteRecordText;
    private View inviteRecordIndicator;
    private MyInviteFragment myInviteFragment;
    private InviteInputFragment inputFragment;

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        // The title comes from the "name" extra; a missing intent or an empty extra falls back to
        // the default invite-code string.
        String title = getIntent() != null ? getIntent().getStringExtra("name") : "";
        title = TextUtils.isEmpty(title) ? getString(R.string.invite_code) : title;
        TitleView titleView = (TitleView) findViewById(R.id.title_view);
        titleView.setTitle(title);
        viewPager = (ViewPager) findViewById(R.id.invite_viewpager);
        // Registering as the page listener lets swipes reach onPageSelected and update the
        // headers.
        viewPager.setOnPageChangeListener(this);
        initTabs();
    }

    private void initTabs() {
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
        int bgColor = ActivityUtils.getThemeColor(this);

        View inputLayout = findView(R.id.input_layout);
        inputLayout.setOnClickListener(this);
        inputIndicator = findView(R.id.input_indicator);
        inputIndicator.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, bgColor));
        inputText = (TextView) findView(R.id.input_text);

        View myInviteLayout = findView(R.id.my_invite_layout);
        myInviteLayout.setOnClickListener(this);
        myInviteIndicator = findView(R.id.my_invite_indicator);
        myInviteIndicator.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, bgColor));
        myInviteText = (TextView) findView(R.id.my_invite_text);

        View inviteRecordLayout = findView(R.id.invite_record_layout);
        inviteRecordLayout.setOnClickListener(this);
        inviteRecordIndicator = findViewById(R.id.invite_record_indicator);
        inviteRecordIndicator.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, bgColor));
        inviteRecordText = (TextView) findView(R.id.invite_record_text);

        // Starts on tab 0 so exactly one header is highlighted before any page event arrives.
        selectTab(0);
    }

    /**
     * Indices must match the fragment order in afterViewInit: 0 input, 1 my invite, 2 records.
     * Only the header whose index equals currentTab shows its indicator and bold text, so an index
     * outside 0..2 highlights none. A page change here fires onPageSelected, which calls back with
     * the same index; that second setCurrentItem names the current page, so the pager fires
     * nothing more and the cycle stops.
     */
    private void selectTab(int currentTab) {
        inputIndicator.setVisibility(currentTab == 0 ? View.VISIBLE : View.GONE);
        inputText.setTypeface(currentTab == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        myInviteIndicator.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
        myInviteText.setTypeface(currentTab == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        inviteRecordIndicator.setVisibility(currentTab == 2 ? View.VISIBLE : View.GONE);
        inviteRecordText.setTypeface(currentTab == 2 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onClick(View v) {
        // Header layouts map to pages 0, 1 and 2, the same indices selectTab uses.
        switch (v.getId()) {
            case R.id.input_layout:
                selectTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.my_invite_layout:
                selectTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.invite_record_layout:
                selectTab(2);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_invite;
    }

    @Override
    protected void afterViewInit() {
        // Kept in a field because setInviteCode forwards to it, so it must exist before any
        // callback arrives.
        this.inputFragment = new InviteInputFragment();
        this.inputFragment.setCallback(this);

        InviteRecordFragment inviteRecordFragment = new InviteRecordFragment();
        inviteRecordFragment.setCallback(this);
        myInviteFragment = new MyInviteFragment();
        myInviteFragment.setCallback(this);

        // List order fixes page positions and must match the tab indices in selectTab and onClick.
        ArrayList<BaseFragment> datas = new ArrayList<>();
        datas.add(inputFragment);
        datas.add(myInviteFragment);
        datas.add(inviteRecordFragment);

        InvitePagerAdapter adapter = new InvitePagerAdapter(getSupportFragmentManager(), datas);
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActi(InviteActivity.this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the headers in sync when the user swipes between pages.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void setInviteCode(String inviteCode) {
        // Lets the input page reject the user's own code on submit; relies on afterViewInit having
        // created inputFragment.
        this.inputFragment.setMyInviteCode(inviteCode);
    }

    @Override
    public void showMyInvite() {
        // Only moves the pager; onPageSelected then updates the headers.
        viewPager.setCurrentItem(1);
    }
}
