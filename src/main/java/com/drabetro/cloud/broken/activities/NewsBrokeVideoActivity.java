package com.drabetro.cloud.broken.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

/**
 * 爆料视频预览: plays an attached video from "path". Delete returns "position" to the caller, which
 * then drops that video from its attachments.
 */
public class NewsBrokeVideoActivity extends BaseActivity {
    private VideoView videoView;
    private String path;
    // 删除位置值
    private int position;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsbroke_video;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        path = getIntent().getStringExtra("path");
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.broke_video_preview);
        titleView.setRightButton(R.string.delete, this);
        videoView = (VideoView) findView(R.id.newsbrokevideo_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Back to the first frame, ready to play again from the controller.
                videoView.seekTo(0);
            }
        });
    }

    @Override
    protected void afterViewInit() {
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        }
    }

    /**
     * Every exit goes through here, so the player is stopped before the screen closes.
     */
    private void finishActivity() {
        videoView.stopPlayback();
        finishActi(this, 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            // RESULT_OK with "position" tells the caller which video to remove.
            setResult(RESULT_OK, intent);
            finishActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }
}
