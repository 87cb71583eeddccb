// Stand-in for the com.zt.player video player library (an ijkplayer wrapper), which no registry serves: the base player view; it plays through android.media.MediaPlayer and hands every state change to the subclass' hooks.
package com.zt.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zt.player.ijk.widget.media.IjkPlayerSettings;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * A player view built from the subclass' layout. The subclass names its buttons and containers
 * through the get*Id() hooks and draws its controls in the other hooks; this class owns the
 * media player and the state machine.
 *
 * States passed to {@link #changeUIWithState(int)}: -1 error, 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 completed, 6 buffering started, 7 buffering ended.
 */
public abstract class BaseIjkVideoView extends FrameLayout implements View.OnClickListener {

    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PREPARED = 2;
    static final int STATE_PLAYING = 3;
    static final int STATE_PAUSED = 4;
    static final int STATE_COMPLETED = 5;
    static final int STATE_BUFFERING_START = 6;
    static final int STATE_BUFFERING_END = 7;

    /**
     * Last positions of videos played with position recording on, by url.
     */
    private static final Map<String, Integer> savedPositions = new HashMap<>();

    protected View backBtn;
    protected View playBtn;
    protected View fullScreenBtn;
    protected View lockBtn;
    protected View hdBtn;
    protected View replayView;
    protected View replayBtn;
    protected ViewGroup surfaceContainer;

    /**
     * Size the view returns to when it leaves full screen; 0 keeps the size it had before.
     */
    protected int originWidth;
    protected int originHeight;
    /**
     * Mobile-network permission: 0 not asked, 1 allowed, 2 refused, 3 waiting for the answer.
     */
    protected int allowPlayState;
    protected boolean isWifiTipDialogShowed;
    protected boolean isFullScreen;
    /**
     * The state the user asked for; 3 starts playback as soon as a source is set or prepared.
     */
    protected int mTargetState = STATE_IDLE;
    protected OrientationHelper orientationHelper;

    private MediaPlayer mediaPlayer;
    private int currentState = STATE_IDLE;
    private int stateBeforeBuffering = STATE_PLAYING;
    private String videoPath;
    private int seekOnPrepared;
    private int bufferPercentage;
    private int videoWidth;
    private int videoHeight;

    private View renderView;
    private Surface surface;
    private SurfaceHolder surfaceHolder;

    private boolean enableRecordVideoPos = true;
    private boolean touchWidget = true;
    private boolean touchWidgetFull = true;
    private int normalWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int normalHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private FullScreenListener fullScreenListener;

    /**
     * What the app's listeners receive as the player.
     */
    private final IMediaPlayer playerHandle = new IMediaPlayer() {
    };

    public BaseIjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public BaseIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        orientationHelper = new OrientationHelper(context, this);
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        backBtn = findView(getBackBtnId());
        playBtn = findView(getPlayBtnId());
        fullScreenBtn = findView(getFullScreenBtnId());
        lockBtn = findView(getVideoLockedBtnId());
        hdBtn = findView(getHdBtnId());
        replayView = findView(getReplayViewLayoutId());
        replayBtn = findView(getReplayViewId());
        surfaceContainer = findView(getSurfaceContainerId());
        View[] clickables = {backBtn, playBtn, fullScreenBtn, lockBtn, hdBtn, replayView, replayBtn, surfaceContainer};
        for (View view : clickables) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        if (surfaceContainer != null) {
            surfaceContainer.setOnTouchListener(new SurfaceGestureListener());
        }
        if (backBtn != null) {
            setBackBtnIcon();
        }
        if (fullScreenBtn != null) {
            setFullScreenBtnZoomOutIcon();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return id == 0 ? null : (T) findViewById(id);
    }

    // ======================= hooks of the subclass =======================

    protected abstract int getLayoutId();

    protected abstract int getPlayBtnId();

    protected abstract int getBackBtnId();

    public abstract int getFullScreenBtnId();

    protected abstract int getVideoLockedBtnId();

    protected abstract int getHdBtnId();

    protected abstract int getReplayViewLayoutId();

    protected abstract int getReplayViewId();

    protected abstract int getSurfaceContainerId();

    protected abstract void setBackBtnIcon();

    protected abstract void setPlayingIcon();

    protected abstract void setPausedIcon();

    protected abstract void setFullScreenBtnZoomOutIcon();

    protected abstract void setFullScreenBtnZoomInIcon();

    protected abstract void handleHDBtnClick();

    protected abstract void initHDPopupWindow();

    protected abstract void hideNormalControlView();

    protected abstract void hideTinyControlView();

    protected abstract void surfaceContainerClick();

    public abstract void resetProgressAndTime();

    protected abstract void startProgressTimer();

    protected abstract void cancelProgressTimer();

    protected abstract void setBufferProgress(int percent);

    /**
     * Called after every state change, on the main thread.
     */
    protected void changeUIWithState(int state) {
    }

    protected IjkPlayerSettings getSettings() {
        return new IjkPlayerSettings();
    }

    /**
     * True plays the sound only, without a render view.
     */
    protected boolean playWithNoUI() {
        return false;
    }

    protected void changeToFullScreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
    }

    protected void changeToNormalScreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = originWidth != 0 ? originWidth : normalWidth;
            params.height = originHeight != 0 ? originHeight : normalHeight;
            setLayoutParams(params);
        }
    }

    /**
     * Asks whether to play over the mobile network. The answer goes to allowPlayState: 1 and
     * start(), or 2 and pause().
     */
    protected void showDisallowDialog() {
        if (isWifiTipDialogShowed) {
            return;
        }
        isWifiTipDialogShowed = true;
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.ts)
                .setMessage(R.string.ts_wifi)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isWifiTipDialogShowed = false;
                        allowPlayState = 1;
                        start();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isWifiTipDialogShowed = false;
                        allowPlayState = 2;
                        setPausedIcon();
                        pause();
                    }
                })
                .show();
    }

    // ======================= source and render view =======================

    public void setVideoPath(String path) {
        releasePlayer();
        videoPath = path;
        currentState = STATE_IDLE;
        Integer saved = enableRecordVideoPos && path != null ? savedPositions.get(path) : null;
        seekOnPrepared = saved != null ? saved : 0;
        if (mTargetState == STATE_PLAYING) {
            start();
        }
    }

    /**
     * Switches to another source and keeps playing.
     */
    protected void changeVideoPath(String path) {
        mTargetState = STATE_PLAYING;
        setVideoPath(path);
    }

    /**
     * (Re)creates the view the video is drawn on, as the settings ask.
     */
    public void initPlayerView() {
        removeRenderView();
        if (surfaceContainer == null || playWithNoUI()) {
            return;
        }
        IjkPlayerSettings settings = getSettings();
        if (settings.isEnableTextureView()) {
            TextureView textureView = new FitTextureView(getContext());
            textureView.setSurfaceTextureListener(textureListener);
            renderView = textureView;
        } else if (settings.isEnableSurfaceView()) {
            SurfaceView surfaceView = new FitSurfaceView(getContext());
            surfaceView.getHolder().addCallback(surfaceCallback);
            renderView = surfaceView;
        } else {
            return;
        }
        ViewGroup.LayoutParams params;
        if (surfaceContainer instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        surfaceContainer.addView(renderView, 0, params);
    }

    private void removeRenderView() {
        if (renderView != null && renderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
        renderView = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        surfaceHolder = null;
    }

    /**
     * Makes the next play start over from the beginning, e.g. for a look-back stream.
     */
    public void prepareReplay() {
        releasePlayer();
        currentState = STATE_IDLE;
        seekOnPrepared = 0;
        if (videoPath != null) {
            savedPositions.remove(videoPath);
        }
        if (replayView != null) {
            replayView.setVisibility(GONE);
        }
        resetProgressAndTime();
    }

    private void openVideo() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        releasePlayer();
        if (renderView == null && !playWithNoUI()) {
            initPlayerView();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnVideoSizeChangedListener(sizeListener);
        bufferPercentage = 0;
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getContext(), Uri.parse(videoPath));
            attachDisplay();
            changeState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void attachDisplay() {
        if (mediaPlayer == null) {
            return;
        }
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        } else if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            savePosition();
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void savePosition() {
        if (enableRecordVideoPos && videoPath != null && mediaPlayer != null && isInPlaybackState()
                && currentState != STATE_COMPLETED) {
            savedPositions.put(videoPath, mediaPlayer.getCurrentPosition());
        }
    }

    // ======================= playback control =======================

    public void start() {
        mTargetState = STATE_PLAYING;
        if (TextUtils.isEmpty(videoPath) || !isPlayAllowed()) {
            return;
        }
        if (mediaPlayer == null || currentState == STATE_ERROR) {
            openVideo();
            return;
        }
        if (isInPlaybackState()) {
            mediaPlayer.start();
            changeState(STATE_PLAYING);
        }
    }

    public void pause() {
        mTargetState = STATE_PAUSED;
        if (mediaPlayer != null && isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            savePosition();
            changeState(STATE_PAUSED);
        }
    }

    /**
     * The play button: pauses a playing video, otherwise starts (or restarts) it.
     */
    public void handleStartBtnClick() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null && isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
        } else {
            seekOnPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null && isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 0 while unknown, and for live streams.
     */
    public int getDuration() {
        if (mediaPlayer != null && isInPlaybackState()) {
            return Math.max(0, mediaPlayer.getDuration());
        }
        return 0;
    }

    public int getBufferedPercentage() {
        return bufferPercentage;
    }

    public int getCurrentState() {
        return currentState;
    }

    protected boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    /**
     * Stops playback and frees the player; release=true also ends the view's own work for good.
     * An error state is kept so callers can see that the source failed.
     */
    public void onDestroy(boolean release) {
        releasePlayer();
        cancelProgressTimer();
        mTargetState = STATE_IDLE;
        if (currentState != STATE_ERROR) {
            currentState = STATE_IDLE;
        }
        setKeepScreenOn(false);
        if (playBtn != null) {
            setPausedIcon();
        }
        if (release) {
            orientationHelper.stop();
            removeRenderView();
        }
    }

    public void onDestroy() {
        onDestroy(false);
    }

    private boolean isPlayAllowed() {
        if (allowPlayState == 1 || !isOnMobileNetwork()) {
            return true;
        }
        allowPlayState = 3;
        showDisallowDialog();
        return false;
    }

    private boolean isOnMobileNetwork() {
        if (videoPath == null || !(videoPath.startsWith("http") || videoPath.startsWith("rtmp") || videoPath.startsWith("rtsp"))) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private void changeState(int state) {
        currentState = state;
        switch (state) {
            case STATE_PLAYING:
                setKeepScreenOn(true);
                setPlayingIcon();
                startProgressTimer();
                break;
            case STATE_PAUSED:
            case STATE_COMPLETED:
            case STATE_ERROR:
                setKeepScreenOn(false);
                setPausedIcon();
                cancelProgressTimer();
                break;
            default:
                break;
        }
        changeUIWithState(state);
    }

    // ======================= media player callbacks =======================

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            changeState(STATE_PREPARED);
            if (onPreparedListener != null) {
                // The app's listener gets playerHandle, an empty IMediaPlayer that holds no
                // reference to this MediaPlayer, so the listener cannot query or control playback
                // through it. In ijkplayer, listeners receive the player that raised the event.
                onPreparedListener.onPrepared(playerHandle);
            }
            if (seekOnPrepared > 0 && mediaPlayer != null) {
                mediaPlayer.seekTo(seekOnPrepared);
                seekOnPrepared = 0;
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mTargetState = STATE_COMPLETED;
            if (videoPath != null) {
                savedPositions.remove(videoPath);
            }
            changeState(STATE_COMPLETED);
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(playerHandle);
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mTargetState = STATE_ERROR;
            changeState(STATE_ERROR);
            if (onErrorListener != null) {
                onErrorListener.onError(playerHandle, what, extra);
            }
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (currentState != STATE_BUFFERING_START) {
                    stateBeforeBuffering = currentState;
                }
                changeState(STATE_BUFFERING_START);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                changeUIWithState(STATE_BUFFERING_END);
                currentState = stateBeforeBuffering;
            }
            return false;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
            setBufferProgress(percent);
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener sizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = width;
            videoHeight = height;
            if (renderView != null) {
                renderView.requestLayout();
            }
        }
    };

    private final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            surface = new Surface(texture);
            attachDisplay();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            attachDisplay();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    // ======================= full screen =======================

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void handleFullScreenBtnClick() {
        if (isFullScreen) {
            exitWindowFullscreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            startWindowFullscreen();
        }
    }

    protected void startWindowFullscreen() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            normalWidth = params.width;
            normalHeight = params.height;
        }
        if (fullScreenListener != null) {
            fullScreenListener.beforeStartFullWindow();
        }
        isFullScreen = true;
        Activity activity = CTUtils.getActivity(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        changeToFullScreen();
        setFullScreenBtnZoomInIcon();
        if (fullScreenListener != null) {
            fullScreenListener.afterStartFullWindow();
        }
    }

    public void exitWindowFullscreen(int requestedOrientation) {
        if (fullScreenListener != null) {
            fullScreenListener.beforeExitFullWindow();
        }
        isFullScreen = false;
        Activity activity = CTUtils.getActivity(getContext());
        if (activity != null) {
            activity.setRequestedOrientation(requestedOrientation);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        changeToNormalScreen();
        setFullScreenBtnZoomOutIcon();
        if (fullScreenListener != null) {
            fullScreenListener.afterExitFullWindow();
        }
    }

    /**
     * Back leaves full screen; otherwise it closes the screen that holds the player.
     */
    public void onBackPressed() {
        if (isFullScreen) {
            exitWindowFullscreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        Activity activity = CTUtils.getActivity(getContext());
        if (activity != null) {
            activity.finish();
        }
    }

    // ======================= setters =======================

    public View getBackBtn() {
        return backBtn;
    }

    public void setFullScreenListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setmOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    /**
     * On: a video paused or left part-way resumes from there the next time its url is played.
     */
    public void setEnableRecordVideoPos(boolean enable) {
        this.enableRecordVideoPos = enable;
    }

    /**
     * Whether a horizontal swipe over the picture seeks, in normal size.
     */
    public void setIsTouchWiget(boolean enable) {
        this.touchWidget = enable;
    }

    /**
     * Whether a horizontal swipe over the picture seeks, in full screen.
     */
    public void setIsTouchWigetFull(boolean enable) {
        this.touchWidgetFull = enable;
    }

    public void setOriginWidth(int width) {
        this.originWidth = width;
    }

    public void setOriginHeight(int height) {
        this.originHeight = height;
    }

    // ======================= view events =======================

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v == playBtn) {
            handleStartBtnClick();
        } else if (v == fullScreenBtn) {
            handleFullScreenBtnClick();
        } else if (v == backBtn) {
            onBackPressed();
        } else if (v == hdBtn) {
            handleHDBtnClick();
        } else if (v == replayView || v == replayBtn) {
            if (replayView != null) {
                replayView.setVisibility(GONE);
            }
            seekTo(0);
            start();
        } else if (v == surfaceContainer) {
            surfaceContainerClick();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        orientationHelper.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        orientationHelper.stop();
    }

    /**
     * Taps on the picture go to surfaceContainerClick; with the touch widget on, a horizontal
     * swipe seeks by the swiped share of the duration.
     */
    private class SurfaceGestureListener implements OnTouchListener {
        private float downX;
        private boolean seeking;
        private int seekStart;
        private int seekTarget;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean enabled = isFullScreen ? touchWidgetFull : touchWidget;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    seeking = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - downX;
                    if (!seeking && enabled && getDuration() > 0 && v.getWidth() > 0
                            && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        seeking = true;
                        seekStart = getCurrentPosition();
                    }
                    if (seeking) {
                        int target = seekStart + (int) (dx / v.getWidth() * getDuration());
                        seekTarget = Math.max(0, Math.min(getDuration(), target));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (seeking) {
                        seekTo(seekTarget);
                    } else {
                        v.performClick();
                    }
                    seeking = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    seeking = false;
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Keeps the picture at the video's aspect ratio inside the container.
     */
    private int[] fitSize(int widthSpec, int heightSpec) {
        int width = View.getDefaultSize(videoWidth, widthSpec);
        int height = View.getDefaultSize(videoHeight, heightSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        return new int[]{width, height};
    }

    private class FitTextureView extends TextureView {
        FitTextureView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int[] size = fitSize(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(size[0], size[1]);
        }
    }

    private class FitSurfaceView extends SurfaceView {
        FitSurfaceView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int[] size = fitSize(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(size[0], size[1]);
        }
    }

    /**
     * Told around every change into and out of full screen.
     */
    public interface FullScreenListener {
        void beforeExitFullWindow();

        void afterExitFullWindow();

        void beforeStartFullWindow();

        void afterStartFullWindow();
    }
}
