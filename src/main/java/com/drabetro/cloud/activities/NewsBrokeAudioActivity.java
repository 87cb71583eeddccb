/*
 * Plays back one recorded tip clip whose file path, length in seconds and list position arrive as
 * intent extras. The play button toggles MediaPlayer between a fresh reset-prepare-start cycle and
 * stop, and swaps the icon between an animation and a still image. While the clip plays,
 * setTimeText counts the shown seconds down once a second through the shared handler. Back and the
 * title back button both go through finishActivity, which stops and releases the player and drops
 * pending ticks; the delete button does the same after returning the position as RESULT_OK data.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.BgTool;

import java.io.IOException;

/**
 * 爆料录音播放
 */
public class NewsBrokeAudioActivity extends BaseActivity {
	private RelativeLayout rl_title;
	private TextView tv_title;
	private TextView tv_back;
	private ImageView iv_icon;
	private TextView tv_time;
	private String path;
	/**
	 * Clip length in seconds, 0 when the extra is missing; it is shown with a trailing double
	 * quote, so 12 displays as 12".
	 */
	private int time;
	// 删除位置值
	private int position;
	private MediaPlayer mediaPlayer;
	private AnimationDrawable animationDrawable;
	// 播放时间
	private int playTime;
	/**
	 * Carries the one-second countdown ticks; cleared on play, finish and destroy so that no tick
	 * runs after the player is released.
	 */
	private Handler handler;

	@Override
	protected int getLayoutId() {
		return R.layout.aty_newsbrokeaudio;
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
		rl_title = (RelativeLayout) findView(R.id.title_layout);
		rl_title.setBackgroundColor(ActivityUtils.getThemeColor(this));
		tv_back = (TextView) findView(R.id.back_text);
		tv_back.setOnClickListener(this);
		BgTool.setTextBgIcon(this, tv_back, R.string.txicon_top_back_48);
		tv_title = (TextView) findView(R.id.title_text);
		tv_title.setVisibility(View.INVISIBLE);
		findView(R.id.newsbrokeaudio_delete).setOnClickListener(this);
		iv_icon = (ImageView) findView(R.id.newsbrokeaudio_icon);
		tv_time = (TextView) findView(R.id.newsbrokeaudio_time);
		findView(R.id.newsbrokeaudio_play).setOnClickListener(this);
	}

	@Override
	protected void afterViewInit() {
		tv_time.setText(time + "\"");
	}

	private void finishActivity() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		finishActi(this, 1);
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is always consumed and routed through finishActivity, so playback stops before the
		// screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_text:
			finishActivity();
			break;
		case R.id.newsbrokeaudio_delete:
			Intent intent = new Intent();
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
			finishActivity();
			break;
		case R.id.newsbrokeaudio_play:
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				iv_icon.setImageResource(R.drawable.icon_sound_0);
				// A manual stop restores the still icon and the full length; the pending tick then
				// finds the player idle and sets the same values.
				tv_time.setText(time + "\"");
			} else {
				play();
			}
			break;
		default:
			break;
		}
	}

	private void play() {
		try {
			// reset returns the player to the idle state that setDataSource needs; after a stop,
			// calling start alone would not play again.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// The listener is set on every play; it stops the player and posts the icon and label
			// reset with runOnUiThread.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.stop();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iv_icon.setImageResource(R.drawable.icon_sound_0);
							tv_time.setText(time + "\"");
						}
					});
				}
			});
			// The icon animation and countdown start only after prepare and start succeed; any
			// exception skips them and is only printed.
			iv_icon.setImageResource(R.anim.newsbroke_audio_anim);
			animationDrawable = (AnimationDrawable) iv_icon.getDrawable();
			animationDrawable.start();
			playTime = time;
			// Clearing old ticks first keeps a single countdown chain running, so replaying does
			// not make the seconds drop twice as fast.
			handler.removeCallbacksAndMessages(null);
			setTimeText();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void setTimeText() {
		// Each tick decrements first and then checks the player. With time 5, the label shows 4
		// after one second, then 3, and so on; once the player stops, the label returns to 5 and
		// the chain ends.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playTime--;
				if (mediaPlayer.isPlaying()) {
					tv_time.setText(playTime + "\"");
					setTimeText();
				} else {
					iv_icon.setImageResource(R.drawable.icon_sound_0);
					tv_time.setText(time + "\"");
				}
			}
		}, 1000);
	}
}
