/*
 * Reads the clip path, its length and its index from the intent, then creates one MediaPlayer and
 * one Handler that every later step shares. The play button toggles between play(), which resets,
 * prepares and starts the player and then starts the one-second tick() chain, and a stop that
 * clears pending ticks and restores the idle label. Playback ending, whether by the completion
 * listener or by a tick that finds the player stopped, also returns to the idle label. Back key,
 * back arrow and delete all go through finishActivity, which stops and releases the player;
 * onDestroy repeats the cleanup for destruction that skips that path.
 */
package com.drabetro.cloud.consult.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.views.TitleView;
import com.calnolor.cj_yun.R;

import java.io.IOException;

/**
 * Plays a clip attached to a consult question, from "path", counting its length "time" down in
 * seconds. Delete returns "position" to the question form, which then drops that clip.
 */
public class ConsultPlayAudioActivity extends BaseActivity {
    private ImageView iconView;
    private TextView timeView;
    private String path;
    /**
     * Clip length in seconds from the caller; getIntExtra gives 0 when the extra is missing, so
     * the label then reads 0".
     */
    private int time;
    // 删除位置值
    private int position;
    /**
     * Created once in initData and reused for every play; after release it must not be used, which
     * is why ticks are removed alongside it.
     */
    private MediaPlayer mediaPlayer;
    // 播放剩余时间
    private int playTime;
    /**
     * Created in initData on the thread that runs it, so posted ticks run on that same thread and
     * can update the views.
     */
    private Handler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.consult_play_audio_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        path = getIntent().getStringExtra("path");
        time = getIntent().getIntExtra("time", 0);
        position = getIntent().getIntExtra("position", 0);
        mediaPlayer = new MediaPlayer();
        handler = new Handler();
    }

    @Override
    protected void initView() {
        TitleView titleView = (TitleView) findView(R.id.title_view);
        titleView.setTitle(R.string.consult_audio_play);
        titleView.setRightButton(R.string.delete, this);
        // The back arrow stops the player first, like the back key.
        findView(R.id.title_left).setOnClickListener(this);
        iconView = (ImageView) findView(R.id.consult_audio_icon);
        timeView = (TextView) findView(R.id.consult_audio_time);
        findView(R.id.consult_audio_play).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        showIdle();
    }

    private void showIdle() {
        iconView.setImageResource(R.drawable.icon_sound_0);
        // Seconds followed by a double quote, e.g. time 12 shows 12".
        timeView.setText(time + "\"");
    }

    /**
     * Every exit goes through here. Pending countdown ticks are removed so none run against the
     * released player.
     */
    private void finishActivity() {
        // stop() is called only while playing; after completion isPlaying() is false and release()
        // alone is enough.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        handler.removeCallbacksAndMessages(null);
        finishActi(this, 1);
    }

    @Override
    protected void onDestroy() {
        // Covers destruction that does not pass through finishActivity, so no tick outlives the
        // screen.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            // Returning true consumes the key, so the default finish does not run before the
            // player is released.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishActivity();
                break;
            case R.id.title_right:
                Intent intent = new Intent();
                intent.putExtra("position", position);
                // The result is set before finishActivity so it travels with the finish; the
                // caller receives the same position this screen was opened with.
                setResult(RESULT_OK, intent);
                finishActivity();
                break;
            case R.id.consult_audio_play:
                if (mediaPlayer.isPlaying()) {
                    // Stopping mid-clip also removes pending ticks, otherwise the next tick could
                    // overwrite the idle label just restored.
                    mediaPlayer.stop();
                    handler.removeCallbacksAndMessages(null);
                    showIdle();
                } else {
                    play();
                }
                break;
        }
    }

    private void play() {
        try {
            // reset() makes setDataSource legal again after an earlier stop().
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // prepare() is synchronous, so start() below can run as soon as it returns.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.removeCallbacksAndMessages(null);
                    showIdle();
                }
            });
            mediaPlayer.start();
            iconView.setImageResource(R.anim.newsbroke_audio_anim);
            ((AnimationDrawable) iconView.getDrawable()).start();
            // Each play counts down from the full length again, not from where a stopped play left
            // off.
            playTime = time;
            tick();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * One tick a second while playing: with time 5 the label shows 4, 3, ... The first tick after
     * playback ends restores the full length.
     */
    private void tick() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playTime--;
                if (mediaPlayer.isPlaying()) {
                    // Clamped at zero when the clip runs longer than time says: with time 2 and a
                    // longer clip the label shows 1, then 0, 0 until it ends.
                    timeView.setText(Math.max(playTime, 0) + "\"");
                    tick();
                } else {
                    showIdle();
                }
            }
        }, 1000);
    }
}
