/*
 * Shows MineBaseFragment inside setting_frame with an empty title bar, passing isSettingActi =
 * true so the fragment knows it is hosted here.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.news.fragments.MineBaseFragment;

import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

public class SettingActivity extends BaseFragmentActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        TitleView title = (TitleView) findView(R.id.title_view);
        // Left blank; the hosted fragment supplies the content.
        title.setTitle("");

        MineBaseFragment settingFragment = new MineBaseFragment();
        Bundle bundle = new Bundle();
        // The same flag ServerActivity passes by default to its fragments.
        bundle.putBoolean("isSettingActi", true);
        settingFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.replace(R.id.setting_frame, settingFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    public void onClick(View v) {

    }
}
