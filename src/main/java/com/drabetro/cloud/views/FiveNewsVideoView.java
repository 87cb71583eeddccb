/*
 * Adapts the IJK-based player for a news detail page. Construction hides the back, list and
 * tiny-window controls and adds a pause-ad view centered over the video surface; the ad is shown
 * on pause and hidden on start. Video type 3, set through setVideoType, keeps the bottom bar
 * visible after clicks and the progress layout invisible after every state change. After clicks,
 * control toggles, the control timer and leaving fullscreen, the bottom bar's visibility is copied
 * to an optional detail top view while playing. setQualities turns a detail entity's file urls
 * into the quality list.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.calnolor.cj_yun.R;
import com.zt.player.StandardIjkVideoView;
import com.zt.player.VideoQuality;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import java.util.ArrayList;
import java.util.List;

public class FiveNewsVideoView extends StandardIjkVideoView {

    /**
     * Set only by setVideoType: types 1 and 3 hide the thumbnail, and type 3 also changes click
     * and state handling.
     */
    private int videoType;
    private VideoPauseAdView pauseAdView;
    private FiveNewsDetailTopView detailTopView;
    private boolean thumbShown;

    public FiveNewsVideoView(Context context) {
        super(context);
        initViews();
    }

    public FiveNewsVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FiveNewsVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    //组件初始化，及其他初始化
    private void initViews() {
        backBtn.setVisibility(GONE);
        listBtn.setVisibility(GONE);
        tinyCloseBtn.setVisibility(GONE);
        tinyFullScreenBtn.setVisibility(GONE);
        tinyStartBtn.setVisibility(GONE);
        tinyWindowBtn.setVisibility(GONE);
        tinyWindowBtnInFullScreen.setVisibility(GONE);
        mTargetState = 0;
        setPlayingIcon();
        setVideoUnlockIcon();
        setFullScreenBtnZoomOutIcon();
        pauseAdView = new VideoPauseAdView(getContext());
        // The parent of surfaceContainer must be a RelativeLayout or this cast fails; the ad is
        // added there, centered and starting out gone.
        RelativeLayout surfaceRoot = (RelativeLayout) surfaceContainer.getParent();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        surfaceRoot.addView(pauseAdView, layoutParams);
        pauseAdView.setVisibility(GONE);
    }

    @Override
    protected IjkPlayerSettings getSettings() {
        IjkPlayerSettings settings = new IjkPlayerSettings();
        settings.setEnableSurfaceView(false);
        settings.setEnableTextureView(true);
        return settings;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Whatever the base class did with the controls, every click hides the top bar, and type 3
        // forces the bottom bar back on.
        topLayout.setVisibility(GONE);
        if (videoType == 3) {
            bottomLayout.setVisibility(VISIBLE);
        }

        if (v.getId() != getReplayViewLayoutId()) {
            syncDetailVisibility();
        }
    }

    @Override
    protected void setHdPopupWindowAnimation() {
        hdPopupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    @Override
    protected void showHdPopupWindow() {
        // measure(0, 0) passes unspecified specs, so the popup reports its natural size before it
        // is shown. For a button at x 900 that is 60 wide and a 200-wide popup, x = 900 + 30 - 100
        // = 830, and y sits one popup height plus DIMEN_6DP above the button.
        hd_layout.measure(0, 0);
        int hd_layout_height = hd_layout.getMeasuredHeight();
        // The popup width is used to centre the popup horizontally over the quality button.
        int popupWidth = hd_layout.getMeasuredWidth();
        int[] location = new int[2];
        hd.getLocationOnScreen(location);
        hdPopupWindow.showAtLocation(hd, Gravity.NO_GRAVITY,
                (location[0]) + hd.getWidth() / 2 - popupWidth / 2,
                location[1] - hd_layout_height
                        - (int) getContext().getResources().getDimension(R.dimen.DIMEN_6DP));
    }

    private void syncDetailVisibility(){
        if (detailTopView == null || bottomLayout == null) return;
        // Outside the playback state the detail top view keeps whatever visibility it had; a
        // missing view makes the call do nothing.
        if (isInPlaybackState()) {
            detailTopView.setVisibility(bottomLayout.getVisibility());
        }
    }

    @Override
    protected void toggleControlView() {
        super.toggleControlView();
        syncDetailVisibility();
    }

    @Override
    protected void timerControlView() {
        super.timerControlView();
        syncDetailVisibility();
    }

    /**
     * Only types 1 and 3 change anything beyond the scale type. Both hide the thumbnail and clear
     * thumbShown; type 1 shows the progress layout, and type 3 makes it invisible while keeping
     * its space.
     */
    public void setVideoType(int type, String thumb) {
        videoType = type;
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (type == 1) {
            thumbShown = false;
            thumbView.setVisibility(View.GONE);
            videoProgressLayout.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            thumbShown = false;
            thumbView.setVisibility(View.GONE);
            videoProgressLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void setPauseAd(AdEntity adEntity) {
        pauseAdView.bindAd(adEntity);
    }

    @Override
    public void pause() {
        super.pause();
        // The ad appears after the base pause completes, and start hides it again.
        pauseAdView.setVisible(true);
    }

    @Override
    public void start() {
        super.start();
        pauseAdView.setVisible(false);
    }

    @Override
    protected void changeUIWithState(int state) {
        super.changeUIWithState(state);
        // Applied after the base class updates the UI for each state, so type 3 keeps the progress
        // layout invisible whatever that update set.
        if (videoType == 3) {
            videoProgressLayout.setVisibility(View.INVISIBLE);
        }
    }

    //设置清晰度
    public void setQualities(NewsDetailEntity newsDetailEntity) {
        List<VideoQuality> qualityList = new ArrayList<>();
        // Auto mode adds one entry holding the entity's main video url, or none when the entity is
        // null. Otherwise each non-empty SD, HD and ED url becomes an entry in that order. The
        // else branch can call getFile() freely, because isAutoQuality returns false only when
        // both the entity and its file are non-null.
        if (isAutoQuality(newsDetailEntity)) {
            if (newsDetailEntity != null) {
                VideoQuality videoQuality = new VideoQuality(newsDetailEntity.getVideo(), getResources().getString(R.string.video_auto));
                qualityList.add(videoQuality);
            }
        } else {
            if (!TextUtils.isEmpty(newsDetailEntity.getFile().getSd())) {
                VideoQuality quality = new VideoQuality(newsDetailEntity.getFile().getSd(), getResources().getString(R.string.video_standard));
                qualityList.add(quality);
            }
            if (!TextUtils.isEmpty(newsDetailEntity.getFile().getHd())) {
                VideoQuality quality = new VideoQuality(newsDetailEntity.getFile().getHd(), getResources().getString(R.string.video_high));
                qualityList.add(quality);
            }
            if (!TextUtils.isEmpty(newsDetailEntity.getFile().getEd())) {
                VideoQuality quality = new VideoQuality(newsDetailEntity.getFile().getEd(), getResources().getString(R.string.video_higher));
                qualityList.add(quality);
            }
        }
        initHDData(qualityList);
    }

    private boolean isAutoQuality(NewsDetailEntity newsDetailEntity) {
        // True when the entity or file is null or at least two of the three urls are empty, so
        // separate qualities appear only when two or more exist: SD alone gives auto, SD and HD
        // give two entries.
        return newsDetailEntity == null
                || newsDetailEntity.getFile() == null
                || TextUtils.isEmpty(newsDetailEntity.getFile().getSd()) && TextUtils.isEmpty(newsDetailEntity.getFile().getEd())
                || TextUtils.isEmpty(newsDetailEntity.getFile().getSd()) && TextUtils.isEmpty(newsDetailEntity.getFile().getHd())
                || TextUtils.isEmpty(newsDetailEntity.getFile().getEd()) && TextUtils.isEmpty(newsDetailEntity.getFile().getHd());
    }

    @Override
    public boolean isKeepThumbShow() {
        return thumbShown;
    }

    /**
     * 设置详情top用于同步显示
     */
    public void setDetailTopView(FiveNewsDetailTopView detailTopView) {
        this.detailTopView = detailTopView;
    }

    public void toggleFullScreen() {
        // Goes through the same handler as the fullscreen button.
        handleFullScreenBtnClick();
    }

    @Override
    public void exitWindowFullscreen(int requestedOrientation) {
        super.exitWindowFullscreen(requestedOrientation);
        // Leaving fullscreen resyncs the detail top view with the bottom bar.
        syncDetailVisibility();
    }

    //不显示列表按钮
    @Override
    protected boolean isSupportListBtn() {
        return false;
    }

    //不支持小窗口播放
    @Override
    protected boolean isSupportTinyWindow(){
        return false;
    }
}
