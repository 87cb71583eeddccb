/*
 * A video player layout that inflates its own controls around a VideoView, chooses whether and at
 * which quality to start playback, and drives progress, seeking, fullscreen and the hand-off to
 * ads. setData is the entry point: with an enabled begin ad it gives control to the ad view and
 * waits for onAdFinished or onAdFailed, otherwise it goes through showVideoNoAd and loadNews to
 * playWithQuality and playVideo. Player callbacks are posted as numbered messages to one Handler,
 * which dispatches to the failure, prepared, progress-tick and completion handlers, and
 * progressTask re-posts itself every second. onPause and onResume save and restore the position
 * through the "item" preference, and release reports play stats, clears every pending message and
 * drops the VideoView.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.AdStateListener;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.ViewUtil;
import com.zt.player.CTUtils;

import app.upload.StatsCollector;

/**
 * 视频播放器
 */

public class VideoDetailView extends RelativeLayout implements View.OnClickListener,
		AdStateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

	/**
	 * Set in initConfig before any view is bound, because bindViews and bindLoadingViews read this
	 * field rather than a parameter.
	 */
	private Context context;
	// 全屏播放标志
	private boolean fullscreen = false;
	/**
	 * Created on the first tap of the quality label and reused afterwards; enterFullscreen,
	 * exitFullscreen and hideControls dismiss it.
	 */
	private VideoQualityPopup qualityPopup;

	private View rootView;
	private VideoView videoView;
	private ImageView zoomButton;
	private ImageButton lockButton;
	// 页面加载是信息的布局
	private LinearLayout loadingLayout;
	// 加载时页面出现的动画
	private ImageView loadingImage;
	// 显示加载时的动画
	private Animation loadingAnimation;
	/**
	 * Preferences file "data", whose "item" key holds the position saved by onPause; onResume
	 * consumes it and release removes it.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	// 播放控制信息的布局（上面有标题，下面有进度条）
	private View topLayout;
	private View bottomLayout;

	// 播放时间信息。
	private TextView playTimeText;
	// 总时长
	private TextView totalTimeText;
	// 播放按钮图标
	private ImageView playButton;
	// 播放错误布局
	private RelativeLayout failLayout;

	// 视频播放进度条
	private SeekBar seekBar;
	private ImageView backButton;

	// 播放结束显示视频布局
	private RelativeLayout resumeLayout;

	private ImageView playVideoButton;

	// 标题
	private TextView titleText;
	// 视频清晰度
	private TextView qualityText;
	// 当前播放地址
	private String videoUrl = null;

	// 视频默认高度
	private int videoHeight;
	// 视频默认宽度
	private int videoWidth;
	/**
	 * Plays the begin ad and is told about fullscreen, pause, resume and release so the ad follows
	 * the main video's state.
	 */
	private VideoADDetailView adDetailView;
	private ImageView videoBackButton;
	private ImageView failBackButton;
	/**
	 * Becomes true in onVideoPrepared once a non-zero duration is seen and false in
	 * showLoadFailed; a tap only toggles the controls while it is true.
	 */
	private boolean videoReady = false;
	/**
	 * 视频页视频根布局
	 */
	private RelativeLayout videoContainer;
	/**
	 * 使用流量，是否点击继续播放的布局
	 */
	private LinearLayout networkTipLayout;
	private TextView continuePlayView;
	private RelativeLayout threeModeTopLayout;
	private TextView threeModeBackButton;
	private TextView threeModeMoreButton;
	private TextView threeModeTitleView;

	/**
	 * Goes false when the user refuses the mobile-data dialog and back to true on accept or
	 * whenever updateProgress sees Wi-Fi.
	 */
	private boolean wifiConfirmed = true;

	/**
	 * While true, updateProgress may still show the mobile-data dialog; it is cleared once the
	 * dialog has been shown or after continuePlay is tapped.
	 */
	private boolean wifiPromptShown = true;

	/**
	 * Shown when the play button pauses the video and hidden again on every start path.
	 */
	private VideoPauseAdView pauseAdView;
	/**
	 * Percentage and millisecond target of a seek beyond the buffered range, held until
	 * onProgressTick sees enough buffer.
	 */
	private int pendingSeekProgress;
	private int seekTargetPosition;
	/**
	 * Set false on ACTION_UP when the finger moved more than touchSlop, and reset to true at the
	 * end of every ACTION_UP.
	 */
	private boolean isTapGesture = true;

	/**
	 * A horizontal swipe is measured as a fraction of this width, so a swipe across the whole
	 * screen seeks by the full duration.
	 */
	private float screenWidthPx;
	private int touchSlop;
	private float lastTouchX, lastTouchY;


	/**
	 * Buffering start shows the loader; buffering end hides it only if the played percentage is
	 * below the buffered one. Example: 30000 of 120000 ms gives 25, so with 40% buffered the
	 * loader hides and bufferingCount grows. Returning false reports the info as not handled.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				showLoading();
				break;

			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				// 当前播放进度小于缓存进度时才隐藏loading
				if (videoView != null && videoView.getCurrentPosition() * 100 / videoView.getDuration() < videoView.getBufferPercentage()) {
					bufferingCount++;
					hideLoading();
				}
				break;
		}

		return false;
	}

	/**
	 * Sends the position in ms and the played fraction as strings, e.g. 30000 of 120000 ms gives
	 * "30000" and "0.25", plus the counted buffering ends.
	 */
	private void reportPlayStats() {
		if (videoView != null)
			StatsCollector.getInstance().logVideoPlay(getContext(), channelId, channelName, newsId,
					pageTitle, videoUrl, "video", String.valueOf(videoView.getCurrentPosition()),
					String.valueOf((float) videoView.getCurrentPosition() / videoView.getDuration()),
					String.valueOf(bufferingCount));
	}



	/**
	 * Each constructor ends in init, so the view works both from code and from XML.
	 */
	public VideoDetailView(Context context) {
		super(context);
		init(context);
	}

	public VideoDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The layout is inflated into this view, and initConfig must run first because binding loads
	 * the animation and icons through the context field.
	 */
	private void init(Context context) {
		rootView = LayoutInflater.from(context).inflate(
				com.calnolor.cj_yun.R.layout.view_video, this);

		initConfig(context);
		bindViews(rootView);
	}

	/**
	 * The 18dp slop is turned into pixels once so the touch code compares raw pixel distances.
	 */
	private void initConfig(Context context) {
		this.context = context;
		screenWidthPx = DensityUtil.getWidthInPx(context);
		touchSlop = DensityUtil.dip2px(context, 18);
		prefs = this.context.getSharedPreferences("data", 0);
		prefsEditor = prefs.edit();
	}

	/**
	 * Looks up every child view, wires listeners and sizes the container; it depends on the
	 * context field set in initConfig.
	 */
	private void bindViews(View rootView) {
		videoContainer = (RelativeLayout) rootView.findViewById(com.calnolor.cj_yun.R.id.rl_videoview);
		videoContainer.setDrawingCacheEnabled(false);
		// Touches go to the container rather than the VideoView, so taps and swipes work even when
		// no video is rendered.
		videoContainer.setOnTouchListener(touchListener);
		videoView = (VideoView) rootView.findViewById(com.calnolor.cj_yun.R.id.videoview);
		playTimeText = (TextView) rootView.findViewById(com.calnolor.cj_yun.R.id.play_time);
		totalTimeText = (TextView) rootView.findViewById(com.calnolor.cj_yun.R.id.total_time);
		playButton = (ImageView) rootView.findViewById(com.calnolor.cj_yun.R.id.play_btn);
		seekBar = (SeekBar) rootView.findViewById(com.calnolor.cj_yun.R.id.seekbar);

		topLayout = rootView.findViewById(com.calnolor.cj_yun.R.id.top_layout);
		bottomLayout = rootView.findViewById(com.calnolor.cj_yun.R.id.bottom_layout);

		zoomButton = (ImageView) rootView.findViewById(com.calnolor.cj_yun.R.id.viewzoom);
		failLayout = (RelativeLayout) rootView.findViewById(com.calnolor.cj_yun.R.id.failelinear);
		backButton = (ImageView) rootView.findViewById(com.calnolor.cj_yun.R.id.videoback);
		resumeLayout = (RelativeLayout) rootView.findViewById(com.calnolor.cj_yun.R.id.video_resume);
		playVideoButton = (ImageView) rootView.findViewById(com.calnolor.cj_yun.R.id.playvideo);
		titleText = (TextView) rootView.findViewById(com.calnolor.cj_yun.R.id.videotitle);
		failBackButton = (ImageView) rootView.findViewById(com.calnolor.cj_yun.R.id.iv_fail_videoback);

		bindLoadingViews(rootView);
		playButton.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(seekListener);

		lockButton = (ImageButton) rootView.findViewById(com.calnolor.cj_yun.R.id.ib_lock_button);

		playVideoButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);

		qualityText = (TextView) rootView.findViewById(com.calnolor.cj_yun.R.id.videoquality);
		qualityText.setVisibility(View.VISIBLE);
		qualityText.setOnClickListener(this);

		adDetailView = (VideoADDetailView) rootView.findViewById(com.calnolor.cj_yun.R.id.videoview_ad);
		videoBackButton = (ImageView) rootView.findViewById(com.calnolor.cj_yun.R.id.iv_videoback);
		threeModeTopLayout = (RelativeLayout) rootView.findViewById(com.calnolor.cj_yun.R.id.top_layout_threemode);
		threeModeBackButton = (TextView) rootView.findViewById(com.calnolor.cj_yun.R.id.three_newsdetail_top_back);
		BgTool.setTextBgIcon(context, threeModeBackButton,
				com.calnolor.cj_yun.R.string.txicon_top_back_48, com.calnolor.cj_yun.R.color.color_ffffff);
		threeModeMoreButton = (TextView) rootView.findViewById(com.calnolor.cj_yun.R.id.three_newsdetail_top_more);
		BgTool.setTextBgIcon(context, threeModeMoreButton,
				com.calnolor.cj_yun.R.string.txicon_three_more, com.calnolor.cj_yun.R.color.color_ffffff);
		threeModeTitleView = (TextView) rootView.findViewById(com.calnolor.cj_yun.R.id.three_newsdetailtitle);
		threeModeTitleView.setVisibility(View.VISIBLE);

		networkTipLayout = (LinearLayout) rootView.findViewById(com.calnolor.cj_yun.R.id.networkTip);
		continuePlayView = (TextView) rootView.findViewById(com.calnolor.cj_yun.R.id.continuePlay);
		continuePlayView.setOnClickListener(this);

		// Starts at full width with a 16:9 height, e.g. 1080 px wide gives 1080*9/16 = 607 px
		// after integer division.
		videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil
				.getWidthInPx(context),
				(DensityUtil.getWidthInPx(context) * 9 / 16)));
		// playVideo later replaces this with a listener that posts message 0x05, since a VideoView
		// keeps one completion listener.
		videoView.setOnCompletionListener(this);
		// VideoView.setOnInfoListener exists only from API 17, so older devices never get
		// buffering callbacks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			videoView.setOnInfoListener(this);
		}
		// Looked up on this view, which is the same tree the layout was inflated into.
		pauseAdView = (VideoPauseAdView) findViewById(com.calnolor.cj_yun.R.id.pause_ad_view);
	}

	/**
	 * Ends with hideLoadingLayout, so the loader, fail and resume layouts all start invisible.
	 */
	private void bindLoadingViews(View rootView) {
		// 设置加载时显示内容和动画
		loadingLayout = (LinearLayout) rootView
				.findViewById(com.calnolor.cj_yun.R.id.linelayout);
		loadingImage = (ImageView) rootView.findViewById(com.calnolor.cj_yun.R.id.imgdialog);
		loadingAnimation = AnimationUtils.loadAnimation(context,
				com.calnolor.cj_yun.R.anim.rotate_video_loading);
		hideLoadingLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The user agreed to play over mobile data; clearing wifiPromptShown stops
			// updateProgress from asking again.
			case com.calnolor.cj_yun.R.id.continuePlay:
				playWithQuality(videoUrl);
				wifiPromptShown = false;
				networkTipLayout.setVisibility(View.GONE);
				break;
			// Toggles playback; the video_pause icon is shown while paused and video_paly while
			// playing, together with the pause ad.
			case com.calnolor.cj_yun.R.id.play_btn:
				if (videoView != null) {
					if (videoView.isPlaying()) {
						videoView.pause();
						playButton.setImageResource(com.calnolor.cj_yun.R.drawable.video_pause);
						pauseAdView.setVisible(true);
					} else {
						videoView.start();
						playButton.setImageResource(com.calnolor.cj_yun.R.drawable.video_paly);
						pauseAdView.setVisible(false);
					}
				}
				break;
			// Needs a URL; with a network it toggles the play button, warns when not on Wi-Fi and
			// lets onPlayClicked decide between reloading and resuming.
			case com.calnolor.cj_yun.R.id.playvideo:
				if (videoUrl == null) {
					ToastUtils.show(context, context.getString(com.calnolor.cj_yun.R.string.no_access_to_resources));
					return;
				}

				if (AppUtil.isNetworkAvailable(context)) {
					playButton.performClick();
					showWifiToast();
					onPlayClicked();
				}

				break;
			// The popup lists the qualities of the entity's file; tag index 0 is SD, 1 is HD and 2
			// is ED, matching playWithQuality.
			case com.calnolor.cj_yun.R.id.videoquality:
				if (qualityPopup == null) {
					qualityPopup = new VideoQualityPopup(context, qualityText, newsDetail == null ? null : newsDetail.getFile());
					qualityPopup
							.setQualityClickListener(new VideoQualityPopup.OnQualityClickListener() {

								@Override
								public void onQualityClick(int index, TextView view) {
									// The current position is kept in savedPosition so
									// startPlayback seeks back to it after the new stream is
									// prepared.
									savedPosition = videoView == null ? 0 : videoView.getCurrentPosition();
									qualityText.setTag(index);
									switch (index) {
										case 0:
											qualityText.setText(com.calnolor.cj_yun.R.string.video_standard);
											// A stream is reloaded only when the chosen URL
											// differs from the one playing.
											if (!newsDetail.getFile().getSd().equals(videoUrl)) {
												videoView.pause();
												playVideo(newsDetail.getFile().getSd(), true);
											}
											break;
										case 1:
											qualityText.setText(com.calnolor.cj_yun.R.string.video_high);
											if (!newsDetail.getFile().getHd().equals(videoUrl)) {
												videoView.pause();
												playVideo(newsDetail.getFile().getHd(), true);
											}
											break;
										case 2:
											qualityText.setText(com.calnolor.cj_yun.R.string.video_higher);
											if (!newsDetail.getFile().getEd().equals(videoUrl)) {
												videoView.pause();
												playVideo(newsDetail.getFile().getEd(), true);
											}
											break;
									}

								}
							});
				}
				// The popup marks the index stored in the label's tag by playWithQuality or a
				// previous choice.
				qualityPopup.show((Integer) qualityText.getTag());
				break;
		}
	}

	/**
	 * 进入全屏
	 */
	public void enterFullscreen() {
		// Fills the screen with the container, swaps the three-mode bar for the top bar, and shows
		// the lock button unless the fail layout is up, where the fail back button is shown
		// instead.
		if (navType == 3)
			threeModeTopLayout.setVisibility(GONE);
		topLayout.setVisibility(View.VISIBLE);
		fullscreen = true;
		int screenWidth = DensityUtil.getWidthInPx(context);
		int screenHeight = DensityUtil.getHeightInPx(context);
		videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
				screenWidth, screenHeight));
		lockButton.setVisibility(View.VISIBLE);
		if (qualityPopup != null)
			qualityPopup.dismiss();
		if (failLayout.getVisibility() == View.VISIBLE) {
			failBackButton.setVisibility(View.VISIBLE);
			lockButton.setVisibility(View.INVISIBLE);
		}
		adDetailView.enterFullScreen();
	}

	/**
	 * 退出全屏
	 */
	public void exitFullscreen() {
		((Activity) getContext())
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		// Restores the sensor orientation and the three-mode bar, then sizes the container from
		// onVideoSizeChanged if known or full width by DIMEN_200DP otherwise.
		if (navType == 3)
			threeModeTopLayout.setVisibility(View.VISIBLE);

		fullscreen = false;
		zoomButton.setVisibility(View.VISIBLE);
		zoomButton.setImageResource(com.calnolor.cj_yun.R.drawable.video_zoomout);

		if (videoHeight != 0) {
			videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, videoHeight));
		} else {
			videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(
					DensityUtil.getWidthInPx(context), (int) getResources().getDimension(com.calnolor.cj_yun.R.dimen.DIMEN_200DP)));
		}
		lockButton.setVisibility(View.INVISIBLE);
		topLayout.setVisibility(View.INVISIBLE);
		if (qualityPopup != null)
			qualityPopup.dismiss();
		if (failLayout.getVisibility() == View.VISIBLE) {
			failBackButton.setVisibility(View.INVISIBLE);
		}
		adDetailView.exitFullScreen();
	}

	/**
	 * Set when the end ad finishes; startPlayback then clicks the play button once. playVideo and
	 * onPlayClicked clear it.
	 */
	private boolean playAfterAd = false;

	/**
	 * videoUrl is set first so quality comparisons see the new stream. All three listeners post
	 * handler messages, and isplay rides in the prepared message so onVideoPrepared knows whether
	 * to start.
	 */
	private void playVideo(String url, final boolean isplay) {
		videoUrl = url;
		if (videoView != null) {
			showLoading();
			playAfterAd = false;
			videoView.setVideoPath(url);
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				// Returning true marks the error handled, so VideoView shows none of its own error
				// dialog and message 0x00 shows the fail layout instead.
				@Override
				public boolean onError(MediaPlayer arg0, int arg1, int arg2) {

					HandlerUtil.sendMessages(handler, 0x00, 0);
					return true;
				}
			});

			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mPlayer) {
					HandlerUtil.sendMessages(handler, 0x02, 0, isplay);
				}
			});

			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer arg0) {
					HandlerUtil.sendMessages(handler, 0x05, 0);
				}
			});
		}
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingImage.startAnimation(loadingAnimation);
	}

	private void hideLoading() {
		loadingLayout.setVisibility(View.INVISIBLE);
		loadingImage.clearAnimation();
	}

	private void showFailResume() {
		failLayout.setVisibility(View.VISIBLE);
		resumeLayout.setVisibility(View.VISIBLE);
	}

	private void hideFailResume() {
		failLayout.setVisibility(View.INVISIBLE);
		resumeLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * In nav type 3 the three-mode bar's visibility decides the toggle, otherwise the bottom bar's
	 * does.
	 */
	private void toggleControls() {
		if (navType == 3) {
			if (threeModeTopLayout.getVisibility() == View.VISIBLE)
				hideControls();
			else showControls();
		} else {
			if (bottomLayout.getVisibility() == View.VISIBLE)
				hideControls();
			else showControls();
		}
	}

	/**
	 * The top bar only enters in fullscreen and the three-mode bar only outside it; the bottom bar
	 * stays away while the loader is visible.
	 */
	private void showControls() {
		if (fullscreen) {
			ViewUtil.EntryFromTop(context, topLayout);
		}
		if (!fullscreen && navType == 3) {
			ViewUtil.EntryFromTop(context, threeModeTopLayout);
		}
		if (loadingLayout.getVisibility() != View.VISIBLE)
			ViewUtil.EntryFromButtom(context, bottomLayout);
	}

	/**
	 * In fullscreen the top bar stays while the resume layout is showing, so the user keeps a way
	 * back after playback ends.
	 */
	private void hideControls() {
		if (fullscreen && resumeLayout.getVisibility() != View.VISIBLE) {
			ViewUtil.LeaveFromTop(context, topLayout);
		}
		if (!fullscreen && navType == 3) {
			ViewUtil.LeaveFromTop(context, threeModeTopLayout);
		}
		if (qualityPopup != null)
			qualityPopup.dismiss();
		if (loadingLayout.getVisibility() != View.VISIBLE)
			ViewUtil.LeaveFromButtom(context, bottomLayout);
	}

	/**
	 * Both fail and resume are hidden first so only the fail layout appears, and videoReady goes
	 * false so taps stop toggling controls.
	 */
	private void showLoadFailed() {
		hideLoading();
		hideFailResume();
		failLayout.setVisibility(View.VISIBLE);
		backButton.setBackgroundResource(com.zt.player.R.drawable.videoloadfail);
		failLayout.setBackgroundColor(context.getResources().getColor(
				android.R.color.black));
		videoReady = false;
	}

	/**
	 * Starts, then seeks to savedPosition when it is non-zero, shows the total time and begins the
	 * one-second progress loop.
	 */
	private void startPlayback() {
		rootView.setVisibility(View.VISIBLE);
		if ((videoView != null)) {
			videoView.requestFocus();
			videoView.start();
			if (savedPosition != 0)
				videoView.seekTo(savedPosition);
			playButton.setImageResource(com.calnolor.cj_yun.R.drawable.video_paly);
			totalTimeText.setText(CTUtils.stringForTime(videoView.getDuration()));
			handler.post(progressTask);
			if (playAfterAd) {
				playAfterAd = false;
				playButton.performClick();
			}
		}
	}

	/**
	 * Message codes: 0x00 load failure, 0x01 hide loader, 0x02 prepared, 0x03 progress tick, 0x04
	 * ignored, 0x05 completion. It runs on the looper of the thread that built the view.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0x00:
					showLoadFailed();
					break;
				case 0x01:
					hideLoading();
					break;
				case 0x02:
					hideLoading();
					onVideoPrepared(msg);
					break;
				case 0x03:
					onProgressTick();
					break;
				case 0x04:
					break;
				case 0x05:
					onPlaybackCompleted();
					break;
			}
		}
	};

	/**
	 * Position in ms to resume from; setData and quality switches set it, and updateProgress shows
	 * it while the player reports position 0.
	 */
	private int savedPosition;

	private int bufferingCount;

	private String channelId;

	private String channelName;

	private String newsId;

	private String pageTitle;

	/**
	 * A zero duration counts as failure. With isplay false the fail and resume layouts are shown
	 * as a tap-to-play state, yet the video still counts as ready.
	 */
	private void onVideoPrepared(Message msg) {
		pauseAdView.setVisible(false);
		boolean isplay = (boolean) msg.obj;
		if (videoView != null) {
			if (videoView.getDuration() != 0) {
				if (isplay) {
					hideFailResume();
					startPlayback();
				} else {
					showFailResume();
				}
				videoReady = true;
			} else {
				showLoadFailed();
			}
		}
	}

	/**
	 * DOWN records the start point. UP treats any move beyond touchSlop as a swipe and toggles the
	 * controls only for a tap on a ready video with the resume layout hidden.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouchX = x;
					lastTouchY = y;
					downX = (int) x;
					downY = (int) y;
					break;
				case MotionEvent.ACTION_UP:
					if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
						isTapGesture = false;
					}

					lastTouchX = 0;
					lastTouchY = 0;
					downX = 0;

					if (isTapGesture && videoReady && resumeLayout.getVisibility() == View.INVISIBLE) {
						toggleControls();
					}

					isTapGesture = true;
					break;
				case MotionEvent.ACTION_MOVE:
					float deltaX = x - lastTouchX;
					float deltaY = y - lastTouchY;
					float xDis = Math.abs(deltaX);
					float yDis = Math.abs(deltaY);
					boolean horDir;
					// horDir is true when vertical motion dominates and only horDir false seeks.
					// Example with slop 36: dx 40 and dy 10 give horDir false, so seekForward(40)
					// runs.
					if (xDis > touchSlop && yDis > touchSlop) {
						horDir = xDis < yDis;
					} else if (xDis < touchSlop && yDis > touchSlop) {
						horDir = true;
					} else if (xDis > touchSlop && yDis < touchSlop) {
						horDir = false;
					} else {
						// Moves within the slop return before the last point is updated, so small
						// moves add up until one crosses it.
						return true;
					}
					// 水平滑动时快进或快退
					if (!horDir) {
						if (deltaX > 0) {
							seekForward(xDis);

						} else if (deltaX < 0) {
							seekBackward(xDis);

						}
					}
					lastTouchX = x;
					lastTouchY = y;
					break;
			}
			return true;
		}
	};
	private int downX;
	private int downY;

	/**
	 * Toggles the controls; posted 3 s after a seek-bar drag ends and cancelled when a drag
	 * starts.
	 */
	private Runnable hideControlsTask = new Runnable() {

		@Override
		public void run() {
			toggleControls();
		}
	};
	/**
	 * Posts a tick every second until completion or release removes it; a second post runs a
	 * second loop.
	 */
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(0x03);
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * When the buffer is below 100% it shows the mobile-data tip off Wi-Fi or reloads videoUrl on
	 * Wi-Fi; a fully buffered video just resumes and restarts the progress loop.
	 */
	private void onPlayClicked() {
		if (videoView != null) {
			if (videoView.getBufferPercentage() != 100) {
				if (!AppUtil.isWifi(context)) {
					networkTipLayout.setVisibility(View.VISIBLE);
				} else {
					showLoading();
					playVideo(videoUrl, true);
				}
			} else {
				playAfterAd = false;
				handler.post(progressTask);
				videoView.start();
			}
			showControls();
			hideFailResume();
		}
	}

	/**
	 * Runs only while playing. It shows the mobile-data dialog once, then updates time and
	 * percentage, e.g. 45000 of 180000 ms gives 25. Within the last 100 ms it already shows 00:00
	 * and zero.
	 */
	private void updateProgress() {
		if (videoView != null && videoView.isPlaying()) {
			if (videoView != null) {
				if (AppUtil.isWifi(context)) {
					if (!wifiConfirmed)
						wifiConfirmed = true;
				} else {
					if (wifiConfirmed && wifiPromptShown) {
						wifiPromptShown = false;
						DialogUtils.showIsWifi(context, getResources().getString(com.calnolor.cj_yun.R.string.warm_prompt), context.getString(com.calnolor.cj_yun.R.string.ts_wifi),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										wifiConfirmed = true;
									}
								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										wifiConfirmed = false;
										videoView.stopPlayback();
										networkTipLayout.setVisibility(View.VISIBLE);
										networkTipLayout.setBackgroundColor(Color.BLACK);
									}
								});

					}
				}
			}
			if (videoView.getCurrentPosition() > 0) {
				playTimeText.setText(CTUtils.stringForTime(videoView
						.getCurrentPosition()));
				int progress = videoView.getCurrentPosition() * 100
						/ videoView.getDuration();
				seekBar.setPressed(true);
				seekBar.setProgress(progress);
				seekBar.setSecondaryProgress(videoView.getBufferPercentage());

				if (progress < videoView.getBufferPercentage()) {
					hideLoading();
				}

				if (videoView.getCurrentPosition() > videoView.getDuration() - 100) {
					playTimeText.setText("00:00");
					seekBar.setProgress(0);
				}
			} else {
				playTimeText.setText(CTUtils.stringForTime(savedPosition));
				seekBar.setProgress(savedPosition * 100 / videoView.getDuration());
			}
		}
	}

	/**
	 * Uses the same integer percentage as the seek bar, 0 when the VideoView is gone.
	 */
	public int getProgress() {

		int progress = 0;
		if (videoView != null) {
			progress = videoView.getCurrentPosition() * 100
					/ videoView.getDuration();
		}

		return progress;
	}

	/**
	 * While true, each tick checks the buffer for the deferred seek instead of updating progress.
	 */
	private boolean seekPending = false;

	private void onProgressTick() {
		if (seekPending) {
			// The buffer must be strictly past the requested percentage, or complete, before the
			// stored seek runs.
			if (videoView != null && (pendingSeekProgress < videoView.getBufferPercentage()
					|| videoView.getBufferPercentage() == 100)) {
				hideLoading();
				videoView.seekTo(seekTargetPosition);
				videoView.start();
				seekPending = false;
				pendingSeekProgress = 0;
				seekTargetPosition = 0;
			}
		} else {
			updateProgress();
		}
	}

	/**
	 * Stops the tick loop, shows the resume layout and sets playbackFinished so onResume does not
	 * restart a finished video.
	 */
	private void onPlaybackCompleted() {
		playButton.setImageResource(com.calnolor.cj_yun.R.drawable.video_pause);
		playTimeText.setText("00:00");
		seekBar.setProgress(0);
		resumeLayout.setVisibility(View.VISIBLE);
		failLayout.setVisibility(View.INVISIBLE);
		topLayout.setVisibility(View.VISIBLE);
		handler.removeCallbacks(progressTask);
		playbackFinished = true;
		hideControls();
	}

	/**
	 * A drag to 60% of 200000 ms targets 120000 ms. Beyond the buffered percentage the seek is
	 * deferred and the loader shown; otherwise it seeks at once.
	 */
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			handler.postDelayed(hideControlsTask, 3000);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			handler.removeCallbacks(hideControlsTask);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			if (videoView != null) {
				if (fromUser) {
					int time = videoView.getDuration() * progress / 100;
					int bufferProgress = videoView.getBufferPercentage();
					if (progress > bufferProgress) {
						showLoading();
						VideoDetailView.this.seekBar.setProgress(progress);
						playTimeText.setText(CTUtils.stringForTime(time));
						pendingSeekProgress = progress;
						seekTargetPosition = videoView.getDuration() * progress / 100;
						seekPending = true;
					} else {
						hideLoading();
						videoView.seekTo(time);
					}
				} else {
					hideLoading();
				}
			}
		}
	};

	private NewsDetailEntity newsDetail;

	private AdEntity adEntity;
	/**
	 * Default 2; 3 switches the controls to the three-mode top bar.
	 */
	private int navType = 2;

	private boolean playbackFinished;

	/**
	 * The jump is the swipe's share of screen width times duration, e.g. 54 of 1080 px on a 600000
	 * ms video moves back 30000 ms.
	 */
	private void seekBackward(float delataX) {
		int currentPosition = videoView.getCurrentPosition();
		int deltaTime = (int) (delataX / screenWidthPx * videoView.getDuration());
		currentPosition -= deltaTime;
		videoView.seekTo(currentPosition);
		seekBar.setProgress(currentPosition * 100 / videoView.getDuration());
		playTimeText.setText(CTUtils.stringForTime(currentPosition));
	}

	/**
	 * Mirrors seekBackward, adding the same proportional time.
	 */
	private void seekForward(float delataX) {
		int currentPosition = videoView.getCurrentPosition();
		int deltaTime = (int) (delataX / screenWidthPx * videoView.getDuration());
		currentPosition += deltaTime;
		videoView.seekTo(currentPosition);
		seekBar.setProgress(currentPosition * 100 / videoView.getDuration());
		playTimeText.setText(CTUtils.stringForTime(currentPosition));
	}

	/**
	 * 获取该页面具体的内容并进行显示
	 */

	public void loadNews(NewsDetailEntity resultentity) {
		// A null entity or empty URL fails. Only URLs containing ".mp4" or ".m3u8" proceed; any
		// other fails through message 0x00. Off Wi-Fi the tip waits for continuePlay; on Wi-Fi
		// playback starts.
		if (resultentity != null) {
			videoUrl = (resultentity.getVideo());
			// A null or empty URL fails at once.
			if (videoUrl == null || "".equals(videoUrl)) {
				showLoadFailed();
			} else {
				titleText.setText(resultentity.getTitle());
				if (resultentity != null) {
					// 播放视频
					if (AppUtil.isNetworkAvailable(context)) {
						if ((videoUrl.contains(".mp4") || videoUrl.contains(".m3u8"))) {
							showWifiToast();
							if (!AppUtil.isWifi(context)) {
								networkTipLayout.setVisibility(View.VISIBLE);
							} else {
								playWithQuality(videoUrl);
							}
						} else {
							HandlerUtil.sendMessages(handler, 0x00, 0);
						}
					} else {
						showLoadFailed();
					}

				}
			}
		} else {
			showLoadFailed();
		}
	}

	/**
	 * With at most one quality it plays the given URL under the auto label with a blank drawable;
	 * otherwise it prefers HD, then SD, then ED.
	 */
	private void playWithQuality(String videoUrl) {
		if (isQualityMissing(newsDetail)) {// 只存在一种视频时，不显示更多视频清晰度选项。
			qualityText.setText(com.calnolor.cj_yun.R.string.video_auto);
			qualityText.setTag(0);
			qualityText.setCompoundDrawables(null, null, new ColorDrawable(0), null);
			playVideo(videoUrl, true);
		} else if (!StringUtils.isEmpty(newsDetail.getFile().getHd())) {
			qualityText.setText(com.calnolor.cj_yun.R.string.video_high);
			qualityText.setTag(1);
			playVideo(newsDetail.getFile().getHd(), true);
		} else if (!StringUtils.isEmpty(newsDetail.getFile().getSd())) {
			qualityText.setText(com.calnolor.cj_yun.R.string.video_standard);
			qualityText.setTag(0);
			playVideo(newsDetail.getFile().getSd(), true);
		} else if (!StringUtils.isEmpty(newsDetail.getFile().getEd())) {
			qualityText.setText(com.calnolor.cj_yun.R.string.video_higher);
			qualityText.setTag(2);
			playVideo(newsDetail.getFile().getEd(), true);
		}
	}

	/**
	 * True for a missing entity or file, or when any two of the three URLs are empty, e.g. SD
	 * alone makes the last clause true.
	 */
	private boolean isQualityMissing(NewsDetailEntity newsDetail) {
		return newsDetail == null || newsDetail.getFile() == null || (StringUtils.isEmpty(newsDetail.getFile().getSd()) && StringUtils.isEmpty(newsDetail.getFile().getEd()))
				|| (StringUtils.isEmpty(newsDetail.getFile().getSd()) && StringUtils.isEmpty(newsDetail.getFile().getHd()))
				|| (StringUtils.isEmpty(newsDetail.getFile().getEd()) && StringUtils.isEmpty(newsDetail.getFile().getHd()));
	}

	/**
	 * The position becomes savedPosition for the first start. An ad entity must carry a banner
	 * with begin content, and enable 1 plays that ad before the video.
	 */
	public void setData(NewsDetailEntity news, AdEntity ad,
						View.OnClickListener listener, int position) {
		setOnVideoADDetailViewListenter(listener);
		newsDetail = news;
		savedPosition = position;
		if (ad != null) {
			adEntity = ad;
			AdEntity.Banner.AdContent adcontent = ad.getBanner().getBegin();
			int enable = adcontent.getEnable();
			// Only an enabled begin ad hides the video and plays first. onAdFinished or onAdFailed
			// brings the video back.
			if (enable == 1) {
				videoContainer.setVisibility(View.INVISIBLE);
				adDetailView.setVisibility(View.VISIBLE);
				adDetailView.setADVideoStateCallBack(this);
				adDetailView.setnavType(navType);
				adDetailView.showBeginAd(ad);
			} else {
				showVideoNoAd(news);
			}
		} else {
			showVideoNoAd(news);
		}
	}

	private void setOnVideoADDetailViewListenter(View.OnClickListener listener) {
		if (adDetailView != null) {
			adDetailView.setOnViewListenter(listener);
		}

	}

	/**
	 * @param news
	 * @Title: showVideoNoAd
	 * @Description: 设置视频播放，没有广告
	 * @return: void
	 */
	private void showVideoNoAd(NewsDetailEntity news) {
		videoContainer.setVisibility(View.VISIBLE);
		adDetailView.setVisibility(View.INVISIBLE);
		if (news != null) {
			loadNews(news);
		}
	}

	/**
	 * Hands the host the clicks of zoom, lock, the back buttons and the three-mode buttons,
	 * replacing the lock listener set in bindViews.
	 */
	public void setOnViewListenter(View.OnClickListener listener) {
		zoomButton.setOnClickListener(listener);
		lockButton.setOnClickListener(listener);
		adDetailView.setOnViewListenter(listener);
		videoBackButton.setOnClickListener(listener);
		failBackButton.setOnClickListener(listener);
		threeModeBackButton.setOnClickListener(listener);
		threeModeMoreButton.setOnClickListener(listener);
	}

	/**
	 * Returns whether it actually paused, so a caller can tell a running video from an idle one.
	 */
	public boolean pausePlayback() {
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
			return true;
		}
		return false;
	}

	/**
	 * The position is written to "item" before pausing so onResume can seek back to it.
	 */
	public void onPause() {
		if (videoView != null && videoView.isPlaying()) {
			if (videoView.isPlaying()) {
				if (prefsEditor != null) {
					prefsEditor.putInt("item", videoView.getCurrentPosition());
					prefsEditor.apply();
				}
				videoView.pause();
				playButton.setImageResource(com.calnolor.cj_yun.R.drawable.video_pause);
			}
		}
		adDetailView.pauseVideoAd();
	}

	/**
	 * -1 means nothing was saved. The key is removed at once so one pause restores once, and a
	 * finished video is not restarted.
	 */
	public void onResume() {
		if (videoView != null && prefs != null) {
			// 玩过视频
			int pos = prefs.getInt("item", -1);
			if (pos != -1) {
				if (prefsEditor != null) {
					prefsEditor.remove("item").apply();
				}
				if (videoView != null && !playbackFinished) {
					showLoading();
					videoView.seekTo(pos);
					if (!videoView.isPlaying()) {
						videoView.start();
						pauseAdView.setVisible(false);
						playButton.setImageResource(com.calnolor.cj_yun.R.drawable.video_paly);
						if (resumeLayout.getVisibility() == View.VISIBLE)
							resumeLayout.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		adDetailView.resumeVideoAd();
	}

	/**
	 * Stats are sent before the VideoView is dropped, and removing all handler messages stops the
	 * progress loop; nulling the preferences makes later onPause and onResume skip them.
	 */
	@SuppressLint("CommitPrefEdits")
	public void release() {
		if (videoView != null) {
			reportPlayStats();
			if (videoView.isPlaying()) {
				videoView.stopPlayback();
			}
			removeView(videoView);
			videoView = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}

		if (prefsEditor != null) {
			prefsEditor.remove("item").apply();
			prefsEditor = null;
			prefs = null;
		}

		if (adDetailView != null) {
			adDetailView.release();
		}
	}

	public void hideLoadingLayout() {
		loadingLayout.setVisibility(View.INVISIBLE);
		hideFailResume();
	}

	/**
	 * "end" marks the end ad and arms playAfterAd; any other value means the begin ad is done, so
	 * the video loads and the pause ad is bound.
	 */
	@Override
	public void onAdFinished(String whatTime) {
		if ("end".equals(whatTime)) {
			playAfterAd = true;
			adDetailView.setVisibility(View.INVISIBLE);
			playVideoButton.setVisibility(View.INVISIBLE);
		} else {

			playAfterAd = false;
			showVideoNoAd(newsDetail);
			showPauseAd();
		}
	}

	/**
	 * A failed ad goes the same way as a finished begin ad.
	 */
	@Override
	public void onAdFailed(String whatTime) {
		showVideoNoAd(newsDetail);
		showPauseAd();
	}

	private void showPauseAd() {
		pauseAdView.bindAd(adEntity);
	}

	/**
	 * In nav type 3 the three-mode bar shows, and its more button hides when the item carries
	 * NnfNewsInfo.
	 */
	public void setNavType(NewItem nav, int navType) {
		this.navType = navType;
		if (navType == 3) {
			threeModeTopLayout.setVisibility(View.VISIBLE);
			threeModeMoreButton.setVisibility(nav != null &&
					nav.getNnfNewsInfo() != null ? GONE : View.VISIBLE);
		}
	}

	/**
	 * Height scales with the screen width, e.g. 1280x720 on a 1080 px screen gives 607 px; a zero
	 * height leaves the container unchanged. The size is kept for exitFullscreen.
	 */
	public void onVideoSizeChanged(int width, int height) {
		videoWidth = DensityUtil.getWidthInPx(context);
		videoHeight = (int) (screenWidthPx * (height / (float) width));
		if (videoHeight != 0) {
			videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, videoHeight));
			videoContainer.setVisibility(View.VISIBLE);
		}
	}

	private void setADIsEnable(int f) {

	}

	private void showWifiToast() {
		if (!AppUtil.isWifi(context)) {
			ToastUtils.show(context,
					getResources().getString(com.calnolor.cj_yun.R.string.notwifi));
		}
	}

	/**
	 * Only reports stats.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		reportPlayStats();
	}
}
