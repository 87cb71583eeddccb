/*
 * Wraps the ijk-based player view as a live or on-demand player with top and bottom control bars,
 * a seek bar, loading, fail and replay overlays, and a danmaku overlay. playLive or
 * playLiveWithDanmaku sets the source, title and danmaku flags. The base class then reports player
 * states through changeUIWithState, which switches overlays and, once prepared, decides live
 * versus on-demand from the duration. In on-demand mode a weakly referenced runnable refreshes
 * time and progress once per second. pause() and start() pause and resume the danmaku layer. While
 * attached, the view listens on EventBus and pauses playback on a StatusType event whose status is
 * 1.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ShapeUtils;
import com.drabetro.common.StatusType;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.calnolor.cj_yun.R;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import app.util.ImageLoaderUtils;
import app.util.ScreenUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

/*******
 * 直播播放器专用
 * 特点
 * 1.可以暂停开始
 * 2.不支持清晰度切换
 * 3.支持弹幕
 */
public class LivePlayerView extends BaseIjkVideoView {
    //直播模式   true:直播  false:点播
    private boolean liveMode = true;
    //播放进度信息
    private TextView playTime, totalTime, videoTitle;
    //控制布局
    private LinearLayout bottomLayout;
    /**
     * Both control bars are slid in and out by ViewUtil. topLayout's visibility is also the state
     * that setControlsVisible reads to decide between showing and hiding.
     */
    private RelativeLayout topLayout;
    /**
     * Loading overlay: states 1 and 6 make it VISIBLE, state 3 and state 7 make it INVISIBLE, and
     * hideLoadingLayout makes it GONE.
     */
    private LinearLayout loadingLayout;
    //进度
    private SeekBar seekBar;
    /**
     * Row holding the seek bar. It is made INVISIBLE rather than GONE in live mode, so the bottom
     * bar keeps its layout.
     */
    private LinearLayout seekBarLayout;
    //视频容器
    private FrameLayout surfaceFrame;
    /**
     * Shown in place of the video surface when setLiveAudio(true, ...) is called.
     */
    private ImageView audioImage;
    /**
     * Set by setLiveAudio and returned by playWithNoUI, so the base class learns whether this is
     * audio-only playback.
     */
    private boolean liveAudio = false;
    //整个播放view的容器
    private FrameLayout rootLayout;
    //失败
    private RelativeLayout failLayout;


    /**
     * Each constructor runs the matching base constructor and then initView. The lookups in
     * initView depend on the layout's children already being present in this view.
     */
    public LivePlayerView(Context context) {
        super(context);
        initView(context);
    }


