/*
 * Shows one news item as a video page: it fetches the item's detail, builds a NewsDetailVideoView
 * whose describe web view is driven by a JsSdk and a NewsWebViewClient, and wires the bottom bar
 * for comments, sharing, praise and moving to the previous or next item. Data flows from initData
 * (NewsCache or the "newItem" extra) through loadNews to onNewsLoaded. That method creates the
 * player and binds it, going through an ad request only for the "upload" type. Orientation changes
 * drive full screen through onConfigurationChanged, and a lock button can pin the orientation.
 * Lifecycle methods forward single-character player events to the video view. onDestroy reports
 * browse and view durations, releases the player and unregisters the EventBus subscriber and the
 * volume receiver that initData registered.
 */
package com.drabetro.cloud.activities;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.jssdk.JsSdk;
import app.article.web.CommentUtils;
import app.article.web.NewsCache;
import app.article.web.NewsFeedLoader;
import app.article.web.NewsWebHelper;
import app.article.web.VideoRecordDao;
import app.upload.StatsCollector;
import app.util.ScreenUtils;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.ItemIdHolder;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.NewsDetailTopBar;
import com.drabetro.cloud.views.NewsDetailVideoView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.cloud.webview.CmsWebViewClient;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.StatusType;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;

@TargetApi(11)
public class DetailNewsVideoActivity extends BaseActivity {

    /**
     * Starts at 2 but initData overwrites it with TemplateManager's value, or with 3 for the
     * special error string; 1 to 4 select which bars are shown or hidden throughout this class.
     */
    private int navType = 2;
    private NewsDetailTopBar titleBar;
    /**
     * Holds the browsable list and the current index. Previous and next navigation move through
     * this list and write it back to NewsCache.
     */
    private NewsItemEntity newsItemEntity;
    private int position;
    private NewItem currentItem;
    private NewsDetailVideoView videoView;
    private RelativeLayout videoContainer;
    /**
     * True from showLoading until the load succeeds or fails. It blocks retry, previous and next
     * so that two detail requests never overlap.
     */
    private boolean isLoading;
    private JsSdk jsSdk;
    private View topLayout;
    private OldNewsDetailBottomView bottomView;
    private NewsDetailEntity detailEntity;
    private LoadingView loadingView;
    private OpenCmsClient requestClient;
    private int videoType;
    private RelativeLayout topToolbar;
    private ImageView backImage;
    private ImageView shareImage;
    private View topTaskbar;
    private long browseStartTime;
    /**
     * While true, the orientation toggle buttons are ignored and Back only unlocks instead of
     * leaving the page.
     */
    private boolean isLocked = false;

    /**
     * Set only in onConfigurationChanged from the real orientation. The toggle buttons and Back
     * read it to choose which orientation to request.
     */
    private boolean isFullScreen = false;

    private boolean needResume = true;

    /**
     * Both this and browseStartTime are stamped when a detail loads. onDestroy subtracts them to
     * report durations to two different trackers.
     */
    private long statStartTime;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsitemdetail_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When NewsCache has no entity, the page was opened for a single item. A one-element list
        // is built from the intent extra at position 0, so the reads below work the same for both
        // entry paths.
        newsItemEntity = NewsCache.getInstance().getNewsItemEntity();
        if (newsItemEntity == null) {
            position = 0;
            currentItem = (NewItem) getIntent().getSerializableExtra("newItem");
            newsItemEntity = new NewsItemEntity();
            ArrayList<NewItem> an = new ArrayList<>();
            newsItemEntity.setLists(an);
            newsItemEntity.getLists().add(currentItem);
            newsItemEntity.setPosition(position);
        }
        // Position and current item are always taken from the entity, so a cached list opens at
        // whatever index the caller stored.
        position = newsItemEntity.getPosition();
        currentItem = newsItemEntity.getLists().get(position);

        //中页面的navType
        navType = TemplateManager.getNavType(this);

        if (newsItemEntity != null) {
            // The error string is compared with equals on the string, not a number. Any other or
            // null error keeps the template's navType.
            if (newsItemEntity.getError() != null && newsItemEntity.getError().equals("-10086")) {
                navType = 3;
            }
        }

