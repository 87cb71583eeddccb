/*
 * Reads text aloud through SpeechReader in a foreground service, controlled like the audio player
 * but with event type 102. startReadService sets the target class and starts the service.
 * onStartCommand stores the text and item from the intent in static fields, runs a read-from-start
 * action and posts a visibility event. Later actions (read, toggle, pause, stop) come as
 * EBAudioVoiceActionEntity events, and any EBVideoPlayStatusEntity pauses reading. The reader's
 * own isSpeaking, isPlaying and isFinished answers decide each step, and every change is posted as
 * a StatusType.
 */
package com.drabetro.cloud.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.util.SpeechReader;

import com.drabetro.cloud.entities.EBAudioVoiceActionEntity;
import com.drabetro.cloud.entities.EBAudioVoiceVisiEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.StatusType;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

public class VoiceReadService extends Service {

    /**
     * Static requested state, set by each action and cleared on stop and in onDestroy.
     */
    public static boolean playing = false;

    private SpeechReader voiceReader;

    /**
     * Static text that every read-from-start passes to the reader again; each start intent
     * replaces it, and a missing extra makes it null.
     */
    public static String content;

    public static NewItem currentItem = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Callers pass an intent that carries the content and newItem extras; only its target class is
     * set here.
     */
    public static void startReadService(Context context, Intent intent) {
        intent.setClass(context, VoiceReadService.class);
        // From API 26 a plain background start is restricted; a foreground start then requires the
        // startForeground call made in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes before initReader, so startForeground is called first.
        showForegroundNotification();
        initReader();
    }

    private void showForegroundNotification() {
        String channelId = "notification_drabetro";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(getString(com.zt.player.R.string.app_name));
        builder.setTicker(getString(com.zt.player.R.string.app_name));
        Notification notification = builder.build();
        startForeground(1, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            content = intent.getStringExtra("content");
            Serializable serializableExtra = intent.getSerializableExtra("newItem");
            currentItem = (NewItem) serializableExtra;
            onVoiceReadAction(new EBAudioVoiceActionEntity(1, 102));
            EventBus.getDefault().post(new EBAudioVoiceVisiEntity(2, currentItem));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void initReader() {
        voiceReader = new SpeechReader(this);
        // Subscribes by method name, so renaming these methods stops delivery without a compile
        // error.
        EventBus.getDefault().register(this, "onVoiceReadAction", EBAudioVoiceActionEntity.class);
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", EBVideoPlayStatusEntity.class);
    }

    public void onVoiceReadAction(EBAudioVoiceActionEntity entity) {
        // 102 identifies events addressed to this service
        if (entity.type != 102) return;
        switch (entity.action) {
            case 1: // read from the start
                // The index is reset before the text is set, so reading begins again at the start
                // rather than where it stopped.
                voiceReader.resetIndex();
                voiceReader.setContent(content);
                voiceReader.speakNext();
                EventBus.getDefault().post(new StatusType(1, 102));
                playing = true;
                break;
            case 3: // pause
                // Pauses only when the reader both reports speaking and is playing; playing is
                // cleared in every case.
                if (voiceReader.isSpeaking()) {
                    if (voiceReader.isPlaying()) {
                        voiceReader.pause();
                        EventBus.getDefault().post(new StatusType(2, 102));
                    }
                }
                playing = false;
                break;
            case 2: // toggle pause / resume, or restart when finished

                // Pauses or resumes only while reading is under way and not finished; otherwise,
                // as after the end of the text, it reads again from the start.
                if (voiceReader.isSpeaking() && !voiceReader.isFinished()) {
                    if (voiceReader.isPlaying()) {
                        voiceReader.pause();
                        EventBus.getDefault().post(new StatusType(2, 102));
                    } else {
                        voiceReader.resume();
                        EventBus.getDefault().post(new StatusType(1, 102));
                    }
                    // Read back from the reader rather than assumed, so the flag matches what
                    // pause or resume achieved.
                    playing = voiceReader.isPlaying();
                } else {
                    voiceReader.resetIndex();
                    voiceReader.setContent(content);
                    voiceReader.speakNext();
                    EventBus.getDefault().post(new StatusType(1, 102));
                    playing = true;
                }

                break;
            case 4: // stop
                this.stopSelf();
                EventBus.getDefault().post(new EBAudioVoiceVisiEntity(1));
                // Unlike the audio service, stop also posts status 3 with type 102.
                EventBus.getDefault().post(new StatusType(3, 102));
                playing = false;
                break;
        }
    }


    public void onVoiceReadStateChanged(EBVideoPlayStatusEntity entity) {
        // Every EBVideoPlayStatusEntity pauses reading, whatever its content.
        onVoiceReadAction(new EBAudioVoiceActionEntity(3, 102));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The reader is created in onCreate, so it exists here.
        voiceReader.stop();
        playing = false;
        currentItem = null;
    }
}