    public LivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public LivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Uses the named-method registration form, so onVoiceReadStateChanged must stay public and
        // keep this exact name and parameter type. It is paired with unregister in
        // onDetachedFromWindow, so a detached view stops receiving events.
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", StatusType.class);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onVoiceReadStateChanged(StatusType statusType) {
        // Only status 1 pauses playback. Every other status is ignored and does not resume
        // playback.
        if (statusType.status == 1) {
            pausePlayback();
        }
    }

    //屏幕宽度
    private int screenWidth;

    /*****
     * 初始化控件，默认按屏幕宽度16:9设置播放器尺寸
     */
    private void initView(Context context) {
        // The lookups must run before setPlayerSize, which needs rootLayout. The default height is
        // 9/16 of the screen width using integer division, so a 1080 px wide screen gives
        // 1080*9/16 = 607.
        orientationHelper.setOrientationEnable(false);
        setIsTouchWiget(false);
        setIsTouchWigetFull(false);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);
        audioImage = (ImageView) findViewById(R.id.audio_image);
        screenWidth = ScreenUtils.getScreenWidth(context);
        surfaceFrame = (FrameLayout) findViewById(R.id.surface_container);
        surfaceFrame.setOnTouchListener(surfaceTouchListener);
        failLayout = (RelativeLayout) findViewById(R.id.fail_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_progress_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        seekBarLayout = (LinearLayout) findViewById(R.id.ll_seekbar);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        videoTitle = (TextView) findViewById(R.id.videotitle);
        playTime = (TextView) findViewById(R.id.play_time);
        totalTime = (TextView) findViewById(R.id.total_time);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        seekBar.setPressed(true);
        initDanmaku();
        setPlayerSize(screenWidth, screenWidth * 9 / 16);
    }

    /***
     * 设置播放器尺寸
     */
    public void setPlayerSize(int w, int h) {
        // Only the root container is resized here. The width and height are also stored as the
        // origin size, which changeToNormalScreen restores after full screen.
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        rootParams.width = w;
        rootParams.height = h;
        rootLayout.setLayoutParams(rootParams);
        setOriginWidth(w);
        setOriginHeight(h);
    }

    //===================弹幕相关===========================
    //弹幕控制TextView
    private TextView danmakuSwitch;
    //弹幕View
    private DanmakuView danmakuView;
    //弹幕配置
    private DanmakuContext danmakuContext;
    //默认不显示弹幕
    private boolean danmakuOn = false;

    private void initDanmaku() {
        danmakuSwitch = (TextView) findViewById(R.id.danmaku_switch);
        // The switch's tag holds a Boolean for whether the user wants danmaku shown. It starts as
        // true, but setDanmakuVisi shows the view only when danmakuOn is also true.
        danmakuSwitch.setTag(true);
        updateDanmakuSwitchIcon();
        danmakuSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the Boolean stored in the tag and applies it straight to the overlay's
                // visibility. It does not change danmakuOn, so adding, pausing and resuming
                // danmaku still follow danmakuOn.
                boolean danmakuSwitchSelected = !(boolean) danmakuSwitch.getTag();
                danmakuSwitch.setTag(danmakuSwitchSelected);
                danmakuView.setVisibility(danmakuSwitchSelected ? VISIBLE : GONE);
                updateDanmakuSwitchIcon();
            }
        });
        danmakuView = (DanmakuView) findViewById(R.id.danmuku_view);
        danmakuView.enableDanmakuDrawingCache(true);
        // Per-type settings for DanmakuContext: a line limit for one type code and overlap
        // prevention for two type codes. The keys are the library's danmaku type codes.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 5);
        HashMap<Integer, Boolean> overLappingEnablePair = new HashMap<>();
        overLappingEnablePair.put(1, true);
        overLappingEnablePair.put(5, true);
        danmakuContext = DanmakuContext.create();
        danmakuContext.setDanmakuStyle(2, 3.0f);
        danmakuContext.setDuplicateMergingEnabled(false);
        danmakuContext.setScrollSpeedFactor(2.0f);
        danmakuContext.setScaleTextSize(1.2f);
        danmakuContext.setMaximumLines(maxLinesPair);
        danmakuContext.preventOverlapping(overLappingEnablePair);
        danmakuContext.setDanmakuMargin(40);
        danmakuView.setCallback(new master.flame.danmaku.controller.DrawHandler.Callback() {
            @Override
            public void drawingFinished() {
            }

            @Override
            public void prepared() {
                // Once the empty parser has been prepared, the view starts at once. It is then
                // paused if allowPlayState is 3, matching start(), which skips resumeDanmaku in
                // that same state.
                danmakuView.start();
                if (allowPlayState == 3) {
                    danmakuView.pause();
                }
            }

            @Override
            public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmaku) {
            }
        });
    }

    private void updateDanmakuSwitchIcon() {
        // The icon follows the tag's Boolean: the "on" glyph when true, the "off" glyph when
        // false.
        BgTool.setTextColorAndIcon(getContext(), danmakuSwitch,
                (boolean) danmakuSwitch.getTag() ? R.string.text_icon_danmaku_on : R.string.text_icon_danmaku_off);
    }

    /**
     * Produces an empty collection, so prepare() loads no preset comments. Every comment on screen
     * comes from addDanmaku.
     */
    private master.flame.danmaku.danmaku.parser.BaseDanmakuParser danmakuParser = new master.flame.danmaku.danmaku.parser.BaseDanmakuParser() {
        @Override
        protected master.flame.danmaku.danmaku.model.IDanmakus parse() {
            return new master.flame.danmaku.danmaku.model.android.Danmakus();
        }
    };

    public void addDanmaku(String danmaku, boolean isLive) {
        // Nothing is added unless danmakuOn is set, the view has not been released, and the text
        // is non-empty. A null result from createDanmaku also ends the call silently.
        if (danmakuOn && null != danmakuView && danmakuContext != null && !TextUtils.isEmpty(danmaku)) {
            master.flame.danmaku.danmaku.model.BaseDanmaku danmakuObj = danmakuContext.mDanmakuFactory.createDanmaku(1);
            if (danmakuObj == null)
                return;
            danmakuObj.text = danmaku;
            danmakuObj.padding = 5;
            danmakuObj.textSize = getResources().getDimensionPixelSize(R.dimen.DIMEN_14DP);
            danmakuObj.textColor = -1;
            // The timestamp is the danmaku view's current timer, so the comment appears
            // immediately instead of being scheduled for later.
            danmakuObj.setTime(danmakuView.getCurrentTime());
            // Only comments flagged isLive get a border, which tells them apart from other
            // comments in the same overlay.
            if (isLive) {
                //设置弹幕边框颜色
                int borderColor = 0xFF00FF00;
                danmakuObj.borderColor = borderColor;
            }
            danmakuView.addDanmaku(danmakuObj);
        }
    }

    public void pauseDanmaku() {
        if (danmakuOn) {
            // Pausing needs a prepared view. Resuming additionally needs the view to be paused, so
            // repeated start() calls do not resume it twice.
            if (null != danmakuView && danmakuView.isPrepared())
                danmakuView.pause();
        }
    }

    public void resumeDanmaku() {
        if (danmakuOn) {
            if (null != danmakuView && danmakuView.isPrepared() && danmakuView.isPaused())
                danmakuView.resume();
        }
    }

    public void releaseDanmaku() {
        if (danmakuView != null) {
            // The field is set to null after release. The null checks in addDanmaku, pauseDanmaku,
            // resumeDanmaku and setDanmakuVisi then turn those calls into no-ops.
            danmakuView.release();
            danmakuView = null;
        }
    }

    //================滑动进度================================
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek. The setProgress calls made by updateProgress and
            // resetProgressAndTime report fromUser as false and do not trigger a seek. Progress is
            // a percentage of the duration: progress 40 with a duration of 120000 seeks to
            // 120000*40/100 = 48000.
            if (fromUser) {
                int newPosition = (getDuration() * progress) / 100;
                seekBar.setProgress(progress);
                seekTo(newPosition);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    //===================点击播放========================
    private void onStartClick() {
        // startPlayer reaches the base start-button handling through this chain.
        performStartClick();
    }


    private void performStartClick() {
        handleStartBtnClick();
    }

    @Override
    protected void setBackBtnIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) backBtn, R.string.text_icon_contribution_back);
    }

    /**
     * This player has no quality switching, so the HD button handler and popup setup do nothing.
     */
    @Override
    protected void handleHDBtnClick() {
    }

    @Override
    protected void initHDPopupWindow() {
    }

    /**
     * Control hiding is handled by hideControls and setControlsVisible instead of these base
     * hooks.
     */
    @Override
    protected void hideNormalControlView() {
    }

    @Override
    protected void hideTinyControlView() {
    }

    //===================暂停功能 pausePlayback()========================
    public void pausePlayback() {
        pause();
    }

    @Override
    public void pause() {
        // Every pause path, including pausePlayback, the Wi-Fi dialog's negative button and the
        // error state, also pauses the danmaku layer.
        super.pause();
        pauseDanmaku();
    }

    //重写start()方法
    @Override
    public void start() {
        super.start();
        // Danmaku resumes with playback except when allowPlayState is 3. This is the same state in
        // which the prepared callback keeps the danmaku paused.
        if (allowPlayState != 3) {
            resumeDanmaku();
        }
    }

    /*******
     * 点击视频区域切换控制图层的显示
     */
    private OnTouchListener surfaceTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_UP toggles the controls, and nothing happens while the replay view is
            // showing. Returning true for every event consumes ACTION_DOWN, which is what lets the
            // later ACTION_UP reach this listener.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (replayView.getVisibility() != VISIBLE) {
                        toggleControls();
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * 切换控制布局的显示状态
     */
    private void toggleControls() {
        // The visibility of the bottom bar is taken as the state of both bars.
        if (bottomLayout.getVisibility() == VISIBLE) {
            hideControls();
        } else {
            showControls();
        }
    }

    private void showControls() {
        // The marquee is reset each time the top bar enters, so a long title scrolls again.
        ViewUtil.setMarqueeText(videoTitle);
        ViewUtil.EntryFromButtom(getContext(), bottomLayout);
        ViewUtil.EntryFromTop(getContext(), topLayout);
    }

    private void hideControls() {
        ViewUtil.LeaveFromButtom(getContext(), bottomLayout);
        ViewUtil.LeaveFromTop(getContext(), topLayout);
    }

    private void showTopControls() {
        ViewUtil.setMarqueeText(videoTitle);
        ViewUtil.EntryFromTop(getContext(), topLayout);
    }

    private void showBottomControls() {
        ViewUtil.EntryFromButtom(getContext(), bottomLayout);
    }

    private void hideTopControls() {
        ViewUtil.LeaveFromTop(getContext(), topLayout);
    }

    private void hideBottomControls() {
        ViewUtil.LeaveFromButtom(getContext(), bottomLayout);
    }

    /*******
     * 播放视频，默认不显示弹幕
     */
    public void playLive(String source, String videoTitle, boolean isLive) {
        // Danmaku is off by default: playLiveWithDanmaku is called with danmakuOn set to false.
        playLiveWithDanmaku(source, videoTitle, isLive, false);
    }

    public void playLiveWithDanmaku(String source, String videoTitle, boolean isLive, boolean danmakuOn) {
        setVideoPath(source);
        setPlayingIcon();
        this.videoTitle.setText(videoTitle);
        // liveMode from the caller holds only until state 2, where the player's reported duration
        // replaces it.
        liveMode = isLive;
        //弹幕
        this.danmakuOn = danmakuOn;
        setDanmakuVisi(danmakuOn);
        // The danmaku engine is prepared only once. Later calls with a new source reuse it, and
        // the prepared callback fires only on the first call.
        if (!danmakuView.isPrepared()) {
            danmakuView.prepare(danmakuParser, danmakuContext);
        }
        // The counter is reset for each new source, so getBufferCount counts state-7 transitions
        // for the current stream only.
        bufferCount = 0;
    }


    private void setDanmakuVisi(boolean visi) {
        if (danmakuSwitch == null || danmakuView == null) {
            return;
        }
        danmakuSwitch.setVisibility(visi ? VISIBLE : GONE);
        // The overlay is shown only when both the caller flag and the user's switch tag are true.
        // For example, danmakuOn true with the tag false shows the switch but hides the comments.
        danmakuView.setVisibility(visi && (boolean) danmakuSwitch.getTag() ? VISIBLE : GONE);
    }

    public void setDanmakuOn(boolean danmakuOn) {
        this.danmakuOn = danmakuOn;
        setDanmakuVisi(danmakuOn);
    }

    /*****
     * 播放状态图标
     */
    @Override
    protected void setPlayingIcon() {
        // Icons are text glyphs set on the play button, which therefore must be a TextView in the
        // layout.
        BgTool.setTextColorAndIcon(getContext(), (TextView) playBtn, R.string.text_icon_play2);
    }


    /*****
     * 暂停状态图标
     */
    @Override
    protected void setPausedIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) playBtn, R.string.text_icon_pause2);
    }

    @Override
    protected void surfaceContainerClick() {

    }

    /******
     * 恢复播放进度和时间状态
     */
    @Override
    public void resetProgressAndTime() {
        // Used by showReplayState after completion, so a replay starts from a zeroed progress bar
        // and time.
        seekBar.setProgress(0);
        playTime.setText("00:00");
    }

    @Override
    protected int getPlayBtnId() {
        return R.id.play_btn;
    }

    @Override
    protected int getBackBtnId() {
        return R.id.back;
    }

    @Override
    public int getFullScreenBtnId() {
        return R.id.viewzoom;
    }

    @Override
    protected int getVideoLockedBtnId() {
        // Returning 0 supplies no view id for the lock and HD controls.
        return 0;
    }

    @Override
    protected int getHdBtnId() {
        return 0;
    }

    @Override
    protected int getReplayViewLayoutId() {
        return R.id.video_replay_layout;
    }

    @Override
    protected int getReplayViewId() {
        return R.id.video_replay;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_player_view_layout;
    }

    @Override
    protected int getSurfaceContainerId() {
        return R.id.surface_container;
    }


    public void setVideoStatusVisi(int visi) {
        // The badge background is rebuilt as a rounded rectangle on every call. The live_dot
        // background must be an AnimationDrawable, otherwise the cast throws. The animation starts
        // whatever visibility is passed.
        View videoStatus = findViewById(R.id.video_status);
        videoStatus.setVisibility(visi);
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_2DP);
        int color = getResources().getColor(R.color.color_c80404);
        videoStatus.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));
        TextView liveDot = (TextView) findViewById(R.id.live_dot);
        AnimationDrawable anim = (AnimationDrawable) liveDot.getBackground();
        anim.start();
    }

    public void setPvCount(int count) {
        int radius = getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        int color = getResources().getColor(R.color.color_66000000);
        TextView pv_count = (TextView) findViewById(R.id.pv_count);
        pv_count.setBackground(ShapeUtils.createRectangleGradientDrawable(radius, color));
        // The count is formatted by FiveNewsItemBottomView.formatPv, and then the take_part_in
        // string is appended.
        String txt = FiveNewsItemBottomView.formatPv(getContext(), count) + getResources().getString(R.string.take_part_in);
        pv_count.setText(txt);
    }


    /********
     * 设置全屏按钮的状态
     */
    @Override
    protected void setFullScreenBtnZoomOutIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) fullScreenBtn, R.string.text_icon_video_zoom_out);
    }


    @Override
    protected void setFullScreenBtnZoomInIcon() {
        BgTool.setTextColorAndIcon(getContext(), (TextView) fullScreenBtn, R.string.text_icon_video_zoom_in);
    }

    /**
     * *********************
     * 全屏布局显示
     */
    @Override
    public void changeToFullScreen() {
        //播放器容器layout播放view 的容器高宽的设置
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        // Both the root container and this view are set to MATCH_PARENT. The 16:9 origin size
        // stays stored for changeToNormalScreen.
        rootParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rootParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        rootLayout.setLayoutParams(rootParams);
        //播放view的高宽设置
        ViewGroup.LayoutParams viewParams = getLayoutParams();
        viewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        viewParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(viewParams);
    }


    @Override
    public void changeToNormalScreen() {
        //播放器容器layout播放view 的容器高宽的设置
        ViewGroup.LayoutParams rootParams = rootLayout.getLayoutParams();
        // The root goes back to the size last given to setPlayerSize. This view goes back to
        // WRAP_CONTENT, so it shrinks around the root.
        rootParams.width = originWidth;
        rootParams.height = originHeight;
        rootLayout.setLayoutParams(rootParams);
        //播放view的高宽设置
        ViewGroup.LayoutParams viewParams = getLayoutParams();
        viewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        viewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(viewParams);
    }

    @Override
    protected void changeUIWithState(int state) {
        // The base class handles the state first. This switch then adjusts only this layout's
        // overlays, and states not listed fall through unchanged.
        super.changeUIWithState(state);
        switch (state) {
            case 1:
                //准备播放
                changeUIWithPreparing();
                break;
            case 3:
                //显示播放界面
                hideLoading();
                hideReplay();
                break;
            case -1:
                changeUIWithError();
                break;
            case 5:
                //播放完成
                showReplayState();
                break;
            case 6:
                showLoading();
                break;
            case 7:
                hideLoading();
                // Each state-7 transition adds one to bufferCount, which getBufferCount exposes.
                bufferCount++;
                break;
            case 2:
                surfaceContainer.setVisibility(VISIBLE);
                // The duration decides the mode. A duration of 0 means live mode: the seek bar is
                // hidden and the total time is left empty. A duration of, say, 90000 switches to
                // on-demand, showing the seek bar and total time.
                liveMode = getDuration() > 0 ? false : true;
                updateSeekBarVisibility();
                showControlsAndDuration();
                break;
        }

    }

    private void showReplayState() {
        // The replay view becomes visible, and surfaceTouchListener and setControlsVisible then
        // ignore touches until hideReplay runs in state 1 or 3.
        ActivityUtils.getIntegarl(getContext(), "SYS_READ");
        replayView.setVisibility(VISIBLE);
        showTopLayout();
        setPausedIcon();
        resetProgressAndTime();
    }

    private void showControlsAndDuration() {
        topLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);
        if (!liveMode) {
            totalTime.setText(CTUtils.stringForTime(getDuration()));
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(INVISIBLE);
    }

    private void changeUIWithPreparing() {
        showLoading();
        hideReplay();
        hideFailLayout();
    }

    private void changeUIWithError() {
        failLayout.setVisibility(VISIBLE);
        // Playback is paused and the base onDestroy() runs before the fail overlay and both bars
        // are shown. The video surface is then removed with GONE, so only the fail layout and
        // controls remain.
        pausePlayback();
        onDestroy();
        showTopLayout();
        showBottomLayout();
        hideLoading();
        surfaceContainer.setVisibility(GONE);
    }

    @Override
    protected void startProgressTimer() {
        // No timer runs in live mode. Removing callbacks before posting keeps a single runnable
        // chain, even if start is called repeatedly.
        if (!liveMode) {
            removeCallbacks(progressRunnable);
            post(progressRunnable);
        }
    }

    @Override
    protected void cancelProgressTimer() {
        if (!liveMode) {
            removeCallbacks(progressRunnable);
        }
    }

    private void updateProgress() {
        if (!liveMode) {
            // A position of 0 or less shows 00:00. Otherwise progress is a percentage: position
            // 30000 of duration 120000 gives 30000*100/120000 = 25. The secondary bar shows the
            // buffered percentage.
            if (getCurrentPosition() > 0) {
                playTime.setText(CTUtils.stringForTime(getCurrentPosition()));
                int progress = getCurrentPosition() * 100
                        / getDuration();
                seekBar.setProgress(progress);
                seekBar.setSecondaryProgress(getBufferedPercentage());
            } else {
                playTime.setText("00:00");
                seekBar.setProgress(0);
            }
        }
    }

    private void hideFailLayout() {
        failLayout.setVisibility(GONE);
    }

    private void hideReplay() {
        replayView.setVisibility(GONE);
    }

    /***
     * 更新滑动控制进度的状态
     */
    private void updateSeekBarVisibility() {
        // INVISIBLE keeps the row's space, so the bottom bar's other controls do not shift between
        // live and on-demand.
        seekBarLayout.setVisibility(liveMode ? LinearLayout.INVISIBLE : LinearLayout.VISIBLE);
    }

    /*******
     * 进度更新
     */
    private Runnable progressRunnable = new ProgressRunnable(this);

    /**
     * Static, and holds the view only through a WeakReference, so a pending post does not keep a
     * discarded player alive. Each run updates progress and reposts itself 1000 ms later. The
     * chain stops when the view has been collected or when cancelProgressTimer removes it.
     */
    private static class ProgressRunnable implements Runnable {

        private WeakReference<LivePlayerView> playerRef;

        private ProgressRunnable(LivePlayerView player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void run() {
            LivePlayerView player = playerRef.get();
            if (player != null) {
                player.updateProgress();
                player.postDelayed(this, 1000);
            }
        }
    }

    public void startPlayer() {
        onStartClick();
    }

    /*****
     * 设置视频头部返回按钮显示与否
     */
    public void setVideoBackVisibility(int videoBackVisibility) {
        backBtn.setVisibility(videoBackVisibility);
    }

    public void hideTopLayout() {
        topLayout.setVisibility(GONE);
    }

    public void showTopLayout() {
        topLayout.setVisibility(VISIBLE);
    }

    public void showBottomLayout() {
        bottomLayout.setVisibility(VISIBLE);
    }

    public void hideLoadingLayout() {
        loadingLayout.setVisibility(GONE);
    }

    public void setSurfaceViewListener(OnTouchListener listener) {
        // This replaces the toggling listener set in initView on the surface container. It is also
        // attached to the danmaku and fail overlays, so taps on those reach the same handler.
        surfaceContainer.setOnTouchListener(listener);
        danmakuView.setOnTouchListener(listener);
        failLayout.setOnTouchListener(listener);
    }

    public void setControlsVisible(boolean showTop, boolean showBottom) {
        // Nothing happens while the replay or fail overlay is up. Otherwise, a GONE top bar means
        // the flagged bars slide in, and any other visibility means they slide out.
        if (replayView.getVisibility() == VISIBLE ||
                failLayout.getVisibility() == VISIBLE) {
            return;
        }
        if (topLayout.getVisibility() == GONE) {
            if (showTop) {
                showTopControls();
            }
            if (showBottom) {
                showBottomControls();
            }
        } else {
            if (showTop) {
                hideTopControls();
            }
            if (showBottom) {
                hideBottomControls();
            }
        }
    }

    public View getTopLayout() {
        return topLayout;
    }

    public int getTopLayoutVisible() {
        return topLayout.getVisibility();
    }

    @Override
    protected void showDisallowDialog() {
        // The flag stops a second dialog from stacking while one is already showing. Both buttons
        // clear it again.
        if (this.isWifiTipDialogShowed) {
            return;
        }

        this.isWifiTipDialogShowed = true;
        DialogUtils.showIsWifi(getContext(), getContext().getString(R.string.ts),
                getContext().getString(R.string.ts_wifi), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                LivePlayerView.this.isWifiTipDialogShowed = false;
                // The positive button sets allowPlayState to 1 and starts playback. The negative
                // button sets it to 2, hides the loading layout and pauses, so the spinner does
                // not stay up.
                LivePlayerView.this.allowPlayState = 1;
                LivePlayerView.this.start();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                LivePlayerView.this.isWifiTipDialogShowed = false;
                LivePlayerView.this.allowPlayState = 2;
                LivePlayerView.this.hideLoadingLayout();
                LivePlayerView.this.setPausedIcon();
                LivePlayerView.this.pause();
            }
        });
    }

    @Override
    protected IjkPlayerSettings getSettings() {
        IjkPlayerSettings settings = new IjkPlayerSettings();
        // Rendering uses a TextureView and not a SurfaceView.
        settings.setEnableSurfaceView(false);
        settings.setEnableTextureView(true);
        return settings;
    }

    @Override
    protected void setBufferProgress(int percent) {

    }

    public void setLiveAudio(boolean liveAudio, String audioImageUrl) {
        this.liveAudio = liveAudio;
        // Audio mode swaps the video surface for the cover image and hides the full-screen button.
        // The image is loaded only in audio mode.
        surfaceFrame.setVisibility(liveAudio ? View.GONE : View.VISIBLE);
        audioImage.setVisibility(liveAudio ? View.VISIBLE : View.GONE);
        fullScreenBtn.setVisibility(liveAudio ? View.GONE : View.VISIBLE);
        if (liveAudio) {
            ImageLoaderUtils.displayImage(getContext(), audioImageUrl, audioImage, R.drawable.loadfail_big_default_bg, ImageOptionsUtils.getListOptions(2));
        }
    }

    @Override
    protected boolean playWithNoUI() {
        return liveAudio;
    }

    /**
     * Counts state-7 transitions since the last playLiveWithDanmaku call.
     */
    private int bufferCount;

    public int getBufferCount() {
        return bufferCount;
    }

    public String getVideoPlayRation() {
        // A zero duration returns "0" directly, which avoids the float division 0/0.f producing
        // the string "NaN". Otherwise the ratio is a float string: position 30000 of 120000 gives
        // "0.25".
        if (getDuration() == 0) {
            return "0";
        }
        return getCurrentPosition() / (getDuration() + 0.f) + "";
    }

    @Override
    public void onDestroy(boolean release) {
        super.onDestroy(release);
        // The danmaku view is released only on a releasing destroy. After that, the guarded
        // danmaku methods do nothing because danmakuView is null.
        if (release) {
            releaseDanmaku();
        }
    }
}
