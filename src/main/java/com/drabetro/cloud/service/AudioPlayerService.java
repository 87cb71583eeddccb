/*
 * Plays one audio item at a time through a single MediaPlayer, driven by EventBus commands and by
 * start intents from its own notification buttons. A play command stores the item, resets the
 * player and prepares it asynchronously. onPrepared marks the player ready and either applies a
 * pending seek or starts a 500 ms progress loop on a background HandlerThread; playback itself
 * begins only when the focus proxy reports audio focus. The flags playerReady, seekPosition and
 * completed are shared by the main thread, player callbacks and that loop, and most player access
 * is synchronized on the service. Progress and state go back to pages as EBAudioUIEntity events,
 * phone calls pause playback, and playback rewinds 30 seconds after a call ends.
 */
package com.drabetro.cloud.service;

import static com.drabetro.cloud.listener.AudioPlayerType.SERVICE_AUDIO_OVER;
import static com.drabetro.cloud.listener.AudioPlayerType.SERVICE_PAUSE;
import static com.drabetro.cloud.listener.AudioPlayerType.SERVICE_PREPARED;
import static com.drabetro.cloud.listener.AudioPlayerType.SERVICE_PREPARING;
import static com.drabetro.cloud.listener.AudioPlayerType.SERVICE_RELEASE;
import static com.drabetro.cloud.listener.AudioPlayerType.SERVICE_RESUME_PLAYING;
import static com.drabetro.cloud.listener.AudioPlayerType.SERVICE_UNAVAILABLE;
import static com.drabetro.cloud.listener.AudioPlayerType.SERVICE_UPDATE_NAME;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.article.web.NewsCache;
import app.upload.StatsCollector;
import app.util.NotificationUtils;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AudioHelper;
import com.drabetro.cloud.base.AudioHelper.AudioStatus;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.common.EBVideoPlayStatusEntity;
import com.drabetro.common.StatusType;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.AudioManagerProxy;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.calnolor.cj_yun.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class AudioPlayerService extends Service implements OnPreparedListener, OnSeekCompleteListener,
        OnBufferingUpdateListener, OnCompletionListener, OnErrorListener, OnInfoListener {

    public static String keepAudioFocusAction = "drabetro.cloud.KEEP_AUDIO_FOCUS";
    /**
     * Set by a non-notification start intent; it gates showing, updating and acting on the
     * playback notification.
     */
    private boolean hasNotification;
    private MediaPlayer mediaPlayer;
    /**
     * Backoff delay in milliseconds, seeded by startPlayback and multiplied by backoffWait.
     */
    private int waitTime;
    private TelephonyManager telephonyManager;
    private boolean cancelRequested;
    /**
     * True only from onPrepared until a stop, reset, error or release; the player calls below
     * check it first.
     */
    private boolean playerReady = false;
    private boolean clickNotiPlay;
    /**
     * Holds a seek target waiting for preparation, and once updateProgress runs it also holds the
     * last reported position.
     */
    private int seekPosition;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Set true by startPlayer; onDestroy uses it to choose how the player is freed.
     */
    private boolean playing = false;
    private boolean isNoti;
    private AudioManagerProxy audioManagerProxy;
    private EBAudioItemEntity currentItem = null;
    /**
     * Marks a pause caused by a call, so that only this pause is undone when the call ends.
     */
    private boolean pausedByCall = false;
    /**
     * Last buffering percentage, 0 to 100, which updateProgress converts into a millisecond
     * position.
     */
    private int bufferProgress = 0;
    private int bufferedPosition;
    private int duration;
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Set on completion, which stops progress events until a new entry, or a seek of -1, clears
     * it.
     */
    private boolean completed = false;
    private boolean updateProgress = true;
    /**
     * Comes from the start intent's "isContinue" extra. It enables status forwarding to
     * AudioHelper, moving to the next album at completion and the auto-play flag in the
     * notification intent.
     */
    private boolean autoContinue = false;

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }

    private void initComponents() {
        // Each handler is subscribed by its method name and event type, so these three method
        // names must stay as they are.
        EventBus.getDefault().register(this, "onSetMediaAudio", EBAudioServiceEntity.class);
        EventBus.getDefault().register(this, "onVoiceReadStateChanged", StatusType.class);
        EventBus.getDefault().register(this, "updateAudioState", EBVideoPlayStatusEntity.class);

        createMediaPlayer();

        audioManagerProxy = new AudioManagerProxy(getApplicationContext());
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Call-state changes drive the pause and resume logic in phoneStateListener; onDestroy
        // removes this listener.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Progress ticks run on this background looper rather than the main thread, which is why
        // updateProgress is synchronized with the player calls.
        handlerThread = new HandlerThread("updateui");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Any earlier player is released first so that only one MediaPlayer exists. The new one stays
     * unprepared until onPrepared, and all six callbacks point at this service.
     */
    private synchronized void createMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playerReady = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY lets the system restart the service with a null intent, which parseIntent
        // ignores.
        parseIntent(intent);
        return START_STICKY;
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            // Notification buttons send isNoti together with clickNotiPlay or cancel; other starts
            // set the notification, auto-continue and progress flags instead. "isUpdateProgress"
            // defaults to false, so progress ticks and play stats stay off unless the starter asks
            // for them.
            clickNotiPlay = intent.getBooleanExtra("clickNotiPlay", false);
            cancelRequested = intent.getBooleanExtra("cancel", false);
            isNoti = intent.getBooleanExtra("isNoti", false);
            if (isNoti) {
                handleNotification();
            } else {
                hasNotification = intent.getBooleanExtra("hasNotification", false);
                autoContinue = intent.getBooleanExtra("isContinue", false);
                updateProgress = intent.getBooleanExtra("isUpdateProgress", false);
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Prepares the current item, preferring its direct audio path over the detail entity's audio
     * URL, and does nothing without an item. A throw while setting the data source goes to
     * backoffWait instead of propagating.
     */
    private void startPlayback(int startingWaitTime) {
        waitTime = startingWaitTime;
        try {
            if (currentItem == null) return;
            if (!StringUtils.isEmpty(currentItem.strAudioPath))
                prepareDataSource(currentItem.strAudioPath);
            else if (currentItem.detailEntity != null) {
                prepareDataSource(currentItem.detailEntity.getAudio());
            }
        } catch (Exception e) {
            backoffWait();
        }
    }

    /**
     * Reports 0 while the player is not prepared.
     */
    private synchronized int currentPosition() {
        if (playerReady) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    private synchronized boolean isMediaPlaying() {
        if (mediaPlayer != null)
            return playerReady && mediaPlayer.isPlaying();
        return false;
    }

    /**
     * Seeks at once when prepared, and otherwise remembers pos for onPrepared. For example, 15000
     * before preparation is stored, and onPrepared seeks there and lets onSeekComplete start
     * playback. A pos of 0 while unprepared means no pending seek.
     */
    private synchronized void seekToPosition(int pos) {
        if (playerReady) {
            seekPosition = 0;
            mediaPlayer.seekTo(pos);
        } else {
            seekPosition = pos;
        }
        notifyUi(SERVICE_PREPARING);
    }

    private void prepareDataSource(String url) throws IllegalArgumentException, IllegalStateException, IOException {
        // The old item's playback and focus are dropped first, and the player must then be reset
        // before a new data source can be set.
        releaseFocusAndStop();
        updateAudioStatus(AudioStatus.PREPARING);
        synchronized (this) {
            if (mediaPlayer == null) {
                createMediaPlayer();
            }
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once; playback starts later from onPrepared or, when a seek
            // is pending, from onSeekComplete.
            mediaPlayer.prepareAsync();
            notifyUi(SERVICE_PREPARING);
        }
    }

    /**
     * Starts playback only when the player is prepared, an item is set and the focus proxy reports
     * focus; otherwise the call does nothing.
     */
    private synchronized void resumeIfReady() {
        if (!playerReady || currentItem == null)
            return;
        boolean hasFocus = audioManagerProxy.isHasFocus();
        if (!hasFocus)
            return;
        startPlayer();
    }

    /**
     * Posting the status entity with this service as its object tells other players to pause.
     * updateAudioState here ignores that event because the object matches.
     */
    private void startPlayer() {
        mediaPlayer.start();
        playing = true;
        updateNotificationIcon(R.drawable.album_palying);
        updateAudioStatus(AudioStatus.PLAYING);
        notifyUi(SERVICE_RESUME_PLAYING);
        EventBus.getDefault().post(new EBVideoPlayStatusEntity(this));
    }

    /**
     * Acts only if an earlier start enabled the notification; the play toggle and the cancel
     * request can each apply.
     */
    private void handleNotification() {
        if (!hasNotification) return;
        if (clickNotiPlay) {
            toggleNotiPlay();
        }
        if (cancelRequested) {
            handleCancel();
        }
    }

    /**
     * Pauses playback, removes the notification and clears the saved "audiodata". Stats are
     * reported here only when the audio detail screen is not running.
     */
    private void handleCancel() {
        pausePlaying();
        cancelNotification();
        AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
        if (!ActivityUtils.isActivityRunning(this, DetailNewsAudioActivity.class.getName())) {
            reportPlayStats();
        }
        return;
    }

    private void toggleNotiPlay() {
        if (isMediaPlaying()) {
            pausePlaying();
        } else {
            startPlayer();
        }
    }

    /**
     * completed tells pages whether playback ended or was only paused.
     */
    private void handleNotiPause() {
        pausePlaying();
        if (completed)
            notifyUi(SERVICE_AUDIO_OVER);
        else
            notifyUi(SERVICE_PAUSE);
    }

    /**
     * The player is paused and stays prepared, so it can be started again after the call.
     * maintainFocus true keeps audio focus.
     */
    private synchronized void stopPlayback(boolean maintainFocus) {
        if (playerReady) {
            mediaPlayer.pause();
            updateAudioStatus(AudioStatus.PAUSE);
        }
        if (!maintainFocus)
            audioManagerProxy.releaseAudioFocus();
        stopForeground(true);
    }

    /**
     * Focus is always released, but stop is called only on a prepared player. playerReady is
     * cleared first, so other callers already see the player as unprepared.
     */
    private synchronized void releaseFocusAndStop() {
        audioManagerProxy.releaseAudioFocus();
        if (!playerReady)
            return;
        playerReady = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            updateAudioStatus(AudioStatus.STOP);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The flag is set under the service lock, matching the synchronized methods that read it.
        synchronized (this) {
            if (mediaPlayer != null) {
                playerReady = true;
            }
        }
        // A positive pending seek defers playback to onSeekComplete; otherwise progress and
        // playback begin here.
        if (seekPosition > 0) {
            mp.seekTo(seekPosition);
        } else {
            startProgressUpdates();
        }
        if (hasNotification) {
            try {
                showNotification();
            } catch (ClassNotFoundException e) {
                cancelNotification();
            }
        }
        notifyUi(SERVICE_PREPARED);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Clears the pending seek so that a later preparation does not repeat it, then resumes
        // playback and restarts the progress ticks.
        if (seekPosition >= 0) {
            seekPosition = 0;
            startProgressUpdates();
        }
        notifyUi(SERVICE_PREPARED);
    }

    /**
     * Tries to start playback first. Then, only when progress is enabled, it replaces any running
     * tick with one that reports every 500 ms on the handler thread until its callbacks are
     * removed.
     */
    private void startProgressUpdates() {
        resumeIfReady();
        if (updateProgress) {
            handler.removeCallbacksAndMessages(null);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    updateProgress();
                    handler.postDelayed(this, 500);//每隔500毫秒执行一次
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stats are reported before the player is released because they read its position and
        // duration.
        reportPlayStats();
        cancelNotification();
        EventBus.getDefault().unregister(this);
        // Stopping and dropping focus before release leaves the player in a stopped state when its
        // listeners are cleared below.
        releaseFocusAndStop();
        synchronized (this) {
            if (mediaPlayer != null) {
                // A playing player is fully released. Otherwise its listeners are cleared, so no
                // callback reaches the destroyed service, and it is released.
                if (playing) {
                    releasePlayer();
                } else {
                    mediaPlayer.setOnBufferingUpdateListener(null);
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer.setOnErrorListener(null);
                    mediaPlayer.setOnInfoListener(null);
                    mediaPlayer.setOnPreparedListener(null);
                    mediaPlayer.setOnSeekCompleteListener(null);
                    mediaPlayer.release();
                }
                mediaPlayer = null;
            }
        }
        stopForeground(true);
        // Stops call-state callbacks and ends the tick thread, so neither runs after destruction.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        handlerThread.quit();
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task runs the same cleanup as onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onTaskRemoved(rootIntent);
        }
        onDestroy();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffer percentage is stored only for a prepared player and pushed to pages at once
        // through updateProgress.
        if (playerReady) {
            bufferProgress = percent;
            updateProgress();
        }
    }

    /**
     * Posts a full progress snapshot. For example, bufferProgress 40 with a duration of 200000 ms
     * gives bufferedPosition 0.4 × 200000 = 80000. An IllegalStateException from the player
     * releases it entirely.
     */
    private synchronized void updateProgress() {
        if (!updateProgress) return;
        try {
            if (completed)
                return;
            if (mediaPlayer == null || !playerReady) return;
            duration = mediaPlayer.getDuration();
            seekPosition = mediaPlayer.getCurrentPosition();
            double value1 = bufferProgress / 100.0;
            bufferedPosition = (int) (value1 * duration);
            EventBus.getDefault().post(new EBAudioUIEntity(SERVICE_UPDATE_NAME, duration, bufferedPosition, seekPosition, mediaPlayer.isPlaying(), playerReady, completed));
        } catch (IllegalStateException e) {
            releasePlayer();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Setting completed halts the progress ticks. The END status and the stats are recorded
        // before pages are told, and the next album may then start.
        completed = true;
        reportPlayStats();
        updateAudioStatus(AudioStatus.END);
        handleNotiPause();
        notifyUi(SERVICE_AUDIO_OVER);
        if (autoContinue)
            AudioHelper.getInstance().startNextAblum(this);
    }

    /**
     * Multiplies the wait by 5 on each failure. Once it passes 30000 ms, for example 10000
     * becoming 50000, it is capped at 30000 and the player is reset to idle.
     */
    private void backoffWait() {
        waitTime *= 5;
        if (waitTime > 30000) {
            waitTime = 30000;
            playerReady = false;
            mediaPlayer.reset();
            return;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Resets the player and marks it unprepared; the -38 code also tells pages the audio is
        // unavailable. Returning false makes MediaPlayer call onCompletion afterwards.
        playerReady = false;
        if (mediaPlayer != null)
            mediaPlayer.reset();
        if (what == -38) {
            notifyUi(SERVICE_UNAVAILABLE);
        }
        updateAudioStatus(AudioStatus.ERROR);
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
        return false;
    }

    /**
     * When the phone rings or goes off-hook, playing audio is paused and focus released; when the
     * call ends, playback rewinds 30 seconds and resumes. For example, a pause at 45000 ms resumes
     * at 15000, while a pause at 20000 ms resumes at 0 through Math.max.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (pausedByCall) {
                        pausedByCall = false;
                        seekToPosition(Math.max(0, currentPosition() - 30000));
                        resumeIfReady();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    if (isMediaPlaying()) {
                        stopPlayback(false);
                        pausedByCall = true;
                    }
                    break;
            }
        }
    };

    /**
     * 通过 EventBus 通知页面
     */
    protected void notifyUi(AudioPlayerType type) {
        EventBus.getDefault().post(new EBAudioUIEntity(type));
    }

    /**
     * 通知当前音频状态   是否正在播放状态
     */
    private void updateAudioStatus(AudioStatus status) {
        // Only auto-continue playback forwards its status to AudioHelper.
        if (autoContinue)
            AudioHelper.getInstance().setAudioStatus(status);
        switch (status) {
            case STOP:
                break;
            case ERROR:
                break;
            case PAUSE:
                break;
            case PREPARING:
                break;
            case PLAYING:
                break;
            default:
                break;
        }
    }

    public void onVoiceReadStateChanged(StatusType entity) {
        // Status 1 from voice reading pauses this audio.
        if (entity.status == 1) {  //暂停
            pausePlaying();
        }
    }

    public void updateAudioState(EBVideoPlayStatusEntity entity) {
        // Any other player announcing playback pauses this one.
        if (entity.object != this) {  //暂停
            pausePlaying();
        }
    }

    /**
     * 处理页面发来的播放控制命令
     */
    public void onSetMediaAudio(EBAudioServiceEntity data) {
        // Next and previous rebuild the player before playing the given entry. Clear also stops
        // the service, while release keeps it running.
        switch (data.cmdType) {
            case SERVICE_PLAY_ENTRY:      //播放第几个item
                playEntry(data);
                break;
            case SERVICE_RESUME_PLAYING:      //启动播放
                resumePlaying();
                break;
            case SERVICE_PAUSE:  //暂停播放
                pausePlaying();
                break;
            case SERVICE_SEEK_TO:  //跳转播放
                handleSeek(data);
                break;
            case SERVICE_PLAY_NEXT:  //播放下一个
            case SERVICE_PLAY_PREVIOUS:  //播放前一个
                createMediaPlayer();
                playEntry(data);
                break;
            case SERVICE_CLEAR_PLAYER:  //清理播放栈
                releasePlayer();
                stopSelf();
                break;
            case SERVICE_RELEASE:  //停止播放
                releasePlayer();
                break;
            case SERVICE_NOTI_PAUSE:
                handleNotiPause();
                break;
            default:
                break;
        }
    }

    private void resumePlaying() {
        if (currentItem != null && mediaPlayer != null) {
            startPlayer();
            updateNotificationIcon(R.drawable.album_palying);
        }
    }

    private void handleSeek(EBAudioServiceEntity data) {
        int seekTo = data.seekTo;
        // A seekTo of -1 means replay from the start, so completed is cleared to let progress
        // ticks resume; any other value is used as given.
        if (seekTo != -1) {
            seekToPosition(seekTo);
        } else {
            completed = false;
            seekToPosition(0);
        }
        notifyUi(SERVICE_RESUME_PLAYING);
    }

    /**
     * Keeps the previous item when the command carries none. seekPosition is reset because
     * updateProgress left the old item's position there, and startPlayback(1) seeds the backoff
     * wait at 1.
     */
    private void playEntry(EBAudioServiceEntity data) {
        completed = false;
        seekPosition = 0;
        EBAudioItemEntity itementity = data.itementity;
        if (itementity != null) {
            currentItem = itementity;
        }
        startPlayback(1);
    }

    /**
     * Acts only while audio is actually playing, so repeated pauses post no extra events.
     */
    private void pausePlaying() {
        if (currentItem == null) return;
        if (isMediaPlaying()) {
            mediaPlayer.pause();
            updateNotificationIcon(R.drawable.album_pause);
            updateAudioStatus(AudioStatus.PAUSE);
            notifyUi(SERVICE_PAUSE);
        }
    }

    /**
     * Saves the current position into AudioHelper, or 0 without a player, before releasing. It
     * then stops the progress ticks and tells pages.
     */
    private synchronized void releasePlayer() {
        if (mediaPlayer != null) {
            AudioHelper.getInstance().setCurrentPosition(mediaPlayer.getCurrentPosition());
            mediaPlayer.release();
            mediaPlayer = null;
            playerReady = false;
        } else
            AudioHelper.getInstance().setCurrentPosition(0);
        cancelNotification();
        handler.removeCallbacksAndMessages(null);
        updateAudioStatus(AudioStatus.STOP);
        notifyUi(SERVICE_RELEASE);
    }

    /**
     * For news items the tap opens the audio detail screen, with the news item cached in
     * NewsCache; otherwise the intent names no activity. Request code 3 differs from the button
     * codes 1 and 2, so FLAG_UPDATE_CURRENT does not overwrite their extras.
     */
    public void showNotification() throws ClassNotFoundException {
        if (currentItem == null) return;
        Intent intent = new Intent();
        if (currentItem.newsItemEntity != null) {
            intent = new Intent(this, DetailNewsAudioActivity.class);
            Bundle bundle = new Bundle();
            NewsCache.getInstance().setNewsItem(currentItem.newsItemEntity);
            if (autoContinue)
                bundle.putBoolean("isAutoPlay", true);
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        final String channelId = "notification_drabetro";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder = mBuilder.setContentTitle(getString(com.zt.player.R.string.app_name));
        if (currentItem.detailEntity != null) {
            mBuilder.setTicker(currentItem.detailEntity.getTitle());
        } else {
            mBuilder.setTicker(currentItem.strTitle);
        }
        mBuilder.setContentIntent(pendingIntent);
        RemoteViews contentViews = buildNotificationView();
        mBuilder.setContent(contentViews);
        notification = mBuilder.build();
        // Assigning instead of OR-ing leaves ongoing as the only flag, so the notification cannot
        // be swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationUtils.createNotificationChannel(notificationManager, channelId);
        // Id 17 is shared with updateNotificationIcon and cancelNotification.
        notificationManager.notify(17, notification);
    }

    /**
     * The play/pause and close buttons start this service with isNoti, which parseIntent routes to
     * handleNotification. The title comes from detailEntity when present, and otherwise from
     * strTitle with the app name as content.
     */
    private RemoteViews buildNotificationView() {
        RemoteViews contentViews = new RemoteViews(getPackageName(), R.layout.notification_audio);
        contentViews.setImageViewResource(R.id.iv_icon, R.drawable.ic_launcher);
        contentViews.setImageViewResource(R.id.iv_noti_pause, R.drawable.album_palying);
        if (currentItem.detailEntity != null) {
            contentViews.setTextViewText(R.id.tv_notititle, currentItem.detailEntity.getTitle());
        } else {
            contentViews.setTextViewText(R.id.tv_notititle, currentItem.strTitle);
            contentViews.setTextViewText(R.id.tv_noticontent, getString(com.zt.player.R.string.app_name));
        }
        Intent intentPlay = new Intent(this, this.getClass());
        intentPlay.putExtra("clickNotiPlay", true);
        intentPlay.putExtra("isNoti", true);
        PendingIntent pausePlay = PendingIntent.getService(this, 1, intentPlay, PendingIntent.FLAG_UPDATE_CURRENT);
        contentViews.setOnClickPendingIntent(R.id.iv_noti_pause, pausePlay);
        Intent intenCancel = new Intent(this, this.getClass());
        intenCancel.putExtra("cancel", true);
        intenCancel.putExtra("isNoti", true);
        PendingIntent cancleNoti = PendingIntent.getService(this, 2, intenCancel, PendingIntent.FLAG_UPDATE_CURRENT);
        contentViews.setOnClickPendingIntent(R.id.iv_noti_cancle, cancleNoti);
        return contentViews;
    }

    /**
     * Clearing the manager and notification makes the next updateNotificationIcon build a new
     * notification instead of updating a cancelled one.
     */
    public void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(17);
            notificationManager = null;
            notification = null;
        }
    }

    /**
     * Swaps only the play/pause icon while a notification is held, and otherwise builds a new one.
     */
    public void updateNotificationIcon(int iconRes) {
        if (!hasNotification) return;
        if (notification != null && notificationManager != null) {
            notification.contentView.setImageViewResource(R.id.iv_noti_pause, iconRes);
            notificationManager.notify(17, notification);
        } else {
            try {
                showNotification();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs only when progress is enabled and both a player and an item exist. Direct-path items
     * send their URL and title with an empty id and site; detail items send content id, title,
     * site and audio URL. Progress is position over duration, so 30000 / 120000 gives "0.25".
     */
    private void reportPlayStats() {
        if (mediaPlayer != null && currentItem != null && updateProgress) {
            String id = "";
            String name = "";
            String siteId = "";
            String url = "";
            String module = "news";
            if (!StringUtils.isEmpty(currentItem.strAudioPath)) {
                url = currentItem.strAudioPath;
                name = currentItem.strTitle;
            } else if (currentItem.detailEntity != null) {
                id = currentItem.detailEntity.getContentid() + "";
                name = currentItem.detailEntity.getTitle();
                siteId = currentItem.detailEntity.getSharesiteId();
                url = currentItem.detailEntity.getAudio();
                module = "news";
            }
            StatsCollector.getInstance().logAudioPlay(AudioPlayerService.this, id, name, siteId, module, url, mediaPlayer.getCurrentPosition() + "", (float) mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration() + "");
        }
    }
}
