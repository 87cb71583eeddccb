/*
 * Extends the IJK-based standard video view to play TV broadcast items. showBroadcast records the
 * item, fills in the title and an optional thumbnail, loads the video through initHDData and
 * starts a float video service that carries the same item. When a stream ends, onCompletion
 * switches a controlled live item to its control URL, or restarts an uncontrolled live item from
 * zero; playback items are left stopped. Share and list taps go to listeners set from outside, and
 * list taps only count in full screen. Overrides of the base class set the quality popup's
 * placement and colors, and a player that renders only to a surface view.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.TvBroadcastItemEntity;
import com.drabetro.cloud.service.TvBroadcastFloatVideoService;
import com.drabetro.common.TypeHolder;
import com.cmstopcloud.librarys.utils.BgTool;
import com.zt.player.R;
import com.zt.player.StandardIjkVideoView;
import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import app.article.web.ProgramListLoader;
import app.article.web.TvBroadcastControlHelperNew;
import app.util.ImageLoaderUtils;
import de.greenrobot.event.EventBus;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registers itself as the completion listener in initViews, so onCompletion below decides what
 * happens at the end of each stream.
 */
public class TvPlayerView extends StandardIjkVideoView implements IMediaPlayer.OnCompletionListener {

    /**
     * Released in clearCacheData when it has been set; it may stay null, and that method allows
     * for it.
     */
    private TvBroadcastControlHelperNew controlHelper;
    /**
     * Current broadcast, set by showBroadcast and read by onCompletion and the float service, so
     * it is null until the first showBroadcast call.
     */
    private TvBroadcastItemEntity broadcastItem;
    private View.OnClickListener shareClickListener;
    private View.OnClickListener listClickListener;
    private TextView shareBtn;
    /**
     * True only when the last showBroadcast used image type 2; isKeepThumbShow returns it so the
     * base view keeps the thumbnail visible.
     */
    private boolean thumbShown;

    public TvPlayerView(Context context) {
        super(context);
        initViews();
    }

