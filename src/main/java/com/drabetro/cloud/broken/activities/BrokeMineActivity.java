/*
 * Shows the member's own reports inside a BrokeContentFragment. The column item and settings come
 * from the intent. When the settings are missing they are fetched from the server first, and only
 * then is the fragment built, so it gets whatever settings exist at that moment. The request
 * handle is kept so that onDestroy can cancel it.
 */
package com.drabetro.cloud.broken.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import app.broke.fragment.BrokeContentFragment;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.broken.entities.BrokeMenuEntity;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.calnolor.cj_yun.R;

/**
 * 我的爆料: the member's own reports, shown by a BrokeContentFragment in its "mine" mode.
 */
public class BrokeMineActivity extends BaseActivity {
    private BrokeMenuEntity.BrokeMenuItem menuItem;
    private NewsBrokeSettingItem settingsItem;
    /**
     * Set only when the settings had to be fetched, and passed to cancelApiRequest in onDestroy;
     * it stays null when the intent brought the settings.
     */
    private OpenCmsClient settingRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.broke_mine_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuItem = (BrokeMenuEntity.BrokeMenuItem) getIntent().getSerializableExtra("menuItem");
        settingsItem = (NewsBrokeSettingItem) getIntent().getSerializableExtra("settingsEntity");
        String pageSource = getIntent().getStringExtra("pageSource");
        // The list's detail screen reads the page source from the menu item.
        if (menuItem != null && pageSource != null) {
            menuItem.setPageSource(pageSource);
        }
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.broke_mine);
    }

    @Override
    protected void afterViewInit() {
        // Opened from a report's detail screen the settings are not passed along, so they are
        // fetched first; the list is shown whether or not that request succeeds.
        if (settingsItem != null) {
            showList();
            return;
        }
        settingRequest = CTMediaCloudRequest.getInstance().requestBrokeSettingData(NewsBrokeSettingItem.class,
                new CmsSubscriber<NewsBrokeSettingItem>(this) {
                    @Override
                    public void onSuccess(NewsBrokeSettingItem result) {
                        settingsItem = result;
                        showList();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure settingsItem stays null, so the fragment gets a null
                        // "settingsEntity" and has to work without settings.
                        showList();
                    }
                });
    }

    private void showList() {
        BrokeContentFragment fragment = new BrokeContentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("menuItem", menuItem);
        bundle.putSerializable("settingsEntity", settingsItem);
        bundle.putBoolean("isMyBroke", true);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so if showList ran twice the container would still hold one
        // list, not two.
        transaction.replace(R.id.broke_mine_content, fragment);
        // The server callback may arrive after the activity has saved its state, where a plain
        // commit would throw IllegalStateException. This form commits anyway, at the cost of the
        // fragment being lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelApiRequest(settingRequest);
    }
}
