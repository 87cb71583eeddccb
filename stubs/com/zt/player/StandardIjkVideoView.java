// Stand-in for the com.zt.player video player library (an ijkplayer wrapper), which no registry serves: the standard player with thumbnail, title bar, progress bar, quality popup and lock, on layout ijk_standard_video_layout.
package com.zt.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StandardIjkVideoView extends BaseIjkVideoView {

    private static final long CONTROL_HIDE_DELAY = 3000;

    protected ImageView thumbView;
    protected ViewGroup topLayout;
    protected ViewGroup bottomLayout;
    protected View videoProgressLayout;
    protected TextView hd;
    protected LinearLayout hd_layout;
    protected PopupWindow hdPopupWindow;
    protected View listBtn;
    protected View tinyWindowBtn;
    protected View tinyWindowBtnInFullScreen;
    protected View tinyCloseBtn;
    protected View tinyFullScreenBtn;
    protected View tinyStartBtn;

    private ProgressBar loadingView;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private boolean locked;
    private final List<VideoQuality> qualities = new ArrayList<>();
    private int qualityIndex;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, 1000);
        }
    };

    private final Runnable hideControlRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                hideNormalControlView();
            }
        }
    };

    public StandardIjkVideoView(Context context) {
        super(context);
        initStandardViews();
    }

    public StandardIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStandardViews();
    }

    public StandardIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStandardViews();
    }

    private void initStandardViews() {
        thumbView = findView(R.id.thumb_view);
        topLayout = findView(R.id.top_layout);
        bottomLayout = findView(R.id.bottom_layout);
        videoProgressLayout = findView(R.id.video_progress_layout);
        hd = findView(R.id.video_hd_btn);
        listBtn = findView(R.id.video_list_btn);
        tinyWindowBtn = findView(R.id.video_tiny_window_btn);
        tinyWindowBtnInFullScreen = findView(R.id.video_tiny_window_btn_full);
        tinyCloseBtn = findView(R.id.video_tiny_close);
        tinyFullScreenBtn = findView(R.id.video_tiny_full_screen);
        tinyStartBtn = findView(R.id.video_tiny_start);
        loadingView = findView(R.id.loading_progress);
        currentTimeText = findView(R.id.play_time);
        totalTimeText = findView(R.id.total_time);
        seekBar = findView(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && getDuration() > 0) {
                    seekTo((int) ((long) getDuration() * progress / bar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                removeCallbacks(hideControlRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                timerControlView();
            }
        });
        tinyWindowBtn.setOnClickListener(this);
        tinyWindowBtnInFullScreen.setOnClickListener(this);
        if (lockBtn != null) {
            setVideoUnlockIcon();
        }
        setPausedIcon();
        hideTinyControlView();
        updateScreenButtons();
    }

    // ======================= layout ids =======================

    @Override
    protected int getLayoutId() {
        return R.layout.ijk_standard_video_layout;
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
        return R.id.video_lock_btn;
    }

    @Override
    protected int getHdBtnId() {
        return R.id.video_hd_btn;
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
    protected int getSurfaceContainerId() {
        return R.id.surface_container;
    }

    public int getTopLayoutId() {
        return R.id.top_layout;
    }

    // ======================= icons =======================

    @Override
    protected void setBackBtnIcon() {
        ((TextView) backBtn).setText("←");
    }

    @Override
    protected void setPlayingIcon() {
        ((TextView) playBtn).setText("❚❚");
    }

    @Override
    protected void setPausedIcon() {
        ((TextView) playBtn).setText("▶");
    }

    protected void setTinyPlayingIcon() {
        ((TextView) tinyStartBtn).setText(isPlaying() ? "❚❚" : "▶");
    }

    protected void setVideoUnlockIcon() {
        ((TextView) lockBtn).setText("🔓");
    }

    private void setVideoLockedIcon() {
        ((TextView) lockBtn).setText("🔒");
    }

    @Override
    protected void setFullScreenBtnZoomOutIcon() {
        ((TextView) fullScreenBtn).setText("⤢");
    }

    @Override
    protected void setFullScreenBtnZoomInIcon() {
        ((TextView) fullScreenBtn).setText("⤡");
    }

    // ======================= state =======================

    @Override
    protected void changeUIWithState(int state) {
        super.changeUIWithState(state);
        switch (state) {
            case STATE_PREPARING:
                loadingView.setVisibility(VISIBLE);
                replayView.setVisibility(GONE);
                break;
            case STATE_PLAYING:
                loadingView.setVisibility(GONE);
                replayView.setVisibility(GONE);
                if (!isKeepThumbShow()) {
                    thumbView.setVisibility(GONE);
                }
                if (totalTimeText != null) {
                    totalTimeText.setText(CTUtils.stringForTime(getDuration()));
                }
                timerControlView();
                break;
            case STATE_PAUSED:
                showControlView();
                break;
            case STATE_COMPLETED:
                loadingView.setVisibility(GONE);
                replayView.setVisibility(VISIBLE);
                showControlView();
                resetProgressAndTime();
                break;
            case STATE_ERROR:
                loadingView.setVisibility(GONE);
                replayView.setVisibility(VISIBLE);
                showControlView();
                break;
            case STATE_BUFFERING_START:
                loadingView.setVisibility(VISIBLE);
                break;
            case STATE_BUFFERING_END:
                loadingView.setVisibility(GONE);
                break;
            default:
                break;
        }
        setTinyPlayingIcon();
    }

    @Override
    public void resetProgressAndTime() {
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
        currentTimeText.setText(CTUtils.stringForTime(0));
    }

    private void updateProgress() {
        int duration = getDuration();
        int position = getCurrentPosition();
        currentTimeText.setText(CTUtils.stringForTime(position));
        totalTimeText.setText(CTUtils.stringForTime(duration));
        seekBar.setProgress(duration > 0 ? (int) ((long) position * seekBar.getMax() / duration) : 0);
    }

    @Override
    protected void startProgressTimer() {
        removeCallbacks(progressRunnable);
        post(progressRunnable);
    }

    @Override
    protected void cancelProgressTimer() {
        removeCallbacks(progressRunnable);
    }

    @Override
    protected void setBufferProgress(int percent) {
        seekBar.setSecondaryProgress(percent * seekBar.getMax() / 100);
    }

    /**
     * Keeps the thumbnail over the picture while playing.
     */
    protected boolean isKeepThumbShow() {
        return false;
    }

    // ======================= controls =======================

    @Override
    protected void surfaceContainerClick() {
        toggleControlView();
    }

    /**
     * A tap on the picture shows or hides the bars; while locked it only shows the lock button.
     */
    protected void toggleControlView() {
        if (locked) {
            lockBtn.setVisibility(lockBtn.getVisibility() == VISIBLE ? GONE : VISIBLE);
            return;
        }
        if (bottomLayout.getVisibility() == VISIBLE) {
            hideNormalControlView();
        } else {
            showControlView();
            timerControlView();
        }
    }

    /**
     * Hides the bars a few seconds from now if the video is still playing then.
     */
    protected void timerControlView() {
        removeCallbacks(hideControlRunnable);
        postDelayed(hideControlRunnable, CONTROL_HIDE_DELAY);
    }

    private void showControlView() {
        removeCallbacks(hideControlRunnable);
        if (locked) {
            lockBtn.setVisibility(VISIBLE);
            return;
        }
        topLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);
        if (isFullScreen) {
            lockBtn.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void hideNormalControlView() {
        topLayout.setVisibility(GONE);
        bottomLayout.setVisibility(GONE);
        if (lockBtn != null) {
            lockBtn.setVisibility(GONE);
        }
    }

    @Override
    protected void hideTinyControlView() {
        tinyCloseBtn.setVisibility(GONE);
        tinyFullScreenBtn.setVisibility(GONE);
        tinyStartBtn.setVisibility(GONE);
    }

    protected boolean isSupportListBtn() {
        return true;
    }

    protected boolean isSupportTinyWindow() {
        return true;
    }

    /**
     * Hands the video to a floating window; nothing by default.
     */
    protected void startFloatVideoService() {
    }

    /**
     * Frees what the player holds when its screen is left through the back button.
     */
    protected void clearCacheData() {
        onDestroy(true);
    }

    private void updateScreenButtons() {
        listBtn.setVisibility(isFullScreen && isSupportListBtn() ? VISIBLE : GONE);
        tinyWindowBtn.setVisibility(!isFullScreen && isSupportTinyWindow() ? VISIBLE : GONE);
        tinyWindowBtnInFullScreen.setVisibility(isFullScreen && isSupportTinyWindow() ? VISIBLE : GONE);
        if (lockBtn != null && !isFullScreen) {
            lockBtn.setVisibility(GONE);
        }
    }

    @Override
    protected void changeToFullScreen() {
        super.changeToFullScreen();
        updateScreenButtons();
    }

    @Override
    protected void changeToNormalScreen() {
        locked = false;
        if (lockBtn != null) {
            setVideoUnlockIcon();
        }
        super.changeToNormalScreen();
        updateScreenButtons();
    }

    @Override
    public void onClick(View v) {
        if (v == tinyWindowBtn || v == tinyWindowBtnInFullScreen) {
            startFloatVideoService();
            return;
        }
        if (v == lockBtn) {
            locked = !locked;
            if (locked) {
                setVideoLockedIcon();
                topLayout.setVisibility(GONE);
                bottomLayout.setVisibility(GONE);
            } else {
                setVideoUnlockIcon();
                showControlView();
                timerControlView();
            }
            return;
        }
        if (locked && v != surfaceContainer) {
            return;
        }
        if (v == backBtn && !isFullScreen) {
            clearCacheData();
        }
        super.onClick(v);
    }

    // ======================= qualities =======================

    /**
     * One stream without a choice of quality.
     */
    protected void initHDData(String url) {
        List<VideoQuality> list = new ArrayList<>();
        list.add(new VideoQuality(url, ""));
        initHDData(list);
    }

    /**
     * Offers the streams in the quality popup and loads the first one.
     */
    protected void initHDData(List<VideoQuality> list) {
        qualities.clear();
        if (list != null) {
            qualities.addAll(list);
        }
        qualityIndex = 0;
        hdPopupWindow = null;
        hd.setVisibility(qualities.size() > 1 ? VISIBLE : GONE);
        if (!qualities.isEmpty()) {
            hd.setText(qualities.get(0).getName());
            setVideoPath(qualities.get(0).getUrl());
        }
    }

    @Override
    protected void initHDPopupWindow() {
        hd_layout = new LinearLayout(getContext());
        hd_layout.setOrientation(LinearLayout.VERTICAL);
        hd_layout.setBackgroundColor(0xCC000000);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < qualities.size(); i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(qualities.get(i).getName());
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hdPopupWindow.dismiss();
                    switchQuality(index);
                }
            });
            hd_layout.addView(item);
        }
        hdPopupWindow = new PopupWindow(hd_layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        hdPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        hdPopupWindow.setOutsideTouchable(true);
        setHdPopupWindowAnimation();
    }

    protected void setHdPopupWindowAnimation() {
    }

    @Override
    protected void handleHDBtnClick() {
        if (qualities.size() < 2) {
            return;
        }
        if (hdPopupWindow == null) {
            initHDPopupWindow();
        }
        for (int i = 0; i < hd_layout.getChildCount(); i++) {
            ((TextView) hd_layout.getChildAt(i)).setTextColor(i == qualityIndex
                    ? getSelectQualityItemColor() : getUnSelectQualityItemColor());
        }
        showHdPopupWindow();
    }

    protected void showHdPopupWindow() {
        hdPopupWindow.showAsDropDown(hd);
    }

    protected int getSelectQualityItemColor() {
        return Color.WHITE;
    }

    protected int getUnSelectQualityItemColor() {
        return Color.GRAY;
    }

    /**
     * Plays another quality from the current position.
     */
    private void switchQuality(int index) {
        if (index == qualityIndex) {
            return;
        }
        qualityIndex = index;
        hd.setText(qualities.get(index).getName());
        int position = getCurrentPosition();
        if (isPlaying()) {
            mTargetState = STATE_PLAYING;
        }
        setVideoPath(qualities.get(index).getUrl());
        seekTo(position);
    }

    @Override
    public void onDestroy(boolean release) {
        super.onDestroy(release);
        removeCallbacks(hideControlRunnable);
        if (hdPopupWindow != null && hdPopupWindow.isShowing()) {
            hdPopupWindow.dismiss();
        }
    }
}
