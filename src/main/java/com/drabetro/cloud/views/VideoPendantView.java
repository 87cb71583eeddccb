/*
 * Embeds an inline video player, sized to the screen width minus 20dp at 16:9, with a thumbnail
 * and play icon covering it until the icon is tapped. The view listens to the player's full-screen
 * and completion callbacks. Entering full screen stretches the video layout to match its parent,
 * hides the title and related section, shows the player's back button and notifies the optional
 * LandViewCallback. Leaving full screen reverses each of those steps. When playback completes, a
 * play-statistics record is sent with the player's current position, play ratio and buffer count.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.upload.StatsCollector;
import app.util.ScreenUtils;
import com.calnolor.cj_yun.R;
import com.zt.player.BaseIjkVideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * local video player pendant
 */

public class VideoPendantView extends LinearLayout implements BaseIjkVideoView.FullScreenListener, IMediaPlayer.OnCompletionListener {
    private ImageView thumbView;
    private ImageView playIconView;
    private LivePlayerView playerView;
    private int screenWidth;
    private int playerWidth;
    private int playerHeight;
    private TextView titleView;
    private View videoLayout;
    private View relatedLayout;
    private LandViewCallback landViewCallback;
    private String contentId;
    private String categoryId;
    private String channelId;
    private String contentTitle;

    public VideoPendantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        LayoutInflater.from(getContext()).inflate(R.layout.video_pendant_layout, this);
        playerView = findViewById(R.id.view_localVideo);
        playerWidth = screenWidth - getResources().getDimensionPixelSize(R.dimen.DIMEN_20DP);
        // Integer division truncates the height: on a 1080 px screen where 20dp is 60 px, the
        // width is 1020 and the height is 1020 * 9 / 16 = 573.
        playerHeight = playerWidth * 9 / 16;
        // RelativeLayout params are used, so the player's parent in the inflated layout is
        // expected to be a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(playerWidth, playerHeight);
        playerView.setLayoutParams(params);
        playerView.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        // The player is told the same size as its layout params, so its own sizing matches the
        // 16:9 box.
        playerView.setPlayerSize(playerWidth, playerHeight);
        playerView.setOnCompletionListener(this);
        playerView.setFullScreenListener(this);
        thumbView = findViewById(R.id.thumb_view);
        // A new params object gives the thumbnail its own instance of the same size, so it covers
        // the player exactly.
        params = new RelativeLayout.LayoutParams(playerWidth, playerHeight);
        thumbView.setLayoutParams(params);
        thumbView.setScaleType(ImageView.ScaleType.FIT_XY);
        playIconView = findViewById(R.id.play_icon_view);
        playIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide icon and thumb
                playIconView.setVisibility(GONE);
                thumbView.setVisibility(GONE);
                // Playback starts only from this tap; the thumbnail and icon are not shown again
                // by anything in this class.
                playerView.startPlayer();
            }
        });
        titleView = findViewById(androidx.core.R.id.title);
        relatedLayout = findViewById(R.id.related_category_layout);
        videoLayout = findViewById(R.id.video_layout);
    }

    public void setLandViewCallback(LandViewCallback landViewCallback) {
        this.landViewCallback = landViewCallback;
    }

    private void reportPlayCompletion() {
        if (playerView != null) {
            // The position and buffer count are sent as strings by concatenating them with an
            // empty string.
            StatsCollector.getInstance().logVideoPlay(getContext(), contentId, contentTitle, categoryId, "news",
                    channelId, "video", playerView.getCurrentPosition() + "", playerView.getVideoPlayRation(),
                    playerView.getBufferCount() + "");
        }
    }

    @Override
    public void beforeExitFullWindow() {
        // The callback is optional, so the layout changes still happen when none is set.
        if (landViewCallback != null) {
            landViewCallback.onExitLandView();
        }
        //restore video layout size
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        // WRAP_CONTENT undoes the MATCH_PARENT set in beforeStartFullWindow, which mutated the
        // same params object.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoLayout.setLayoutParams(params);
        relatedLayout.setVisibility(VISIBLE);
        titleView.setVisibility(VISIBLE);
        playerView.getBackBtn().setVisibility(GONE);
    }

    @Override
    public void afterExitFullWindow() {

    }

    @Override
    public void beforeStartFullWindow() {
        if (landViewCallback != null) {
            landViewCallback.onStartLandView();
        }
        // The existing params object is changed in place and reassigned so the layout re-measures
        // at full size.
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.setLayoutParams(params);
        relatedLayout.setVisibility(GONE);
        titleView.setVisibility(GONE);
        playerView.getBackBtn().setVisibility(VISIBLE);
    }

    @Override
    public void afterStartFullWindow() {

    }


    @Override
    public void onCompletion(IMediaPlayer mp) {
        reportPlayCompletion();
    }

    public interface LandViewCallback {
        void onStartLandView();

        void onExitLandView();
    }
}
