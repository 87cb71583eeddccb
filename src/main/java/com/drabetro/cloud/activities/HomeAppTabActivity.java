/*
 * Sets up a tab-based home screen by filling in HomeBaseActivity's hooks: its layout, a
 * NewsContainerFragment per tab, a MineBaseFragment as home fragment and FiveImportNewsActivity as
 * the link activity class. initView makes the status bar transparent and extends the header
 * beneath it.
 */
package com.drabetro.cloud.activities;

import android.view.View;
import android.view.ViewGroup;

import app.news.fragments.MineBaseFragment;
import app.news.fragments.NewsContainerFragment;
import app.article.web.StatusBarUtils2;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

public class HomeAppTabActivity extends HomeBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.aty_hometab;
    }

    @Override
    protected void initView() {
        super.initView();
        ActivityUtils.setStatusBarTransparent(this);
        int h= StatusBarUtils2.getStatusBarHeight(this);
         ViewGroup.LayoutParams params=headerLayout.getLayoutParams();
        // The header grows by the status bar height h and pads its top by h: a 48px header under a
        // 24px bar becomes 72px, with its content 24px down.
        params.height+=h;
        headerLayout.setPadding(0,h,0,0);
        headerLayout.setLayoutParams(params);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(HomeAppTabActivity.this));
    }

    @Override
    protected NewsContainerFragment createTabFragment() {
        return new NewsContainerFragment();
    }

    @Override
    protected NewsContainerFragment getTabController() {
        return (NewsContainerFragment) currentFragment;
    }

    @Override
    protected Class getLinkActivityClass() {
        return FiveImportNewsActivity.class;
    }

    @Override
    protected BaseFragment createHomeFragment() {
        return new MineBaseFragment();
    }

    @Override
    protected void updateRightButton(int position) {
        // Only tab 0 shows the header side views, with the three-server icon on the right; other
        // tabs hide both before the base class runs.
        if (position==0){
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
            BgTool.setTextBgIcon(HomeAppTabActivity.this, rightView, R.string.txicon_three_server);
        }else {
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
        }
        super.updateRightButton(position);
    }
}
