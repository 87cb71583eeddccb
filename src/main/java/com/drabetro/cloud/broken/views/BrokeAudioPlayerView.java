/*
 * A LinearLayout that takes a MediaPlayer's buffering, prepared, error and seek-complete callbacks
 * and keeps a prepared flag and a seek bar in step with them. Buffering progress goes to the seek
 * bar's secondary progress. Preparation and seek completion each post a runnable that runs 500 ms
 * later on the main-looper handler and sends it a message. Position reads are gated on the
 * prepared flag, and both onPrepared and getPosition lock on the instance.
 */
package com.drabetro.cloud.broken.views;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.util.Logger2;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.calnolor.cj_yun.R;

@SuppressLint({ "DefaultLocale", "HandlerLeak" })
public class BrokeAudioPlayerView extends LinearLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * The TAG of Logcat.
     */
    private static final String TAG = BrokeAudioPlayerView.class.getName();
    /**
     * The MediaPlayer to play audio.
     */
    MediaPlayer mediaPlayer;
    // Bound to the main looper, so the delayed runnables and the messages they send run on the UI
    // thread whichever thread the player calls back on.
    private Handler handler = new Handler(Looper.getMainLooper());
    private SeekBar seekBar;
    private boolean prepared;
    boolean seeking;
    private ImageView playButton;


    public void showPlayButton() {
        playButton.setBackgroundResource(R.drawable.ic_broke_audio_play);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffered percentage from the player is written into the secondary progress without
        // any scaling.
        seekBar.setSecondaryProgress(percent);
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Holds the same instance lock as getPosition. The null check skips marking the view
        // prepared once the player field has been cleared.
        synchronized (this) {
            if (mediaPlayer != null) {
                prepared = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.SendMessage(handler, 997);
                    }
                }, 500);
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Clears prepared before resetting, so getPosition returns 0 instead of querying the reset
        // player. Returning false lets MediaPlayer go on to call its completion listener.
        prepared = false;
        mediaPlayer.reset();
        if (!prepared) {
            Logger2.error(TAG, "MediaPlayer refused to play current item. Bailing on prepare.");
        }
        return false;
    }

    // Returns 0 until onPrepared has run, and again after an error clears the flag.
    private synchronized int getPosition() {
        if (prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While seeking is set, this completion sends nothing and only clears the flag, so
                // a later completion sends message 996.
                if (!seeking) {
                    AppUtil.SendMessage(handler, 996);
                } else {
                    seeking = false;
                }
            }
        }, 500);
    }

    protected BrokeAudioPlayerView() {
        super(null);
    }

}
