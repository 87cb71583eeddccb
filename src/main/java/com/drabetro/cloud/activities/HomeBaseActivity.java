/*
 * Runs the bottom-tab home screen: builds the tabs from the splash menu, swaps one fragment per
 * tab in the content area, and keeps the header (logo or title, left, right, back and home
 * buttons) matched to the selected tab. initData loads the menu, initView wires the header and
 * tabs, and afterViewInit creates the invite float window and selects the first menu. Every tab
 * change goes through onItemChange, then selectMenu, then showMenuFragment. Those steps share
 * currentMenu, menuPosition and currentFragment, and updateHeaderBack and getCurrentLinkFragment
 * read the same fields. Subclasses supply the link activity class, the tab controller and the
 * fragments for ordinary tabs and the "me" tab.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.news.fragments.FindFragment;
import app.news.fragments.LinkFragment;
import app.news.fragments.NewsContainerFragment;
import app.upload.StatsCollector;
import app.article.web.DeepLinkHelper;
import app.article.web.WebResCache;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.invite.InviteFloatWindow;
import com.drabetro.cloud.views.TabItemGroup;
import com.drabetro.cloud.views.WeatherPopup;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.calnolor.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.List;

/**
 * Base for the home activity; it is its own listener for header clicks, logo image loading, tab
 * changes and link-page reloads.
 */
public abstract class HomeBaseActivity extends BaseFragmentActivity implements View.OnClickListener, ImageLoadingListener, TabItemGroup.OnItemChangeListener, LinkFragment.ReloadListener {


    protected SplashMenuEntity splashMenu;//当前菜单集合
    protected MenuEntity currentMenu;//当前菜单的entity
    /**
     * Set only by selectMenu and read by updateRightButton. currentMenu is set on tab change and
     * drives the back-key, header and logo logic.
     */
    protected MenuEntity selectedMenu;//当前菜单的entity
    /**
     * Path of visited tab names joined with "/", sent with each list-view statistic.
     */
    protected String pageChangeSource;//当前的来源分页
    protected FragmentManager fragmentManager;//fragment管理
    protected BaseFragment currentFragment;
    /**
     * Position reported by the tab group. 0 is the first tab, -1 the "find" tab and -2 the "me"
     * tab.
     */
    private int menuPosition;//当前tab位置
    /**
     * True once displayAppLogo reports a logo, or once onLoadingComplete delivers one. Only then
     * may the first tab show the logo instead of the title.
     */
    private boolean logoLoaded;//是否是从服务器下载logo
    protected RelativeLayout headerLayout;
    protected TextView titleView;
    protected ImageView logoView;
    protected TextView leftView;
    protected TextView rightView;
    protected TextView backView;
    protected TextView homeView;
    protected TabItemGroup tabGroup;

    private WeatherPopup cityPopup;

    protected InviteFloatWindow inviteHelper;

    /**
     * Time of the last back press that showed the exit toast, in milliseconds.
     */
    private long lastBackTime = 0L; //最后一次按下返回键事件
    protected boolean updateShown;

    private LinearLayout leftLayout;

