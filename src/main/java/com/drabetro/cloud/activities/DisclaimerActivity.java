package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

/**
 * 免责声明: the app's disclaimer as static text under a title bar.
 */
public class DisclaimerActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.aty_disclaimer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.disclaimer);
        // The text scrolls, so the swipe-back gesture is taken from the content as well.
        findView(R.id.disclaimer_scroll).setOnTouchListener(this);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
    }
}
