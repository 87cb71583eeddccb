package com.drabetro.cloud.tiktok.controller;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.calnolor.cj_yun.R;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * Controller of the short-video pager. It has no bars: each page's TikTokView shows the play
 * state and takes the taps. The controller itself only shows the load-failed image over the video
 * when a video cannot be played.
 */
public class TikTokController extends BaseVideoController {
    private ImageView failView;

    public TikTokController(Context context) {
        super(context);
        failView = new ImageView(context);
        failView.setImageResource(R.drawable.videoloadfail);
        failView.setVisibility(GONE);
        addView(failView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setPlayState(int state) {
        super.setPlayState(state);
        // The image is shown only for an error and cleared by the next state, e.g. when the next
        // page's video starts preparing.
        failView.setVisibility(state == VideoView.STATE_ERROR ? VISIBLE : GONE);
    }
}
