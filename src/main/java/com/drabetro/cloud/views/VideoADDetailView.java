/*
 * Shows a pre-roll advertisement, either an image or a video, with a seconds countdown, and
 * reports its end or failure to an AdStateListener. showBeginAd or showAdWithType picks the path
 * from the content's restype. Images load through ImageLoader and start the countdown once loaded.
 * Videos get a new VideoView inside the container, and its player callbacks post messages 10, 12
 * and 15 to the handler. A runnable sends message 13 every second, and the handler ticks the image
 * or video countdown according to resType. finishAd and release tear down the ticker and the
 * VideoView; release also unregisters from EventBus, matching the registration made in initState.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.listener.AdStateListener;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DensityUtil;
import com.cmstopcloud.librarys.utils.HandlerUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calnolor.cj_yun.R;

import app.util.ScreenUtils;
import de.greenrobot.event.EventBus;

public class VideoADDetailView extends RelativeLayout implements View.OnClickListener {
	private View rootView;
	private VideoView videoView;
	private RelativeLayout videoContainer;
	private LinearLayout bufferLayout;
	private RelativeLayout contentLayout;
	private ImageView voiceSwitch;
	private ImageView pauseBtn;
	private ImageView zoomBtn;
	private ImageView backBtn;
	private TextView zoomDetailText;
	private TextView secondText;
	private Animation loadingAnim;
	private ImageView loadingImage;
	private ImageView imageTypeView;
	private RelativeLayout topLayout;
	private TextView topBackBtn;

	private TextView moreBtn;

	private TextView titleView;
	// 非全屏状态下的高
	private int videoHeight;
	/**
	 * Navigation style; only the value 3 changes behaviour, by letting the top layout follow full
	 * screen and setnavType.
	 */
	private int navType=2;

	private Context context;
	private String videoUrl = null;
	/**
	 * Countdown value, loaded from the ad's len and reduced by one on each tick by the countdown
	 * methods.
	 */
	private int remainSeconds;
	/**
	 * 1 for an image ad, 0 for a video ad, -1 before any ad; pause, resume and the handler's tick
	 * dispatch all branch on it.
	 */
	private int resType = -1;
	private ImageLoader imageLoader;
	private AudioManager audioManager;
	/**
	 * Mute state used only for the voice icon; the voice button toggles it and onVolumeChange
	 * recomputes it from the system volume.
	 */
	private boolean muted = false;

	/**
	 * The private data_ad preferences hold the paused position under the key item between
	 * pauseVideoAd and resumeVideoAd.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private com.drabetro.cloud.listener.AdStateListener stateListener;
	private String adType;
	private AdEntity.Banner.AdContent adContent;

	public VideoADDetailView(Context context) {
		super(context);
		initView(context);
	}

	public VideoADDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * initState runs before inflation because bindViews needs the context and reads muted.
	 */
	private void initView(Context context) {
		initState(context);
		rootView = LayoutInflater.from(context).inflate(R.layout.view_video_ad, this);
		this.context = context;
		bindViews(rootView);
	}

	private void initState(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		try {
			// If music volume is 0, the music stream is set to 1. Any exception is swallowed so
			// construction still completes.
			if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
			}
		} catch (Exception e) {
			e.getStackTrace();
		}
		prefs = this.context.getSharedPreferences("data_ad", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Registers onVolumeChange by name for Boolean events; release must be called to
		// unregister it.
		EventBus.getDefault().register(this, "onVolumeChange", Boolean.class);
	}

	/**
	 * 根据是否静音设置声音按钮图标
	 */
	private void setRingerMode(boolean ringerMode) {
		if (ringerMode) {
			voiceSwitch.setImageResource(R.drawable.ad_closevioce);
		} else {
			voiceSwitch.setImageResource(R.drawable.ad_openvoice);
		}
	}
	
	private void bindViews(View view) {
		videoContainer = (RelativeLayout) view.findViewById(R.id.videoviewad);
		ViewGroup.LayoutParams videoContainerParams = videoContainer.getLayoutParams();
		// Keeps a 16:9 box for the non-full-screen state; e.g. a 1080 px wide screen gives 1080 *
		// 9 / 16 = 607 px after integer division, and exitFullScreen restores this height.
		videoHeight = ScreenUtils.getScreenWidth(context) * 9 / 16;
		videoContainerParams.height = videoHeight;
		videoContainer.setLayoutParams(videoContainerParams);
		bufferLayout = (LinearLayout) view.findViewById(R.id.ll_buffer_ad);
		loadingImage = (ImageView) view.findViewById(R.id.imgdialog_ad);
		loadingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_video_loading);
		contentLayout = (RelativeLayout)view.findViewById(R.id.rl_ad_layout);
		secondText = (TextView) view.findViewById(R.id.ad_video_second);
		zoomDetailText = (TextView) view.findViewById(R.id.ad_video_zoom_detail);
		zoomDetailText.setOnClickListener(this);
		voiceSwitch = (ImageView) findViewById(R.id.ad_video_vioceswitch);
		voiceSwitch.setVisibility(GONE);
		if (muted) {
			voiceSwitch.setImageResource(R.drawable.ad_closevioce);
		}
		voiceSwitch.setOnClickListener(this);
		pauseBtn = (ImageView) findViewById(R.id.ad_video_pause);
		pauseBtn.setOnClickListener(this);
		backBtn = (ImageView) findViewById(R.id.ad_video_back);
		backBtn.setVisibility(INVISIBLE);
		zoomBtn = (ImageView) findViewById(R.id.ad_video_zoom);
		imageTypeView = (ImageView) findViewById(R.id.ad_video_imagetype);
		topLayout= (RelativeLayout) view.findViewById(R.id.top_layout_threemode);
		topBackBtn= (TextView) view.findViewById(R.id.three_newsdetail_top_back);
		BgTool.setTextBgIcon(context, topBackBtn, R.string.txicon_top_back_48, R.color.color_ffffff);
		moreBtn = (TextView) view.findViewById(R.id.three_newsdetail_top_more);
		BgTool.setTextBgIcon(context, moreBtn, R.string.txicon_three_more, R.color.color_ffffff);
		titleView = (TextView) view.findViewById(R.id.three_newsdetailtitle);
		titleView.setVisibility(VISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ad_video_vioceswitch:
			// Flips only the icon; no volume is changed here.
			muted = !muted;
			setRingerMode(muted);
			break;
		case R.id.ad_video_pause:
			if (videoView != null) {
				// The icon is set after each toggle; with no VideoView (image ads, or after
				// finishAd) taps do nothing.
				if (videoView.isPlaying()) {
					videoView.pause();
					pauseBtn.setImageResource(R.drawable.video_pause);
				} else {
					videoView.start();
					pauseBtn.setImageResource(R.drawable.video_paly);
				}
			}
			break;
		case R.id.ad_video_zoom_detail:
			if (adContent != null) {
				// Only URLs that StringUtils accepts as http open in an external viewer; any other
				// URL shows the error URL toast.
				if (StringUtils.isHttp(adContent.getUrl())) {
					Uri uri = Uri.parse(adContent.getUrl());
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				}else{
				ToastUtils.show(context, context.getString(R.string.errorurl));
				}
			}
			break;
		}
	}

	public void enterFullScreen() {
		// With navType 3 the top bar is hidden in full screen and shown again by exitFullScreen.
		if(navType==3){
			topLayout.setVisibility(GONE);
		}
		int width = DensityUtil.getWidthInPx(context);
		int height = DensityUtil.getHeightInPx(context);
		// The screen size in pixels makes the container fill the display, and the zoom button is
		// swapped for the back button.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
		videoContainer.setLayoutParams(params);
		zoomBtn.setVisibility(GONE);
		backBtn.setVisibility(VISIBLE);
	}
	
	public void exitFullScreen() {
		if(navType==3){
		topLayout.setVisibility(VISIBLE);
		}
		int width = DensityUtil.getWidthInPx(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,videoHeight);
		videoContainer.setLayoutParams(params);
		zoomBtn.setVisibility(VISIBLE);
		backBtn.setVisibility(INVISIBLE);
		zoomBtn.setImageResource(R.drawable.video_zoomout);
	}
	
	/**
	 * videoView must already exist, as showVideoAd creates it before calling showAdContent.
	 */
	private void playVideo(String videoUrl) {
		showBuffering();
		videoView.setVideoPath(videoUrl);
		// Each player callback only posts a message, so the handler does the follow-up work: error
		// 10 and completion 15 both end the ad, and prepared 12 starts it; returning true marks
		// the error as handled.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				HandlerUtil.sendMessages(handler, 10, 0);
				return true;
			}
		});
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				HandlerUtil.sendMessages(handler, 12, 0);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				HandlerUtil.sendMessages(handler, 15, 0);
			}
		});
	}
	
	private void showBuffering() {
		bufferLayout.setVisibility(VISIBLE);
		contentLayout.setVisibility(INVISIBLE);
		loadingImage.startAnimation(loadingAnim);
	}
	
	private void hideBuffering() {
		bufferLayout.setVisibility(INVISIBLE);
		contentLayout.setVisibility(VISIBLE);
		loadingAnim.cancel();
		loadingImage.clearAnimation();
	}
	
	private void skipAd() {
		if(stateListener!=null){
			stateListener.onAdFailed(adType);
		}
	}
	
	/**
	 * Runs on message 12; a zero duration ends the ad instead of starting it.
	 */
	private void startVideoAd() {
		if (videoView != null) {
			if (videoView.getDuration() != 0) {
				hideBuffering();
				imageTypeView.setVisibility(GONE);
				videoView.setVisibility(VISIBLE);
				videoView.requestFocus();
				videoView.start();
				// The countdown starts from the ad's len, not from the video's duration, so either
				// message 15 or the countdown can finish the ad first.
				remainSeconds = Integer.valueOf(adContent.getLen());
				secondText.setText(""+remainSeconds);
				handler.post(progressTicker);
			} else {
				finishAd();
			}
		}
	}

	private void tickVideoCountdown() {
		// While the video is paused the tick returns early and the count stays frozen, but the
		// ticker keeps posting.
		if (videoView != null && !videoView.isPlaying()) {
			return;
		}
		// Post-decrement: with len 3 the ticks show 3, 2, 1, 0, and the fifth tick sees -1 and
		// ends the ad.
		int countNum = remainSeconds--;
		secondText.setText(""+countNum);
		if (countNum == -1) {
			finishAd();
		}
	}
	/**
	 * 图片广告倒计时，计时结束后停止计时并回调广告结束
	 */
	private void tickImageCountdown() {
		// Same sequence as the video countdown but with no pause check; the ticker is stopped and
		// finish reported only when a listener is set.
		int countNum = remainSeconds--;
		secondText.setText(""+countNum);
		if (countNum == -1 && stateListener != null) {
			handler.removeCallbacks(progressTicker);
			stateListener.onAdFinished(adType);
		}
	}
	
	/**
	 * Runs on completion, on error and at the end of the countdown; removing the view and nulling
	 * videoView makes later calls skip the player teardown.
	 */
	private void finishAd() {
		bufferLayout.setVisibility(INVISIBLE);		
		handler.removeCallbacks(progressTicker);
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.stopPlayback();
			}
			videoContainer.removeView(videoView);
			videoView = null;
		}
		if(stateListener!=null){
			stateListener.onAdFinished(adType);
		}
	}

	/**
	 * Checks run in order: null content, an empty resource and no network go to onAdFailed; a URL
	 * without mp4 or m3u8 goes through message 10 to finishAd and onAdFinished.
	 */
	public void showAdContent(AdEntity.Banner.AdContent resultentity) {
		if (resultentity != null) {
			videoUrl = resultentity.getRessource();
			if (StringUtils.isEmpty(videoUrl)) {
				skipAd();
			} else if(AppUtil.isNetworkAvailable(context)){
				if ((videoUrl.contains(".mp4") || videoUrl.contains(".m3u8"))) {
					// Playback still starts on mobile data; the toast is only a warning.
					warnIfNotWifi();
					playVideo(videoUrl);
				}else {
					// 如果 去广告的返回的数据是非MP4格式，则视为没有去广告的有效数据
					HandlerUtil.sendMessages(handler, 10, 0);
				}
			} else {
				skipAd();
			}
		} else {
			skipAd();
		}
	}

	public void showBeginAd(AdEntity entity) {
		AdEntity.Banner.AdContent ADContent=null;
		if(entity!=null){
			// Reads the banner's begin slot and tags callbacks with the type begin; a null entity
			// does nothing.
			ADContent= entity.getBanner().getBegin();
			showAdWithType(ADContent,"begin");
		}
	}

	public void showAdWithType(AdEntity.Banner.AdContent ADContent, String type) {
		adType=type;
		adContent=ADContent;
		// Content whose enable is not 1 shows nothing and reports nothing to the listener.
		if(adContent.getEnable()==1){
			resType=adContent.getRestype();
			if (resType == 1) {
				showImageAd(adContent);
			} else if (resType == 0) {
				showVideoAd(adContent);
			} else {
				if (stateListener!=null) {
					stateListener.onAdFailed(adType);
				}
			}
		}
	}
	private void showVideoAd(AdEntity.Banner.AdContent entity) {
		pauseBtn.setVisibility(VISIBLE);
		// A new VideoView is made for each video ad and fills the container through the four
		// parent alignments; finishAd and release remove it.
		videoView=new VideoView(context);
		LayoutParams avRlParms = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		avRlParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		avRlParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		avRlParms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		avRlParms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		videoContainer.addView(videoView,avRlParms);
		showAdContent(entity);
	}
	/**
	 * 流程：显示加载圆圈，获得图片，并根据下载进度设置加载圆圈是否隐藏，如果下载图片失败则执行ad视频播放回调
	 */
	private void showImageAd(final AdEntity.Banner.AdContent aDContent) {
		pauseBtn.setVisibility(INVISIBLE);
		// Set before loading so the first tick after the load starts from len, while the label
		// shows the raw len string.
		remainSeconds = Integer.valueOf(aDContent.getLen());
		imageLoader.displayImage(aDContent.getRessource(), imageTypeView,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						showBuffering();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						hideBuffering();
						if(stateListener!=null){
							stateListener.onAdFailed(adType);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						hideBuffering();
						imageTypeView.setVisibility(VISIBLE);
						secondText.setText(adContent.getLen());
						// A cancelled load is handled like a completed one: the image stays
						// visible and the countdown runs.
						handler.post(progressTicker);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						hideBuffering();
						imageTypeView.setVisibility(VISIBLE);
						secondText.setText(adContent.getLen());
						handler.post(progressTicker);
					}
				});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 13: // 倒计时
				if (resType == 1) {
					tickImageCountdown();
				} else if (resType == 0) {
					tickVideoCountdown();
				}
				break;
			case 12: // 视频准备完成
				startVideoAd();
				break;
			case 15: // 视频播放完成
				finishAd();
				break;
			case 10: // 视频播放出错
				finishAd();
				break;
			}
		}
	};
	
	private Runnable progressTicker = new Runnable() {
		@Override
		public void run() {
			// Sends a tick at once, then reschedules itself a second later; only removeCallbacks
			// in finishAd, tickImageCountdown or release stops it.
			handler.sendEmptyMessage(13);
			handler.postDelayed(this, 1000);
		}
	};
	
	/**
	 * One listener serves zoom, back, top back and more, and callers tell them apart by view id;
	 * the buttons are bound during construction.
	 */
	public void setOnViewListenter(View.OnClickListener onclick) {
		zoomBtn.setOnClickListener(onclick);
		backBtn.setOnClickListener(onclick);
		topBackBtn.setOnClickListener(onclick);
		moreBtn.setOnClickListener(onclick);
	}

	public void setADVideoStateCallBack(AdStateListener stateListener) {
		this.stateListener = stateListener;
	}
	/**
	 * 暂停视频ad
	 */
	public void pauseVideoAd() {
		// Only a video ad that is playing saves its position under item before it pauses.
		if (resType == 0) {
			if (videoView != null && videoView.isPlaying()) {
				if (videoView.isPlaying()) {
					if (prefsEditor != null) {
						prefsEditor.putInt("item", videoView.getCurrentPosition());
						prefsEditor.apply();
					}
					videoView.pause();
				}
				
			}
		}
	}
	/**
	 * 设置video ad继续播放
	 */
	public void resumeVideoAd() {
		if (resType == 0 && videoView != null) {
			if (prefs == null) {
				return;
			}
			// -1 means nothing was saved, so resume does nothing unless pauseVideoAd stored a
			// position; removing the key means each saved position is resumed once.
			int item = prefs.getInt("item", -1);
			if (item == -1) {
				return;
			}
			prefsEditor.remove("item").apply();
			if (videoView != null) {
				showBuffering();
				// Seeks to the saved position and starts playback if it is not already running.
				videoView.seekTo(item);
				if (!videoView.isPlaying()) {
					videoView.start();
					hideBuffering();
				}
			}
		}
	}

	private void warnIfNotWifi() {
		if (!AppUtil.isWifi(context)) {
			ToastUtils.show(context,getResources().getString(R.string.notwifi));
		}
	}

	/**
	 * Call this when the view is discarded: it stops the ticker and the player, drops any saved
	 * position and unregisters from EventBus.
	 */
	public void release() {
		if (progressTicker != null) {
			handler.removeCallbacks(progressTicker);
		}
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.stopPlayback();
			}
			if(videoContainer!=null){
				videoContainer.removeView(videoView);
			}
			videoView=null;
		}
		if (prefsEditor != null) {
			prefsEditor.remove("item").apply();
		}
		// Resets the voice icon to the unmuted image.
		setRingerMode(false);
		EventBus.getDefault().unregister(this);
	}

	private void updateVoiceIcon() {
		if (muted) {
			voiceSwitch.setImageResource(R.drawable.ad_closevioce);
		} else {
			voiceSwitch.setImageResource(R.drawable.ad_openvoice);
		}
	}

	public void onVolumeChange(Boolean isVolumeChange) {
		if (isVolumeChange) {
			// Counts as muted when the music volume is 0 or the ringer is silent; events carrying
			// false are ignored.
			muted = (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
			updateVoiceIcon();
		}
	}
	public void setnavType(int navType){
		this.navType=navType;
		// Only 3 shows the top layout here; other values leave its visibility unchanged.
		if(navType==3){
			topLayout.setVisibility(VISIBLE);
		}
	}

}
