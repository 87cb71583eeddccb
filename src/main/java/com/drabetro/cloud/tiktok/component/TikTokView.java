package com.drabetro.cloud.tiktok.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnolor.cj_yun.R;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Overlay of one short-video page. It shows the cover (iv_thumb) until the page's video plays and
 * a play mark while the video is paused; a tap pauses or continues the video.
 */
public class TikTokView extends FrameLayout implements IControlComponent {
    private ImageView thumbView;
    private ImageView playView;
    private BaseVideoController controller;

    public TikTokView(Context context) {
        this(context, null);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.tiktok_view_layout, this, true);
        thumbView = (ImageView) findViewById(R.id.iv_thumb);
        playView = (ImageView) findViewById(R.id.iv_tiktok_play);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before this page's video was handed to the controller do nothing.
                if (controller != null) {
                    controller.togglePlay();
                }
            }
        });
    }

    @Override
    public void attach(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                // The player left this page (or has not started): the cover comes back.
                thumbView.setVisibility(VISIBLE);
                playView.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                thumbView.setVisibility(GONE);
                playView.setVisibility(GONE);
                break;
            case VideoView.STATE_PAUSED:
                // The cover stays hidden so the paused frame shows under the play mark.
                playView.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_ERROR:
                thumbView.setVisibility(VISIBLE);
                playView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
