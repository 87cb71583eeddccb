/*
 * Shows a live-broadcast detail screen that polls the live detail from the CMS every ten seconds
 * and redraws itself from each response. Each successful response goes through requestDetail into
 * refreshLiveUi. That method either shows a thumbnail (statuses 0, 1, 2 and 4) or shows the player
 * (3 for live video, 6 for live audio, 5 for replay), picking the stream URL through a shot list.
 * Tabs for the video, chat and related fragments are built once from the first response, and tab,
 * badge and bottom-bar callbacks flow back into this activity. The methods share liveDetail,
 * firstLoad, currentUrl and the paused flag; onPause drops the pending handler tasks and onResume
 * starts the next request. Share and like counts go out on EventBus, and status and share events
 * come back through method names registered in registerEvents.
 */
package com.drabetro.cloud.activities;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.news.fragments.LiveChatFragment;
import app.news.fragments.LiveFragment;
import app.news.fragments.LiveRelatedFragment;
import app.article.web.ShareDialogs;
import app.article.web.StatusBarUtils2;
import app.util.ImageLoaderUtils;
import app.util.ScreenUtils;

import com.drabetro.cloud.adapters.BaseFragmentPagerAdapter;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.base.WakeLockManager;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBLiveCountEntity;
import com.drabetro.cloud.entities.EBLiveShareEntity;
import com.drabetro.cloud.entities.EBLiveStateEntity;
import com.drabetro.cloud.entities.LiveCommonEntity;
import com.drabetro.cloud.entities.LiveDetailItem;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.listener.ResultListener;
import com.drabetro.cloud.service.AudioPlayerService;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.FiveNewsItemBottomView;
import com.drabetro.cloud.views.LivePlayerView;
import com.drabetro.cloud.views.LiveShotView;
import com.drabetro.cloud.views.LiveTabLayout;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.calnolor.cj_yun.R;
import com.zt.player.BaseIjkVideoView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DetailLiveActivity extends BaseFragmentActivity implements ResultListener,
        LiveShotView.OnShotSelectListener, LiveTabLayout.LiveTabCallback,
        BaseIjkVideoView.FullScreenListener {
    /**
     * Item from the "newItem" extra; its content id and site id key the detail, share and digg
     * requests.
     */
    private NewItem newItem = null;
    private View videoLayout;
    private View tinyLayout;
    private View tinyVideoStatus;
    private TextView tinyLiveDot;
    private ImageView shareButton;
    private ImageView backButton;
    private ImageView liveImage;
    private TextView titleView;
    private LiveTabLayout tabLayout;
    private TextView startInfo;
    private TextView startTime;
    private FiveNewsDetailBottomView newBottomView;
    private OldNewsDetailBottomView oldBottomView;
    private OpenCmsClient requestClient;
    private WakeLockManager wakeLockManager;
    /**
     * Latest detail from the server; it is null until the first successful response, and most
     * handlers return early while it is null.
     */
    private LiveDetailItem liveDetail;
    private ScrollView verticalScroll;
    private HorizontalScrollView horizontalScroll;
    private LoadingView loadingView;
    private LivePlayerView playerView;
    private LinearLayout otherVideoLayout;
    private View statusBottomView;
    private View imageLayout;
    private View imageTopLayout;
    private TextView pvCount;
    private TextView tinyPvCount;
    private TextView tinyTitle;
    private TextView tinyLiveTag;
    /**
     * Screen width in pixels, used to size the thumbnail area to 16:9; for example, a width of
     * 1080 gives 1080 * 9 / 16 = 607 pixels of height.
     */
    private int screenWidth;
    /**
     * When true, the stream branches of refreshLiveUi only record the new URL in currentUrl and
     * return before touching the player; the non-stream statuses reset it to false.
     */
    private boolean urlPending = false;
    /**
     * URL handed to the player; the shot list and onShotSelected set it, and the non-stream
     * statuses clear it.
     */
    private String currentUrl = null;
    /**
     * Local like count, reseeded from every detail refresh and incremented after a successful
     * digg.
     */
    private int diggCount = 0;
    /**
     * Stays true until refreshLiveUi has handled one response; it selects the full or the silent
     * loading state, and it gates start reporting, the audio service start and auto-play.
     */
    private boolean firstLoad = true;
    /**
     * True only while refreshLiveUi runs after a status change, so the stream branches restart
     * playback even when the URL is unchanged.
     */
    private boolean statusChanging = false;
    /**
     * Set in onPause and cleared in onResume; requestDetail does nothing while it is true, so
     * polling stops in the background.
     */
    private boolean paused = false;
    /**
     * Records whether the player was playing at onPause, so onResume restarts playback only in
     * that case.
     */
    private boolean wasPlaying = false;
    /**
     * Copied from the detail's style_type; 0 uses the vertical shot list and toggles it with the
     * controls, and any other value uses the horizontal list.
     */
    private int styleType = 0;
    /**
     * Tab position opened by the comment buttons and after a reply returns; it indexes shownTabs,
     * so it is the second kept tab.
     */
    private int defaultTabIndex = 1;
    /**
     * The first onStateChanged report for tab type 2 is swallowed while this is true; selecting
     * that tab also clears it.
     */
    private boolean tabTwoUnseen = true;
    /**
     * Same as tabTwoUnseen, for tab type 1.
     */
    private boolean tabOneUnseen = true;
    /**
     * Set just before the reply screen opens so onPause keeps playback running; onResume clears it
     * again.
     */
    private boolean replyOpened = false;
    /**
     * Main-thread handler for the hide-controls and refresh tasks; onPause and onDestroy remove
     * everything posted to it.
     */
    private Handler handler = new Handler();
    /**
     * Runs 5 s after the last scheduleHideControls call; it hides the player top bar unless the
     * player state is -1, hides the vertical shot list and slides the top image layout out.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (playerView != null) {
                if (playerView.getCurrentState() != -1) {
                    playerView.hideTopLayout();
                }
                verticalScroll.setVisibility(View.GONE);
            }
            ViewUtil.LeaveFromTop(DetailLiveActivity.this, imageTopLayout);

        }
    };
    /**
     * Attached to the thumbnail layout and the player surface; it acts on ACTION_UP only, consumes
     * every event, and each handled tap restarts the 5 s hide timer.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Before the first detail arrives, touches are swallowed with no effect.
            if (liveDetail == null) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Statuses 1, 2 and 4 toggle the top bar over the thumbnail, statuses 3, 5 and 6
                // bring up the player controls, and status 0 matches no case but still restarts
                // the hide timer.
                switch (liveDetail.getStatus()) {
                    case 1:
                    case 2:
                    case 4:
                        if (imageTopLayout.getVisibility() == View.GONE) {
                            ViewUtil.setMarqueeText(titleView);
                            ViewUtil.EntryFromTop(DetailLiveActivity.this, imageTopLayout);
                        } else {
                            ViewUtil.LeaveFromTop(DetailLiveActivity.this, imageTopLayout);
                        }
                        break;
                    case 3:
                    case 6:
                    case 5:
                        // Taps on the failure layout only toggle the vertical shot list in style 0
                        // and return before the hide timer is rescheduled.
                        if (v.getId() == R.id.fail_layout) {
                            if (styleType == 0)
                                verticalScroll.setVisibility(verticalScroll.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            return true;
                        }
                        // Showing the controls and then copying their visibility value onto the
                        // vertical list keeps the list and the top bar appearing together.
                        playerView.setControlsVisible(true, true);
                        if (styleType == 0)
                            verticalScroll.setVisibility(playerView.getTopLayoutVisible());
                        break;
                }
                scheduleHideControls();
            }
            return true;
        }
    };
    /**
     * Reruns requestDetail; scheduleRefresh posts it 10 s after every success or failure, which
     * forms the polling loop.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            requestDetail();
        }
    };
    /**
     * 110dp in pixels, set in initDimens; it is how far the other-video layout slides and the
     * input to the video scale.
     */
    public static int slideDistance;
    private BaseFragment videoFragment;
    private BaseFragment chatFragment;
    private BaseFragment relatedFragment;
    /**
     * Tabs actually handed to the pager, in page order; the position-to-type lookups read from it.
     */
    private List<LiveDetailItem.LiveTab> shownTabs;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_detaillive;
    }

    /**
     * Sets a black status bar, reads the item and finishes through finishActi when the item or its
     * content id is missing, then registers EventBus handlers and creates the wake-lock manager.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtils2.setStatusBarColor(activity, Color.BLACK, true);
        initDimens();
        newItem = (NewItem) getIntent().getSerializableExtra("newItem");
        if (newItem == null || StringUtils.isEmpty(newItem.getContentid())) {
            finishActi(this, 1);
        }
        registerEvents();
        wakeLockManager = new WakeLockManager(this);
    }

    /**
     * Resets replyOpened and caches the screen width and slide distance used by the layout math.
     */
    private void initDimens() {
        replyOpened = false;
        screenWidth = ScreenUtils.getScreenWidth(this);
        slideDistance = getResources().getDimensionPixelSize(R.dimen.DIMEN_110DP);
    }

    /**
     * Looks up the views; the loading view's retry button calls requestDetail again, and the
     * player reports full-screen changes back to this activity.
     */
    @Override
    protected void initView() {
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setOnTouchListener(this);
        // Retry goes through requestDetail, so it is ignored while a load is running or the
        // activity is paused.
        loadingView.setFailedClickListener(new LoadingView.LoadingRetryListener() {
            @Override
            public void onRetryClick() {
                DetailLiveActivity.this.requestDetail();
            }
        });
        playerView = (LivePlayerView) findView(R.id.live_player);
        playerView.showTopLayout();
        playerView.setFullScreenListener(this);
        verticalScroll = (ScrollView) findView(R.id.live_shot_vertical_scroll);
        horizontalScroll = (HorizontalScrollView) findView(R.id.live_shot_horizontal_scroll);
        tabLayout = (LiveTabLayout) findView(R.id.live_tab_layout);
        otherVideoLayout = (LinearLayout) findView(R.id.live_video_other);
        videoLayout = findView(R.id.live_video_layout);
        initBottomView();
        initTopViews();
        initTinyViews();
    }

    /**
     * Nav type 5 or above selects the newer bottom bar; every bottom-bar helper repeats this
     * check, so only the view that was initialised is ever touched.
     */
    private boolean isNewNavType() {
        return TemplateManager.getNavType(this) >= 5;
    }

    private void initBottomView() {
        if (isNewNavType()) {
            initFiveBottomView();
        } else {
            initOldBottomView();
        }
    }

    /**
     * Shows the older bottom bar with nav type 4 and the item, puts it into live style and hooks
     * its comment buttons.
     */
    private void initOldBottomView() {
        oldBottomView = (OldNewsDetailBottomView) findView(R.id.newsdetail_bottom_layout);
        oldBottomView.setVisibility(View.VISIBLE);
        oldBottomView.setNavAndItem(4, newItem);
        oldBottomView.setLiveStyle(this);
        bindBottomListener();
    }

    private void initFiveBottomView() {
        newBottomView = (FiveNewsDetailBottomView) findView(R.id.five_detail_news_bottom_view);
        newBottomView.setVisibility(View.VISIBLE);
        newBottomView.bindNewsItemWithCallback(newItem, this);
        // Both intercepts return true, so the bar's own comment handling never runs; both are
        // inert until a detail exists.
        newBottomView.setOnBottomActionListener(new FiveNewsDetailBottomView.BottomActionListener() {
            @Override
            protected boolean interceptFloorComment() {
                if (liveDetail == null) {
                    return true;
                }
                // The comment button jumps to the tab at defaultTabIndex instead of opening a
                // comment screen.
                tabLayout.setCurrentItem(defaultTabIndex);
                return true;
            }

            @Override
            public boolean interceptReplyComment() {
                if (liveDetail == null) {
                    return true;
                }
                // Set before the reply screen starts so that the onPause that follows leaves the
                // video playing; request code 500 is matched in onActivityResult, and the current
                // draft travels in "draft".
                replyOpened = true;
                Intent intent = new Intent(DetailLiveActivity.this, LiveReplyCommentActivity.class);
                intent.putExtra("liveid", liveDetail.getLiveid());
                intent.putExtra("shareSiteId", newItem.getSiteid());
                intent.putExtra("draft", getDraft());
                startActivityForResult(intent, 500);
                return true;
            }
        });
    }

    private View currentBottomView() {
        return isNewNavType() ? newBottomView : oldBottomView;
    }

    /**
     * Pushes the live description into the bottom bar; buildNewsDetail returns null when no detail
     * exists, so the bar then receives null.
     */
    private void updateBottomDesc() {
        String desc = liveDetail == null ? "" : liveDetail.getDesc();
        NewsDetailEntity e = buildNewsDetail(desc);
        if (isNewNavType()) {
            newBottomView.setNewsDetailSilently(e);
        } else {
            // The older bar also receives the parent of the other-video layout as a view argument.
            oldBottomView.bindDetail(null, e, (View) otherVideoLayout.getParent());
        }
    }

    /**
     * Shares only when a detail with a non-empty share URL exists; an empty summary falls back to
     * the live description.
     */
    private void shareWithSummary(String summary) {
        if (liveDetail != null && !TextUtils.isEmpty(liveDetail.getShareurl())) {
            String shareSummary = TextUtils.isEmpty(summary) ? liveDetail.getDesc() : summary;
            NewsDetailEntity share = buildNewsDetail(shareSummary);
            if (isNewNavType()) {
                // The newer bar builds the share dialog itself with app id 11, while the older bar
                // takes the detail plus the item's app id and starts sharing.
                share.appId = 11;
                ShareDialogs.showActionDialog(
                        this, share, newBottomView);
            } else {
                oldBottomView.setDetail(share, newItem.getAppid());
                oldBottomView.share();
            }
            // The share report is sent as soon as sharing starts, on both bar types.
            reportShare();
        }
    }

    /**
     * Marks the like state on whichever bar is active; onReset calls it right after sending the
     * digg request.
     */
    private void markLiked() {
        if (isNewNavType()) {
            newBottomView.setLiveIsZan(true);
        } else {
            oldBottomView.setLiveIsZan(true);
        }
    }

    private void showDiggCount(int count) {
        if (isNewNavType()) {
            newBottomView.setDiggCount(count);
        } else {
            oldBottomView.setDiggCount(count);
        }
    }

    private void setDraftText(CharSequence draft) {
        if (isNewNavType()) {
            newBottomView.setDraft(draft);
        } else {
            oldBottomView.setDraft(draft);
        }
    }

    /**
     * Reads the unfinished reply text from the active bar; it is sent to the reply screen and
     * restored from its result.
     */
    public CharSequence getDraft() {
        if (isNewNavType()) {
            return newBottomView.getDraft();
        }
        return oldBottomView.getDraft();
    }

    /**
     * Looks up the thumbnail-mode views; the share button starts hidden, and the title, share and
     * back buttons route to onClick.
     */
    private void initTopViews() {
        liveImage = (ImageView) findView(R.id.live_image);
        imageTopLayout = findView(R.id.live_image_top_layout);
        titleView = (TextView) findView(R.id.live_title);
        titleView.setOnClickListener(this);
        shareButton = (ImageView) findView(R.id.live_share);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.GONE);
        backButton = (ImageView) findView(R.id.live_back);
        backButton.setOnClickListener(this);
        statusBottomView = findView(R.id.live_status_bottom);
        startTime = (TextView) findView(R.id.live_start_time);
        startInfo = (TextView) findView(R.id.live_start_info);
        imageLayout = findView(R.id.live_image_layout);
        // Icon text and white color for the view-count label inside the thumbnail layout.
        TextView live_image_pv_icon = imageLayout.findViewById(R.id.pv_icon);
        BgTool.setTextColorAndIcon(this, live_image_pv_icon, R.string.text_icon_percon, R
                .color.color_ffffff, true);
        pvCount = (TextView) imageLayout.findViewById(R.id.pv_count);
    }

    private void initTinyViews() {
        tinyTitle = (TextView) findView(R.id.live_tiny_title);
        tinyVideoStatus = findViewById(R.id.tiny_video_status);
        tinyLiveDot = (TextView) findViewById(R.id.tiny_live_dot);
        tinyLayout = findViewById(R.id.tiny_layout);
        tinyPvCount = (TextView) findViewById(R.id.tiny_pv_count);
        tinyLiveTag = (TextView) findViewById(R.id.tiny_live_tag);
    }

    /**
     * Status 3 uses a red background, starts the dot animation and shows the live label; status 5
     * uses grey, hides the dot and shows the watch-back label; any other status keeps grey and
     * leaves the dot and label as they were.
     */
    private void updateTinyStatus(int status) {
        tinyVideoStatus.setVisibility(View.VISIBLE);
        int padding = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int bg = getResources().getColor(R.color.color_dedede);
        switch (status) {
            case 3:
                bg = getResources().getColor(R.color.color_c80404);
                tinyLiveDot.setVisibility(View.VISIBLE);
                // The cast requires the dot's background to be an AnimationDrawable.
                AnimationDrawable background = (AnimationDrawable) tinyLiveDot.getBackground();
                background.start();
                tinyLiveTag.setText(R.string.live);
                break;
            case 5:
                bg = getResources().getColor(R.color.color_dedede);
                tinyLiveDot.setVisibility(View.GONE);
                tinyLiveTag.setText(R.string.watch_back);
                break;
        }
        // The badge background is a rectangle drawable built from the 2dp dimension and the chosen
        // color.
        tinyVideoStatus.setBackground(ShapeUtils.createRectangleGradientDrawable(padding, bg));
    }


    /**
     * Mirrors the newer bar's intercepts for the older bar; requireNonNull throws at once if the
     * older bar was not found.
     */
    private void bindBottomListener() {
        OldNewsDetailBottomView.NewsDetailBottomViewListener newsDetailBottomViewListener = Objects.requireNonNull(oldBottomView).new NewsDetailBottomViewListener() {
            @Override
            public boolean interceptCommentClick() {
                if (liveDetail == null) {
                    return true;
                }
                tabLayout.setCurrentItem(defaultTabIndex);
                return true;
            }

            @Override
            public boolean interceptWriteClick() {
                if (liveDetail == null) {
                    return true;
                }
                replyOpened = true;
                Intent intent = new Intent(DetailLiveActivity.this, LiveReplyCommentActivity.class);
                intent.putExtra("liveid", liveDetail.getLiveid());
                intent.putExtra("shareSiteId", newItem.getSiteid());
                intent.putExtra("draft", getDraft());
                startActivityForResult(intent, 500);
                return true;
            }

        };
        oldBottomView.setNewsDetailBottomViewListener(newsDetailBottomViewListener);
    }

    @Override
    protected void afterViewInit() {
    }

    /**
     * Skipped while a load is in progress or the activity is paused, which prevents overlapping
     * requests and background polling.
     */
    private void requestDetail() {
        if (loadingView.isLoadingState() || paused) {
            return;
        }
        // The first load shows the full loading screen; later polls only set the loading flag so
        // the screen stays visible.
        if (firstLoad) {
            loadingView.showLoading();
        } else {
            loadingView.setIsLoading(true);
        }
        requestClient = CTMediaCloudRequest.getInstance().requestLiveVideoDetail(newItem.getContentid(), newItem.getSiteid(), LiveDetailItem.class, new CmsSubscriber<LiveDetailItem>(this) {
            @Override
            public void onSuccess(LiveDetailItem entity) {
                // A null result on the first load shows the no-data state and returns without
                // scheduling a refresh, so polling stops; on later loads a null result matches no
                // branch and polling continues.
                if (entity == null && firstLoad) {
                    loadingView.showNoData();
                    return;
                }
                boolean wasFirstLoad = firstLoad;
                loadingView.hideLoading();
                // The first response is stored, drawn and used to build the tabs, and this is the
                // only place tabs are built.
                if (liveDetail == null) {
                    liveDetail = entity;
                    refreshLiveUi();
                    setupTabs();
                } else if (entity != null && (liveDetail.getStatus() != entity.getStatus())) {
                    liveDetail = entity;
                    statusChanging = true;
                    refreshLiveUi();
                    statusChanging = false;
                } else if (entity != null && entity.getStatus() == 2) {
                    liveDetail = entity;
                    refreshLiveUi();
                } else {
                    if (entity != null && (entity.getStatus() == 3 || entity.getStatus() == 5 || entity.getStatus() == 6)) {
                        liveDetail = entity;
                        refreshLiveUi();
                    }
                }
                // The description is refreshed and the next poll scheduled after every success
                // that got this far.
                updateBottomDesc();
                scheduleRefresh();
            }

            // Clearing the loading flag lets the next scheduled requestDetail run; polling
            // continues after failures.
            @Override
            public void onFailure(String errStr) {
                boolean wasFirstLoad = firstLoad;
                loadingView.setIsLoading(false);
                scheduleRefresh();
            }
        });
    }

    /**
     * Combines the title, share URL and thumbnail from the live detail with the item's content id,
     * using desc as the summary; it returns null when no detail exists.
     */
    private NewsDetailEntity buildNewsDetail(String desc) {
        NewsDetailEntity newsDetailEntity = null;
        if (liveDetail != null) {
            newsDetailEntity = new NewsDetailEntity();
            newsDetailEntity.setTitle(liveDetail.getTitle());
            newsDetailEntity.setContentid(newItem.getContentid());
            newsDetailEntity.setShare_url(liveDetail.getShareurl());
            newsDetailEntity.setSummary(desc);
            newsDetailEntity.setShare_image(liveDetail.getThumb());
        }
        return newsDetailEntity;
    }

    /**
     * Keeps tabs of types 1 and 2 in server order and type 3 only when the detail has related
     * items, dropping all other types. For example, tags of types [1, 2, 3] without related items
     * give shownTabs [1, 2]. An offscreen limit of 3 keeps every kept fragment alive.
     */
    private void setupTabs() {
        if (liveDetail == null) {
            return;
        }
        tabLayout.setOffscreenPageLimit(3);
        List<LiveDetailItem.LiveTab> tag = new ArrayList<>();
        if (liveDetail.tag != null) {
            for (int i = 0; i < liveDetail.tag.size(); i++) {
                LiveDetailItem.LiveTab liveTab = liveDetail.tag.get(i);
                if (liveTab.type == 1) {
                    tag.add(liveTab);
                }
                if (liveTab.type == 2) {
                    tag.add(liveTab);
                }
                if ((liveTab.type == 3) && liveDetail.isHasrelated()) {
                    tag.add(liveTab);
                }
            }
        }
        shownTabs = tag;
        tabLayout.setViewPagerAdapter(new LiveTabPagerAdapter(getSupportFragmentManager(), tag));
        tabLayout.setLiveTabCallback(this);
        tabLayout.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a tab clears its unseen flag, so later badge updates for it are no
                // longer swallowed.
                if (tabTypeAt(position) == 2) {
                    tabTwoUnseen = false;
                }
                if (tabTypeAt(position) == 1) {
                    tabOneUnseen = false;
                }
            }
        });
        // Broadcasts the initial share and like counts to whoever listens on EventBus.
        postCountEvent(liveDetail.getShare(), liveDetail.getDigg());
    }

    /**
     * The tab layout's spread button drives the video shrink animation.
     */
    @Override
    public void onSpreadToggled(boolean isUp) {
        slideVideoLayout(isUp);
    }

    /**
     * Reselecting the video or chat tab scrolls that fragment to the top; other types do nothing,
     * and the casts match the fragment types that buildFragments creates for types 1 and 2.
     */
    @Override
    public void onTabReselected(int position) {
        switch (tabTypeAt(position)) {
            case 1:
                ((LiveFragment) videoFragment).scrollToTop();
                break;
            case 2:
                ((LiveChatFragment) chatFragment).scrollToTop();
                break;
        }

    }

    /**
     * Entering the related tab starts its video, and leaving it pauses that video when the
     * fragment exists.
     */
    @Override
    public void onTabSelected(int postion) {
        int type = tabTypeAt(postion);
        if (type == 3) {
            ((LiveRelatedFragment) relatedFragment).startVideoIfReady();
        } else if (relatedFragment != null) {
            ((LiveRelatedFragment) relatedFragment).pauseVideoIfPlaying();
        }
    }

    /**
     * Restores the views hidden on entering full screen; when the tabs are collapsed, it reapplies
     * the shrink and the horizontal-list visibility that beforeStartFullWindow saved in the view
     * tag.
     */
    @Override
    public void beforeExitFullWindow() {
        currentBottomView().setVisibility(View.VISIBLE);
        tinyLayout.setVisibility(View.VISIBLE);
        if (!tabLayout.isExpanded()) {
            setSlideOffset(-slideDistance);
            // The Integer cast relies on beforeStartFullWindow having stored the visibility first
            // in the same collapsed state.
            horizontalScroll.setVisibility((Integer) horizontalScroll.getTag());
        }
        otherVideoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterExitFullWindow() {

    }

    /**
     * Hides the bottom bar, the tiny status bar and the other videos; when collapsed, it resets
     * the scale to 1 and stores the horizontal list's visibility in its tag before hiding it.
     */
    @Override
    public void beforeStartFullWindow() {
        currentBottomView().setVisibility(View.GONE);
        tinyLayout.setVisibility(View.GONE);
        if (!tabLayout.isExpanded()) {
            setSlideOffset(0);
            horizontalScroll.setTag(horizontalScroll.getVisibility());
            horizontalScroll.setVisibility(View.GONE);
        }
        otherVideoLayout.setVisibility(View.GONE);
    }

    @Override
    public void afterStartFullWindow() {
    }

    /**
     * Type 1 builds a LiveFragment and any other value builds a LiveChatFragment; both receive the
     * type, live id, title, content id and site id, so liveDetail must be set.
     */
    private BaseFragment createTabFragment(int pos) {
        BaseFragment fragment;
        if (pos == 1) {
            fragment = new LiveFragment();
        } else {
            fragment = new LiveChatFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", pos);
        bundle.putInt("liveId", liveDetail.getLiveid());
        bundle.putString("title", liveDetail.getTitle());
        bundle.putString("contentid", liveDetail.getContentid());
        bundle.putString("shareSiteId", newItem.getSiteid());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates every tab fragment eagerly in its constructor, one per kept tab; setupTabs passes
     * only types 1 to 3, so fragments and tabs stay index-aligned for getItem and getPageTitle.
     */
    public class LiveTabPagerAdapter extends BaseFragmentPagerAdapter {
        private List<LiveDetailItem.LiveTab> tabs;
        private List<BaseFragment> fragments;


        public LiveTabPagerAdapter(FragmentManager fragmentManager, List<LiveDetailItem.LiveTab> tabs) {
            super(fragmentManager);
            this.tabs = tabs;
            this.fragments = new ArrayList<>();
            buildFragments();
        }

        private void buildFragments() {
            fragments.clear();
            int count = tabs == null ? 0 : tabs.size();
            for (int i = 0; i < count; i++) {
                int type = tabs.get(i).type;
                BaseFragment fragment = null;
                switch (type) {
                    case 1:
                        fragment = createTabFragment(1);
                        ((LiveFragment) fragment).setListener(DetailLiveActivity.this);
                        // The activity keeps references to the fragments for lifecycle forwarding,
                        // reselect scrolling and badge callbacks.
                        videoFragment = fragment;
                        break;
                    case 2:
                        fragment = createTabFragment(2);
                        ((LiveChatFragment) fragment).setCallback(DetailLiveActivity.this);
                        chatFragment = fragment;
                        break;
                    case 3:
                        fragment = new LiveRelatedFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("shareSiteId", newItem.getSiteid());
                        bundle.putInt("liveId", liveDetail.getLiveid());
                        fragment.setArguments(bundle);
                        relatedFragment = fragment;
                        // A non-empty related title from the server replaces the tab title on the
                        // shared tab object.
                        if (!StringUtils.isEmpty(liveDetail.getRelated())) {
                            tabs.get(i).title = liveDetail.getRelated();
                        }
                        break;
                }
                if (fragment != null) {
                    fragments.add(fragment);
                }
            }
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return tabs.get(pos).title;
        }
    }

    /**
     * Runs for every accepted response. It performs the first-load side effects, refreshes the
     * counts and titles, resets the status-specific views, then builds the screen for the current
     * status.
     */
    private void refreshLiveUi() {
        if(liveDetail == null){
            return;
        }
        if (firstLoad) {
            // On the first load it reports the stat URL, releases the audio service for statuses
            // 3, 5 and 6, and starts AudioPlayerService.
            reportStart(liveDetail.getStaturl());
            if (liveDetail.getStatus() == 3 || liveDetail.getStatus() == 6 || liveDetail.getStatus() == 5) {
                EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_RELEASE));
            }
            Intent intent = new Intent(this, AudioPlayerService.class);
            startService(intent);
        }
        postCountEvent(liveDetail.getShare(), liveDetail.getDigg());
        int shareCount = liveDetail.getShare();
        diggCount = liveDetail.getDigg();
        showDiggCount(diggCount);

        // The tiny bar formats the view count through formatPv, while the thumbnail label shows
        // the raw number.
        tinyPvCount.setText(FiveNewsItemBottomView.formatPv(this, liveDetail.getPv()) + getString(R.string.take_part_in));
        pvCount.setText("" + liveDetail.getPv() + getString(R.string.take_part_in));
        titleView.setText(liveDetail.getTitle());
        tinyTitle.setText(liveDetail.getTitle());
        // These resets run on every refresh; the stream branches turn the relevant views back on.
        tinyVideoStatus.setVisibility(View.GONE);
        tabLayout.setSpreadButtonVisi(View.GONE);
        playerView.setVideoStatusVisi(View.GONE);
        playerView.setPvCount(liveDetail.getPv());
        tinyLayout.setVisibility(View.GONE);
        styleType = liveDetail.style_type;
        switch (liveDetail.getStatus()) {
            // Statuses 0 and 1 stop playback, leave full screen first, and show the thumbnail with
            // the not-started text and start time.
            case 0:
            case 1://未开始
                urlPending = false;
                currentUrl = null;
                if (playerView.isFullScreen()) {
                    playerView.handleFullScreenBtnClick();
                }
                verticalScroll.setVisibility(View.GONE);
                horizontalScroll.setVisibility(View.GONE);
                statusBottomView.setVisibility(View.VISIBLE);
                startInfo.setText(R.string.live_not_start);
                startTime.setText(liveDetail.getStarttimeformat() + getResources().getString(R.string.start));
                // On the first load the top bar is shown and auto-hides after 5 s; later polls
                // leave it as the user set it.
                if (firstLoad) {
                    imageTopLayout.setVisibility(View.VISIBLE);
                    scheduleHideControls();
                }
                //停止播放并显示缩略图
                playerView.onDestroy();
                playerView.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                imageLayout.setOnTouchListener(touchListener);
                ViewUtil.setLayoutParams(imageLayout, screenWidth, screenWidth * 9 / 16);
                // The thumbnail URL is kept in a view tag, so the image is only reloaded when the
                // thumbnail changes between polls.
                String url = (String) imageLayout.getTag(R.id.live_image_layout);
                if (url == null || !url.equals(liveDetail.getThumb())) {
                    ImageLoaderUtils.displayImage(this, liveDetail.getThumb(), liveImage, R.drawable.loadfail_big_default_bg, ImageOptionsUtils.getListOptions(15));
                    imageLayout.setTag(R.id.live_image_layout, liveDetail.getThumb());
                }
                firstLoad = false;
                break;
            // Status 2 matches statuses 0 and 1 but hides the status text area.
            case 2:
                urlPending = false;
                currentUrl = null;
                if (playerView.isFullScreen()) {
                    playerView.handleFullScreenBtnClick();
                }
                verticalScroll.setVisibility(View.GONE);
                horizontalScroll.setVisibility(View.GONE);
                statusBottomView.setVisibility(View.GONE);

                if (firstLoad) {
                    imageTopLayout.setVisibility(View.VISIBLE);
                    scheduleHideControls();
                }
                //停止播放并显示缩略图
                playerView.onDestroy();
                playerView.setVisibility(View.GONE);
                imageLayout.setOnTouchListener(touchListener);
                imageLayout.setVisibility(View.VISIBLE);
                ViewUtil.setLayoutParams(imageLayout, screenWidth, screenWidth * 9 / 16);
                String url1 = (String) imageLayout.getTag(R.id.live_image_layout);
                if (url1 == null || !url1.equals(liveDetail.getThumb())) {
                    ImageLoaderUtils.displayImage(this, liveDetail.getThumb(), liveImage, R.drawable.loadfail_big_default_bg, ImageOptionsUtils.getListOptions(15));
                    imageLayout.setTag(R.id.live_image_layout, liveDetail.getThumb());
                }
                firstLoad = false;
                break;
            case 3://直播中
            case 6:
                // The first stream entry supplies the audio cover for status 6; status 3 plays
                // video and shows the spread button.
                List<LiveCommonEntity> commonEntity = liveDetail.getStream();
                String thumb = null;
                if (commonEntity != null && commonEntity.size() > 0 && commonEntity.get(0) != null) {
                    thumb = commonEntity.get(0).getThumb();
                }
                if (liveDetail.getStatus() == 6) {
                    playerView.setLiveAudio(true, thumb);
                    tabLayout.setSpreadButtonVisi(View.GONE);
                } else {
                    playerView.setLiveAudio(false, null);
                    tabLayout.setSpreadButtonVisi(View.VISIBLE);
                }
                // Danmaku is enabled only when the barrage flag equals 1.
                playerView.setDanmakuOn(liveDetail.getBarrage() == 1);
                playerView.setVideoStatusVisi(View.VISIBLE);
                updateTinyStatus(liveDetail.getStatus());
                if (!playerView.isFullScreen()) {
                    tinyLayout.setVisibility(View.VISIBLE);
                }

                // The first stream's m3u8 URL is used only by the urlPending path; otherwise
                // loadShotUrl chooses the URL.
                String dataUrl;
                if (commonEntity == null || commonEntity.size() == 0) {
                    dataUrl = null;
                } else {
                    dataUrl = commonEntity.get(0).getM3u8();
                }
                loadShotUrl();
                if (firstLoad) {
                    if (styleType == 0) {
                        verticalScroll.setVisibility(View.VISIBLE);
                    }
                }
                // When currentUrl is still one of the streams and this is neither the first load
                // nor a status change, playback is left alone and only restarted if the player
                // state is -1. For example, a poll returning the same streams exits here without
                // re-initialising.
                if (isCurrentStream(commonEntity, currentUrl) && !firstLoad && !statusChanging) {
                    if (playerView.getCurrentState() == -1) {
                        playCurrentUrl();
                    }
                    return;
                }
                firstLoad = false;
                if (urlPending) {
                    currentUrl = dataUrl;
                    return;
                }
                // Otherwise it swaps the thumbnail for the player, wires taps, initialises it,
                // plays currentUrl and schedules the control hide.
                statusBottomView.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                imageTopLayout.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
                playerView.setSurfaceViewListener(touchListener);
                playerView.initPlayerView();
                playCurrentUrl();
                scheduleHideControls();
                break;
            case 4://直播结束
                // Status 4 stops playback and shows the ended text over the thumbnail; the
                // start-time row is hidden through its parent.
                urlPending = false;
                currentUrl = null;
                playerView.setLiveAudio(false, null);
                if (playerView.isFullScreen()) {
                    playerView.handleFullScreenBtnClick();
                }
                verticalScroll.setVisibility(View.GONE);
                horizontalScroll.setVisibility(View.GONE);
                statusBottomView.setVisibility(View.VISIBLE);
                startInfo.setText(R.string.live_already_end);
                ((View) startTime.getParent()).setVisibility(View.GONE);
                if (firstLoad) {
                    imageTopLayout.setVisibility(View.VISIBLE);
                    scheduleHideControls();
                }
                imageLayout.setOnTouchListener(touchListener);
                playerView.onDestroy();
                playerView.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                ViewUtil.setLayoutParams(imageLayout, screenWidth, screenWidth * 9 / 16);
                String endUrl = (String) imageLayout.getTag(R.id.live_image_layout);
                if (endUrl == null || !endUrl.equals(liveDetail.getThumb())) {
                    ImageLoaderUtils.displayImage(this, liveDetail.getThumb(), liveImage, R.drawable.loadfail_big_default_bg, ImageOptionsUtils.getListOptions(15));
                    imageLayout.setTag(R.id.live_image_layout, liveDetail.getThumb());
                }
                firstLoad = false;
                break;
            case 5://视频回看
                updateTinyStatus(liveDetail.getStatus());
                playerView.setLiveAudio(false, null);
                // Status 5 plays the first replay video and prepares the player for replay before
                // initialising it; otherwise it follows the same reuse check as the live branch.
                List<LiveCommonEntity> videos = liveDetail.getVideo();
                String videoUrl;
                if (videos == null || videos.size() == 0) {
                    videoUrl = null;
                } else {
                    videoUrl = videos.get(0).getVideo();
                }
                tabLayout.setSpreadButtonVisi(View.VISIBLE);
                if (!playerView.isFullScreen()) {
                    tinyLayout.setVisibility(View.VISIBLE);
                }
                loadShotUrl();
                if (firstLoad) {
                    if (styleType == 0) {
                        verticalScroll.setVisibility(View.VISIBLE);
                    }
                }
                if (isCurrentStream(videos, currentUrl) && !firstLoad && !statusChanging) {
                    if (playerView.getCurrentState() == -1) {
                        playCurrentUrl();
                    }
                    return;
                }
                firstLoad = false;
                if (urlPending) {
                    currentUrl = videoUrl;
                    return;
                }
                statusBottomView.setVisibility(View.GONE);
                imageLayout.setVisibility(View.GONE);
                imageTopLayout.setVisibility(View.GONE);
                playerView.setVisibility(View.VISIBLE);
                playerView.prepareReplay();
                playerView.setSurfaceViewListener(touchListener);

                playerView.initPlayerView();
                playCurrentUrl();
                scheduleHideControls();
                break;
            default:
                // Unknown statuses only reset the flags and keep the views as reset above.
                firstLoad = false;
                urlPending = false;
                currentUrl = null;
        }

    }

    /**
     * Compares m3u8 URLs for statuses 3 and 6 and video URLs otherwise; it returns true when any
     * entry matches, and a null list or null url gives false.
     */
    private boolean isCurrentStream(List<LiveCommonEntity> commonEntity, String url) {
        int status = liveDetail.getStatus();
        for (int i = 0; commonEntity != null && i < commonEntity.size(); i++) {
            String dataUrl;
            if (status != 3 && status != 6) {
                dataUrl = commonEntity.get(i).getVideo();
            } else {
                dataUrl = commonEntity.get(i).getM3u8();
            }
            if (dataUrl != null && dataUrl.equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removing the pending task first leaves a single timer that fires 5 s after the last call.
     */
    private void scheduleHideControls() {
        handler.removeCallbacks(hideControlsTask);
        handler.postDelayed(hideControlsTask, 5000);
    }


    /**
     * The live flag is true for statuses 3 and 6, and danmaku also needs a barrage flag of 1, so
     * replay plays with both off.
     */
    private void playCurrentUrl() {
        playerView.playLiveWithDanmaku(currentUrl, liveDetail.getTitle(), liveDetail.getStatus() == 3 || liveDetail.getStatus() == 6, liveDetail.getBarrage() == 1 && (liveDetail.getStatus() == 3 || liveDetail.getStatus() == 6));
        playerView.startPlayer();
    }

    /**
     * Posts the next poll 10 s out; removing the pending task first keeps only one poll queued.
     */
    private void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 10 * 1000);
    }

    /**
     * Picks the list the same way isCurrentStream does; a null list returns early and leaves
     * currentUrl unchanged.
     */
    private void loadShotUrl() {
        List<LiveCommonEntity> commonEntity;
        int status = liveDetail.getStatus();
        if (status != 3 && status != 6) {
            commonEntity = liveDetail.getVideo();
        } else {
            commonEntity = liveDetail.getStream();
        }
        if (commonEntity == null) {
            return;
        }
        if (styleType == 0) {
            setupVerticalShots(commonEntity);
        } else {
            setupHorizontalShots(commonEntity);
        }
    }

    /**
     * The horizontal list shows only with two or more entries outside full screen, and the
     * vertical list is always hidden here.
     */
    private void setupHorizontalShots(List<LiveCommonEntity> commonEntity) {
        //横向列表
        if (commonEntity == null || commonEntity.size() < 2 || playerView.isFullScreen()) {
            horizontalScroll.setVisibility(View.GONE);
        } else {
            horizontalScroll.setVisibility(View.VISIBLE);
        }
        verticalScroll.setVisibility(View.GONE);
        LiveShotView shotView = horizontalScroll.findViewById(R.id.live_shot_views);
        shotView.setCallback(this);
        shotView.setLiveData(liveDetail);
        // The shot view decides which URL is current, and that decision overwrites currentUrl.
        currentUrl = shotView.getCurrentShotUrl();
    }

    /**
     * Fewer than two entries hide the vertical list; otherwise its visibility is left to the first
     * load and the touch listener.
     */
    private void setupVerticalShots(List<LiveCommonEntity> commonEntity) {
        if (commonEntity == null || commonEntity.size() < 2) {
            verticalScroll.setVisibility(View.GONE);
        }
        horizontalScroll.setVisibility(View.GONE);
        LiveShotView shotView = verticalScroll.findViewById(R.id.live_shot_views);
        shotView.setCallback(this);
        shotView.setLiveData(liveDetail);
        currentUrl = shotView.getCurrentShotUrl();
    }

    /**
     * Handlers are registered by method name and event class, so updateLiveStatus and getShareInfo
     * must keep those names and parameter types.
     */
    private void registerEvents() {
        EventBus.getDefault().register(this, "updateLiveStatus", EBLiveStateEntity.class);
        EventBus.getDefault().register(this, "getShareInfo", EBLiveShareEntity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_share:
                shareWithSummary(null);
                break;
            case R.id.live_back:
                finishActi(this, 1);
                break;
        }
    }

    /**
     * Animates over 300 ms from 0 to -slideDistance when spreading, or back; each frame moves the
     * other-video layout's top margin and rescales the video.
     */
    private void slideVideoLayout(boolean spread) {
        ValueAnimator translateAnimator;
        if (spread) {
            translateAnimator = ValueAnimator.ofInt(0, -slideDistance);
        } else {
            translateAnimator = ValueAnimator.ofInt(-slideDistance, 0);
        }

        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatorValue = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) otherVideoLayout.getLayoutParams();
                layoutParams.setMargins(0, animatorValue, 0, 0);
                otherVideoLayout.setLayoutParams(layoutParams);
                setSlideOffset(animatorValue);
            }
        });
        translateAnimator.setDuration(300);
        translateAnimator.setTarget(otherVideoLayout);
        translateAnimator.start();
    }

    /**
     * The pivot sits 10dp in from the top-right corner, and the scale is offset / 180dp + 1; for
     * example, -110dp gives about 0.39 and 0 gives 1.0, with X following Y.
     */
    private void setSlideOffset(int animatorValue) {
        videoLayout.setPivotX(screenWidth - getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        videoLayout.setPivotY(getResources().getDimensionPixelSize(R.dimen.DIMEN_10DP));
        videoLayout.setScaleY((float) animatorValue / getResources().getDimensionPixelSize(R.dimen.DIMEN_180DP) + 1.0f);
        videoLayout.setScaleX(videoLayout.getScaleY());
    }

    /**
     * Sends the stat URL to the start-reporting endpoint.
     */
    public void reportStart(String url) {
        CTMediaCloudRequest.getInstance().requestStartTJ(url);
    }

    /**
     * On a success that carries a stat URL, it broadcasts the server share count plus one and -1
     * for the like count.
     */
    public void reportShare() {
        CTMediaCloudRequest.getInstance().liveShare(newItem.getContentid(), liveDetail.getLiveid() + "", newItem.getSiteid(), LiveCommonEntity.class, new CmsSubscriber<LiveCommonEntity>(this) {
                    @Override
                    public void onSuccess(LiveCommonEntity entity) {
                        if (entity != null && entity.getStaturl() != null) {
                            int shareCount = liveDetail.getShare() + 1;
                            postCountEvent(shareCount, -1);
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                    }
                }
        );
    }

    /**
     * Sends the like with the member id; on a success with a non-empty stat URL it reports that
     * URL, bumps the local count and shows a toast, and failures are ignored.
     */
    public void diggLive() {
        CTMediaCloudRequest.getInstance().liveDigg(newItem.getSiteid(), newItem.getContentid(), liveDetail.getLiveid(), AccountUtils.getMemberId(this), "", true, LiveCommonEntity.class, new CmsSubscriber<LiveCommonEntity>(this) {
            @Override
            public void onSuccess(LiveCommonEntity entity) {
                if (entity != null && !StringUtils.isEmpty(entity.getStaturl())) {
                    reportStart(entity.getStaturl());
                    showDiggCount(++diggCount);
                    ToastUtils.show(DetailLiveActivity.this, R.string.zan_success);
                }
            }

            @Override
            public void onFailure(String errStr) {

            }
        });
    }

    /**
     * EventBus handler: status 1 pauses the player, and status 3 broadcasts the server like count
     * plus one with -1 for shares.
     */
    public void updateLiveStatus(EBLiveStateEntity entity) {
        switch (entity.liveStatus) {
            case 1:
                if (playerView != null) {
                    playerView.pausePlayback();
                }
                break;
            case 3:
                int digg = liveDetail.getDigg() + 1;
                postCountEvent(-1, digg);
                break;
        }
    }

    /**
     * Clears the audio player, fully destroys the player, cancels the detail request, drops queued
     * polls and hide tasks, stops the audio service and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_CLEAR_PLAYER));
        if (playerView != null) {
            playerView.onDestroy(true);
        }
        cancelApiRequest(requestClient);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Intent intent = new Intent(this, AudioPlayerService.class);
        stopService(intent);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back is always handed to the player and never reaches the default handling; leaving goes
     * through the back button or the swipe.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            playerView.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only an OK result for request 500 from the reply screen is handled; it may toast a login
     * success, switches to the comment tab and restores the returned draft.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || requestCode != 500) {
            return;
        }
        if (data != null && data.getBooleanExtra("isState", false)) {
            ToastUtils.show(this, this.getResources().getString(R.string.cyan_login_success));
        }
        tabLayout.setCurrentItem(defaultTabIndex);
        restoreDraft(data);
    }

    private void restoreDraft(Intent data) {
        if (data == null) {
            return;
        }
        // The draft comes back as the "draft" string extra.
        CharSequence draft = data.getStringExtra("draft");
        setDraftText(draft);
    }

    /**
     * Blocks polling, releases the wake lock and remembers the playing state; playback keeps
     * running while the reply screen is open. It then pauses the audio service, notifies the
     * fragments and drops the queued tasks.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        wakeLockManager.releaseWakeLock();
        if (playerView != null) {
            wasPlaying = playerView.isPlaying();
            //回复不暂停
            if (!replyOpened) {
                playerView.pausePlayback();
            }
        }
        EventBus.getDefault().post(new EBAudioServiceEntity(AudioPlayerType.SERVICE_PAUSE));
        if (videoFragment != null) {
            videoFragment.onTabPauseFragment();
        }
        if (chatFragment != null) {
            chatFragment.onTabPauseFragment();
        }
        if (relatedFragment != null) {
            relatedFragment.onFragmentPause();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reverses onPause; the requestDetail call here also performs the first load, since onResume
     * follows view setup.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        wakeLockManager.acquireWakeLock();
        replyOpened = false;
        if (playerView != null && wasPlaying) {
            playerView.start();
        }
        if (playerView != null) {
            playerView.resumeDanmaku();
        }
        requestDetail();
        if (videoFragment != null) {
            videoFragment.onTabResumeFragment();
        }
        if (chatFragment != null) {
            chatFragment.onTabResumeFragment();
        }
        if (relatedFragment != null) {
            relatedFragment.onFragmentResume();
        }
    }

    /**
     * Received strings are fed to the player as danmaku through ShotSequenceRunnable.
     */
    @Override
    public void onResult(String[] content) {
        if (playerView != null && content != null) {
            ShotSequenceRunnable shotSequenceRunnable = new ShotSequenceRunnable(content);
            playerView.post(shotSequenceRunnable);
        }
    }


    /**
     * The first report per tab type is swallowed while its unseen flag is set; later reports set
     * the badge at that type's tab index.
     */
    @Override
    public void onStateChanged(int type, boolean unseen) {
        if (type == 1 && tabOneUnseen) {
            tabOneUnseen = false;
            return;
        }
        if (type == 2 && tabTwoUnseen) {
            tabTwoUnseen = false;
            return;
        }
        tabLayout.updateTabBadge(indexOfTabType(type), unseen);
    }


    /**
     * Returns the first position holding the type; a missing type or no tabs gives 0.
     */
    private int indexOfTabType(int type) {
        for (int i = 0; shownTabs != null && i < shownTabs.size(); i++) {
            if (shownTabs.get(i).type == type) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns 0 before the tabs are built.
     */
    private int tabTypeAt(int position) {
        if (shownTabs != null) {
            return shownTabs.get(position).type;
        }
        return 0;
    }

    /**
     * Records the down point, and on up lets the views handle it first. When nothing consumed it
     * and the move was mostly horizontal and more than 200 px to the right, the screen closes; for
     * example, down at x=100 and up at x=350 with 40 px of vertical travel closes it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
                if (!dispatchTouchEvent && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    if (ev.getX() - downX > swipeThreshold) {
                        finishActi(this, 1);
                        AnimationUtil.setActivityAnimation(this, 1);
                    }
                }
                return dispatchTouchEvent;
        }
        return super.dispatchTouchEvent(ev);
    }

    private float downX, downY;
    private int swipeThreshold = 200;

    /**
     * Switching shots destroys the current playback before playing the new URL.
     */
    @Override
    public void onShotSelected(String url) {
        currentUrl = url;
        playerView.onDestroy();
        playCurrentUrl();
    }

    /**
     * Broadcasts the counts with -1 as the third value.
     */
    private void postCountEvent(int shareCount, int likeCount) {
        EBLiveCountEntity liveCountEntity = new EBLiveCountEntity(shareCount, likeCount, -1);
        EventBus.getDefault().post(liveCountEntity);
    }

    /**
     * EventBus handler that opens the share flow with the summary from the event.
     */
    public void getShareInfo(EBLiveShareEntity liveShareEntity) {
        shareWithSummary(liveShareEntity.summary);
    }

    /**
     * Posts one string as danmaku on each run and reposts itself on the player every 2 s until the
     * array is used up. For example, three strings appear at 0, 2 and 4 s, and a final run at 6 s
     * does nothing.
     */
    class ShotSequenceRunnable implements Runnable {
        private String[] content;
        private int playIndex = 0;

        public ShotSequenceRunnable(String[] content) {
            this.content = content;
            this.playIndex = 0;
        }

        @Override
        public void run() {
            if (content == null || playerView == null) {
                return;
            }
            if (playIndex != content.length) {
                playerView.addDanmaku(content[playIndex++], false);
                playerView.postDelayed(this, 2000);
            }
        }
    }

    /**
     * Sends the like and marks the bar as liked at once, without waiting for the server response;
     * it does nothing without a detail or an item.
     */
    @Override
    public void onReset() {
        if (liveDetail == null || newItem == null) {
            return;
        }
        diggLive();
        markLiked();
    }
}
