/*
 * Plays the audio of one item from its URL with a MediaPlayer inside a foreground service that
 * EventBus events steer. onStartCommand stores the item from the intent in the static currentItem,
 * runs a play action directly and posts a visibility event. Play, toggle, pause and stop then
 * arrive as EBAudioVoiceActionEntity events of type 101, and any EBVideoPlayStatusEntity is turned
 * into a pause. Loading is asynchronous: loadAudio prepares the player, onPrepared sets prepared
 * and starts only if playing is still true, and completion or error clears prepared so that the
 * next toggle reloads. Each change of state is posted as a StatusType, and the static fields let
 * other classes read the current item and the requested state.
 */
package com.drabetro.cloud.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.StatusType;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class FiveAudioPlayService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Static so that other classes can read it; it is set true before preparation ends, so it
     * holds the requested state rather than what the player is doing.
     */
    public static boolean playing = false;
    /**
     * Item whose audio URL loadAudio loads; it is replaced by each start intent and cleared in
     * onDestroy.
     */
    public static NewItem currentItem = null;
    private MediaPlayer mediaPlayer;

    /**
     * Set by onPrepared and cleared by completion, error and onDestroy; the player's pause or
     * start is called from the action handler only while it is true.
     */
    private boolean prepared = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, not bound: returning null means clients cannot bind.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initPlayer();
    }

    private void initPlayer() {
        // Subscribes by method name, so renaming onAudioPlayAction or onAudioPlayStatusChanged
        // stops delivery without a compile error.
        EventBus.getDefault().register(this, "onAudioPlayAction", EBAudioVoiceActionEntity.class);
        EventBus.getDefault().register(this, "onAudioPlayStatusChanged", EBVideoPlayStatusEntity.class);

        // The player is null on a first onCreate, so this release only matters if initPlayer runs
        // again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // A service started with startForegroundService must call startForeground soon after, and
        // the notification keeps playback alive in the background.
        showForegroundNotification();
    }

    private void showForegroundNotification() {
        String channelId = "notification_drabetro";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(getString(com.zt.player.R.string.app_name));
        builder.setTicker(getString(com.zt.player.R.string.app_name));
        Notification notification = builder.build();
        // Uses the same channel id and notification id 1 as VoiceReadService.
        startForeground(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped, so no item is loaded and nothing is posted.
        if (intent != null) {
            Serializable serializableExtra = intent.getSerializableExtra("newItem");
            // A missing extra gives null, which loadAudio then catches as a failure.
            currentItem = (NewItem) serializableExtra;
            // Calls the handler directly with action 1 and type 101, the same event a post would
            // deliver, so loading begins before this method returns.
            onAudioPlayAction(new EBAudioVoiceActionEntity(1, 101));
            EventBus.getDefault().post(new EBAudioVoiceVisiEntity(2, currentItem));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Reached through EventBus and through direct calls from onStartCommand and
     * onAudioPlayStatusChanged. Events of any other type, such as VoiceReadService's 102, return
     * at once, and action codes outside 1 to 4 do nothing.
     */
    public void onAudioPlayAction(EBAudioVoiceActionEntity entity) {
        // 101 identifies events addressed to this service
        if (entity.type != 101) return;
        switch (entity.action) {
            case 1: // play from the start
                // Posted just before loading begins, so listeners see the playing status while
                // the audio is still preparing. The first value is 1 after starting and 2 after
                // pausing or after a load that failed.
                EventBus.getDefault().post(new StatusType(1, 101));
                playing = true;
                loadAudio();
                break;
            case 3: // pause
                if (prepared) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        EventBus.getDefault().post(new StatusType(2, 101));
                    }
                } else if (playing) {
                    // Still preparing: onPrepared will not start it, so the paused status is
                    // reported now.
                    EventBus.getDefault().post(new StatusType(2, 101));
                }
                // Cleared even when nothing played, so that an onPrepared still pending sees false
                // and does not start.
                playing = false;
                break;
            case 2: // toggle play / pause
                if (prepared) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playing = false;
                        EventBus.getDefault().post(new StatusType(2, 101));
                    } else {
                        mediaPlayer.start();
                        playing = true;
                        EventBus.getDefault().post(new StatusType(1, 101));
                    }
                } else {
                    // Not prepared means before the first load or after completion or an error, so
                    // a toggle loads the item again from the start. Example: the track ends,
                    // onCompletion clears prepared, and the next toggle resets and prepares the
                    // same URL.
                    EventBus.getDefault().post(new StatusType(1, 101));
                    playing = true;
                    loadAudio();
                }
                break;
            case 4: // stop
                // stopSelf leads to onDestroy, which unregisters from EventBus and clears the
                // static item.
                mediaPlayer.release();
                this.stopSelf();
                EventBus.getDefault().post(new EBAudioVoiceVisiEntity(1));
                playing = false;
                break;
        }
    }

    private void loadAudio() {
        // Any failure here, such as a null item, a bad URL or an illegal state, is caught, leaves
        // prepared false and reports the paused status.
        try {

            // reset returns the player to the idle state from any state, which setDataSource
            // needs, for example after a completed or failed track.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(currentItem.getAudio_url());
            // Returns at once; the result arrives later in onPrepared or onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            playing = false;
            EventBus.getDefault().post(new StatusType(2, 101));
        }
    }

    /**
     * The event's content is not read: every EBVideoPlayStatusEntity pauses the audio.
     */
    public void onAudioPlayStatusChanged(EBVideoPlayStatusEntity entity) {
        onAudioPlayAction(new EBAudioVoiceActionEntity(3, 101));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Starts as soon as preparation ends, unless a pause arrived meanwhile; a later toggle
        // then starts it.
        if (playing) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The next toggle then reloads from the start; playing is left as it is and no status is
        // posted.
        prepared = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        // Returning false makes MediaPlayer call onCompletion as well.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        // Cleared so that other classes reading the static field see no current item once the
        // service is gone.
        currentItem = null;
        prepared = false;
    }
}
