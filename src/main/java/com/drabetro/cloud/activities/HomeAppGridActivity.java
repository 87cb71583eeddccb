package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.upload.StatsCollector;
import app.article.web.DeepLinkHelper;
import app.article.web.NewsCache;
import app.article.web.WebResCache;

import com.drabetro.cloud.adapters.GridMenuAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.listener.OnSingleTouchListener;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calnolor.cj_yun.R;
import com.zt.player.IjkVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 宫格首页
 */
public class HomeAppGridActivity extends BaseActivity implements
        OnSingleTouchListener, AdapterView.OnItemClickListener {

    private TextView leftButton, rightButton, titleView;
    private RelativeLayout slideContainer, topHeader;
    private SlideNewsView slideNewsView;
    private SlideNewsEntity slideNews;
    private GridView gridView;
    private List<MenuEntity> menuList;
    private Context context;
    private GridMenuAdapter gridAdapter;
    private LoadingView loadingView;
    /**
     * True while a news request is in flight. The retry button ignores taps meanwhile, so requests
     * do not stack.
     */
    private boolean loading = false;
    private long lastBackPressTime = 0L;
    /**
     * Number of kit entries appended after the splash menus. onItemClick uses it to find the tail
     * of menuList.
     */
    private int kitCount;
    private ImageView logoView;
    private ImageLoadingListener logoLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(final String imageUri, View view,
                                      final Bitmap loadedImage) {
            // Once loaded, the logo replaces the title text.
            logoView.setImageBitmap(loadedImage);
            logoView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
            // The bitmap and its URL are saved off the main thread. If saving the bitmap throws,
            // the URL key is not written either and the error is only logged.
            new Thread() {

                @Override
                public void run() {
                    try {
                        ImageLoaderUtil.saveBitmapToFile(
                                HomeAppGridActivity.this, loadedImage, "logo");
                        XmlUtils.getInstance(HomeAppGridActivity.this).saveKey(
                                "appicon_http_path", imageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }.start();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A second Back within 1000 ms finishes the activity. Otherwise a toast shows and
                // the window restarts. Presses at 0 and 800 ms exit; presses at 0 and 1200 ms just
                // show the toast again.
                if (System.currentTimeMillis() - lastBackPressTime < 1000) {
                    this.finish();
                } else {
                    ToastUtils.show(this, getString(R.string.exit_app_press)
                            + getString(com.zt.player.R.string.app_name));
                    lastBackPressTime = System.currentTimeMillis();
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_homegrid;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Stays true while this activity exists and is reset in onDestroy.
        DeepLinkHelper.handled = true;
        context = this;
        ActivityUtils.initActivity(this);
        ActivityUtils.startActivityFromNotification(this, getIntent());
        ActivityUtils.createUpdateDialog(this);
        // Order of menuList is splash menus, then kit entries, then one weather entry with id
        // -100. onItemClick depends on this order.
        menuList = new ArrayList<>();
        SplashMenuEntity splashMenuEntity = AppData.getInstance()
                .getSplashMenuEntity(context);
        // With no splash menu, the grid holds only the kits and the weather entry.
        if (splashMenuEntity != null && splashMenuEntity.getMenu() != null) {
            menuList.addAll(splashMenuEntity.getMenu());
        }
        List<MenuEntity> kitList = TemplateManager.getKitConfiguration(this);
        kitCount = kitList.size();
        menuList.addAll(kitList);
        menuList.add(new MenuEntity(-100, getString(R.string.weather), "grid"));
    }

    @Override
    protected void onDestroy() {
        // After the superclass teardown this resets the deep-link flag, destroys the shared
        // player, posts an audio action event and flushes pending stats logs.
        super.onDestroy();
        DeepLinkHelper.handled = false;
        IjkVideoPlayerManager.getInstance().destory();
        EventBus.getDefault().post(new EBAudioVoiceActionEntity(4, 102));
        StatsCollector.getInstance().sendPendingLogs(this, true);
    }

    @Override
    protected void initView() {
        topHeader = (RelativeLayout) findViewById(R.id.top_header);
        topHeader.setBackgroundColor(ActivityUtils.getThemeColor(this));
        leftButton = (TextView) findView(R.id.header_left);
        rightButton = (TextView) findView(R.id.header_right);
        titleView = (TextView) findView(R.id.header_title);
        logoView = (ImageView) findViewById(R.id.header_logo);
        findView(R.id.header_left_layout).setVisibility(View.GONE);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        BgTool.setTextBgIcon(context, leftButton, R.string.txicon_notification);
        BgTool.setTextBgIcon(context, rightButton, R.string.txicon_user_48);
        slideContainer = (RelativeLayout) findView(R.id.grid_slideview);
        slideNewsView = new SlideNewsView(context);
        slideNewsView.setParentView(slideContainer);
        slideNewsView.setSingleTouchListener(this);
        gridView = (GridView) findView(R.id.gridview_home);
        gridView.setOnItemClickListener(this);
        gridAdapter = new GridMenuAdapter(context, menuList);
        gridView.setAdapter(gridAdapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                // A retry while a request is still running is ignored.
                if (!loading) {
                    loadHomeNews();
                }
            }
        });

    }

    /**
     * 加载首页新闻
     */
    private void loadHomeNews() {
        slideNewsView.setVisibile(View.INVISIBLE);
        loadingView.showLoading();
        loading = true;
        // Fixed request: area "1", first page, no keyword, category or channel. The member id and
        // location areas are taken at call time.
        String area = "1";
        int page = 0;
        int where = 0;
        String keywords = null;
        String cat = null;
        String ch = null;
        String memberId = AccountUtils.getMemberId(this);
        String coord = LocationUtils.getInstance().getAreas();
        CTMediaCloudRequest.getInstance().requestNewsListData(area, page, where, keywords,
                cat, ch, memberId, coord, MenuListEntity.class, new CmsSubscriber<MenuListEntity>(this) {
                    @Override
                    public void onSuccess(MenuListEntity entity) {
                        // The flag is cleared on success as well as on failure, so a later retry
                        // is allowed.
                        loading = false;
                        if (entity.getSlide() == null || entity.getSlide().getLists() == null || entity.getSlide().getLists().isEmpty()) {
                            slideContainer.setVisibility(View.GONE);
                        } else {
                            slideNews = entity.getSlide();
                            if (slideNews == null) {
                                slideContainer.setVisibility(View.GONE);
                            } else {
                                loadingView.hideLoading();
                                slideContainer.setVisibility(View.VISIBLE);
                                slideNewsView.setVisibile(View.VISIBLE);
                                slideNewsView.bindEntity(slideNews);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        loading = false;
                        // On failure the retry view shows and the carousel stays invisible.
                        loadingView.showLoadFail();
                        slideNewsView.setVisibile(View.INVISIBLE);
                    }
                });
    }

    @Override
    protected void afterViewInit() {
        // Web resources are initialised before the logo and news requests start.
        WebResCache.initWebRes(this);
        // 获取LOGO
        AppImageUtils.displayAppLogo(context, logoView, titleView,
                logoLoadingListener);
        loadHomeNews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left:
                startActi(FiveImportNewsActivity.class);
                AnimationUtil.setActivityAnimation(this, 1);
                break;
            case R.id.header_right:
                startActi(SettingActivity.class);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last kitCount + 1 positions, meaning the kits plus weather, open by menu id. Earlier
        // positions open the adapter item. With 6 items and kitCount 2, positions 3, 4 and 5 go by
        // id, since 6 - 3 = 3 ≤ 3.
        if ((kitCount + 1) != 0) {
            if (menuList.size() - position <= kitCount + 1) {
                MenuEntity menuEntity = menuList.get(position);
                ActivityUtils.startActivityForMenu(this, menuEntity.getMenuid());
                return;
            }
        }
        MenuEntity entity = (MenuEntity) parent.getAdapter().getItem(position);
        ActivityUtils.startActivity(this, entity);
    }

    @Override
    public void onSingleTouch(int position) {
        if (slideNews != null) {
            // A copy of the slide list is cached together with the tapped position, so the detail
            // screen can page through the slides.
            List<NewItem> entities = new ArrayList<NewItem>();
            entities.addAll(slideNews.getLists());
            NewsItemEntity newsItemEntity = new NewsItemEntity();
            newsItemEntity.setPosition(position);
            newsItemEntity.setLists(entities);
            // position must index into the slide list. The tapped item is tagged with page source
            // "HomeAppGrid" before it opens.
            NewItem temp = entities.get(position);
            temp.setPageSource("HomeAppGrid");
            NewsCache.getInstance().setNewsItem(newsItemEntity);
            ActivityUtils.startNewsDetailActivity(context, new Intent(), new Bundle(), temp, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (slideNewsView != null) {
            slideNewsView.stopPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (slideNewsView != null) {
            slideNewsView.startPlay();
        }
    }
}