        // Registered here and unregistered in onDestroy. The pair must stay balanced, or
        // unregisterReceiver throws for a receiver that was never registered.
        registerVolumeReceiver();

        // Only the layout with navType 4 showing an item with appid 4 starts with a transparent,
        // hidden status bar. onScroll later toggles that bar for the same combination.
        if (navType == 4 && currentItem.getAppid() == 4) {
            //设置系统状态栏透明
            ActivityUtils.setStatusBarTransparent(activity);
            //系统状态栏隐藏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }


    @Override
    protected void initView() {
        topTaskbar = findView(R.id.top_taskbar);
        topToolbar = (RelativeLayout) findView(R.id.top_toolbar);
        backImage = (ImageView) findView(R.id.head_back_iv);
        shareImage = (ImageView) findView(R.id.head_share_iv);

        backImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        topLayout = findView(R.id.newsdetail_top_layout);
        bottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);

        //初始化topbar
        titleBar = new NewsDetailTopBar(this, this, navType, currentItem);

        videoContainer = (RelativeLayout) findView(R.id.video_content);

        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        // Retry reloads the item at the stored position, not a URL-opened item. The isLoading
        // check ignores taps while a request is still running.
        loadingView.setFailedClickListener(() -> {
            if (newsItemEntity != null) {
                if (isLoading) return;
                currentItem = newsItemEntity.getLists().get(position);
                loadNews(currentItem, false);
            }
        });

        // For navType 4 the normal top layout is removed. On KitKat and newer the taskbar view is
        // sized to screen width by status bar height so content does not sit under the transparent
        // status bar; older versions just hide it.
        if (navType == 4) {
            topLayout.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int screenWidth = ScreenUtils.getScreenWidth(this);
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(screenWidth, ActivityUtils.getStatusBarHeight(this));
                topTaskbar.setLayoutParams(mParams);
            } else {
                topTaskbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // needResume is set to true in onActivityResult and never cleared in this class, so
            // the resume event is sent on every onResume once a player exists.
            if (needResume)
                sendPlayerEvent('r');
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back has three outcomes: unlock when locked, leave landscape when full screen,
            // otherwise try to finish. It does nothing else while locked, so the user must unlock
            // before Back can leave full screen.
            if (!isLocked) {
                //退出全屏
                if (isFullScreen) {
                    // Forcing portrait triggers the configuration change that restores the bars.
                    // exitFullScreen is also called directly so the layout changes without waiting
                    // for that callback.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    exitFullScreen();
                    restoreOrientationDelayed();
                } else {
                    finishWithCheck(1);
                }
            } else {
                isLocked = false;
                findView(R.id.ib_lock_button).setBackgroundResource(R.drawable.ic_lock);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                //添加锁屏的提示吐司，提示被取消
                ToastUtils.show(this.getApplication(), this.getResources().getString(R.string.unlocked));
            }
        }
        // Back is always consumed here. Other keys go on to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    private void finishWithCheck(int animation) {
        // The page only closes when the bottom view accepts its article parameters; otherwise Back
        // and the back buttons do nothing here.
        if (bottomView.checkArticleParams()) {
            sendPlayerEvent('d');
            finishWithResult(animation);
        }
    }

