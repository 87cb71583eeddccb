/*
 * Plays a live stream filling the window, using the url and title from the launching Intent.
 * initView sets up the LivePlayerView and hands it the stream, and afterViewInit then starts
 * playback. Every exit through finish() tears the player down.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.LivePlayerView;
import com.calnolor.cj_yun.R;

/** 在线直播视频播放 */
public class LiveVideoPalyActivity extends BaseActivity {
    private String url, title;

    private LivePlayerView playerView;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_livevideoplay;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        getIntent().getStringExtra("contentId");
        getIntent().getStringExtra("module");
    }

    @Override
    protected void initView() {
        playerView = (LivePlayerView) findView(R.id.live_player_view);

        playerView.getBackBtn().setOnClickListener(this);

        /* 隐藏全屏按钮 */
        playerView.findView(playerView.getFullScreenBtnId()).setVisibility(View.GONE);

        // The stream is handed over here but only started in afterViewInit, once view setup is
        // complete.
        playerView.playLive(url, title, false);
        playerView.setPlayerSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void afterViewInit() {
        playerView.startPlayer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and closes the activity with animation 1.
            finishActi(this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 对点击事件的监听 */
    @Override
    public void onClick(View v) {
        if (v.getId() == playerView.getBackBtn().getId()) {
            finishActi(this, 1);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so the player is released on every path that calls finish(),
        // including the back key and the back button.
        playerView.onDestroy(true);
    }
}
