/*
 * Runs the app's launch screen: it fetches start-up configuration and the menu, shows a privacy
 * dialog, asks for location permission, then shows a randomly chosen timed splash poster with a
 * skip countdown before opening one of several home screens or the guide pages. Data moves through
 * an RxJava chain. The start-data request is wrapped by StartDataSubscriber, which retries or
 * falls back to cached data. Its result leads to the privacy dialog, and agreeing to it leads to
 * loadIndicatorData, IndicatorDataSubscriber, applyIndicatorEntity and handleSplashLaunch. The
 * launch step waits until both the poster and the bottom logo have been loaded by Glide, then
 * starts a Timer countdown whose ticks update the skip button on the UI thread. The shared state
 * is startEntity, splashAd, retryCount and the countdown fields.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import app.article.web.CollectManager;
import app.article.web.DeepLinkHelper;
import app.article.web.MenuChangeTracker;
import app.article.web.NewsCache;
import app.article.web.NewsFeedLoader;
import app.article.web.RequestCacheManager;
import app.article.web.StatusBarUtils2;
import app.db.ReadedNewsHelper;
import app.upload.StatsCollector;
import app.util.ScreenUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.drabetro.cloud.adapters.ImageSliderAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AgreementEntity;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.invite.InviteFloatWindow;
import com.drabetro.cloud.views.AgreementDialogHelper;
import com.drabetro.cloud.views.AuthorityDialog;
import com.drabetro.cloud.views.RoundProgressBar;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.mob.MobSDK;
import com.mob.OperationCallback;
import com.tencent.map.geolocation.TencentLocation;
import com.calnolor.cj_yun.AppConfig2;
import com.calnolor.cj_yun.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 引导页和启动广告图
 */
public class SplashActivity extends BaseActivity implements LocationUtils.LocationChangedListener, ImageSliderAdapter.OnImageClickListener {
    private ImageView appLogo;
    private View logoLayout;
    private StartEntity startEntity;
    private View startBg;
    private ImageView splashImage;
    private ImageView adIcon;
    private SplashStartEntity.Launch.Ad splashAd;
    private ProgressBar progressBar;
    private AuthorityDialog permissionDialog;
    private ViewPager viewPager;
    private ImageSliderAdapter guideAdapter;
    private Button enterButton;
    private RoundProgressBar skipProgressBar;
    /**
     * Set by GlideImageListener when its image arrives. The splash ad is only shown once both this
     * flag and logoLoaded are true, so the two images may finish in either order.
     */
    private boolean splashImageLoaded;
    private boolean logoLoaded;
    /**
     * Ensures that only the first Glide failure across both image loads moves the user on. A
     * second failure would otherwise open the next screen twice.
     */
    private boolean imageFailed;
    /**
     * The defaults of reservedHeight and logoMaxHeight are replaced in initData by pixel sizes
     * from dimension resources. Only those resource values are used in layout.
     */
    private int reservedHeight = 108;
    private int logoMaxHeight = 46;
    private int retryDelayMillis = 1500;
    private Handler retryHandler = new Handler();
    /**
     * Shared by the start-data and indicator retry loops. Each loop gives up after 5 retries, and
     * loadIndicatorData resets the count before its request.
     */
    private int retryCount = 0;
    private OpenCmsClient installRequest;
    AgreementEntity agreement;
    private TimerTask countdownTask;
    private boolean firstRequestPerm;
    private String firstInApp;
    /**
     * Remaining countdown ticks of 10 ms each, counted down from adTimeSeconds * 100. A 3-second
     * ad therefore starts at 300.
     */
    private int totalProgress;
    private int adTimeSeconds;
    /**
     * The inner subscriber captured in the flatMap of afterViewInit. IndicatorDataSubscriber
     * forwards indicator results to it.
     */
    private Subscriber<? super IndicatorEntity> indicatorSubscriber;
    private Timer countdownTimer;

