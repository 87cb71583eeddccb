/*
 * Hosts one fragment chosen from the MenuEntity passed in the intent, with the screen's title
 * taken from that menu. initData reads the entity and initView dereferences it, so initData must
 * run first. initView picks a fragment by menu type and, for "app" menus, by appid, builds its
 * argument bundle and puts it into setting_frame. The title's right button is wired only for
 * "link" menus and forwards clicks to the LinkFragment.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.broke.fragment.BrokeTabFragment;
import app.news.fragments.LinkFragment;
import app.news.fragments.ListViewFragment;
import app.news.fragments.TvBroadcastFragment;
import app.platform.fragment.PublicPlatformFragment;
import app.modules.common.nav.fragment.HiddenNavFragment;
import app.news.fragments.ServiceFragment;
import app.util.Logger2;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.consult.fragment.ConsultFiveFragment;
import com.drabetro.cloud.consult.fragment.ConsultHomeFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

public class ServerActivity extends BaseFragmentActivity {
    private MenuEntity menuEntity;
    private TextView rightButton;
    /**
     * When set, it prefixes the pageSource argument built in initView.
     */
    private String pageSource;
    /**
     * 当前显示的fragment
     */
    private BaseFragment currentFragment = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right:
                // The right button gets this listener only in the "link" branch, where
                // currentFragment is a LinkFragment, so the cast holds on that path.
                if (currentFragment != null)
                    ((LinkFragment) currentFragment).scheduleAutoRefresh();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        menuEntity = (MenuEntity) getIntent().getSerializableExtra("MenuEntity");
    }

    @Override
    protected void initView() {
        TitleView title = (TitleView) findView(R.id.title_view);
        title.setTitle(menuEntity.getName());
        title.setShareIcon();
        rightButton = (TextView) findView(R.id.title_right);
        // The default bundle carries isSettingActi. Branches that create a fresh Bundle drop that
        // flag.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSettingActi", true);
        // A type or appid not matched here leaves currentFragment null, so nothing is added to the
        // frame and only the title shows.
        if (menuEntity.getType().equals("stream")) {
            currentFragment = new TvBroadcastFragment();
        } else if (menuEntity.getType().equals("app")) {
            if (menuEntity.getAppid() == 210) {
                currentFragment = new BrokeTabFragment();
                bundle = new Bundle();
                bundle.putSerializable("menuEntity", menuEntity);
                title.setVisibility(View.GONE);
            } else if (menuEntity.getAppid() == 10002) {
                // Template 5 picks ConsultFiveFragment and any other value picks
                // ConsultHomeFragment. Appid 10015 below is handled the same way.
                currentFragment = TemplateManager.getTemplates(this) == 5 ? new ConsultFiveFragment() : new ConsultHomeFragment();
                bundle = new Bundle();
                bundle.putString("title", menuEntity.getName());
                title.setVisibility(View.GONE);
            } else if (menuEntity.getAppid() == 10018) {
                // Keeps the default bundle, so this fragment still receives isSettingActi.
                currentFragment = TemplateManager.getTemplates(this) == 5 ? new ServiceFragment() : new HiddenNavFragment();
                title.setVisibility(View.GONE);
            } else if (menuEntity.getAppid() == 10015) {
                currentFragment = TemplateManager.getTemplates(this) == 5 ? new ConsultFiveFragment() : new ConsultHomeFragment();
                bundle = new Bundle();
                bundle.putString("title", menuEntity.getName());
                title.setVisibility(View.GONE);
            } else if (menuEntity.getAppid() == 308) {
                currentFragment = new PublicPlatformFragment();
                // The fragment gets a child entity built here with appid 308, the menu's menuid
                // and the platform title, added to the default bundle.
                MenuChildEntity childEntity = new MenuChildEntity();
                childEntity.setAppid(308);
                childEntity.setMenuid(menuEntity.getMenuid());
                childEntity.setTitle(getString(R.string.platform_account));
                bundle.putSerializable("entity", childEntity);
            }
        } else if (menuEntity.getType().equals("lbs")) {
            bundle = new Bundle();
            bundle.putSerializable("entity", menuEntity);
            currentFragment = new ListViewFragment();
        } else if (menuEntity.getType().equals("link")) {
            // Only this branch shows and wires the right button, and passes the menu URL to the
            // fragment.
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);
            bundle.putString("url", menuEntity.getUrl());
            currentFragment = new LinkFragment();
            int id = menuEntity.getAppid();
            String type = menuEntity.getType();
            Logger2.info("id  ", "" + id);
            Logger2.info("type  ", "" + type);
        }
        if (currentFragment != null) {
            // Uses getTitle, while the title bar uses getName. Example: with pageSource null and
            // title "News" the argument is "News"; with pageSource "Home" it is "Home/News".
            bundle.putString("pageSource", pageSource == null ? menuEntity.getTitle() : pageSource + "/" + menuEntity.getTitle());
            currentFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment setting_frame already held.
            fragmentTransaction.replace(R.id.setting_frame, currentFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void afterViewInit() {

    }
}