    public TvPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TvPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs from every constructor after the base view has built its widgets, so findView, listBtn
     * and the icon setters can be used here.
     */
    private void initViews() {

        shareBtn = (TextView) findView(R.id.share);
        shareBtn.setVisibility(VISIBLE);
        // The wrapper reads shareClickListener at tap time, so the listener may be set before or
        // after construction; taps with no listener do nothing.
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareClickListener != null) {
                    shareClickListener.onClick(v);
                }
            }
        });
        BgTool.setTextColorAndIcon(getContext(), shareBtn, com.calnolor.cj_yun.R.string.text_icon_five_share, android.R.color.white, true);
        listBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps outside full screen are ignored even when a listener is set.
                if (isFullScreen && listClickListener != null) {
                    listClickListener.onClick(v);
                }
            }
        });
        // 播放状态
        mTargetState = 3;
        setPlayingIcon();
        setTinyPlayingIcon();
        setVideoUnlockIcon();
        setFullScreenBtnZoomOutIcon();
        setOnCompletionListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void showBroadcast(TvBroadcastItemEntity itemEntity, int imageType) {
        broadcastItem = itemEntity;
        // Title taps come back to onClick in this class, which turns them into a back button
        // press.
        TextView titleView = (TextView) findView(androidx.core.R.id.title);
        titleView.setText(itemEntity.getName());
        titleView.setOnClickListener(this);
        // Only type 2 shows the thumbnail; any other value clears thumbShown so a thumbnail from
        // the previous item is not kept.
        if (imageType == 2) {
            thumbShown = true;
            thumbView.setVisibility(VISIBLE);
            ImageLoaderUtils.displayImage(itemEntity.getThumb(), thumbView, ImageOptionsUtils.getListOptions(imageType));
        } else {
            thumbShown = false;
        }

        // plays the item, also after the one before it played to its end
        mTargetState = 3;
        initHDData(itemEntity.getVideo());
        // Runs after broadcastItem is assigned, so the service intent carries this item and not
        // the previous one.
        startFloatVideoService();
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first so the controls shared with the base view still respond.
        super.onClick(v);
        if (v.getId() == androidx.core.R.id.title) {
            backBtn.performClick();
        }
    }

    public void setTvBroadcastControlHelperNew(TvBroadcastControlHelperNew tvBroadcastControlHelperNew) {
        this.controlHelper = tvBroadcastControlHelperNew;
    }

    public void setOwner(String owner) {

    }

    public void setShareBtnOnClickListener(OnClickListener clickListener) {
        shareClickListener = clickListener;
    }

    public void setListBtnOnClickListener(OnClickListener clickListener) {
        listClickListener = clickListener;
    }

    @Override
    protected void startFloatVideoService() {
        Intent intent = new Intent(getContext(), TvBroadcastFloatVideoService.class);
        // Passes the current item under the key itemEntity.
        intent.putExtra("itemEntity", broadcastItem);
        getContext().startService(intent);
    }

    @Override
    protected IjkPlayerSettings getSettings() {
        IjkPlayerSettings ijkPlayerSettings = new IjkPlayerSettings();
        // Chooses SurfaceView rendering and turns TextureView off.
        ijkPlayerSettings.setEnableSurfaceView(true);
        ijkPlayerSettings.setEnableTextureView(false);
        return ijkPlayerSettings;
    }

    @Override
    public void clearCacheData() {
        // Tears down the player first, then the control helper and the shared program list, and
        // finally posts a TypeHolder of 1 to EventBus subscribers.
        onDestroy(true);
        if (controlHelper != null)
            controlHelper.release();
        ProgramListLoader.clear();
        EventBus.getDefault().post(new TypeHolder(1));
    }

    public View getFullScreenBtn() {
        return fullScreenBtn;
    }

    public View getTinyWindowBtn() {
        return tinyWindowBtn;
    }

    @Override
    protected boolean isKeepThumbShow() {
        return thumbShown;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // A null item or a playback item ends with no further action; only live items continue.
        if (broadcastItem != null && !broadcastItem.isPlayBack()) {
            // A controlled item switches to its control URL; otherwise the same stream is rewound
            // to 0 and restarted through the start button handler.
            if (broadcastItem.isControled()) {
                changeVideoPath(broadcastItem.getControl_url());
            } else {
                seekTo(0);
                handleStartBtnClick();
            }
        }
    }

    @Override
    protected void setHdPopupWindowAnimation() {
        hdPopupWindow.setAnimationStyle(com.calnolor.cj_yun.R.style.AnimBottom);

    }

    @Override
    protected void showHdPopupWindow() {
        // Measuring with 0, 0 uses unspecified specs, so the popup layout reports its natural size
        // before it is shown.
        hd_layout.measure(0, 0);
        int height = hd_layout.getMeasuredHeight();
        int width = hd_layout.getMeasuredWidth();
        int[] xy = new int[2];
        hd.getLocationOnScreen(xy);
        // Centers the popup horizontally over the hd button and places it above the button with a
        // dimension-resource gap; e.g. button x 100, width 60 and popup width 200 give x = 100 +
        // 30 - 100 = 30, and y is the button top minus the popup height minus the gap.
        hdPopupWindow.showAtLocation(hd,
                Gravity.NO_GRAVITY, xy[0] + hd.getWidth() / 2 - width / 2, xy[1] - height - (int) getContext().getResources().getDimension(com.calnolor.cj_yun.R.dimen.DIMEN_6DP));
    }

    @Override
    protected int getSelectQualityItemColor() {
        return getResources().getColor(com.calnolor.cj_yun.R.color.color_2F9CF4);
    }

    @Override
    protected int getUnSelectQualityItemColor() {
        return getResources().getColor(com.calnolor.cj_yun.R.color.color_d5d5d5);
    }

    @Override
    protected void toggleControlView() {
        super.toggleControlView();
    }

    @Override
    protected void timerControlView() {
        super.timerControlView();
    }
}