    /**
     * Returns true only when loading may continue at once. That happens below Android M, or when
     * the fine-location check passes on a later launch. On the first request it shows the
     * explanation dialog and the system prompt and returns false, so the flow resumes from
     * permissionCallback instead.
     */
    private boolean requestLocationPermission() {
        //进入App申请定位权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        setPermissionCallback(permissionCallback);
        // The preference defaults to true, so a fresh install takes the first-request path.
        // noPermission stores false after the first denial.
        firstRequestPerm = XmlUtils.getInstance(this).getKeyBooleanValue("first_request_perm", true);
        String[] needPerms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (firstRequestPerm) {
            permissionDialog = new AuthorityDialog(activity, "", "");
            permissionDialog.show();
            ActivityCompat.requestPermissions(this, needPerms, 100);
        } else {
            //检查定位权限
            boolean bLocation = super.checkPerm();
            if (bLocation) return true;
        }
        return false;
    }

    /**
     * 创建APP文件夹，以及部分初始化文件
     */
    private void initFileStorage() {
        FileUtlis.initFile(getBaseContext());
    }

    private BaseFragmentActivity.PermissionCallback permissionCallback = new BaseFragmentActivity.PermissionCallback() {
        @Override
        public void noPermission(List<String> deniedPermissions) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.cancel();
            }
            //记录已经请求过权限
            if (firstRequestPerm) {
                XmlUtils.getInstance(SplashActivity.this).saveKey("first_request_perm", false);
            }
            loadIndicatorData();
        }
    };

    private void loadPrivacyAgreement() {
        // Runs asynchronously. If it has not succeeded before the privacy dialog opens, agreement
        // is still null when passed to AgreementDialogHelper.
        CTMediaCloudRequest.getInstance().getIsAgreePrivacy(AgreementEntity.class, new CmsSubscriber<AgreementEntity>(this) {
            @Override
            public void onSuccess(AgreementEntity agreementEntity) {
                agreement = agreementEntity;
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The jump button and the skip button both go to the guide pages or home depending on
        // firstInApp. The skip button acts only when the ad allows skipping (is_skip == 1), and it
        // stops the countdown first so the timer cannot navigate a second time.
        if (v.getId() == R.id.iv_jump) {
            progressBar.setVisibility(View.GONE);
            if (StringUtils.isEmpty(firstInApp)) {
                showGuidePages();
            } else {
                enterHomeActivity();
            }
        } else if (v.getId() == R.id.btn_enterapp) {
            enterHomeActivity();
        } else if (v.getId() == R.id.roundProgressBar) {
            if (splashAd != null && splashAd.getIs_skip() == 1) {
                cancelCountdown();
                if (StringUtils.isEmpty(firstInApp)) {
                    showGuidePages();
                } else {
                    enterHomeActivity();
                }
            }
        } else if (v.getId() == R.id.splashimage) {
            // Opens the ad target only when the ad has a URL or a non-zero content id. It wraps
            // the ad in a one-item list stored in NewsCache at position 0 before starting the
            // detail activity. onActivityResult then decides where to go after returning.
            if (AppUtil.isNetworkAvailable(SplashActivity.this)) {
                if (!StringUtils.isEmpty(splashAd.getUrl()) || splashAd.getContentid() != 0) {
                    cancelCountdown();
                    NewsItemEntity newsItemEntity = new NewsItemEntity();
                    NewItem entity = new NewItem();
                    entity.setAppid(splashAd.getAppid());
                    entity.setContentid(splashAd.getContentid() + "");
                    entity.setSiteid("12163");
                    entity.setPoster_id(splashAd.getPoster_id());
                    entity.setUrl(splashAd.getUrl());
                    entity.setTitle(splashAd.getTitle());
                    List<NewItem> list = new ArrayList<>();
                    list.add(entity);
                    newsItemEntity.setPosition(0);
                    newsItemEntity.setLists(list);
                    NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
                    entity.setPageSource(getResources().getString(R.string.splash_ad));
                    ActivityUtils.startNewsDetailActivity(SplashActivity.this, new Intent(), new Bundle(), entity, true);
                }
            } else {
                ToastUtils.show(SplashActivity.this, getResources().getString(R.string.nonet));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_splash;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The resource pixel sizes replace the field defaults. They are used by layoutSplashImage
        // (space kept below the image) and setLogoHeight (maximum logo height).
        reservedHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_130DP);
        logoMaxHeight = getResources().getDimensionPixelSize(R.dimen.DIMEN_100DP);
        retryCount = 0;
        loadPrivacyAgreement();
        CollectManager.uploadLocalCollects(this);
        StatsCollector.getInstance().logAppStart(this);
        MenuChangeTracker.getInstance().reset(this);
        //定位
        boolean tj_first = XmlUtils.getInstance(this).getKeyBooleanValue(AppConfig.TJ_FIRST, true);
        // The location listener is registered only until an installation report succeeds.
        // locationChanged then stores false under TJ_FIRST.
        if (tj_first) {
            LocationUtils.getInstance().setOnLocationChangedListener(this);
        }
        AppData.getInstance().cleanAllData();
        startEntity = AppData.getInstance().getStartEntity(this);
        // Makes firstInApp non-empty from the start of each launch, which selects the
        // enterHomeActivity branch in the firstInApp checks.
        firstInApp = "Enter";
    }

    @Override
    protected void initView() {
        findView(R.id.iv_jump).setOnClickListener(this);
        logoLayout = findView(R.id.logo_layout);
        startBg = findView(R.id.start_bg);
        appLogo = findView(R.id.app_logo);
        splashImage = findView(R.id.splashimage);
        adIcon = findView(R.id.icon_splsh_ad);
        progressBar = findView(R.id.splash_progress);
        viewPager = findView(R.id.vp_startslide);
        skipProgressBar = findView(R.id.roundProgressBar);
        skipProgressBar.setVisiable(View.GONE);
        skipProgressBar.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        reportFirstInstall();
        RequestCacheManager.getInstance().clearExpired();
        //网络请求
        Observable.create(new Observable.OnSubscribe<StartEntity>() {
            @Override
            public void call(Subscriber<? super StartEntity> subscriber) {
                // StartDataSubscriber adds retry and cache fallback around the raw request before
                // anything reaches the chain.
                CTMediaCloudRequest.getInstance().appStartData(LocationUtils.getInstance().getAreas(), StartEntity.class, new StartDataSubscriber(subscriber));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).flatMap(new Func1<StartEntity, Observable<IndicatorEntity>>() {
            @Override
            public Observable<IndicatorEntity> call(StartEntity startEntity) {
                return Observable.create(new Observable.OnSubscribe<IndicatorEntity>() {
                    @Override
                    public void call(Subscriber<? super IndicatorEntity> subscriber) {
                        indicatorSubscriber = subscriber;
                        showPrivacyDialog();
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread());
            }
        }).subscribe();
        //加载所有已读新闻的ID
        loadReadedItems();
    }

    private void showPrivacyDialog() {
        AgreementDialogHelper.show(this, agreement, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing starts the permission and indicator-loading flow and reports a granted
                // result to MobSDK. Nothing continues until this button is clicked.
                requestPermissionsThenStart();
                submitPolicyResult(true);
            }
        });
    }

    private void submitPolicyResult(boolean isAgreePrivacy) {
        //提交隐私协议授权结果
        MobSDK.submitPolicyGrantResult(isAgreePrivacy, new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                // 提交成功
            }

            @Override
            public void onFailure(Throwable t) {
                // 提交失败
            }
        });
    }

    private void requestPermissionsThenStart() {
        if (!requestLocationPermission()) {
            return;
        }

        loadIndicatorData();
    }

    /**
     * Uses the cached indicator entity without a network call only when one exists and the start
     * entity's share flag is set. Otherwise it requests the share menu. Either path ends in
     * applyIndicatorEntity and then handleSplashLaunch.
     */
    private void loadIndicatorData() {
        LocationUtils.getInstance().location(this.activity);//定位
        initFileStorage();
        IndicatorEntity entity = AppData.getInstance().getSubEntity(this);
        // startEntity must be non-null here. It comes from the cache in initData or from
        // applyStartEntity.
        if (entity != null && startEntity.isShare()) {
            applyIndicatorEntity(entity);
        } else {
            retryCount = 0;
            CTMediaCloudRequest.getInstance().requestShareMenu(IndicatorEntity.class, new IndicatorDataSubscriber(indicatorSubscriber));
        }
    }

    private void applyIndicatorEntity(IndicatorEntity entity) {
        // Fresh server data is saved as the new cache. Null or locally-flagged data is replaced by
        // whatever is cached, so the ids are always offset on the entity stored in AppData.
        if (entity == null || entity.isLocaldata()) {
            entity = AppData.getInstance().getSubEntity(this);
        } else {
            AppData.getInstance().setSubEntity(entity, this);
        }
        offsetMenuIds(entity);
        MenuChangeTracker.getInstance().checkIndicator(entity);
        handleSplashLaunch();
    }

    //把菜单ID统一加上站点ID
    @SuppressLint("UseValueOf")
    private void offsetMenuIds(IndicatorEntity entity) {
        for (int i = 0; entity != null && entity.getRecommend() != null && i < entity.getRecommend().size(); i++) {
            MenuChildEntity menuChildEntity = entity.getRecommend().get(i);
            menuChildEntity.setMenuid(new Integer("12163") + menuChildEntity.getMenuid());
            menuChildEntity.setIsuse(-1);
            menuChildEntity.setRecommend(true);
        }
        for (int i = 0; entity != null && entity.getList() != null && i < entity.getList().size(); i++) {
            // Each list entry must have a non-null children list, because only the entity and its
            // list are null-checked.
            for (int j = 0; j < entity.getList().get(i).getChildren().size(); j++) {
                MenuChildEntity menuChildEntity = entity.getList().get(i).getChildren().get(j);
                menuChildEntity.setMenuid(new Integer("12163") + menuChildEntity.getMenuid());
                menuChildEntity.setIsuse(-1);
            }
        }
    }

    private boolean applyStartEntity(StartEntity start) {
        // Fresh server data replaces the in-memory start entity, is persisted, and is passed to
        // MenuChangeTracker. Locally-flagged data leaves the current entity untouched.
        if (start != null && !start.isLocaldata()) {
            startEntity = start;
            AppData.getInstance().setStartEntity(startEntity, this);
            MenuChangeTracker.getInstance().checkSplashMenu(new SplashMenuEntity(start.getMenu()));
        }
        // Returns false when the result is local data and the held entity lacks its start or menu
        // block. It first clears the cache-time preferences so the caller's repeated request is
        // not answered from that cache state.
        if (start != null && start.isLocaldata() && (startEntity == null || startEntity.getStart() == null || startEntity.getMenu() == null)) {
            CTMediaCloudRequest.getInstance().clearCacheTimePrefs();
            return false;
        }
        return true;
    }

    private void showGuidePages() {
        // Stores first_in_app as "Enter" before showing the pages. onActivityResult reads this key
        // later.
        XmlUtils.getInstance(SplashActivity.this).saveKey("first_in_app", "Enter");
        guideAdapter = new ImageSliderAdapter(SplashActivity.this);
        // When the build shows an explicit enter button, tapping images does nothing. In that case
        // only the button on the last page, made visible by pageChangeListener, enters the app.
        if (!AppConfig2.showEnterButton) {
            guideAdapter.setOnImageClickListener(SplashActivity.this);
        }
        viewPager.setAdapter(guideAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setVisibility(View.VISIBLE);
        enterButton = findView(R.id.btn_enterapp);
        enterButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its queued UI callbacks cannot navigate after destruction. The
        // location listener is cleared because LocationUtils is a shared instance that would
        // otherwise keep a reference to this activity.
        cancelCountdown();
        cancelApiRequest(installRequest);
        LocationUtils.getInstance().setOnLocationChangedListener(null);
    }

    private void loadReadedItems() {
        // A one-shot background thread. One empty message triggers a database read of read-news
        // content ids into ReadedItemUtils, and the thread then quits its own looper.
        HandlerThread mThread = new HandlerThread("getNewsData");
        mThread.start();
        Handler handler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                List<NewReadedItem> mList = ReadedNewsHelper.getReadedNews(SplashActivity.this);
                List<String> mStringList = new ArrayList<String>();
                if (mList != null && mList.size() > 0) {
                    for (int i = 0, size = mList.size(); i < size; i++) {
                        mStringList.add(mList.get(i).getContentid());
                    }
                }
                ReadedItemUtils.getInstance().setAllReadStrings(mStringList);
                mThread.quit();
            }
        };
        handler.sendEmptyMessage(1);
    }

    private void showNetworkErrorDialog() {
        // Skipped while finishing, because showing a dialog on a finishing activity can fail. The
        // single button either continues with the held start entity, if its menu and start blocks
        // exist, or closes the activity.
        if (!isFinishing()) {
            Dialog dialog = DialogUtils.getInstance(this).createAlertDialogSingleButton(null, getString(R.string.network_error), null, new DialogUtils.OnAlertDialogListener() {
                @Override
                public void onPositiveClick(Dialog dialog, View view) {
                    dialog.dismiss();
                    if (startEntity != null && startEntity.getMenu() != null && startEntity.getStart() != null) {
                        handleSplashLaunch();
                    } else {
                        finishActi(SplashActivity.this, -1);
                    }
                }

                @Override
                public void onNegativeClick(Dialog dialog, View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void setCdnUrl() {
        CTMediaCloudRequest.getInstance().setCdn(TemplateManager.getCdnUrl(this));
    }

    /**
     * The template number picks the home screen: 2 tab, 3 grid, 4 card, 5 five, and any other
     * value the sliding layout. The intent is built from the launch intent, so deep-link data
     * travels to the home screen. The deep link is then opened and this activity finishes.
     */
    private void enterHomeActivity() {
        ActivityUtils.initUmeng(activity);
        int template = TemplateManager.getTemplates(this);
        // Cancelling here keeps a running countdown from calling this method again once the user
        // has left through another path.
        cancelCountdown();
        Intent intent = DeepLinkHelper.buildTvItemIntent(getIntent());
        switch (template) {
            case 2:
                intent.setClass(SplashActivity.this, HomeAppTabActivity.class);
                break;
            case 3:
                intent.setClass(this, HomeAppGridActivity.class);
                break;
            case 4:
                intent.setClass(this, HomeAppCardActivity.class);
                break;
            case 5:
                intent.setClass(this, HomeAppFiveActivity.class);
                break;
            default:
                intent.setClass(this, HomeAppSlidingActivity.class);
                break;
        }
        startActivity(intent);
        DeepLinkHelper.openDeepLink(this, getIntent());
        finishActi(this, -1);
    }

    private void initShareSdk() {
        ActivityUtils.initShareSDKData(this);
    }

    /**
     * One listener instance per image, identified by the view id it loads into. Returning false
     * from both callbacks lets Glide go on with its normal placeholder and image handling.
     */
    class GlideImageListener implements RequestListener<String, GlideDrawable> {
        private int viewId;

        public GlideImageListener(int id) {
            viewId = id;
        }

        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            if (imageFailed) {
                return false;
            }
            imageFailed = true;
            if (!StringUtils.isEmpty(firstInApp)) {
                enterHomeActivity();
            } else {
                showGuidePages();
            }
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            // Only the poster's size drives layout. Its intrinsic width and height are used to
            // scale it to the screen width before it is shown.
            if (viewId == R.id.splashimage) {
                splashImageLoaded = true;
                layoutSplashImage(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
            } else if (viewId == R.id.app_logo) {
                logoLoaded = true;
            }
            // Runs once both images are present, so the logo band, the background, the ad icon
            // position and the countdown all appear together.
            if (splashImageLoaded && logoLoaded) {
                logoLayout.setVisibility(View.VISIBLE);
                startBg.setVisibility(View.VISIBLE);
                resetAdIconLayout();
                showSplashAd();
            }
            return false;
        }
    }

    private void reportFirstInstall() {
        // The flag is cleared only in onSuccess, so a failed installation report is sent again on
        // the next launch.
        boolean isFirstInstallTj = XmlUtils.getInstance(this).getKeyBooleanValue("first_install_tj", true);
        if (isFirstInstallTj) {
            CTMediaCloudRequest.getInstance().requestAppStartTj(
                    "installation", String.class, new CmsBackgroundSubscriber<String>(this) {
                        @Override
                        public void onSuccess(String s) {
                            XmlUtils.getInstance(SplashActivity.this).saveKey("first_install_tj", false);
                        }

                        @Override
                        public void onFailure(String message) {

                        }
                    });
        }

    }

    /**
     * Sets up the CDN, the invite window, the news feed SDK and ShareSDK, then picks one poster at
     * random. Example: with 3 posters, Math.random() * 3 gives a value in [0, 3), so the index is
     * 0, 1 or 2. Any missing data, a disabled poster, an empty image or a time of 0 or less skips
     * straight to guide or home.
     */
    private void handleSplashLaunch() {
        setCdnUrl();
        initInviteSetting();
        NewsFeedLoader.getInstance().configureSdk(SplashActivity.this);
        initShareSdk();
        // Requires startEntity and its start block to be non-null. A missing launch or a missing or
        // empty poster list skips the ad entirely.
        if (startEntity.getStart().getLaunch() == null || startEntity.getStart().getLaunch().getPoster() == null
                || startEntity.getStart().getLaunch().getPoster().isEmpty()) {
            if (StringUtils.isEmpty(firstInApp)) {
                showGuidePages();
            } else {
                enterHomeActivity();
            }
            return;
        }
        List<SplashStartEntity.Launch.Ad> adlist = startEntity.getStart().getLaunch().getPoster();
        int adIndex = (int) (Math.random() * adlist.size());
        splashAd = adlist.get(adIndex);
        if (splashAd.isState()) {
            String adImage = splashAd.getImage();
            adTimeSeconds = splashAd.getTime();
            if (!TextUtils.isEmpty(adImage) && adTimeSeconds > 0) {//有启动图,显示启动图
                // The countdown scale is 100 ticks per second. A 5-second ad gets a progress
                // maximum of 500 and starts full.
                totalProgress = adTimeSeconds * 100;
                skipProgressBar.setMax(totalProgress);
                skipProgressBar.setProgress(totalProgress);
                // The bottom image loads into the logo view and the poster into the splash view.
                // Both are cached as source data on disk, and both must succeed before
                // showSplashAd runs.
                DrawableTypeRequest<String> bottomRequest = Glide.with(activity).load(splashAd.getImage_bottom());
                bottomRequest.listener(new GlideImageListener(R.id.app_logo));
                bottomRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                bottomRequest.into(appLogo);
                DrawableTypeRequest<String> posterRequest = Glide.with(activity).load(adImage);
                posterRequest.listener(new GlideImageListener(R.id.splashimage));
                posterRequest.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                posterRequest.into(splashImage);
            } else {
                if (StringUtils.isEmpty(firstInApp)) {
                    showGuidePages();
                } else {
                    enterHomeActivity();
                }
            }
        } else {
            if (StringUtils.isEmpty(firstInApp)) {
                showGuidePages();
            } else {
                enterHomeActivity();
            }
        }
    }

    private void showSplashAd() {
        // The poster is clickable only when it has a non-zero poster id. onClick then opens the ad
        // content.
        if (splashAd != null && splashAd.getPoster_id() != 0) {
            splashImage.setOnClickListener(this);
        }

        // The countdown length is read again here from the launch ad entry when it has a positive
        // time, replacing the poster's own time set in handleSplashLaunch; the progress bar is reset
        // to match.
        SplashStartEntity.Launch.Ad launchAd = startEntity.getStart().getLaunch().getAd();
        if (launchAd != null && launchAd.getTime() > 0) {
            adTimeSeconds = launchAd.getTime();
        }
        totalProgress = adTimeSeconds * 100;
        skipProgressBar.setMax(totalProgress);
        skipProgressBar.setProgress(totalProgress);
        skipProgressBar.setVisiable(View.VISIBLE);
        // Called only after both images have loaded, which means handleSplashLaunch has already
        // set splashAd, so it is not null at this point.
        adIcon.setVisibility(splashAd.isHas_ident() ? View.VISIBLE : View.INVISIBLE);

        // Skippable ads show a fixed skip label. Otherwise CountdownTask writes the remaining
        // seconds onto the button.
        if (splashAd != null && splashAd.getIs_skip() == 1) {
            skipProgressBar.showPercentText(0, getString(R.string.jump_over));
            skipProgressBar.setTextSize(getResources().getDimension(R.dimen.DIMEN_12DP));
        }
        startCountdown();

        if (splashAd != null && splashAd.getPoster_id() != 0) {
            // Reports or fetches the poster by id through ActivityUtils at the same moment the
            // countdown starts.
            ActivityUtils.getPoster(activity, splashAd.getPoster_id(), true);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            if (AppConfig2.showEnterButton) {
                // With an enter button configured, the button is visible only on the last page
                // (index getCount() - 1) and hidden elsewhere.
                if (position == (guideAdapter.getCount() - 1)) {
                    enterButton.setVisibility(View.VISIBLE);
                } else {
                    enterButton.setVisibility(View.INVISIBLE);
                }
            }
            viewPager.setCurrentItem(position);
        }
    };

    private void startCountdown() {
        // Cancelling first keeps any earlier timer from running alongside the new one. The task
        // runs immediately and then every 10 ms on the Timer's own thread.
        cancelCountdown();
        countdownTimer = new Timer();
        countdownTask = new CountdownTask();
        countdownTimer.schedule(countdownTask, 0, 10);
    }

    private void cancelCountdown() {
        // Timer.cancel stops future runs, and TimerTask.cancel stops this task. Neither interrupts
        // a run that is already in progress.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
    }

    @Override
    public void onImageViewClick(View imageView) {
        // Taps on guide images enter the app only on the last page. Earlier pages ignore them.
        if (viewPager.getCurrentItem() == (guideAdapter.getCount() - 1)) {
            enterHomeActivity();
        }
    }

    /**
     * Scales the poster to full screen width while keeping its aspect ratio. Example: a 720x1080
     * image on a 1080-pixel-wide screen gets a height of 1080 * 1080 / 720 = 1620. With a usable
     * height of 2260 and 390 reserved, 1620 is not greater than 1870, so the logo band is given
     * the remaining 2260 - 1620 = 640 pixels. A taller image keeps the layout's default logo
     * height.
     */
    private void layoutSplashImage(int width, int height) {
        int navigationBarHeight = 0;
        if (StatusBarUtils2.hasNavigationBar(activity)) {
            navigationBarHeight = StatusBarUtils2.getNavigationBarHeight(activity);
        }
        // Usable height is the screen height minus the status bar, and minus the navigation bar
        // when one exists.
        int screenHeight = ScreenUtils.getScreenHeight(activity) - StatusBarUtils2.getStatusBarHeight(activity) - navigationBarHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) splashImage.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(activity);
        layoutParams.height = layoutParams.width * height / width;
        boolean isFitScreening = layoutParams.height > (screenHeight - reservedHeight);
        if (!isFitScreening) {
            resetAdIconLayout();
            setLogoHeight(screenHeight - layoutParams.height);
        }
        splashImage.setLayoutParams(layoutParams);
    }

    private void resetAdIconLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adIcon.getLayoutParams();
        // Moves the ad icon to sit above the logo band instead of at the parent's bottom. Passing
        // 0 for ALIGN_PARENT_BOTTOM removes that rule.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.logo_layout);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        adIcon.setLayoutParams(layoutParams);
    }

    private void setLogoHeight(int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoLayout.getLayoutParams();
        layoutParams.height = height;
        logoLayout.setLayoutParams(layoutParams);
        appLogo.setMaxHeight(logoMaxHeight);
    }

    class StartDataSubscriber extends Subscriber<StartEntity> {
        /**
         * The downstream subscriber of the Rx chain. New retry instances share it, so every retry
         * still feeds the same chain.
         */
        private Subscriber<? super StartEntity> delegate;

        public StartDataSubscriber(Subscriber<? super StartEntity> subscriber) {
            delegate = subscriber;
        }

        @Override
        public void onCompleted() {
            delegate.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            // On failure, a held start entity with both menu and start blocks is passed on as if
            // it had just been fetched. Otherwise the request is retried after 1.5 s, up to 5
            // times in total through the shared retryCount, and after that the network error
            // dialog is shown.
            if (startEntity != null && startEntity.getMenu() != null && startEntity.getStart() != null) {
                delegate.onNext(startEntity);
            } else if (retryCount < 5) {
                retryCount++;
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CTMediaCloudRequest.getInstance().appStartData(LocationUtils.getInstance().getAreas(), StartEntity.class, new StartDataSubscriber(delegate));
                    }
                }, retryDelayMillis);
            } else {
                showNetworkErrorDialog();
            }
        }

        @Override
        public void onNext(StartEntity startEntity) {
            // When applyStartEntity rejects local data, the request is repeated at once with a new
            // subscriber. This repeat does not use retryCount.
            if (!applyStartEntity(startEntity)) {
                CTMediaCloudRequest.getInstance().appStartData(LocationUtils.getInstance().getAreas(), StartEntity.class, new StartDataSubscriber(delegate));
            } else {
                delegate.onNext(startEntity);
            }
        }
    }

    class IndicatorDataSubscriber extends Subscriber<IndicatorEntity> {
        private Subscriber<? super IndicatorEntity> delegate;

        public IndicatorDataSubscriber(Subscriber<? super IndicatorEntity> subscriber) {
            delegate = subscriber;
        }

        @Override
        public void onCompleted() {
            delegate.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            // A failed menu request falls back to the cached indicator entity through onNext.
            // Without a cache it retries every 1.5 s up to the shared limit of 5 and then shows
            // the error dialog.
            IndicatorEntity entity = AppData.getInstance().getSubEntity(SplashActivity.this);
            if (entity != null) {
                onNext(entity);
            } else if (retryCount < 5) {
                retryCount++;
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CTMediaCloudRequest.getInstance().requestShareMenu(IndicatorEntity.class, new IndicatorDataSubscriber(delegate));
                    }
                }, retryDelayMillis);
            } else {
                showNetworkErrorDialog();
            }
        }

        @Override
        public void onNext(IndicatorEntity indicatorEntity) {
            // Forwards the result to the chain first, then applies it. Applying it leads on to
            // handleSplashLaunch and the splash screen.
            delegate.onNext(indicatorEntity);
            applyIndicatorEntity(indicatorEntity);
        }
    }

    // 每10毫秒递减一次进度，每100次递减一秒
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // Each tick snapshots the current values for the UI update, then decrements the field.
            // adTimeSeconds drops each time the counter reaches a multiple of 100. Example for 3
            // s: 300 goes to 200 after 100 ticks (2 s left), then to 100 (1 s left), then to 0
            // after 300 ticks, about 3 s, when the seconds reach 0 and navigation is posted.
            if (totalProgress >= 0) {
                final int adTime = adTimeSeconds;
                final int totalProgress = SplashActivity.this.totalProgress;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (splashAd != null && splashAd.getIs_skip() == 0) {
                            skipProgressBar.setText(adTime);
                        }
                        skipProgressBar.setProgress(totalProgress);
                    }
                });
                SplashActivity.this.totalProgress--;
                if (SplashActivity.this.totalProgress % 100 == 0) {
                    adTimeSeconds--;
                }
                // The navigation is posted to the UI thread because this runs on the Timer thread.
                // Cancelling right after keeps later ticks from posting it again.
                if (adTimeSeconds == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            skipProgressBar.setVisiable(View.GONE);
                            if (StringUtils.isEmpty(firstInApp)) {
                                showGuidePages();
                            } else {
                                enterHomeActivity();
                            }
                        }
                    });
                    cancelCountdown();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after returning from the ad detail screen. A missing preference defaults to "Enter"
        // and goes home; any other stored value shows the guide pages.
        String tempValue = XmlUtils.getInstance(this).getKeyStringValue("first_in_app", "Enter");
        if (tempValue.equals("Enter")) {
            enterHomeActivity();
        } else {
            showGuidePages();
        }
    }

    private void initInviteSetting() {
        InviteSettingEntity inviteSetting = AppData.getInstance().getInviteSettingEntity(this);
        // The invite float window is enabled only when the background switch for APPID_INVITED is
        // on, invite settings exist and their isfloat value is 1.
        boolean showInviteFloatWindow = ActivityUtils.addBackgroundSwitch(this, AppConfig.APPID_INVITED) && inviteSetting != null && inviteSetting.getIsfloat() == 1;
        InviteFloatWindow.setFloatEnabled(showInviteFloatWindow);
    }

    @Override
    public void locationChanged(TencentLocation location) {
        if (location == null) {
            return;
        }
        // Sends the location as province, city, district and coordinates converted to text.
        // Location updates are stopped after either outcome, but TJ_FIRST is cleared only on
        // success, so a failed report registers the listener again on the next launch.
        installRequest = CTMediaCloudRequest.getInstance().appInstallation(location.getProvince(), location.getCity(), location.getDistrict(), location.getLongitude() + "", location.getLatitude() + "", String.class, new CmsBackgroundSubscriber<String>(this) {
            @Override
            public void onSuccess(String s) {
                XmlUtils.getInstance(SplashActivity.this.activity).saveKey(AppConfig.TJ_FIRST, false);
                LocationUtils.getInstance().removeUpdates();
            }

            @Override
            public void onFailure(String message) {
                LocationUtils.getInstance().removeUpdates();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the activity with code 1 and is still passed to the superclass handler.
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }
}
