package com.drabetro.cloud.activities;

import android.view.View;
import android.view.ViewGroup;

import app.news.fragments.MyFragment;
import app.news.fragments.NewsContainerCardFragment;
import app.news.fragments.NewsContainerFragment;
import app.article.web.StatusBarUtils2;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.cmstopcloud.librarys.utils.BgTool;
import com.calnolor.cj_yun.R;

/**
 * Home screen of the card template (template 4). The bottom tabs hold card-style news containers,
 * whose first page carries the search box; the last tab is "me".
 */
public class HomeAppCardActivity extends HomeBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.aty_homecard;
    }

    @Override
    protected void initView() {
        super.initView();
        // As in the tab template, the header reaches under the transparent status bar and pads its
        // content below it.
        ActivityUtils.setStatusBarTransparent(this);
        int h = StatusBarUtils2.getStatusBarHeight(this);
        ViewGroup.LayoutParams params = headerLayout.getLayoutParams();
        params.height += h;
        headerLayout.setPadding(0, h, 0, 0);
        headerLayout.setLayoutParams(params);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
    }

    @Override
    protected NewsContainerFragment createTabFragment() {
        return new NewsContainerCardFragment();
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
        return new MyFragment();
    }

    @Override
    protected void updateRightButton(int position) {
        // The header buttons belong to the first tab only; its right button opens the services.
        if (position == 0) {
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
            BgTool.setTextBgIcon(this, rightView, R.string.txicon_three_server);
        } else {
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
        }
        super.updateRightButton(position);
    }
}
