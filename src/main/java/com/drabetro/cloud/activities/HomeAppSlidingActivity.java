/*
 * Runs the main screen as a sliding-menu activity with a left and a right menu, a header bar and a
 * content area that shows one fragment per menu entry at a time. onCreate must call initData,
 * initView and afterViewInit in that order: the fragment manager and menu fragments come first,
 * then the layouts holding the menu frames, then the transaction that fills those frames and loads
 * the first splash menu entry. Choosing a left-menu entry goes through onMenuItemClick to
 * loadMenuContent, which updates currentFragment. Together with currentMenu, currentFragment
 * decides which web page the back key and the header back and home buttons step through.
 */
package com.drabetro.cloud.activities;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.news.fragments.LeftMenuFragment;
import app.news.fragments.LinkFragment;
import app.news.fragments.NewsContainerFragment;
import app.news.fragments.RightMenuFragment;
import app.article.web.DeepLinkHelper;
import app.article.web.WebResCache;
import app.upload.StatsCollector;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.listener.MenuClickListener;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calnolor.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class HomeAppSlidingActivity extends SlidingFragmentActivity implements MenuClickListener, ImageLoadingListener, LinkFragment.ReloadListener, View.OnClickListener {
    /**
     * Fragment shown in homesliding_content; null until the first entry loads, which the back key,
     * getLinkFragment and the lifecycle hooks check for.
     */
    private BaseFragment currentFragment;
    private MenuEntity currentMenu;
    private RelativeLayout headerLayout;
    private TextView titleView;
    private ImageView logoView;
    private TextView leftButton;
    private TextView rightButton;
    private LinearLayout leftLayout;
    private TextView homeButton;
    private TextView backButton;
    private LeftMenuFragment menuFragment;
    private RightMenuFragment secondMenuFragment;

    private SlidingMenu slidingMenu;
    private SplashMenuEntity splashMenu;
    private FragmentManager fragmentManager;
    /**
     * Index of the selected menu entry; only position 0 may show the logo instead of the title.
     */
    private int menuPosition;
    private boolean logoLoaded;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 before any press.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up event is consumed, so the superclass never receives one.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With a menu open, Back only closes it; otherwise it first steps back in the current
            // web page, then applies the double-press exit rule.
            if (!slidingMenu.isMenuShowing()) {
                if (currentMenu != null && currentFragment != null && currentMenu.getType() != null) {
                    LinkFragment fragment = getLinkFragment();
                    if (fragment != null && fragment.scrollToTop() != null && fragment.scrollToTop().canGoBack()) {
                        fragment.scrollToTop().goBack();
                        updateHeaderButtons();
                        return true;
                    }
                }
                // Two presses under 1000 ms apart finish the activity: for example, a press at
                // 5000 then at 5800 gives 800 and exits, while a press at 6200 shows the toast
                // again and restarts the window.
                if (System.currentTimeMillis() - lastBackPressTime < 1000) {
                    finish();
                } else {
                    ToastUtils.show(this, getString(R.string.exit_app_press) + getString(com.zt.player.R.string.app_name));
                    lastBackPressTime = System.currentTimeMillis();
                }
            } else {
                showContent();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, the window stops drawing the system bar backgrounds itself.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.aty_homesliding);
        initData();
        initView();
        afterViewInit();
    }


    private void initData() {
        // Set while this activity lives and cleared again in onDestroy.
        DeepLinkHelper.handled = true;
        ActivityUtils.initActivity(this);
        ActivityUtils.startActivityFromNotification(this, getIntent());
        ActivityUtils.createUpdateDialog(this);
        menuFragment = new LeftMenuFragment();
        secondMenuFragment = new RightMenuFragment();
        // Only the left menu reports clicks to this activity, through onMenuItemClick; the right
        // menu gets no listener here.
        menuFragment.setMenuListener(HomeAppSlidingActivity.this);
        splashMenu = AppData.getInstance().getSplashMenuEntity(this);
        fragmentManager = getSupportFragmentManager();
    }

    private void initView() {
        //标题与logo所在的大容器
        headerLayout = (RelativeLayout) findViewById(R.id.homesliding_header);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(HomeAppSlidingActivity.this));
        //栏目名称
        titleView = (TextView) findViewById(R.id.header_title);
        //应用logo
        logoView = (ImageView) findViewById(R.id.header_logo);
        //左侧菜单按钮
        leftButton = (TextView) findViewById(R.id.header_left);
        //右侧菜单按钮
        rightButton = (TextView) findViewById(R.id.header_right);

        BgTool.setTextBgIcon(this, leftButton, R.string.txicon_menu_left);
        BgTool.setTextBgIcon(this, rightButton, R.string.txicon_menu_right);
        leftButton.setOnClickListener(HomeAppSlidingActivity.this);
        rightButton.setOnClickListener(HomeAppSlidingActivity.this);

        //左侧按钮的容器
        leftLayout = (LinearLayout) findViewById(R.id.header_left_layout);
        //左侧返回按钮
        backButton = (TextView) findViewById(R.id.header_left_back);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        //左侧返回首页按钮
        homeButton = (TextView) findViewById(R.id.header_left_home);
        backButton.setOnClickListener(HomeAppSlidingActivity.this);
        homeButton.setOnClickListener(HomeAppSlidingActivity.this);
        //侧滑菜单的基本设置
        slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.DIMEN_15DP);
        // The content stays 60dp visible beside an open menu, and TOUCHMODE_MARGIN below means a
        // swipe opens a menu only from the screen edge.
        slidingMenu.setBehindOffsetRes(R.dimen.DIMEN_60DP);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
        // These two layouts provide menu_frame and menu_frame_two, which afterViewInit fills, so
        // it must run after this method.
        setBehindContentView(R.layout.fragment_menu);
        slidingMenu.setSecondaryMenu(R.layout.fragment_menu_two);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    }

    private void afterViewInit() {
        WebResCache.initWebRes(this);
        // The activity is passed as the image listener, so logoLoaded may still turn true later in
        // onLoadingComplete.
        logoLoaded = AppImageUtils.displayAppLogo(this, logoView, titleView, this);
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.replace(R.id.menu_frame, menuFragment);
        fragTransaction.replace(R.id.menu_frame_two, secondMenuFragment);
        fragTransaction.commit();
        // With a null or empty splash menu nothing is loaded, and currentMenu and currentFragment
        // stay null.
        if (splashMenu != null && splashMenu.getMenu() != null && !splashMenu.getMenu().isEmpty()) {
            //默认加载首页的第一个栏目
            currentMenu = splashMenu.getMenu().get(0);
            menuPosition = 0;
            loadMenuContent(currentMenu);
        }
    }

    /**
     * 加载菜单的内容
     */
    private void loadMenuContent(MenuEntity entity) {
        //当之前有栏目内容显示的时候，调用暂停方法
        if (currentFragment != null) {
            currentFragment.onTabPauseFragment();
        }

        //第一个栏目且logo可用时显示logo，否则显示栏目名称
        if (menuPosition == 0 && logoLoaded) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
        // The header and fragment are built from currentMenu, which callers set before this call;
        // the entity parameter only supplies pageSource.
        titleView.setText(currentMenu.getName());

        int tag = currentMenu.getMenuid();
        // Fragments are tagged with the menu id as a string, so choosing entry 12 again finds tag
        // "12" and reuses that fragment without creating or adding it; entries sharing an id share
        // a fragment.
        BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag + "");
        if (baseFragment == null) {
            // Only the type "link" builds a LinkFragment from the entry's URL; any other type,
            // null included, builds a NewsContainerFragment from the whole entry.
            if (currentMenu.getType() != null && currentMenu.getType().equals("link")) {
                baseFragment = new LinkFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", currentMenu.getUrl());
                bundle.putString("pageSource", entity.getName());
                baseFragment.setArguments(bundle);
            } else {
                baseFragment = new NewsContainerFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", currentMenu);
                baseFragment.setArguments(bundle);
                baseFragment.secondNavIsTop = false;
                baseFragment.topTitleHeight = -1;
            }
            baseFragment.setChangeViewByLink(this);
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!baseFragment.isAdded()) {
            fragmentTransaction.add(R.id.homesliding_content, baseFragment, tag + "");
        }
        if (currentFragment == null) {
            fragmentTransaction.show(baseFragment);
        } else {
            fragmentTransaction.hide(currentFragment);
            fragmentTransaction.show(baseFragment);
        }
        // The new fragment is resumed before the transaction commits, and reloadData runs on every
        // selection, reused fragments included.
        baseFragment.onTabResumeFragment();
        // Unlike commit, this does not throw when the activity state is already saved.
        fragmentTransaction.commitAllowingStateLoss();
        currentFragment = baseFragment;
        currentFragment.reloadData();

        updateHeaderButtons();

    }

    /**
     * 判断返回、首页的按钮是否可见
     */
    private void updateHeaderButtons() {
        LinkFragment fragment = getLinkFragment();
        // The back button is always hidden, so the left layout, when visible, shows only the home
        // button; it appears only while the current page can go back.
        backButton.setVisibility(View.GONE);
        if (fragment != null && fragment.scrollToTop() != null && fragment.scrollToTop().canGoBack()) {
            leftLayout.setVisibility(View.VISIBLE);
        } else {
            leftLayout.setVisibility(View.GONE);
        }
    }

    private LinkFragment getLinkFragment() {
        if (currentMenu == null || currentFragment == null) {
            return null;
        }
        LinkFragment fragment;
        // A "link" entry's fragment is the LinkFragment itself; any other entry's is a
        // NewsContainerFragment, asked for its current page, which may be null.
        if ("link".equals(currentMenu.getType())) {
            fragment = (LinkFragment) currentFragment;
        } else {
            fragment = ((NewsContainerFragment) currentFragment).getCurrentPageFragment();
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        LinkFragment fragment = getLinkFragment();
        switch (v.getId()) {
            case R.id.header_left:
                slidingMenu.showMenu();
                break;
            case R.id.header_right:
                slidingMenu.showSecondaryMenu();
                break;
            case R.id.header_left_back:
                if (fragment != null && fragment.scrollToTop() != null && fragment.scrollToTop().canGoBack()) {
                    fragment.scrollToTop().goBack();
                    updateHeaderButtons();
                }
                break;
            case R.id.header_left_home:
                if (fragment != null && fragment.scrollToTop() != null) {
                    // Steps back until the web history has no earlier page, returning to its first
                    // page.
                    while (fragment.scrollToTop().canGoBack()) {
                        fragment.scrollToTop().goBack();
                    }
                    updateHeaderButtons();
                }
                break;
        }
    }

    @Override
    public void onMenuItemClick(MenuEntity entity, int position) {
        // The menu closes on every selection, including the app entries that return early below.
        slidingMenu.showContent();
        // App entries with appid 10016 or 10010 open another activity, and the content area is
        // left as it was, so the current menu and its position stay those of the shown content.
        if ("app".equals(entity.getType()) && (entity.getAppid() == AppConfig.APPID_INVITED || entity.getAppid() == AppConfig.APPID_INTEGARLMALL)) {
            ActivityUtils.startActivity(this, entity);
            return;
        }
        menuPosition = position;
        currentMenu = entity;
        loadMenuContent(entity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes what onCreate and initData registered, then stops the shared video player and
        // sends pending statistics logs.
        DeepLinkHelper.handled = false;
        AppManager.getAppManager().finishActivity(this);
        if (currentFragment != null) {
            currentFragment.reloadWebView();
        }
        IjkVideoPlayerManager.getInstance().destory();
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 102));
        StatsCollector.getInstance().sendPendingLogs(this, true);
    }

    @Override
    public void onReload() {
        // Called back by a LinkFragment after it reloads, so the header buttons follow the page's
        // new history.
        updateHeaderButtons();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        // Setting the flag lets later calls to loadMenuContent show the logo for position 0, using
        // the same rule as there.
        logoLoaded = true;
        logoView.setImageBitmap(loadedImage);
        if (menuPosition == 0) {
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
        // Saving runs on a separate thread: the bitmap goes to a file named "logo" and its URI to
        // the key "appicon_http_path"; an IOException is only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    ImageLoaderUtil.saveBitmapToFile(HomeAppSlidingActivity.this, loadedImage, "logo");
                    XmlUtils.getInstance(HomeAppSlidingActivity.this).saveKey("appicon_http_path", imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            // Only the visible fragment receives the activity's resume and pause.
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

}
