// Stand-in for DKPlayer (com.dueeeke.videoplayer), which no registry serves: a video view that plays one url through android.media.MediaPlayer under a controller layer.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.render.RenderViewFactory;
import com.dueeeke.videoplayer.render.TextureRenderView;

import java.io.IOException;

/**
 * setUrl() then start() plays; pause()/resume() hold and continue; release() frees the player so
 * the view can be moved and given another url.
 */
public class VideoView extends FrameLayout {
    /** Fit the whole picture inside the view. */
    public static final int SCREEN_SCALE_DEFAULT = 0;
    /** Fill the view, cropping what sticks out. */
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    /**
     * Only these seven states ever reach the controller in this stub; DKPlayer also reports
     * buffering states (STATE_BUFFERING, STATE_BUFFERED), which are never set here.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    private final FrameLayout playerContainer;
    private RenderViewFactory renderViewFactory;
    private TextureRenderView renderView;
    private BaseVideoController controller;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String url;
    private boolean looping;
    private int screenScaleType = SCREEN_SCALE_DEFAULT;
    private int state = STATE_IDLE;
    /** Paused by pause() and not yet resumed. */
    private boolean pausedByUser;

    public VideoView(Context context) {
        super(context);
        playerContainer = new FrameLayout(context);
        playerContainer.setBackgroundColor(0xff000000);
        addView(playerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScreenScaleType(int scaleType) {
        this.screenScaleType = scaleType;
        if (renderView != null) {
            renderView.setScaleType(scaleType);
        }
    }

    public void setRenderViewFactory(RenderViewFactory factory) {
        this.renderViewFactory = factory;
    }

    public void setVideoController(BaseVideoController videoController) {
        if (controller != null) {
            playerContainer.removeView(controller);
        }
        controller = videoController;
        if (controller != null) {
            controller.setMediaPlayer(this);
            playerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setPlayState(state);
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && state == STATE_PLAYING && mediaPlayer.isPlaying();
    }

    public void start() {
        pausedByUser = false;
        if (state == STATE_PAUSED && mediaPlayer != null) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
            return;
        }
        if (state == STATE_IDLE || state == STATE_ERROR || state == STATE_PLAYBACK_COMPLETED) {
            openPlayer();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            pausedByUser = true;
            setState(STATE_PAUSED);
        }
    }

    /**
     * Continues a video paused by pause().
     */
    public void resume() {
        if (pausedByUser && state == STATE_PAUSED && mediaPlayer != null) {
            pausedByUser = false;
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (renderView != null) {
            playerContainer.removeView(renderView);
            renderView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        pausedByUser = false;
        setKeepScreenOn(false);
        setState(STATE_IDLE);
        if (controller != null) {
            controller.removeAllPrivateComponents();
        }
    }

    /**
     * This stub always plays through android.media.MediaPlayer. DKPlayer's VideoView instead
     * creates its player from a player factory that the app can change with setPlayerFactory.
     */
    private void openPlayer() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        addRenderView();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_PREPARED);
                mp.start();
                setState(STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_PLAYBACK_COMPLETED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(STATE_ERROR);
                return true;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (renderView != null) {
                    renderView.setVideoSize(width, height);
                }
            }
        });
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getContext(), Uri.parse(url));
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            setState(STATE_ERROR);
        }
    }

    private void addRenderView() {
        if (renderView != null) {
            return;
        }
        renderView = renderViewFactory != null ? renderViewFactory.createRenderView(getContext())
                : new TextureRenderView(getContext());
        renderView.setScaleType(screenScaleType);
        renderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaPlayer != null) {
                    mediaPlayer.setSurface(surface);
                }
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
        });
        playerContainer.addView(renderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void setState(int newState) {
        state = newState;
        setKeepScreenOn(newState == STATE_PLAYING);
        if (controller != null) {
            controller.setPlayState(newState);
        }
    }
}