    @Override
    protected void initData(Bundle bundle) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Set here and cleared again in onDestroy, so it stays true while this screen exists.
        DeepLinkHelper.handled = true;
        ActivityUtils.initActivity(this);
        ActivityUtils.startActivityFromNotification(this, getIntent());
        updateShown = ActivityUtils.createUpdateDialog(this);
        splashMenu = AppData.getInstance().getSplashMenuEntity(this);
        fragmentManager = getSupportFragmentManager();
        if (splashMenu != null && splashMenu.getMenu() != null && splashMenu.getMenu().size() > 0) {
            // Seeds the page path with the first menu's name, so the first tab change yields
            // "First/Second".
            pageChangeSource = splashMenu.getMenu().get(0).getName();
        }

    }

    /**
     * 监听系统按键事件的具体实现
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is offered in turn to the video player, to the fragment's own back history,
        // and to the link page's web history. Only when none of them takes it does the
        // double-press exit run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (IjkVideoPlayerManager.getInstance().onBackKeyPressed()) {
                return true;
            }
            //不为空说明是当前是我们app中的细览页面且有浏览记录，返回键触发其webview的后退键功能
            if (currentFragment != null && currentFragment.isNeedBack()) {
                currentFragment.goBack();
                return true;
            } else {
                if (currentMenu != null && currentFragment != null && currentMenu.getType() != null) {
                    LinkFragment linkFragment = getCurrentLinkFragment();
                    if (linkFragment != null && linkFragment.scrollToTop() != null &&
                            linkFragment.scrollToTop().canGoBack()) {
                        linkFragment.scrollToTop().goBack();
                        updateHeaderBack();
                        return true;
                    }
                }

                //两次返回间隔小于1秒则退出应用
                if (System.currentTimeMillis() - lastBackTime < 1000) {
                    MobclickAgent.onKillProcess(activity.getApplicationContext());
                    this.finish();
                } else {
                    ToastUtils.show(this, getString(R.string.exit_app_press) + getString(com.zt.player.R.string
                            .app_name));
                    lastBackTime = System.currentTimeMillis();
                }
            }
            // The back key is always consumed here, so the default back handling never finishes
            // the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left://点击左上角
                Intent intent = new Intent(this, getLinkActivityClass());
                startActivity(intent);
                AnimationUtil.setActivityAnimation(this, 1);
                break;
            case R.id.header_right:
                // updateRightButton tags the button with LinkFragment's class name only for "link"
                // menus, so the button refreshes the page there and opens the weather popup on
                // other tabs.
                if (LinkFragment.class.getName().equals(v.getTag())) {
                    LinkFragment currentFragmentTemp = (LinkFragment) currentFragment;
                    currentFragmentTemp.scheduleAutoRefresh();
                } else {
                    // The popup is built once and then reused. On dismissal it shows the invite
                    // float again if the helper allows it, which undoes the hide at the show call
                    // below.
                    if (cityPopup == null) {
                        // 新建城市选择对话框
                        cityPopup = new WeatherPopup(this);
                        cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (inviteHelper.canShowFloat()) {
                                    inviteHelper.showFloatView();
                                }
                            }
                        });
                    }
                    if (!cityPopup.isShowing()) {
                        cityPopup.show(rightView);
                        inviteHelper.hideFloatView();
                    }
                }
                break;
            case R.id.header_left_back:
                // Steps the link page's web view back by one page, then refreshes the back/home
                // buttons.
                LinkFragment currentFragmentTemp = getCurrentLinkFragment();
                if (currentFragmentTemp != null && currentFragmentTemp.scrollToTop() != null &&
                        currentFragmentTemp.scrollToTop().canGoBack()) {
                    currentFragmentTemp.scrollToTop().goBack();
                    updateHeaderBack();
                }
                break;
            case R.id.header_left_home:
                LinkFragment currentFragment = getCurrentLinkFragment();
                if (currentFragment != null && currentFragment.scrollToTop() != null) {
                    // Walks back to the first page in the web history, then hides the back/home
                    // buttons through updateHeaderBack.
                    while (currentFragment.scrollToTop().canGoBack()) {
                        currentFragment.scrollToTop().goBack();
                    }
                    updateHeaderBack();
                }
                break;
        }
    }

    protected abstract Class getLinkActivityClass();

    @Override
    protected void initView() {
        headerLayout = findViewById(R.id.hometab_header);
        titleView = findViewById(R.id.header_title);
        logoView = findViewById(R.id.header_logo);

        leftView = findViewById(R.id.header_left);
        BgTool.setTextBgIcon(this, leftView, R.string.txicon_three_24);
        leftView.setOnClickListener(this);

        rightView = findViewById(R.id.header_right);
        BgTool.setTextBgIcon(this, rightView, R.string.txicon_three_server);
        rightView.setOnClickListener(this);

        leftLayout =(LinearLayout) findViewById(R.id.header_left_layout);
        backView = findViewById(R.id.header_left_back);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        backView.setOnClickListener(this);

        homeView = findViewById(R.id.header_left_home);
        homeView.setOnClickListener(this);

        initTabs();
        // The activity is passed as the image-loading listener, so a logo that finishes loading
        // later still sets logoLoaded in onLoadingComplete.
        logoLoaded = AppImageUtils.displayAppLogo(this, logoView, titleView, this);

    }


    @Override
    protected void afterViewInit() {

        WebResCache.initWebRes(this);
        // Created here and not in initView. onItemChange, the popup dismiss handler and onDestroy
        // use inviteHelper without a null check.
        inviteHelper = new InviteFloatWindow(this);


        if (splashMenu != null && splashMenu.getMenu() != null && !splashMenu.getMenu().isEmpty()) {
            currentMenu = splashMenu.getMenu().get(0);
            menuPosition = 0;
            selectMenu(currentMenu);
        } else {
            // Without any menu entries, a lone "me" menu (id -2) is selected, so the screen still
            // shows the "me" fragment.
            currentMenu = new MenuEntity(-2, getString(R.string.setting), "");
            menuPosition = 0;
            selectMenu(currentMenu);
        }
    }

    /**
     * 初始化底部tab菜单
     */
    private void initTabs() {
        tabGroup = (TabItemGroup) findView(R.id.hometab_itemgroup);

        tabGroup = (TabItemGroup) findViewById(R.id.hometab_itemgroup);
        tabGroup.setOnItemChangeListener(this);

        if (splashMenu != null) {
            List<MenuEntity> entityList = splashMenu.getMenu();
            if (entityList != null) {
                // With more than four entries, only entries 0 to 2 become tabs, followed by "find"
                // and "me". For example, six entries give five tabs: 0, 1, 2, -1 and -2. With four
                // or fewer entries, every entry becomes a tab, then "me".
                if (entityList.size() > 4) {
                    for (int i = 0; i < entityList.size(); i++) {
                        if (i != 3) {
                            tabGroup.addItem(entityList.get(i), i);
                        } else {
                            break;
                        }
                    }
                    tabGroup.addItem(new MenuEntity(-1, getString(R.string.find), ""), -1);
                } else {
                    for (int i = 0; i < entityList.size(); i++) {
                        tabGroup.addItem(entityList.get(i), i);
                    }
                }

            }
        }
        // The "me" tab is always last, with position -2.
        tabGroup.addItem(new MenuEntity(-2, getString(R.string.me), ""), -2);
        tabGroup.select(0);
    }

    /**
     * 根据不同的menu，获取不同的tab页及页面对象
     */
    private void selectMenu(MenuEntity menu) {
        selectedMenu = menu;
        showMenuFragment(menu);
    }

    protected abstract NewsContainerFragment getTabController();

    protected abstract NewsContainerFragment createTabFragment();


    private void showMenuFragment(MenuEntity menu) {

        // Tells the outgoing fragment that its tab is leaving before the new one is shown.
        if (currentFragment != null) {
            currentFragment.onTabPauseFragment();
        }

        int menuId = menu.getMenuid();

        // set title
        if (menuPosition == 0) {
            titleView.setText(TemplateManager.getTitle(this));
        } else {
            titleView.setText(menu.getName());
        }
        // set logo/title visibility
        if (menuId == -2) {//我的
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            if (logoLoaded && menuPosition == 0) {
                logoView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }
        }
        // update right button
        updateRightButton(menuPosition);

        // find exist fragment
        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag("" + menuId);
        if (fragment == null) {

            if (menuId == -1)//发现
            {
                Bundle bundle = new Bundle();
                bundle.putString("pageSource", menu.getName());
                fragment = new FindFragment();
                fragment.setArguments(bundle);
            } else if (menuId == -2) {//我的
                fragment = createHomeFragment();
            } else {
                // A "link" menu gets a web LinkFragment loaded from the menu URL. Other menus get
                // the subclass's tab fragment, with position, page path and the menu entity as
                // arguments.
                if (menu.getType() != null && menu.getType().equals("link")) {
                    fragment = new LinkFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", menu.getUrl());
                    bundle.putString("pageSource", menu.getName());

                    fragment.setArguments(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", menuPosition);
                    bundle.putString("pageChangeSource", pageChangeSource);
                    bundle.putSerializable("entity", menu);

                    fragment = createTabFragment();
                    fragment.setArguments(bundle);

                    // For tabs other than the first that have child menus, the fragment draws its
                    // second-level navigation at the top. It receives the header height, and the
                    // header itself is hidden further down.
                    if (menuPosition != 0 && menu.isHaschild()) {
                        fragment.secondNavIsTop = true;
                        fragment.topTitleHeight = headerLayout.getLayoutParams().height;
                    } else {
                        fragment.secondNavIsTop = false;
                        fragment.topTitleHeight = -1;
                    }
                }
                fragment.setChangeViewByLink(this);

            }
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A fragment is added only the first time. After that, switching tabs just hides the
        // previous fragment and shows the chosen one.
        if (!fragment.isAdded()) {
            ft.add(R.id.hometab_content, fragment, "" + menuId);
        }
        if (currentFragment == null) {
            ft.show(fragment);
        } else {
            ft.hide(currentFragment);
            ft.show(fragment);
        }

        fragment.onTabResumeFragment();
        // commitAllowingStateLoss lets a tab switch commit even after the state has been saved.
        ft.commitAllowingStateLoss();

        currentFragment = fragment;
        currentFragment.reloadData();
        updateHeaderBack();
        if (currentFragment.secondNavIsTop) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
        // The header is also hidden for these app ids and for the "me" tab, overriding the
        // secondNavIsTop choice above.
        if (menu.getAppid() == 10015 ||
                menu.getAppid() == 10002 ||
                menu.getAppid() == 10018 ||
                menu.getAppid() == 210 ||
                menu.getMenuid() == -2) {
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * create "me" tab fragment
     */
    protected abstract BaseFragment createHomeFragment();


    @Override
    public void onItemChange(LinearLayout view, int position, MenuEntity entity) {
        // currentMenu and menuPosition must be updated before selectMenu, because showMenuFragment
        // and updateHeaderBack read them.
        currentMenu = entity;
        menuPosition = position;
        if (position == 0) {
            inviteHelper.setShowFirstTab(true);
        } else {
            inviteHelper.setShowFirstTab(false);
        }

        if (inviteHelper.canShowFloat()) {
            inviteHelper.showFloatView();
        } else {
            inviteHelper.hideFloatView();
        }

        selectMenu(entity);
        // The path is built after the fragment is created, so a new tab fragment receives the path
        // as it stood before this tab. For example, tapping "Video" after "News" gives
        // "News/Video".
        pageChangeSource = StringUtils.isEmpty(pageChangeSource) ? entity.getName() : pageChangeSource + "/" +
                entity.getName();
        StatsCollector.getInstance().logListView(this, pageChangeSource, entity.getName());

    }


    @Override
    public void onReload() {
        // The link page reloaded, so its web history may have changed. The back/home buttons are
        // recomputed.
        updateHeaderBack();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            currentFragment.onFragmentResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentFragment != null) {
            currentFragment.onFragmentPause();
        }
    }

    /**
     * 更新右侧按钮
     */
    protected void updateRightButton(int position) {
        // Clearing the tag first keeps a stale LinkFragment tag from turning the weather button
        // into a refresh button.
        rightView.setTag("");
        if (selectedMenu.getType() != null && selectedMenu.getType().equals("link")) {
            rightView.setTag(LinkFragment.class.getName());
            setShareIcon();
            rightView.setVisibility(View.VISIBLE);
        } else {
            BgTool.setTextBgIcon(this, rightView, R.string.txicon_three_server);
        }
    }

    protected void setShareIcon() {
        BgTool.setTextBgIcon(this, rightView, R.string.txicon_share_44);
    }

    @Override
    public void onLoadingStarted(String imageUri, final View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Drops the saved fragment state, so a recreated activity builds its tab fragments afresh
        // instead of restoring them.
        outState.remove("android:support:fragments");
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        logoLoaded = true;
        logoView.setImageBitmap(loadedImage);
        // Applies the same logo/title rule as showMenuFragment, now that the logo exists.
        if (currentMenu.getMenuid() == -2) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            if (menuPosition == 0) {
                logoView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }
        }
        // Writes the logo file and its source URI off the UI thread. The file name depends on
        // whether the template number is at least 5. An IOException is only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    ImageLoaderUtil.saveBitmapToFile(HomeBaseActivity.this, loadedImage, TemplateManager.getTemplates
                            (HomeBaseActivity.this) >= 5
                            ? "color_full_logo" : "logo");
                    XmlUtils.getInstance(HomeBaseActivity.this).saveKey("appicon_http_path", imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    protected void updateHeaderBack() {
        // The back/home pair appears only on ordinary tabs other than the first, and only when the
        // current link page has web history to go back to.
        if ((currentMenu.getMenuid() != -1 && currentMenu.getMenuid() != -2 && menuPosition != 0)) {
            LinkFragment currentFragment = getCurrentLinkFragment();
            if (currentFragment != null && currentFragment.scrollToTop() != null && currentFragment.scrollToTop()
                    .canGoBack()) {
                leftView.setVisibility(View.GONE);
                leftLayout.setVisibility(View.VISIBLE);
            } else {
                leftView.setVisibility(View.GONE);
                if (menuPosition == 0) {
                    leftView.setVisibility(View.VISIBLE);
                }
                leftLayout.setVisibility(View.GONE);
            }
        } else {
            leftLayout.setVisibility(View.GONE);
        }
    }

    protected LinkFragment getCurrentLinkFragment() {
        // For a "link" menu the current fragment itself is the link page. For other menus, the tab
        // controller's current page is asked. Callers null-check the result.
        return "link".equals(currentMenu.getType()) ? (LinkFragment) currentFragment :
                getTabController().getCurrentPageFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored. Request 502 carries a City extra and request
        // 600 carries weather data plus a city name, each passed to the weather popup.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 502:
                CityEntity.CityGroup.City city = (CityEntity.CityGroup
                        .City) data.getSerializableExtra("City");
                if (city != null) {
                    cityPopup.onCityChanged(city);
                }
                break;
            case 600:
                WeatherEntity weatherEntity = (WeatherEntity) data
                        .getSerializableExtra("WeatherEntity");
                String cityName = data.getStringExtra("cityName");
                if (weatherEntity != null) {
                    cityPopup.bindWeather(weatherEntity, cityName);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown clears the deep-link flag, releases the float window and the video player,
        // posts two audio-action events and sends pending statistics.
        DeepLinkHelper.handled = false;
        if (currentFragment != null) {
            currentFragment.reloadWebView();
        }
        inviteHelper.release();
        IjkVideoPlayerManager.getInstance().destory();
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 102));
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 101));
        StatsCollector.getInstance().sendPendingLogs(this, true);
    }

    public boolean isInviteShowing() {
        // Returns false before afterViewInit has created the helper.
        return inviteHelper != null && inviteHelper.isShowFirstTab();
    }

    public void setInvitePage(boolean pageSwitch) {
        if (inviteHelper != null) {
            inviteHelper.setShowFirstPage(pageSwitch);
        }
    }

    public void toggleInvite() {
        if (inviteHelper == null) {
            return;
        }
        // Re-evaluates whether the invite float may show, and shows or hides it to match.
        if (inviteHelper.canShowFloat()) {
            inviteHelper.showFloatView();
        } else {
            inviteHelper.hideFloatView();
        }
    }
}
