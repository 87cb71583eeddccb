/*
 * Hosts one content fragment chosen from the MenuEntity extra. A "link" menu gets a LinkFragment
 * web page. Any other menu gets a news container picked by template number: 4 for card, 5 for the
 * five style, otherwise the default. afterViewInit builds the fragment and commits it into
 * find_newscontainers_layout. For the service link it first checks location and phone-state
 * permissions, and if they are missing it returns before committing, leaving the commit to
 * PermissionCallbackHandler. Pause and resume are forwarded to the fragment. Back goes first to
 * the video player, then to the fragment, then to the current LinkFragment's history, and finally
 * finishes.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.news.fragments.LinkFragment;
import app.news.fragments.NewsContainerCardFragment;
import app.news.fragments.NewsContainerFiveFragment;
import app.news.fragments.NewsContainerFragment;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;

public class FindNewsContainersActivity extends BaseFragmentActivity implements LinkFragment.ReloadListener {

    /**
     * Left package-visible so PermissionCallbackHandler can commit it after permissions are
     * settled.
     */
    BaseFragment contentFragment;
    private TextView closeText;
    private TextView rightTitleText;
    /**
     * When false, the back key restores portrait orientation and the title bar instead of leaving.
     * Every branch that builds content sets it to true.
     */
    private boolean showingTitle = false;
    private MenuEntity menuEntity;
    private TitleView titleView;
    /**
     * Registered in initView. It holds this activity to reach the fragment and the fragment
     * manager.
     */
    PermissionCallback permissionCallback = new PermissionCallbackHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.aty_find_newscontainers;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        menuEntity = (MenuEntity) getIntent().getSerializableExtra("MenuEntity");
    }

    @Override
    protected void initView() {
        titleView = findView(R.id.title_view);
        findView(R.id.title_left).setOnClickListener(this);
        closeText = findView(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
        titleView.adjustMiddleLayout();
        rightTitleText = findView(R.id.title_right);
        rightTitleText.setOnClickListener(this);

        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        if (menuEntity != null) {
            titleView.setTitle(menuEntity.getName());
            // The fragment is built only once. Later calls reuse it and only re-commit it.
            if (contentFragment == null) {
                if ("link".equals(menuEntity.getType())) {
                    rightTitleText.setVisibility(View.VISIBLE);
                    showingTitle = true;
                    contentFragment = new LinkFragment();
                    contentFragment.setChangeViewByLink(this);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", menuEntity.getUrl());
                    bundle.putString("pageSource", menuEntity.getPageSource() + "/" + menuEntity.getName());
                    contentFragment.setArguments(bundle);
                    // Only the menu whose name matches the service string needs the permissions.
                    // If they are missing, the method returns before the commit below.
                    if (getResources().getString(R.string.service).equals(menuEntity.getName())) {
                        String[] appPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
                        if (!checkPerms(appPermissions)) {
                            return;
                        }
                    }
                } else {
                    // Non-link menus keep the right title slot's space but hide it. Only link
                    // menus show that button.
                    rightTitleText.setVisibility(View.INVISIBLE);
                    showingTitle = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("pageSource", menuEntity.getPageSource());
                    contentFragment = createFragmentByTemplate();
                    // The card container is told not to offer search inside this screen.
                    if (contentFragment instanceof NewsContainerCardFragment) {
                        ((NewsContainerCardFragment) contentFragment).searchEnabled = false;
                    }
                    bundle.putSerializable("entity", menuEntity);
                    contentFragment.setArguments(bundle);
                }
                contentFragment.setChangeViewByLink(this);
            }
            // For the listed app ids or a "stream" menu, the title bar is hidden.
            if (isSpecialAppId()) {
                titleView.setVisibility(View.GONE);
                showingTitle = true;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.find_newscontainers_layout, contentFragment);
            transaction.commit();
        } else {
            // Without a menu, no fragment is created or committed.
            titleView.setTitle("");
        }
    }

    private boolean isSpecialAppId() {
        int appId = menuEntity.getAppid();
        String type = menuEntity.getType();
        return appId == 10015 ||
                appId == 10002 ||
                appId == 10018 ||
                appId == 10099 ||
                appId == 210 ||
                appId == 209 ||
                appId == 213 ||
                "stream".equals(type);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (contentFragment != null) {
            contentFragment.onFragmentPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contentFragment != null) {
            contentFragment.onFragmentResume();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                handleBack();
                break;
            case R.id.close_text:
                finishActi(this, 1);
                break;
            case R.id.title_right:
                if (contentFragment != null) {
                    ((LinkFragment) contentFragment).scheduleAutoRefresh();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            IjkVideoPlayerManager instance = IjkVideoPlayerManager.getInstance();
            // The video player may consume back first, in which case nothing else happens.
            if (instance.onBackKeyPressed()) {
                return true;
            }
            // Next, a fragment that reports its own back step handles it.
            if (contentFragment != null && contentFragment.isNeedBack()) {
                contentFragment.goBack();
            } else {
                if (showingTitle) {
                    handleBack();
                } else {
                    // Back in this state does not leave the screen. It restores portrait
                    // orientation and the title bar.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    titleView.setVisibility(View.VISIBLE);
                    showingTitle = true;
                }
            }
            // The back key is always consumed here and never reaches super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack() {
        if (menuEntity != null && contentFragment != null) {
            LinkFragment linkFragment = getLinkFragment();
            // Web history is walked back one page at a time through the object returned by
            // scrollToTop before the screen is closed.
            if (linkFragment != null && linkFragment.scrollToTop().canGoBack()) {
                linkFragment.scrollToTop().goBack();
                return;
            }
        }
        finishActi(this, 1);
    }

    @Override
    public void onReload() {
        LinkFragment linkFragment = getLinkFragment();
        if (linkFragment != null && linkFragment.scrollToTop().canGoBack()) {
            // The close button appears only while there is page history to go back through, so the
            // user can leave in one tap.
            closeText.setVisibility(View.VISIBLE);
        } else {
            closeText.setVisibility(View.GONE);
        }
    }

    private LinkFragment getLinkFragment() {
        // The fragment is found by menu type: a link menu is the LinkFragment itself, and other
        // menus ask their container for its current page, picking the container class by template
        // 4 or not.
        LinkFragment fragment;
        if (menuEntity.getType().equals("link")) {
            fragment = (LinkFragment) contentFragment;
        } else if (TemplateManager.getTemplates(this) == 4) {
            fragment = ((NewsContainerCardFragment) contentFragment).getCurrentPageFragment();
        } else {
            fragment = ((NewsContainerFragment) contentFragment).getCurrentPageFragment();
        }
        return fragment;
    }

    private BaseFragment createFragmentByTemplate() {
        // Template 4 maps to the card container, template 5 to the five-style container, and any
        // other value to the default container.
        int template = TemplateManager.getTemplates(this);
        if (template == 4) {
            return new NewsContainerCardFragment();
        }
        if (template == 5) {
            return new NewsContainerFiveFragment();
        }
        return new NewsContainerFragment();
    }
}
