/*
 * Plays one consult clip through a MediaPlayer handed in by setMediaPlayer. That call makes this
 * view the player's prepared, completion and error listener. The first tap resets the player, sets
 * the URL and prepares it asynchronously; onPrepared then starts playback. Later taps toggle pause
 * and play. updateProgress redraws the bar, time and icon, and reposts itself every half second
 * while playing. The prepared and preparing flags gate every step, and detaching releases the
 * player.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnolor.cj_yun.R;

import java.io.IOException;
import java.util.Locale;

/**
 * One audio clip of a consult: play/pause button, seek bar and time. The player is prepared on the
 * first tap. A clip that is not transcoded yet shows the transcoding mark and does not play.
 */
public class ConsultAudioView extends LinearLayout implements View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Milliseconds between progress redraws during playback.
     */
    private static final long PROGRESS_INTERVAL = 500;
    private final boolean playable;
    private final int playTime;
    private MediaPlayer mediaPlayer;
    private String url;
    private boolean prepared;
    private boolean preparing;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView timeView;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * playTime is the clip length in seconds, 0 when unknown.
     */
    public ConsultAudioView(Context context, boolean playable, int index, int playTime) {
        super(context);
        this.playable = playable;
        this.playTime = playTime;
        LayoutInflater.from(context).inflate(R.layout.consult_audio_view, this);
        playButton = (ImageView) findViewById(R.id.consult_audio_play);
        seekBar = (SeekBar) findViewById(R.id.consult_audio_seekbar);
        timeView = (TextView) findViewById(R.id.consult_audio_time);
        playButton.setImageResource(playable ? R.drawable.ic_broke_audio_play : R.drawable.broke_audio_transcoding_big);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setEnabled(playable);
        // The known length in milliseconds, so 75 seconds shows "01:15" before anything plays.
        timeView.setText(formatTime(playTime * 1000));
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer, String url) {
        this.mediaPlayer = mediaPlayer;
        this.url = url;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored for an unplayable clip, before a player is set, and while preparation
        // is pending, so a second tap cannot start a second prepare.
        if (!playable || mediaPlayer == null || preparing) {
            return;
        }
        if (!prepared) {
            try {
                // Reset comes first because the player may be in an error or other state;
                // setDataSource only works on an idle player.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                preparing = true;
                mediaPlayer.prepareAsync();
            } catch (IOException | IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
                // A failed setup leaves prepared false, so the next tap tries to prepare again.
                preparing = false;
            }
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        // Redraws at once so the icon follows the tap, and starts or stops the repeating tick.
        updateProgress();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        // The bar's max is in milliseconds, matching getCurrentPosition and the seekTo values.
        seekBar.setMax(mp.getDuration());
        mp.start();
        updateProgress();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        removeCallbacks(progressUpdater);
        seekBar.setProgress(0);
        playButton.setImageResource(R.drawable.ic_broke_audio_play);
        // Shows the full length after playback ends: the player's duration once prepared,
        // otherwise the known length.
        timeView.setText(formatTime(prepared ? mp.getDuration() : playTime * 1000));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        preparing = false;
        // Clearing prepared makes the next tap set the source and prepare again. Returning true
        // marks the error as handled, so MediaPlayer does not call onCompletion as well.
        prepared = false;
        removeCallbacks(progressUpdater);
        playButton.setImageResource(R.drawable.ic_broke_audio_play);
        return true;
    }

    /**
     * Repeats while playing; a player paused from outside shows the play button on the next tick.
     */
    private void updateProgress() {
        // Any pending tick is removed first, so at most one is ever queued.
        removeCallbacks(progressUpdater);
        if (mediaPlayer == null || !prepared) {
            return;
        }
        boolean playing = mediaPlayer.isPlaying();
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        timeView.setText(formatTime(mediaPlayer.getCurrentPosition()));
        playButton.setImageResource(playing ? R.drawable.album_pause : R.drawable.ic_broke_audio_play);
        if (playing) {
            postDelayed(progressUpdater, PROGRESS_INTERVAL);
        }
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeking follows the finger during a drag, but only on a prepared player.
        if (fromUser && prepared) {
            mediaPlayer.seekTo(progress);
            timeView.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * A view taken off screen for good, when its row is rebound or its screen closes, releases
     * its player: the lists only drop their references to it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            // The reference is cleared after release, so later taps return early instead of using
            // a released player.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