    /**
     * Always reports RESULT_OK with an empty intent, so the caller can tell the detail page closed
     * normally.
     */
    private void finishWithResult(int animation) {
        Intent it = new Intent();
        setResult(RESULT_OK, it);
        finishActi(this, animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_videoback:
            case R.id.iv_fail_videoback:
            case R.id.ad_video_back: {

                //锁定时不处理
                if (isLocked)
                    return;

                // Requests the opposite orientation of the current state. The resulting
                // configuration change performs the actual layout switch, and one second later the
                // sensor takes over again.
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                restoreOrientationDelayed();
            }
            break;
            case R.id.newsdetail_top_back:
            case R.id.three_newsdetail_top_back:
            case R.id.head_back_iv: {
                finishWithCheck(1);
            }
            break;
            case R.id.ad_video_zoom:
            case R.id.viewzoom: {
                if (isLocked)
                    return;
                //切换全屏模式
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                restoreOrientationDelayed(); //重力感应延迟处理
            }
            break;
            case R.id.newsdetail_top_close: {
                finishActi(this, 1);
            }
            break;
            case R.id.three_newsdetail_top_more:
            case R.id.head_share_iv: {
                bottomView.share();
            }
            break;
            case R.id.newsdetail_top_commentnum: {
                bottomView.openCommentFloor();
            }
            break;
            // Locking on API 18 and newer uses SCREEN_ORIENTATION_LOCKED. Older versions compute
            // the current orientation with getDefaultOrientation and request that fixed value.
            // Unlocking always returns to sensor-driven rotation.
            case R.id.ib_lock_button: {
                if (!isLocked) {
                    //添加锁屏的提示吐司，提示被锁定
                    ToastUtils.show(this.getApplication(), this.getResources().getString(R.string.locked));
                    isLocked = true;
                    v.setBackgroundResource(R.drawable.ic_locked);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    } else {
                        setRequestedOrientation(getDefaultOrientation());
                    }

                } else {
                    //添加锁屏的提示吐司，提示被取消
                    ToastUtils.show(this.getApplication(), this.getResources().getString(R.string.unlocked));
                    isLocked = false;
                    v.setBackgroundResource(R.drawable.ic_lock);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
            default:
                break;
        }
    }


    /**
     * 播放下一条新闻
     */
    private void playNextNews() {
        if (newsItemEntity != null) {
            if (isLoading) return;
            // The bounds check keeps position inside the list; at the last index only a toast is
            // shown. The updated entity is written back to NewsCache so a detail screen that reads
            // the cache, as initData does here, opens at the new index. The ItemIdHolder event
            // tells subscribers which index is now current. A new detail activity is started and
            // this one is finished rather than reloading in place.
            if (position < newsItemEntity.getLists().size() - 1) {
                position++;
                currentItem = newsItemEntity.getLists().get(position);
                //重新设置新闻数组里面的position位置
                newsItemEntity.setPosition(position);
                NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
                EventBus.getDefault().post(new ItemIdHolder(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("newItem", currentItem);
                ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, currentItem, true);
                finishActi(this, 1);
            } else {
                showToast(R.string.no_more_news);
            }
        }
    }

    /**
     * 播放上一条
     */
    private void playPreviousNews() {
        if (newsItemEntity != null) {
            if (isLoading) return;
            // Mirrors playNextNews, with index 0 as the lower bound that only produces the toast.
            if (position != 0) {
                position--;
                currentItem = newsItemEntity.getLists().get(position);
                newsItemEntity.setPosition(position);
                NewsCache.getInstance().setNewsItemEntity(newsItemEntity);
                EventBus.getDefault().post(new ItemIdHolder(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("newItem", currentItem);

                ActivityUtils.startNewsDetailActivity(this, new Intent(), bundle, currentItem, true);
                finishActi(this, 1);

            } else {
                showToast(R.string.no_more_news);
            }
        }
    }


    @TargetApi(9)
    private int getDefaultOrientation() {
        // Combines the display rotation with the measured screen size to find a fixed orientation
        // matching how the device is held now. standard ends up true when the device's natural
        // orientation is wide. Example: width 1080, height 1920 and ROTATION_0 give standard
        // false, so the result is PORTRAIT. Width 1920, height 1080 and ROTATION_90 give standard
        // true, flipped to false, so the result is LANDSCAPE.
        int rotation = getDisplayRotation();
        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this);
        boolean standard;

        // Determine if the natural orientation is wide
        standard = (width > height);
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            standard = !standard;
        }

        // Determine target orientation
        if (standard) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_180:
                    // The reverse orientations only exist from FROYO on; older versions fall back
                    // to the plain orientation on the same axis.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    else
                        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_270:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    else
                        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_180:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    else
                        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_270:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    else
                        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }

    }

    private int getDisplayRotation() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // From FROYO on, rotation is read through reflection on getRotation. Any failure there is
        // treated as ROTATION_0, while older versions use the deprecated getOrientation value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            try {
                Method m = display.getClass().getDeclaredMethod("getRotation");
                return (Integer) m.invoke(display);
            } catch (Exception e) {
                return Surface.ROTATION_0;
            }
        }
        return display.getOrientation();
    }

    private void restoreOrientationDelayed() {
        // A new Handler on the calling thread switches the request back to SENSOR after 1000 ms. A
        // forced orientation therefore only lasts long enough to rotate the screen, and afterwards
        // the device sensor decides again.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 1000);
    }

    public void loadComments() {
        // Skipped entirely when the bottom view reports comments unavailable or no item is
        // current. It asks for page 1 with 15 entries, using the bottom view's topic id and the
        // content id as a string.
        if (bottomView.isCommentAvailable()) {
            if (currentItem == null) return;
            String news_id = currentItem.getContentid() + "";
            CommentUtils.loadTopicComments(activity, false, bottomView.getTopicId(), news_id, 1, 15, currentItem.getAppid(), new CommentUtils.TopicCommentsListener() {
                @Override
                public void onTopicCommentsLoaded(boolean all, TopicLoadResp data) {
                    // The count is applied only when commenting is allowed and the response
                    // exists. The title bar always gets it, while the bottom view shows it only in
                    // navType 3 and 4. A failed request leaves both counts unchanged.
                    if (ActivityUtils.isCanComment(activity) && data != null) {
                        titleBar.setCommentCount(data.cmt_sum);
                        if (navType == 3 || navType == 4) {
                            bottomView.setCommentNums(data.cmt_sum);
                        }
                    }
                }

                @Override
                public void onTopicCommentsFailed(String errStr) {

                }
            });

        }
    }

    @Override
    protected void afterViewInit() {
        // The bottom view needs navType and the item before the listener and the first load are
        // set up, because loadNews and onNewsLoaded call into it.
        bottomView.setNavAndItem(navType, currentItem);
        setupBottomListener();

        //注册EventBus
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", StatusType.class);
        if (newsItemEntity != null) {
            loadNews(currentItem, false);
        }
    }

    //EventBus收到的消息
    public void onVoiceReadStateChanged(StatusType entity) {
        // Only status 1 pauses the video; other status values are ignored.
        if (entity.status == 1) {
            sendPlayerEvent('p');
        }
    }


    private void setupBottomListener() {
        OldNewsDetailBottomView.NewsDetailBottomViewListener listener = bottomView.new NewsDetailBottomViewListener() {
            @Override
            public void onPreviousNews() {
                playPreviousNews();
            }

            @Override
            public void onNextNews() {
                playNextNews();
            }

            @Override
            public void onWriteDismissed() {
                if (newsItemEntity != null) {
                    // After the write panel closes, the item at the stored position is reloaded,
                    // which rebuilds the whole player through showLoading and onNewsLoaded.
                    currentItem = newsItemEntity.getLists().get(position);
                    loadNews(currentItem, false);

                }
            }

            @Override
            public void onLightPanelOpened() {
                loadComments();
            }

            @Override
            public void onPraiseStart() {
                //视频播放页面需要加的赞的效果
                View loveView = findView(R.id.newsdetail_bottom_operation_zan);
                loveView.setSelected(true);
                super.onPraiseStart();
            }
        };
        bottomView.setNewsDetailBottomViewListener(listener);
    }


    private void loadNews(NewItem newsItem, boolean fromWeb) {
        if (newsItem != null) {
            // The topic id is reset to 0 before each request, so comment calls made during loading
            // do not use the previous item's topic.
            bottomView.setTopicId(0L);
            showLoading(fromWeb);
            // The returned client is kept so onDestroy can cancel a request that is still pending.
            // Success and both failure paths all clear isLoading through onNewsLoaded or
            // showLoadError.
            requestClient = NewsFeedLoader.getInstance().loadNewsDetail(this, newsItem, new NewsFeedLoader.ContentDataCallback() {
                @Override
                public void onSuccess(NewsDetailEntity entity) {
                    onNewsLoaded(entity);
                }

                @Override
                public void onError(int code, String msg) {
                    showLoadError(msg);
                }

                @Override
                public void onFailure(String errStr) {
                    showLoadError(errStr);
                }

            });
        }
    }

    private void showLoading(boolean fromWeb) {
        // The previous player is torn down before the spinner appears, so a reload never leaves an
        // old video view in the container.
        releasePlayer();
        isLoading = true;
        loadingView.showLoading();
    }


    private void showLoadError(String errorSr) {
        isLoading = false;
        loadingView.showLoadFail();
    }

    private void onNewsLoaded(NewsDetailEntity entity) {
        isLoading = false;
        // The play-status event goes out even when the entity is null.
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
        if (entity != null) {
            browseStartTime = System.currentTimeMillis();

            statStartTime = System.currentTimeMillis();

            detailEntity = entity;
            //发送消息告诉后台，已经阅读了这条新闻
            if (!TextUtils.isEmpty(detailEntity.getStat_url())) {
                CTMediaCloudRequest.getInstance().requestStartTJ(detailEntity.getStat_url());
            }
            //停止在线阅读
            EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            //首先初始化videoview和VideoDescribe
            videoView = new NewsDetailVideoView(this, currentItem);
            videoView.getVideoDescribe().setOnTouchListener(this);
            // The JsSdk and web client are bound to the video view's describe web view, so page
            // links reach openUrl through NewsWebViewClient.
            jsSdk = new JsSdk(this, videoView.getVideoDescribe());
            jsSdk.setNewItem(currentItem);
            NewsWebViewClient client = new NewsWebViewClient(activity, jsSdk, null);
            //设置videoview的webview的client
            videoView.setNewsWebViewClient(client);
            videoView.setnavType(navType);
            // navType 4 goes through setupVideoOnlyLayout, which hides the top bars before adding
            // the view. Other types insert the view at index 0 so it sits below the container's
            // other children.
            if (navType == 4) {
                setupVideoOnlyLayout();
            } else {
                videoContainer.addView(videoView, 0);
            }
            bottomView.bindDetail(videoView.getVideoDescribe(), detailEntity, findViewById(R.id.newdetail_main));
            // The comment count is fetched up front only for navType 1, 3 and 4; navType 2 skips
            // it.
            if (navType == 1 || navType == 3 || navType == 4) {
                //获取评论数量
                bottomView.loadComments(false);
            }

            videoView.bindEntity(entity, this, this);

            // Only the "upload" type goes through the ad request path, which hides the spinner
            // itself when the ad call finishes. Every other type hides it right away.
            if ("upload".equals(entity.getType())) {
                setupVideoWithAd(entity, this);
            } else {
                loadingView.hideLoading();
            }
            //添加阅读云点接口
            ActivityUtils.getIntegarl(activity, "SYS_READ");
            // A poster request is made only when the item carries a non-zero poster id.
            if (currentItem.getPoster_id() != 0)
                ActivityUtils.getPoster(this, currentItem.getPoster_id(), false);
        } else {
            loadingView.hideLoading();
        }
    }

    private void sendPlayerEvent(char playerEvent) {
        // Does nothing when no player exists, for example before the first load finishes or after
        // releasePlayerViews cleared it.
        if (videoView != null) {
            videoView.handleState(playerEvent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        needResume = true;
        // Request 500 stores the draft (empty when data is null) and then falls through into 501,
        // so the comments are also reloaded after it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 500:
                    String txt = data != null ? data.getStringExtra("draft") : "";
                    bottomView.setDraft(txt);
                case 501:
                    //评论成功之后重新加载评论
                    if (navType == 1 || navType == 3 || navType == 4) {
                        loadComments();
                    }
                    break;
                default:
                    break;
            }
        }
        // Every result, including failed ones, is also forwarded to the describe view, so its own
        // pages can receive results.
        if (videoView != null && videoView.getVideoDescribe() != null) {
            videoView.getVideoDescribe().handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Full-screen switching applies only while no detail is loaded or when the detail type is
        // "upload"; other types keep their portrait layout on rotation.
        if (detailEntity != null && !"upload".equals(detailEntity.getType())) {
            return;
        }
        // Reads orientation from the current resources rather than newConfig; either way
        // isFullScreen follows the actual orientation, not the button that was pressed.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoView != null) {
                isFullScreen = true;
                enterFullScreen();
            }

        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (videoView != null) {
                isFullScreen = false;
                exitFullScreen();
            }
        }
    }

    private void enterFullScreen() {
        if (videoView != null) {
            // navType 1 also hides the title bar's top section; 2 to 4 hide only the bottom bar.
            // Any other value changes no bars but still switches the video to landscape mode.
            if (navType == 1) {
                titleBar.setTopVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
            } else if (navType == 2) {
                bottomView.setVisibility(View.GONE);
            } else if (navType == 3) {
                bottomView.setVisibility(View.GONE);
            } else if (navType == 4) {
                bottomView.setVisibility(View.GONE);
            }
            videoView.setLandscapeMode(true);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void exitFullScreen() {
        if (videoView != null) {
            if (navType == 1) {
                titleBar.setTopVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
            } else if (navType == 2) {
                bottomView.setVisibility(View.VISIBLE);
            } else if (navType == 3) {
                bottomView.setVisibility(View.VISIBLE);
            } else if (navType == 4) {
                bottomView.setVisibility(View.VISIBLE);
            }
            videoView.setLandscapeMode(false);
            // setFlags changes only the bits in the mask, which here is FLAG_FULLSCREEN. Since
            // FLAG_LAYOUT_NO_LIMITS lies outside that mask, this call just clears the full-screen
            // flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Browse tracking needs an item with NNF info, an "upload" detail and a live video view,
        // because the progress is read from the player. It has to run before releasePlayer below
        // sets videoView to null.
        if (currentItem != null) {
            if (currentItem.getNnfNewsInfo() != null) {
                if (detailEntity != null && "upload".equals(detailEntity.getType())) {
                    if (videoView != null) {
                        int progress = videoView.getProgress();
                        NNFTracker.getInstance().trackNewsBrowse(currentItem.getNnfNewsInfo(), System.currentTimeMillis() - browseStartTime, progress);
                    }
                }
            }
        }
        // The player event goes out before the release, while videoView still exists.
        sendPlayerEvent('d');
        releasePlayer();
        EventBus.getDefault().unregister(this);

        unregisterReceiver(volumeReceiver);
        //取消新闻详情网络请求
        if (requestClient != null)
            requestClient.cancelRequests();

        // The view event is logged only when a detail was loaded, with the duration measured from
        // statStartTime.
        if (detailEntity != null) {
            StatsCollector.getInstance().logViewEvent(this, currentItem.getAppid(), detailEntity.getContentid() + "",
                    currentItem.getTitle(), System.currentTimeMillis() - statStartTime, currentItem.getSiteid(),
                    currentItem.getPageSource(), "", "0");
        }
    }

    private void releasePlayer() {
        releasePlayerViews();
    }

    private void releasePlayerViews() {
        // Teardown order is the external player first (stop, event, describe release, player
        // release), then the describe web content, then the local video view. The view is then
        // removed from the container and the field cleared, which turns later sendPlayerEvent
        // calls into no-ops.
        if (videoView != null) {
            //首先销毁优酷的播放器
            if (null != videoView.getYKVideoview()) {
                videoView.getYKVideoview().stopPlay();
                sendPlayerEvent('d');
                videoView.releaseDescribe();
                videoView.getYKVideoview().releasePlayer();
            }
            videoView.getVideoDescribe().stopContent();
            videoView.getVideoDescribe().destroyContent();
            if (videoView.getVideoView() != null) {
                //释放本地视频播放器
                videoView.getVideoView().release();
            }
            videoContainer.removeView(videoView);
            videoView = null;
        }
    }


    /**
     * 处理一些件的打开方式
     */
    private void openUrl(String newsUrl) {
        // Action types 5 and 6 load a new item built from the returned value in place, with
        // fromWeb true. Types 1 to 4 forward to the bottom view's share, collect, praise and
        // comment actions, and any other type is ignored.
        NewsWebHelper.handleNewsUrl(activity, currentItem, newsUrl, new NewsWebHelper.ActionListener() {
            @Override
            public void onAction(int type, String value) {
                switch (type) {
                    case 5: {
                        NewItem item = new NewItem(value, 4);
                        loadNews(item, true);
                    }
                    break;
                    case 6: {
                        NewItem item = new NewItem(value, 5);
                        loadNews(item, true);
                    }
                    break;
                    case 1:
                        bottomView.share();
                        break;
                    case 2:
                        bottomView.toggleCollect();
                        break;
                    case 4:
                        bottomView.openCommentFloor();
                        break;
                    case 3:
                        bottomView.praise();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendPlayerEvent('p');
    }

    @Override
    public boolean onScroll(MotionEvent startEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        // Only navType 4 with an item of appid 4 reacts. A positive distanceY, meaning the finger
        // moved up since the last event, shows the toolbar and status bar. Zero or negative hides
        // them again.
        if (currentItem != null && currentItem.getAppid() == 4) {
            if (distanceY > 0 && navType == 4) {
                topToolbar.setVisibility(View.VISIBLE);
                //设置系统状态栏显示
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                topTaskbar.setVisibility(View.INVISIBLE);
            } else if (distanceY <= 0 && navType == 4) {
                topToolbar.setVisibility(View.GONE);
                //设置系统状态栏隐藏
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                topTaskbar.setVisibility(View.GONE);
            }
        }
        return super.onScroll(startEvent, moveEvent, distanceX, distanceY);
    }

    /**
     * The dimension lookup's result is not kept. The top bars are hidden before the video view is
     * inserted at index 0, and the null checks allow calls before initView.
     */
    private void setupVideoOnlyLayout() {
        getResources().getDimensionPixelSize(R.dimen.DIMEN_200DP);
        if (topToolbar != null)
            topToolbar.setVisibility(View.GONE);

        if (topTaskbar != null)
            topTaskbar.setVisibility(View.GONE);

        videoContainer.addView(videoView, 0);
    }

    public class NewsWebViewClient extends CmsWebViewClient {

        public NewsWebViewClient(Context context, JsSdk jsSdk, ProgressBar proBar_loading) {
            super(context, jsSdk, proBar_loading);
        }

        @Override
        public boolean shouldOverrideUrlLoading(CmsWebView view, String url) {
            super.shouldOverrideUrlLoading(view, url);
            openUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(CmsWebView view, String url) {
            super.onPageFinished(view, url);
            // After each page load, NewsWebHelper applies the item-specific web view settings
            // together with the bottom view.
            NewsWebHelper.applyWebViewSettings(activity, currentItem, view, bottomView);
        }

    }

    private void setupVideoWithAd(final NewsDetailEntity entity, final View.OnClickListener onListener) {
        if (entity != null) {
            // The saved playback position for this video URL is read before binding, so playback
            // can continue from it.
            videoType = VideoRecordDao.getVideoPosition(this, entity.getVideo());
        }
        // Items with NNF info skip the ad request and bind immediately without an ad.
        if (currentItem != null && currentItem.getNnfNewsInfo() != null) {
            loadingView.hideLoading();
            videoView.bindEntityWithAd(entity, onListener, null, videoType);
            return;
        }
        CTMediaCloudRequest.getInstance().requestAd(AdEntity.class, new CmsSubscriber<AdEntity>(this) {
            @Override
            public void onSuccess(AdEntity adEntity) {
                loadingView.hideLoading();
                // The view can be released by a new load or by onDestroy before the ad answers, so
                // both callbacks check it. A failed ad request still binds the video with a null
                // ad.
                if (videoView != null) {
                    videoView.bindEntityWithAd(entity, onListener, adEntity, videoType);
                }
            }

            @Override
            public void onFailure(String error) {
                loadingView.hideLoading();
                if (videoView != null) {
                    videoView.bindEntityWithAd(entity, onListener, null, videoType);
                }
            }
        });
    }

    /**
     * Each volume change is posted to EventBus as a Boolean true, so any subscriber for Boolean
     * events receives it.
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                //音量改变了
                EventBus.getDefault().post(true);
            }
        }
    };

    /**
     * The receiver listens for the volume-changed action only, matching the check in onReceive.
     */
    private void registerVolumeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(volumeReceiver, intentFilter);

    }


    /**
     * js接口
     */
    @JavascriptInterface
    public boolean isClient() {
        // Exposed to JavaScript with @JavascriptInterface, and it always answers true.
        return true;
    }


}
