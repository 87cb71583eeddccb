// Stand-in for the com.zt.player video player library (an ijkplayer wrapper), which no registry serves: an audio-only player on android.media.MediaPlayer that posts its play state as StatusUrl events.
package com.zt.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.drabetro.common.StatusUrl;

import java.io.IOException;

import de.greenrobot.event.EventBus;

/**
 * Plays one audio url without any picture or controls of its own. Every change is posted on the
 * EventBus as a StatusUrl for this url: 1 playing, 2 paused, 3 stopped (completed, failed or
 * destroyed).
 */
public class AudioIjkView extends FrameLayout {
    private static final int STATUS_PLAYING = 1;
    private static final int STATUS_PAUSED = 2;
    private static final int STATUS_STOPPED = 3;

    private MediaPlayer mediaPlayer;
    private String path;
    private boolean prepared;
    private boolean playWhenPrepared;
    private int seekWhenPrepared;

    public AudioIjkView(Context context) {
        super(context);
    }

    public void setVideoPath(String path) {
        release();
        this.path = path;
        seekWhenPrepared = 0;
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    /**
     * Plays, or pauses when already playing.
     */
    public void handleStartBtnClick() {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (mediaPlayer == null) {
            playWhenPrepared = true;
            open();
        } else if (!prepared) {
            playWhenPrepared = !playWhenPrepared;
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            postStatus(STATUS_PAUSED);
        } else {
            mediaPlayer.start();
            postStatus(STATUS_PLAYING);
        }
    }

    /**
     * Stops and frees the player; the url stays so the next click plays from the start.
     */
    public void onDestroy(boolean release) {
        boolean wasActive = mediaPlayer != null;
        release();
        if (wasActive) {
            postStatus(STATUS_STOPPED);
        }
    }

    private void open() {
        mediaPlayer = new MediaPlayer();
        prepared = false;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (seekWhenPrepared > 0) {
                    mp.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (playWhenPrepared) {
                    mp.start();
                    postStatus(STATUS_PLAYING);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
                postStatus(STATUS_STOPPED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                postStatus(STATUS_STOPPED);
                return true;
            }
        });
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getContext(), Uri.parse(path));
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            release();
            postStatus(STATUS_STOPPED);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void postStatus(int status) {
        EventBus.getDefault().post(new StatusUrl(status, path));
    }
}
