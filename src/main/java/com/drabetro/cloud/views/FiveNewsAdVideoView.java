/*
 * Plays a pre-roll ad in a 16:9 box and then switches the same FiveNewsVideoView to the article
 * video. bindAd starts either a video ad or an image ad with a seconds countdown, and
 * countdownRunnable posts a tick each second through handler. When the count passes zero or the
 * player completes, AdVideoCallback.onCompletion tells the owner, which is expected to call
 * playVideo. entityLoaded splits the two phases and changes how isAdActive, pauseAd and resumeAd
 * behave. The zoom button and full-screen listener resize this view between screen-filling and the
 * 16:9 box, and release stops the ticks and the player.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ScreenUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.AdEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calnolor.cj_yun.R;
import com.zt.player.BaseIjkVideoView;
import com.zt.player.CTUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class FiveNewsAdVideoView extends RelativeLayout implements View.OnClickListener {
    private Context context;

    private FiveNewsVideoView videoView;
    private TextView countdownText;
    private FiveNewsDetailTopView detailTopView;
    private TextView detailButton;
    private TextView zoomButton;
    private ImageView thumbView;

    /**
     * Seconds left in the ad, taken from the ad's len and decremented once per counted tick; it
     * reaches -1 when the countdown ends.
     */
    private int countdown = 0;
    /**
     * False during the ad phase and true once playVideo has started the article video; playVideo
     * does its setup only while it is false.
     */
    private boolean entityLoaded;
    private AdEntity adEntity;
    /**
     * Set only during the ad phase by pauseAd; it makes every countdown tick a no-op until
     * resumeAd clears it.
     */
    private boolean paused = false;
    private AdVideoCallback adVideoCallback;
    /**
     * Created without a Looper argument, so it handles messages on the thread that built the view;
     * each message runs one countdown tick.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            updateCountdown();
        }
    };
    /**
     * Sends a tick and reposts itself every 1000 ms. Within this class it stops only through
     * removeCallbacks at the end of the countdown or through release.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * A tick is skipped while paused, while a video ad (restype 0) is not playing, or while the
     * player reports state 6. With len 5 the text then reads 4, 3, 2, 1, 0, -1, so the countdown
     * ends on the sixth counted tick.
     */
    private void updateCountdown() {
        if (paused) {
            return;
        }
        if (!videoView.isPlaying() && adEntity.getBanner().getBegin().getRestype() == 0) {
            return;
        }
        if (videoView.getCurrentState() == 6) {
            return;
        }
        countdown--;
        countdownText.setText(countdown + "");
        // At the end the image is swapped for the video view. When a callback is set, ticking
        // stops and the owner is notified.
        if (countdown == -1) {
            //倒计时结束
            thumbView.setVisibility(GONE);
            videoView.setVisibility(VISIBLE);
            if (adVideoCallback != null) {
                handler.removeCallbacks(countdownRunnable);
                adVideoCallback.onCompletion();
            }
        }
    }

    public FiveNewsAdVideoView(Context context) {
        this(context, null);
    }

    public FiveNewsAdVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FiveNewsAdVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View root = RelativeLayout.inflate(context, R.layout.five_news_ad_video_view, this);

        thumbView = (ImageView) root.findViewById(R.id.ad_thumb_view);
        countdownText = (TextView) root.findViewById(R.id.video_ad_count);
        detailButton = (TextView) root.findViewById(R.id.video_ad_detail);
        detailButton.setOnClickListener(this);
        videoView = (FiveNewsVideoView) root.findViewById(R.id.video_ad_view);
        videoView.setEnableRecordVideoPos(false);
        // Fires for both the ad video and the article video. The detail top view is only revealed
        // once the article video has been loaded, and setDetailTopView has to have been called by
        // then.
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                if (adVideoCallback != null) {
                    adVideoCallback.onCompletion();
                }
                if (entityLoaded) {
                    detailTopView.setVisibility(VISIBLE);
                }
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                if (adVideoCallback != null) {
                    adVideoCallback.onError();
                }
                return false;
            }
        });
        int width = CTUtils.getScreenWidth(this.context);
        videoView.setOriginWidth(width);
        // 0.5625 is 9/16, giving a 16:9 box at screen width; a 1080 px screen yields 607 px after
        // the int cast.
        videoView.setOriginHeight((int) (0.5625f * width));
        zoomButton = (TextView) findViewById(R.id.video_ad_zoom);
        setZoomOutIcon();
        zoomButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFullScreen();
            }
        });
        entityLoaded = false;
        // The image ad gets the same 16:9 box as the video, so both ad types fill the same area.
        LayoutParams layoutParams = (LayoutParams) thumbView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = (int) (0.5625f * width);
        thumbView.setLayoutParams(layoutParams);
    }

    /**
     * Sets the view to screen width and 16:9 height; this restores this view after full screen and
     * sizes the player in setDetailTopView.
     */
    private void setVideoLayoutParams(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ScreenUtils.getScreenWidth(getContext());
        lp.height = (int) (lp.width * 0.5625f);
        view.setLayoutParams(lp);
    }

    public void toggleFullScreen() {
        videoView.toggleFullScreen();
        updateZoomLayout();
    }

    /**
     * Follows the player's full-screen state. Full screen stretches this view to MATCH_PARENT both
     * ways and shows the zoom-in icon; otherwise it returns to the 16:9 box with the zoom-out
     * icon.
     */
    private void updateZoomLayout() {
        if (videoView.isFullScreen()) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            setZoomInIcon();
            layoutParams.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);
        } else {
            setVideoLayoutParams(this);
            setZoomOutIcon();
        }
    }

    protected void setZoomInIcon() {
        BgTool.setTextColorAndIcon(getContext(), zoomButton, R.string.text_icon_video_zoom_in, android.R.color.white, true);
    }

    protected void setZoomOutIcon() {
        BgTool.setTextColorAndIcon(getContext(), zoomButton, R.string.text_icon_video_zoom_out, android.R.color.white, true);
    }

    public void setDetailTopView(FiveNewsDetailTopView detailTopView) {
        this.detailTopView = detailTopView;
        videoView.setDetailTopView(detailTopView);
        setVideoLayoutParams(videoView);
    }

    /**
     * The record-position flag and thumbnail are set on every call, but the rest runs only on the
     * first call. That first call hides the ad controls, tears down the ad playback, and loads and
     * starts the article video with its qualities and pause ad.
     */
    public void playVideo(NewsDetailEntity entity, AdEntity adEntity) {
        videoView.setEnableRecordVideoPos(true);
        videoView.setVideoType(1, entity.getThumb());
        if (entityLoaded) {
            return;
        }
        entityLoaded = true;
        detailButton.setVisibility(GONE);
        countdownText.setVisibility(GONE);
        zoomButton.setVisibility(GONE);
        videoView.onDestroy();

        videoView.setVideoType(1, null);
        videoView.setQualities(entity);
        videoView.setPauseAd(adEntity);
        videoView.setVideoPath(entity.getVideo());
        videoView.handleStartBtnClick();
    }

    /**
     * Restype 0 plays a video ad whose countdown starts only once the player is prepared, so
     * loading time is not counted. Restype 1 shows an image with the zoom button and starts
     * counting at once, and any other type reports onError. len is parsed with Integer.valueOf,
     * which throws NumberFormatException on non-numeric text.
     */
    public void bindAd(AdEntity adEntity) {
        this.adEntity = adEntity;
        int type = adEntity.getBanner().getBegin().getRestype();
        countdown = Integer.valueOf(adEntity.getBanner().getBegin().getLen());
        countdownText.setText(countdown + "");
        switch (type) {
            case 0:
                videoView.setVisibility(VISIBLE);
                zoomButton.setVisibility(INVISIBLE);
                videoView.setVideoType(3, null);
                videoView.setVideoPath(adEntity.getBanner().getBegin().getRessource());
                videoView.handleStartBtnClick();
                videoView.setmOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        handler.post(countdownRunnable);
                    }
                });
                break;
            case 1:
                zoomButton.setVisibility(VISIBLE);
                videoView.setVisibility(GONE);
                thumbView.setVisibility(VISIBLE);
                ImageLoader.getInstance().displayImage(adEntity.getBanner().getBegin().getRessource(),
                        thumbView, ImageOptionsUtils.getListOptions(2));
                handler.post(countdownRunnable);
                break;
            default:
                if (adVideoCallback != null) {
                    adVideoCallback.onError();
                }
                break;
        }
    }

    /**
     * Only the detail button is handled. An address that StringUtils.isHttp accepts opens through
     * an ACTION_VIEW intent; anything else shows an error toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_ad_detail:
                String url = adEntity.getBanner().getBegin().getUrl();
                if (StringUtils.isHttp(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    context.startActivity(intent);
                } else {
                    ToastUtils.show(context, context.getString(R.string.errorurl));
                }
                break;
        }
    }

    /**
     * The wrapper forwards each event, and after entering full window it first updates this view's
     * size and icon; a null listener leaves the player's listener unchanged.
     */
    public void setFullScreenListener(final BaseIjkVideoView.FullScreenListener listener) {
        if (listener == null) {
            return;
        }
        videoView.setFullScreenListener(new BaseIjkVideoView.FullScreenListener() {
            @Override
            public void beforeExitFullWindow() {
                listener.beforeExitFullWindow();
            }

            @Override
            public void afterExitFullWindow() {
                listener.afterExitFullWindow();
            }

            @Override
            public void beforeStartFullWindow() {
                listener.beforeStartFullWindow();
            }

            @Override
            public void afterStartFullWindow() {
                updateZoomLayout();
                listener.afterStartFullWindow();
            }
        });
    }

    public void release() {
        // Passing null removes every pending tick and message, so no countdown runs after the
        // player is destroyed.
        handler.removeCallbacksAndMessages(null);
        videoView.onDestroy(true);
    }

    public void setAdVideoCallback(AdVideoCallback adVideoCallback) {
        this.adVideoCallback = adVideoCallback;
    }

    public void handleBackPressed() {
        videoView.onBackPressed();
    }

    public int getCurrentPosition() {
        if (videoView != null)
            return videoView.getCurrentPosition();
        return -1;
    }

    /**
     * In the ad phase the ad counts as active while seconds remain above zero; after playVideo it
     * tracks whether the player is playing.
     */
    public boolean isAdActive() {
        return entityLoaded ? videoView.isPlaying() : countdown > 0;
    }

    public void pauseAd() {
        videoView.pause();
        // In the ad phase the flag freezes the countdown along with the player; after playVideo
        // only the player is paused.
        if (!entityLoaded) {
            paused = true;
        }
    }

    public void resumeAd() {
        videoView.start();
        if (!entityLoaded) {
            paused = false;
        }
    }

    public interface AdVideoCallback {
        void onCompletion();

        void onError();
    }
}
